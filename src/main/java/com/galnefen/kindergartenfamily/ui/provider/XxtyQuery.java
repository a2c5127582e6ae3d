/*
 * Defines fixed column lists for local table queries, grouped into one nested class per data kind:
 * home trends, photo and video albums, album photos, news items, favorites, comments, class circle
 * posts and members, feedback, devices, talk posts, uploads, audio playlists and messages. Each
 * nested class pairs a String array of column names with int constants. Each constant equals the
 * position of one name in that array, so a row fetched with the array can be read by constant
 * instead of by a literal number. The classes hold no state and no methods, and nothing here runs
 * a query.
 */
package com.galnefen.kindergartenfamily.ui.provider;

/**
 * Only nested static classes live here; each class's constants apply to its own array alone, since
 * the same column name often sits at different positions in different classes.
 */
public class XxtyQuery {
	/**
	 * 首页动态查询信息
	 *
	 */
	public static final class TrendsQuery {

	    /**
	     * Order is significant: inserting, removing or moving a name shifts every later position,
	     * so the constants below must be renumbered to match.
	     */
	    public static final String[] PROJECTION = new String[] {
	            "_id", 
	            "trends_content",
	            "user_id",
	            "trends_head_url",
	            "trends_id",
	            "trends_pic_urls",
	            "trends_time_line",
	            "trends_title",
	            "trends_type",
	            "n_user_id",
	            "n_user_type",
	            "n_user_name",
	            "n_user_recorder"
	           
	    };

	    /**
	     * Constants run from 0 to 12 without gaps, one per name above; for example, TRENDS_CONTENT
	     * is 1 because "trends_content" is the second entry.
	     */
	    public static final int _ID = 0;
	    public static final int TRENDS_CONTENT = 1;
	    public static final int USER_ID = 2;
	    public static final int TRENDS_HEAD_URL = 3;
	    public static final int TRENDS_ID = 4;
	    public static final int TRENDS_PIC_URLS = 5;
	    public static final int TRENDS_TIME_LINE = 6;
	    public static final int TRENDS_TITLE = 7;
	    public static final int TRENDS_TYPE = 8;
	    public static final int N_USER_ID = 9;
	    public static final int N_USER_TYPE = 10;
	    public static final int N_USER_NAME = 11;
	    public static final int N_USER_RECORDER = 12;
	}
	/**
	 * 图片相册查询信息
	 *
	 */
	public static final class ImgAlbumQuery {

	    /**
	     * The trailing comma after "type_name" is legal in a Java array initializer and adds no
	     * element, so the array holds eight names and TYPE_NAME at 7 is the last position.
	     */
	    public static final String[] PROJECTION = new String[] {
	            "_id", 
	            "is_read",
	            "user_id",
	            "photo_count",
	            "type_id",
	            "photo_url",
	            "type_flag",
	            "type_name",
	            
	    };

	    public static final int _ID = 0;
	    public static final int IS_READ = 1;
	    public static final int USER_ID = 2;
	    public static final int PHOTO_COUNT = 3;
	    public static final int TYPE_ID = 4;
	    public static final int PHOTO_URL = 5;
	    public static final int TYPE_FLAG = 6;
	    public static final int TYPE_NAME = 7;
	}
	/**
	 * 视频相册查询信息
	 *
	 */
	public static final class VideoAlbumQuery {

	    /**
	     * There are five names and no trailing comma; "photo_url" is at 4 here but at 5 in
	     * ImgAlbumQuery, which shows why constants must not be shared between classes.
	     */
	    public static final String[] PROJECTION = new String[] {
	            "_id", 
	            "user_id",
	            "video_type_id",
	            "video_type_name",
	            "photo_url"
	    };

	    public static final int _ID = 0;
	    public static final int USER_ID = 1;
	    /**
	     * VIDEOTYPE_ID and VIDEOTYPE_NAME drop the underscores of "video_type_id" and
	     * "video_type_name"; the numeric value, not the spelling, ties each constant to its
	     * column.
	     */
	    public static final int VIDEOTYPE_ID = 2;
	    public static final int VIDEOTYPE_NAME = 3;
	    public static final int PHOTOURL = 4;
	   
	}
	/**
	 * 图片相册详情查询信息
	 *
	 */
	public static final class AlbumPhoto {

	    /**
	     * Unlike most classes here, "_id" comes last, at position 12, so "user_id" is at 0 instead
	     * of its usual place after "_id".
	     */
	    public static final String[] PROJECTION = new String[] {
	    	"user_id",
	    	"img_album_id",
	    	"photo_url",
	    	"photo_id",
	    	"org_photo_url", 
	    	"photo_name", 
	    	"photo_describe", 
	    	"comment_num", 
	    	"photo_date", 
	    	"praise_num", 
	    	"is_collection", 
	    	"is_praise",
	    	"_id",
	    };

	    public static final int USER_ID = 0;
	    public static final int IMG_ALBUM_ID = 1;
	    public static final int PHOTO_URL = 2;
	    public static final int PHOTO_ID = 3;
	    public static final int ORG_PHOTO_URL = 4;
	    public static final int PHOTO_NAME = 5;
	    public static final int PHOTO_DESCRIBE = 6;
	    public static final int COMMENT_NUM = 7;
	    public static final int PHOTO_DATE = 8;
	    public static final int PRAISE_NUM = 9;
	    public static final int IS_COLLECTION = 10;
	    public static final int IS_PRAISE = 11;
	    public static final int _ID = 12;
	   
	   
	}
	/**
	 * 资讯查询信息
	 *
	 */
	public static final class InfoQuery {

	    /**
	     * This array is named INFO_QUERY, not PROJECTION as in the other classes; it has fourteen
	     * names, and the trailing comma adds none.
	     */
	    public static final String[] INFO_QUERY = new String[] {
	    	"_id",
	            "user_id",
	            "info_id",
	            "info_link", 
	            "info_title",
	            "info_date", 
	            "info_summary", 
	            "info_news_flag",
	            "praise_num",
	            "comment_num",
	            "is_collection",
	            "is_praise",
	            "photo_url",
	            "collection_num",
	    };

	    public static final int _ID = 0;
	    public static final int USER_ID = 1;
	    public static final int INFO_ID = 2;
	    public static final int INFO_LINK = 3;
	    public static final int INFO_TITLE = 4;
	    public static final int INFO_DATE = 5;
	    public static final int INFO_SUMMARY = 6;
	    /**
	     * From INFO_NEWSFLAG on, constant names join words that the column names split with
	     * underscores; for example, PRAISENUM is 8 for "praise_num" and COLLECTIONNUM is 13 for
	     * the final "collection_num".
	     */
	    public static final int INFO_NEWSFLAG = 7;
	    public static final int PRAISENUM = 8;
	    public static final int COMMENTNUM = 9;
	    public static final int IS_COLLECTION = 10;
	    public static final int IS_PRAISE = 11;
	    public static final int PHOTOURL = 12;
	    public static final int COLLECTIONNUM = 13;
	   
	   
	}
	/**
	 * 收藏图片查询信息
	 *
	 */
	public static final class FavoritesPhotoQuery {

	    /**
	     * "cdate" is last at 3 here, at 4 in FavoritesVideoQuery and at 5 in
	     * FavoritesArticleQuery, so each favorites class needs its own CDATE.
	     */
	    public static final String[] PROJECTION = new String[] {
	            "_id", 
	            "photo_url",
	            "photo_describe",
	            "cdate"
	    };

	    public static final int _ID = 0;
	    public static final int PHOTOURL = 1;
	    public static final int PHOTODESCRIBE = 2;
	    public static final int CDATE = 3;
	   
	    
	   
	}
	/**
	 * 收藏视频查询信息
	 *
	 */
	public static final class FavoritesVideoQuery {

	    /**
	     * Column names are used exactly as spelled, including "video_titile", which VIDEOTITILE at
	     * 3 reads.
	     */
	    public static final String[] PROJECTION = new String[] {
	            "_id", 
	            "video_photo",
	            "video_file_url",
	            "video_titile",
	            "cdate"
	    };

	    public static final int _ID = 0;
	    public static final int VIDEOPHOTO = 1;
	    public static final int VIDEOFILEURL = 2;
	    public static final int VIDEOTITILE = 3;
	    public static final int CDATE = 4;
	   
	}
	/**
	 * 收藏的文章的查询信息
	 *
	 */
	public static final class FavoritesArticleQuery {
		
		/**
		 * There are six names, with "_id" first and "cdate" last; NEWSLINK at 4 reads "news_link".
		 */
		public static final String[] PROJECTION = new String[] {
				"_id", 
				"news_title",
				"news_summary",
				"news_date",
				"news_link",
				"cdate"
		};
		
		public static final int _ID = 0;
		public static final int NEWSTITLE = 1;
		public static final int NEWSSUMMARY = 2;
		public static final int NEWSDATE = 3;
		public static final int NEWSLINK = 4;
		public static final int CDATE = 5;
		
		
	}
	
	/**
	 * 视频首页评论列表查询信息
	 *
	 */
	public static final class VideoCommentsQuery {

	    /**
	     * There are eleven names, with "_id" placed last at 10 and "video_id" first at 0.
	     */
	    public static final String[] PROJECTION = new String[] {
	    		"video_id",
	    		"account_name",
	    		"head_photo",
	    		"content",
	    		"cm_date",
	    		"comments_id",
	    		"account_type",
	    		"row_num",
	    		"account_id",
	    		"parent_omments",
	    		"_id"
	            
	    };

	    public static final int VIDEO_ID = 0;  
	    public static final int ACCOUNT_NAME = 1;
	    public static final int HEAD_PHOTO = 2;
	    public static final int CONTENT = 3;
	    public static final int CM_DATE = 4;
	    public static final int COMMENTS_ID = 5;
	    public static final int ACCOUNT_TYPE = 6;
	    public static final int ROW_NUM = 7;
	    public static final int ACCOUNT_ID = 8;
	    /**
	     * PARENTCOMMENTSLIST at 9 reads the column spelled "parent_omments"; the constant and
	     * column names differ, so trace it by position.
	     */
	    public static final int PARENTCOMMENTSLIST = 9;
	    public static final int _ID = 10;
	   
	}
    /**
    * 班级圈查询信息
    */
public static final class ClassCircle {
      
      /**
       * There are fifteen names, with "_id" last at position 14.
       */
      public static final String[] PROJECTION = new String[] {  
              
              "data_id",
              "content",
              "n_time",
              "is_praise",
              "ntfiles", 
              "reply_list",
              "account_guid",
              "shaer_html",
              "student_name",
              "head_photo_url",
              "account_type",
              "ntype_id",
              "praise_num",
              "row_num",
              "_id" };

      
      /**
       * Constants cover positions 0 to 13 only; "_id" at 14 has no constant and can be read only
       * by its name or by the literal position.
       */
      public static final int DATAID = 0;
      public static final int NTCONTENT = 1;
      public static final int NTIME = 2;
      public static final int IS_PRAISE = 3;
      public static final int NTFILES = 4;
      public static final int REPLYLIST = 5;
      /**
       * ACCOUNTID reads "account_guid", and ACCOUNTNAME at 8 reads "student_name"; these constants
       * follow position, not column name.
       */
      public static final int ACCOUNTID = 6;
      public static final int SHAREHTML = 7;
      public static final int ACCOUNTNAME = 8;
      public static final int HEADURL = 9;
      public static final int ACCOUNTTYPE = 10;
      public static final int NTYPEID = 11;
      public static final int PRAISENUM = 12;
 	 public static final int ROWNUM = 13;
  }
	  /**
    * 班级圈通讯录查询信息
    */
 public static final class ClassCircleMembers {
       
       /**
        * There are seven names, and the trailing comma adds none; "_id" sits at 6.
        */
       public static final String[] PROJECTION = new String[] {  
               
               "user_id",
               "account_id",
               "account_name", 
               "account_type",
               "head_url",
 	          "row_num",
               "_id",};

       
       public static final int USER_ID = 0;
       public static final int ACCOUNTID = 1;
       public static final int ACCOUNTNAME = 2;
       public static final int ACCOUNTTYPE = 3;
       public static final int HEADURL = 4;
       /**
        * ROW_NUM at 5 is the last constant; "_id" at 6 has no constant.
        */
       public static final int ROW_NUM = 5;
   }
 
	 /**
	  * Pairs eight feedback columns with positions 0 to 7, with "_id" last.
	  */
	 public static final class FeedBack {
	        
	        public static final String[] PROJECTION = new String[] {  
	     	       "user_id",
 	               "feedback_opiniondate",
 	               "feedback_opinioncontent", 
 	               "feedback_cloudi",
 	               "feedback_opinionnam",
 	               "feedback_replynam",
 	               "feedback_replyconten",
 	               "_id"};

 	       /**
 	        * ACCOUNTID at 0 reads the "user_id" column, and CLOUDID at 3 reads "feedback_cloudi";
 	        * column names are kept exactly as spelled.
 	        */
 	       public static final int ACCOUNTID = 0;
 	       public static final int OPINIONDATE = 1;
 	       public static final int OPINIONCONTENT = 2;
 	      public static final int CLOUDID = 3;
 	      public static final int OPINIONNAME = 4;
          public static final int REPLYNAME = 5;
 	      public static final int REPLYCONTENT = 6;
        public static final int _ID = 7;
 	   }
	 /**
	  * There are twelve names, with "_id" in the middle at 5, between "device_id" and "mdu_port".
	  */
	 public static final class QlyInfo {
	        
	        public static final String[] PROJECTION = new String[] {  
	     	       "account_id",
 	               "group_name",
 	               "device_name", 
 	               "device_status",
 	              "device_id",
	 	         "_id",
	 	         "mdu_port",
	 	         "mdu_ip",
	 	         "photo_url",
	 	         "session_id",
	 	         "video_id",
	 	         "video_time"
};

 	       public static final int ACCOUNTID = 0;
 	       public static final int GROUPNAME = 1;
 	       public static final int DEVICENAME = 2;
 	      public static final int DEVICESTATUS = 3;
 	      public static final int DEVICEID = 4;
          /**
           * Because "_id" is at 5, MDUPORT through VIDEOTIME run from 6 to 11; moving "_id" would
           * shift all six of them.
           */
          public static final int _ID = 5;
        public static final int MDUPORT = 6;
        public static final int MDUIP = 7;
        public static final int PHOTOURL = 8;
        public static final int SESSIONID = 9;
        public static final int VIDEOID = 10;
        public static final int VIDEOTIME = 11; 
 	   }
       
	 /**
	  * The first nine names match TalkDetailComments in the same order, and "reply_list" is at 10
	  * in both; only position 9 differs ("photo_id" here, "log_id" there).
	  */
	 public static final class PhotoComments {
	 	        
	 	        public static final String[] PROJECTION = new String[] {  
	 	               
	 	               "account_id",
	 	               "account_name",
	 	               "head_photo", 
	 	               "content",
	 	               "comments_date",
	 	               "comments_id",
	 	               "account_type",
	 	               "row_num",
	 	               "_id",
	 	              "photo_id",
		 	         "reply_list"};

	 	       /**
	 	        * Positions 0 to 10 each have one constant, so this class and TalkDetailComments
	 	        * can share code that reads positions 0 to 8 and 10.
	 	        */
	 	       public static final int ACCOUNTID = 0;
	 	       public static final int ACCOUNTNAME = 1;
	 	       public static final int HEADPHOTO = 2;
	 	       public static final int CONTENT = 3;
	 	       public static final int COMMENTSDATE = 4;
	 	       public static final int COMMENTSID = 5;
	 	       public static final int ACCOUNTTYPE = 6;
	 	       public static final int ROW_NUM = 7;
	 	       public static final int _ID = 8;
	 	       public static final int PHOTO_ID = 9;
	 	       public static final int REPLY_LIST = 10;
 	   }
	 
	 	 /**
	 	  * Holds the same layout as PhotoComments, except that position 9 holds "log_id".
	 	  */
	 	 public static final class TalkDetailComments {
	 	 	        
	 	 	        public static final String[] PROJECTION = new String[] {  
	 	 	               
	 	 	               "account_id",
	 	 	               "account_name",
	 	 	               "head_photo", 
	 	 	               "content",
	 	 	               "comments_date",
	 	 	               "comments_id",
	 	 	               "account_type",
	 	 	               "row_num",
	 	 	               "_id",
	 	 	              "log_id",
		 	 	         "reply_list"};

	 	 	       public static final int ACCOUNTID = 0;
	 	 	       public static final int ACCOUNTNAME = 1;
	 	 	       public static final int HEADPHOTO = 2;
	 	 	       public static final int CONTENT = 3;
	 	 	       public static final int COMMENTSDATE = 4;
	 	 	       public static final int COMMENTSID = 5;
	 	 	       public static final int ACCOUNTTYPE = 6;
	 	 	       public static final int ROW_NUM = 7;
	 	 	       public static final int _ID = 8;
	 	 	       public static final int LOGID = 9;
	 	 	       public static final int REPLY_LIST = 10;
	  	   }
	 	 
	 public static final class TalkAbout {
		     
		     /**
		      * There are fourteen names, and the trailing comma adds none; "row_num" sits at 5,
		      * between the photo list and the reply list.
		      */
		     public static final String[] PROJECTION = new String[] {  
		             
		             "log_id",
		             "log_content",
		             "log_date", 
		             "is_praise",
		             "photo_url_list",
                     "row_num",
		             "reply_list",
		             "user_guid",
		             "_id",
		             "shaer_html",
		             "student_name",
		             "is_public",
		             "praise_num",
		             "head_photo_url",
	 		             };

		     public static final int LOGID = 0;
		     public static final int LOGCONTENT = 1;
		     public static final int LOGDATE = 2;
		     public static final int IS_PRAISE = 3;
		     public static final int PHOTOURLLIST = 4;
		     public static final int ROWNUM = 5;
		     public static final int REPLYLIST = 6;
		     /**
		      * USER_ID at 7 reads "user_guid", not a "user_id" column.
		      */
		     public static final int USER_ID = 7;
		     public static final int _ID = 8;
		     /**
		      * SHAREHTML reads "shaer_html" at 9 here, while ClassCircle's SHAREHTML reads the
		      * same column name at 7.
		      */
		     public static final int SHAREHTML = 9;
 	         public static final int STUDENTNAME = 10;
 	         public static final int IS_PUBLIC = 11;
 	         public static final int PRAISENUM = 12;
		     public static final int HEADPHOTOURL = 13;
	     }

	 /**
		 * 我的上传信息查询信息
		 * 
		 */
		public static final class UploadQuery {
			/**
			 * There are seven names, with "_id" first; the trailing comma adds none.
			 */
			public static final String[] PROJECTION = new String[] {
					"_id",
					"user_id",
					"upload_files",
					"api_name",
					"upload_id",
					"api_params",
					"upload_title",
					};
			
			public static final int _ID = 0;
			public static final int USER_ID = 1;
			public static final int UPLOAD_FILES = 2;
			/**
			 * UPLOAD_API_NAME at 3 reads "api_name", and UPLOAD_PARAMS at 5 reads "api_params";
			 * the constant prefixes are not part of the column names.
			 */
			public static final int UPLOAD_API_NAME = 3; 
			public static final int UPLOAD_ID = 4;
			public static final int UPLOAD_PARAMS = 5;
			public static final int UPLOAD_TITLE = 6;
		}
		/**
		 * 在线播放列表查询信息
		 * 
		 */
		public static final class AudioList {
			/**
			 * There are ten names, and the trailing comma adds none; "_id" is last at 9.
			 */
			public static final String[] PROJECTION = new String[] {
					"story_id",
					"file_url",
					"title",
					"total_time",
					"play_num",
					"row_num",
					"student_guid",
					"is_playing",
					"stor",
					"_id",
					};
			
			public static final int STORYID = 0;
			public static final int FILEURL = 1;
			public static final int TITLE = 2;
			public static final int TOTALTIME = 3; 
			public static final int PLAYNUM = 4;
			public static final int ROW_NUM = 5;
			public static final int STUDENTGUID = 6;
			public static final int IS_PLAYING = 7;
			/**
			 * STOR at 8 is the last constant; "_id" at 9 has no constant here.
			 */
			public static final int STOR = 8;
		}
		/**
		 * 消息查询信息
		 * 
		 */
		public static final class MsgCenter {
			/**
			 * There are eleven names, with "_id" first; the trailing comma adds none.
			 */
			public static final String[] PROJECTION = new String[] {
					"_id",
					"user_id",
					"message_id",
					"message_title",
					"message_content",
					"message_date",
					"message_sender",
					"message_url",
					"message_istag",
					"message_isread",
					"message_selected",
					};
			
			public static final int _ID = 0;
			public static final int USER_ID = 1;
			public static final int MESSAGE_ID = 2;
			public static final int MESSAGE_TITLE = 3; 
			public static final int MESSAGE_CONTENT = 4;
			public static final int MESSAGE_DATE = 5;
			public static final int MESSAGE_SENDER = 6;
			public static final int MESSAGE_URL = 7;
			/**
			 * MESSAGE_ISTAG, MESSAGE_ISREAD and MESSAGE_SELECTED take 8 to 10, the final three
			 * names of the array.
			 */
			public static final int MESSAGE_ISTAG = 8;
			public static final int MESSAGE_ISREAD = 9;
			public static final int MESSAGE_SELECTED = 10;
		}

}
