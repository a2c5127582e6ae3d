/*
 * Defines the content URIs and column names for one content provider authority. Each nested URI
 * class pairs a fixed first path segment with builders that append IDs as further segments, and
 * with getters that read those IDs back by position. Index 0 of every URI is the table path, so a
 * builder and its getters must agree on segment order. The column interfaces hold table column
 * name strings. Each URI class inherits one of them, plus SyncColumns' updated column and
 * BaseColumns' _id and _count, so callers reach every name through the URI class.
 */
package com.galnefen.kindergartenfamily.ui.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class XxtyContract {

	// 路径

	public static final String CONTENT_AUTHORITY = "com.galnefen.kindergartenfamily.ui";

	/**
	 * This is a query parameter key, not a path segment, so adding it to a URI does not shift the
	 * segment indexes the getters below read.
	 */
	public static final String QUERY_PARAMETER_DISTINCT = "distinct";

	public static final Uri BASE_CONTENT_URI = Uri
			.parse("content://" + CONTENT_AUTHORITY);

	/**
	 * Each PATH_ value becomes path segment 0 of its table's URIs, so the values must stay
	 * distinct or two tables would share one URI prefix.
	 */
	public static final String PATH_INFO = "info";
	public static final String PATH_MESSAGE = "message";
	public static final String PATH_TRENDS = "trends";
	public static final String PATH_VIDEOALBUM = "video_album";

	public static final String PATH_AUDIO_LIST = "audio_list";
	public static final String PATH_FAVORITES_ARTICLE = "favorites_article";
	public static final String PATH_FAVORITES_VIDEO = "favorites_video";
	public static final String PATH_FAVORITES_PHOTO = "favorites_photo";
	public static final String PATH_IMGALBUM = "img_album";
	public static final String PATH_VIDEOCOMMENTS = "video_comments";
	public static final String PATH_NC = "nc";
	public static final String PATH_LS = "ls";
	public static final String PATH_UPLOAD = "upload";
	public static final String PATH_TALK_DETAIL_COMMENTS = "talk_detail_comments";

	public static final String PATH_LOOK_SUN = "looksun";
	public static final String PATH_QLY_INFO = "qly_info";
	public static final String PATH_FEEDBACK_INFO = "feedback_info";
	public static final String PATH_PHOTO_COMMENTS = "photo_comments";

	// 班级圈
	public static final String PATH_CLASS_CIRCLE = "path_class_circle";
	/**
	 * Like its neighbours, the stored value carries a path_ prefix that the other PATH_ values
	 * lack; the URI uses the value, not the constant name.
	 */
	public static final String PATH_TALK_ABOUT = "path_talk_about";//老师说
	public static final String PATH_ABOUNT_ME = "path_about_me";//关于我
	public static final String PATH_CLASS_CIRCLE_MEBERS = "path_class_circle_members";

	/**
	 * Every URI class below implements this interface, so each table exposes the same updated
	 * column name.
	 */
	public interface SyncColumns {
		String UPDATED = "updated";
	}

	/**
	 * Info URIs carry up to three IDs after info: user at index 1, column at index 2 and info item
	 * at index 3.
	 */
	public static final class Info implements BaseColumns, SyncColumns, InfoColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_INFO).build();

		private Info() {}

		public static Uri buildUri(String userId, String cloumnId) {
			return (CONTENT_URI.buildUpon().appendPath(userId)
					.appendPath(cloumnId).build());
		}

		/**
		 * Reads index 1 because index 0 is always info; on the bare CONTENT_URI the list has one
		 * element and get(1) throws IndexOutOfBoundsException.
		 */
		public static String getUserId(Uri uri) {
			return (uri.getPathSegments().get(1));
		}

		/**
		 * Valid only on URIs from buildUri or buildUpdate, which both put the column ID at index
		 * 2.
		 */
		public static String getCloumnId(Uri uri) {
			return (uri.getPathSegments().get(2));
		}

		/**
		 * Extends the buildUri shape with a third ID, so getUserId and getCloumnId still work on
		 * its result and getInfoId reads the new index 3.
		 */
		public static Uri buildUpdate(String userid, String clounmId,
				String infoId) {
			return (CONTENT_URI.buildUpon().appendPath(userid)
					.appendPath(clounmId).appendPath(infoId).build());
		}

		/**
		 * Throws for the two-ID URIs that buildUri produces, so call it only on URIs known to come
		 * from buildUpdate.
		 */
		public static String getInfoId(Uri uri) {
			return (uri.getPathSegments().get(3));
		}
	}

	/**
	 * Uses the same positional layout as Info: user at index 1, message type at index 2, message
	 * ID at index 3.
	 */
	public static final class MsgCenter implements BaseColumns, SyncColumns,
			MsgCenterColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_MESSAGE).build();

		public static Uri buildUserIdAndMsgType(String userId, String msgType) {
			return (CONTENT_URI.buildUpon().appendPath(userId)
					.appendPath(msgType).build());
		}

		/**
		 * For example, buildMsgIdAndType("u1", "2", "m9") gives segments [message, u1, 2, m9];
		 * getMsgType returns "2" as a String, and any numeric parsing is left to the caller.
		 */
		public static Uri buildMsgIdAndType(String userId, String msgType,
				String msgId) {
			return (CONTENT_URI.buildUpon().appendPath(userId)
					.appendPath(msgType).appendPath(msgId).build());
		}

		public static String getUserId(Uri uri) {
			return (uri.getPathSegments().get(1));
		}

		public static String getMsgType(Uri uri) {
			return (uri.getPathSegments().get(2));
		}

		/**
		 * Works only on URIs from buildMsgIdAndType; the two-ID URIs from buildUserIdAndMsgType
		 * have no index 3.
		 */
		public static String getMsgId(Uri uri) {
			return (uri.getPathSegments().get(3));
		}
	}

	/**
	 * This is a one-ID layout: the user ID at index 1 is the only segment a getter reads.
	 */
	public static final class VideoAlbum implements BaseColumns, SyncColumns,
			VideoAlbumColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_VIDEOALBUM).build();

		private VideoAlbum() {}

		public static Uri buildUserIdUri(String userId) {
			return (CONTENT_URI.buildUpon().appendPath(userId).build());
		}

		public static String getUserId(Uri uri) {
			return (uri.getPathSegments().get(1));
		}

	}

	/**
	 * Uses the same single user-ID layout as VideoAlbum under the trends path.
	 */
	public static final class Trends implements BaseColumns, SyncColumns,
			TrendsColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_TRENDS).build();

		private Trends() {}

		public static Uri buildUserIdUri(String userId) {
			return (CONTENT_URI.buildUpon().appendPath(userId).build());
		}

		public static String getUserId(Uri uri) {
			return (uri.getPathSegments().get(1));
		}

	}

	/**
	 * Uses a single user-ID layout under img_album; its columns come from ImgAlbumColumns.
	 */
	public static final class ImgAlbum implements BaseColumns, SyncColumns,
			ImgAlbumColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_IMGALBUM).build();

		private ImgAlbum() {}

		public static Uri buildUserIdUri(String userId) {
			return CONTENT_URI.buildUpon().appendPath(userId).build();
		}

		public static String getUserId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

	}

	/**
	 * Keyed by video ID rather than user ID, so index 1 holds the video the comments belong to.
	 */
	public static final class VideoComments implements VideoCommnentsColumns,
			SyncColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_VIDEOCOMMENTS).build();

		private VideoComments() {}

		public static Uri buildVideoIdUri(String videoId) {
			return CONTENT_URI.buildUpon().appendPath(videoId).build();
		}

		public static String getVideoId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	/**
	 * buildUserId covers all of a user's uploads, and buildUploadId narrows to one upload;
	 * getUploadId reads index 2 and so throws on the one-ID form.
	 */
	public static final class UploadProgress implements UploadProgressColumns,
			SyncColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_UPLOAD).build();

		private UploadProgress() {}

		public static Uri buildUserId(String userId) {
			return CONTENT_URI.buildUpon().appendPath(userId).build();
		}

		public static Uri buildUploadId(String userId, String uploadId) {
			return CONTENT_URI.buildUpon().appendPath(userId)
					.appendPath(uploadId).build();
		}

		public static String getUserId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static String getUploadId(Uri uri) {
			return uri.getPathSegments().get(2);
		}
	}

	/**
	 * Photo ID sits at index 1 and comment ID at index 2; getPhotoId works on both builder
	 * outputs, while getCommentsID needs the two-ID form.
	 */
	public static final class PhotoComments implements PhotoCommentsColums,
			SyncColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_PHOTO_COMMENTS).build();

		private PhotoComments() {}

		public static Uri buildPhotoId(String photoId) {
			return CONTENT_URI.buildUpon().appendPath(photoId).build();
		}

		public static Uri buildCommentsID(String photoId, String commentsId) {
			return CONTENT_URI.buildUpon().appendPath(photoId)
					.appendPath(commentsId).build();
		}

		public static String getPhotoId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static String getCommentsID(Uri uri) {
			return uri.getPathSegments().get(2);
		}
	}

	/**
	 * Has the same builders and getters as PhotoComments under its own path; whatever the caller
	 * passes as photoId lands at index 1.
	 */
	public static final class TalkDetailComments implements
			TalkDetailCommentsColums, SyncColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_TALK_DETAIL_COMMENTS).build();

		private TalkDetailComments() {}

		public static Uri buildPhotoId(String photoId) {
			return CONTENT_URI.buildUpon().appendPath(photoId).build();
		}

		public static Uri buildCommentsID(String photoId, String commentsId) {
			return CONTENT_URI.buildUpon().appendPath(photoId)
					.appendPath(commentsId).build();
		}

		public static String getPhotoId(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static String getCommentsID(Uri uri) {
			return uri.getPathSegments().get(2);
		}
	}

	/**
	 * Uses a single user-ID layout under qly_info.
	 */
	public static final class QlyInfo implements QlyInfoColums, SyncColumns,
			BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_QLY_INFO).build();

		private QlyInfo() {}

		public static Uri buildUserId(String userId) {
			return CONTENT_URI.buildUpon().appendPath(userId).build();
		}

		public static String getUserId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	/**
	 * Uses a single user-ID layout under feedback_info.
	 */
	public static final class FeedbackInfo implements FeedBackInfoColumns,
			SyncColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_FEEDBACK_INFO).build();

		private FeedbackInfo() {}

		public static Uri buildUserId(String userId) {
			return CONTENT_URI.buildUpon().appendPath(userId).build();
		}

		public static String getUserId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	/**
	 * A student guid sits at index 1 and a story ID at index 2.
	 */
	public static final class AudioList implements BaseColumns, SyncColumns,
			AudioListColums {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_AUDIO_LIST).build();

		public static Uri buildUri(String sutdengGuid) {
			return CONTENT_URI.buildUpon().appendPath(sutdengGuid).build();
		}

		/**
		 * For example, buildStoryIdUri("s1", "7") gives segments [audio_list, s1, 7], so
		 * getStudentGuid returns "s1" and getStoryId returns "7".
		 */
		public static Uri buildStoryIdUri(String sutdengGuid, String storyId) {
			return CONTENT_URI.buildUpon().appendPath(sutdengGuid)
					.appendPath(storyId).build();
		}

		public static String getStudentGuid(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		public static String getStoryId(Uri uri) {
			return uri.getPathSegments().get(2);
		}
	}

	/**
	 * 收藏视频
	 * 
	 */
	public static final class FavoritesVideo implements BaseColumns, SyncColumns,
			FavoritesVideoColumns {
		/**
		 * The three Favorites URI classes share one layout, with the student guid at index 1; each
		 * takes its column names from the matching Favorites*Columns interface.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_FAVORITES_VIDEO).build();

		public static Uri buildUri(String studentGuid) {
			return CONTENT_URI.buildUpon().appendPath(studentGuid).build();
		}

		public static String getStudentGuid(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	/**
	 * 收藏照片
	 * 
	 */
	public static final class FavoritesPhoto implements BaseColumns, SyncColumns,
			FavoritesPhotoColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_FAVORITES_PHOTO).build();

		public static Uri buildUri(String studentGuid) {
			return CONTENT_URI.buildUpon().appendPath(studentGuid).build();
		}

		public static String getStudentGuid(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	/**
	 * 收藏文章
	 * 
	 */
	public static final class FavoritesArticle implements BaseColumns, SyncColumns,
			FavoritesArticleColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_FAVORITES_ARTICLE).build();

		public static Uri buildUri(String studentGuid) {
			return CONTENT_URI.buildUpon().appendPath(studentGuid).build();
		}

		public static String getStudentGuid(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}
	
	/**
	 * 班级圈
	 */
	public static final class ClassCircle implements BaseColumns,SyncColumns,ClassCircleColums{
		/**
		 * ClassCircle's columns store the user under user_guid (see ClassCircleColums), not
		 * user_id.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_CLASS_CIRCLE).build();

		public static Uri buildUserIdUri(String userId) {
			return (CONTENT_URI.buildUpon().appendPath(userId).build());
		}

		/**
		 * Appends two segments under the class circle path; getUserId on the result returns the
		 * first argument, since that lands at index 1.
		 */
		public static Uri buildCommentsID(String photoId, String commentsId) {
			return CONTENT_URI.buildUpon().appendPath(photoId)
					.appendPath(commentsId).build();
		}

		public static String getUserId(Uri uri) {
			return (uri.getPathSegments().get(1));
		}
		
		/**
		 * The private constructor keeps this holder of static members from being instantiated.
		 */
		private ClassCircle(){}
	}
	/**
	 * 老师说
	 */
	public static final class TalkAbout implements BaseColumns,SyncColumns,TalkAboutColums{
		/**
		 * Uses the same builders and user-ID getter as ClassCircle, but under the teacher-talk
		 * path.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_TALK_ABOUT).build();

		public static Uri buildUserIdUri(String userId) {
			return (CONTENT_URI.buildUpon().appendPath(userId).build());
		}

		public static Uri buildCommentsID(String photoId, String commentsId) {
			return CONTENT_URI.buildUpon().appendPath(photoId)
					.appendPath(commentsId).build();
		}

		public static String getUserId(Uri uri) {
			return (uri.getPathSegments().get(1));
		}
		
		private TalkAbout(){}
	}
	
	/**
	 * A user guid sits at index 1 and a comment ID at index 2.
	 */
	public static final class Aboutme implements BaseColumns,SyncColumns,AboutmeColums{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_ABOUNT_ME).build();
		
		public static Uri buildUserGuidUri(String id) {
			return (CONTENT_URI.buildUpon().appendPath(id).build());
		}
		
		/**
		 * The result keeps the user guid at index 1, so getUserGuid works on it as well as on
		 * buildUserGuidUri's output.
		 */
		public static Uri buildUpdate(String userid, String comId) {
			return (CONTENT_URI.buildUpon().appendPath(userid)
					.appendPath(comId).build());
		}
		
		public static String getUserGuid(Uri uri) {
			return (uri.getPathSegments().get(1));
		}
		
		/**
		 * Only URIs from buildUpdate have index 2; a buildUserGuidUri URI throws here.
		 */
		public static String getCommentsId(Uri uri) {
			return (uri.getPathSegments().get(2));
		}
	}
	
	/**
	 * Uses a single user-ID layout; its column set stores the user under user_id, unlike
	 * ClassCircle's user_guid.
	 */
	public static final class ClassCircleMembers implements BaseColumns,SyncColumns,ClassCircleMembersColums{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_CLASS_CIRCLE_MEBERS).build();

		public static Uri buildUserIdUri(String userId) {
			return (CONTENT_URI.buildUpon().appendPath(userId).build());
		}

		public static String getUserId(Uri uri) {
			return (uri.getPathSegments().get(1));
		}
		
		private ClassCircleMembers(){}
	}

	/**
	 * Constant names and stored names differ here: ACCOUNTID maps to "user_id", and the other
	 * values have their own feedback_ spellings, so always refer to the constant rather than
	 * retyping the string.
	 */
	interface FeedBackInfoColumns {

		String ACCOUNTID = "user_id";
		String CLOUDID = "feedback_cloudi";
		String OPINIONDATE = "feedback_opiniondate";
		String OPINIONCONTENT = "feedback_opinioncontent";
		String OPINIONNAME = "feedback_opinionnam";
		String REPLYCONTENT = "feedback_replyconten";
		String REPLYNAME = "feedback_replynam";

	}

	/**
	 * Holds QlyInfo's column names; these constants are implicitly public static final, as in
	 * every interface here.
	 */
	interface QlyInfoColums {
		String DEVICEID = "device_id";
		String SESSIONID = "session_id";
		String DEVICESTATUS = "device_status";
		String DEVICENAME = "device_name";
		String MDUIP = "mdu_ip";
		String MDUPORT = "mdu_port";
		String VIDEOID = "video_id";
		String VIDEOTIME = "video_time";
		String GROUPNAME = "group_name";
		String PHOTOURL = "photo_url";
		String ACCOUNTID = "account_id";
	}

	interface InfoColumns {
		String USER_ID = "user_id";
		/**
		 * Unlike its neighbours, the stored name is upper case and identical to the constant name.
		 */
		String CLOUMNID = "CLOUMNID";
		String INFO_ID = "info_id";
		String INFO_TITLE = "info_title";
		String INFO_SUMMARY = "info_summary";
		String INFO_DATE = "info_date";
		String INFO_NEWSFLAG = "info_news_flag";
		String PHOTOURL = "photo_url";
		String IS_PRAISE = "is_praise";
		String PRAISENUM = "praise_num";
		String COMMENTNUM = "comment_num";
		String IS_COLLECTION = "is_collection";
		String INFO_LINK = "info_link";
		String COLLECTIONNUM = "collection_num";
	}

	/**
	 * Declared public, unlike most column interfaces here, so it can be referenced directly from
	 * outside this package, not only through MsgCenter.
	 */
	public interface MsgCenterColumns {
		public String MESSAGE_ID = "message_id";
		public String USER_ID = "user_id";
		public String MESSAGE_TYPE = "message_type";
		public String MESSAGE_ISREAD = "message_isread";
		public String MESSAGE_ISTAG = "message_istag";
		public String MESSAGE_DATE = "message_date";
		public String MESSAGE_TITLE = "message_title";
		public String MESSAGE_CONTENT = "message_content";
		public String MESSAGE_SENDER = "message_sender";
		public String MESSAGE_URL = "message_url";
		public String MESSAGE_SELECTED = "message_selected";
	}

	/**
	 * Holds the Trends column names; the N_USER_ fields are separate columns from USER_ID, which
	 * keys the URI.
	 */
	interface TrendsColumns {
		public String TRENDS_ID = "trends_id";
		public String TRENDS_TYPE = "trends_type";
		public String USER_ID = "user_id";
		public String TRENDS_TIME_LINE = "trends_time_line";
		public String TRENDS_TITLE = "trends_title";
		public String TRENDS_HEAD_URL = "trends_head_url";
		public String N_USER_ID = "n_user_id";
		public String N_USER_NAME = "n_user_name";
		public String N_USER_TYPE = "n_user_type";
		public String N_USER_RECORDER = "n_user_recorder";
		public String TRENDS_CONTENT = "trends_content";
		public String TRENDS_PIC_URLS = "trends_pic_urls";
	}

	/**
	 * Holds the VideoAlbum column names; USER_ID matches the segment that buildUserIdUri appends.
	 */
	interface VideoAlbumColumns {
		public String USER_ID = "user_id";
		public String PHOTOURL = "photo_url";
		public String VIDEOTYPEID = "video_type_id";
		public String VIDEOTYPENAME = "video_type_name";
	}

	/**
	 * ImgAlbum columns; PHOTO_URL shares the stored name photo_url with other tables' photo
	 * columns, which is harmless because each table has its own column namespace.
	 */
	interface ImgAlbumColumns {
		public String USER_ID = "user_id";
		public String TYPE_ID = "type_id";
		public String TYPE_NAME = "type_name";
		public String PHOTO_URL = "photo_url";
		public String PHOTO_COUNT = "photo_count";
		public String IS_READ = "is_read";
		public String TYPE_FLAG = "type_flag";
	}

	interface AlbumPhotoColumns {
		public String USER_ID = "user_id";
		public String IMG_ALBUM_ID = "img_album_id";
		public String PHOTO_ID = "photo_id";
		public String PHOTO_NAME = "photo_name";
		public String PHOTO_URL = "photo_url";
		public String ORG_PHOTO_URL = "org_photo_url";
		public String PRAISE_NUM = "praise_num";
		public String PHOTO_DATE = "photo_date";
		public String PHOTO_DESCRIBE = "photo_describe";
		public String IS_PRAISE = "is_praise";
		public String IS_COLLECTION = "is_collection";
		public String COMMENT_NUM = "comment_num";
	}

	/**
	 * VideoComments columns; VIDEO_ID corresponds to the ID that VideoComments.buildVideoIdUri
	 * places at index 1.
	 */
	interface VideoCommnentsColumns {
		public String VIDEO_ID = "video_id";
		public String ACCOUNT_ID = "account_id";
		public String COMMENTS_ID = "comments_id";
		public String ACCOUNT_NAME = "account_name";
		public String CONTENT = "content";
		public String HEAD_PHOTO = "head_photo";
		public String CM_DATE = "cm_date";
		public String ROW_NUM = "row_num";
		public String ACCOUNT_TYPE = "account_type";
		public String PARENTCOMMENTSLIST = "parent_omments";
	}

	/**
	 * UploadProgress columns; the UPLOADE_ constants store plain names such as api_params without
	 * any upload_ prefix.
	 */
	interface UploadProgressColumns {
		public String USER_ID = "user_id";
		public String UPLOAD_ID = "upload_id";
		public String UPLOAD_FILES = "upload_files";
		public String UPLOADE_API_PARAMS = "api_params";
		public String UPLOADE_API_NAME = "api_name";
		public String UPLOADE_TITLE = "upload_title";
	}

	/**
	 * PhotoComments columns; the stored names match TalkDetailCommentsColums except that this set
	 * has PHOTO_ID where that one has LOGID.
	 */
	interface PhotoCommentsColums {
		public String ROW_NUM = "row_num";
		public String PHOTO_ID = "photo_id";
		public String HEADPHOTO = "head_photo";
		public String COMMENTSID = "comments_id";
		public String ACCOUNTNAME = "account_name";
		public String CONTENT = "content";
		public String COMMENTSDATE = "comments_date";
		public String ACCOUNTTYPE = "account_type";
		public String ACCOUNTID = "account_id";
		public String REPLY_LIST = "reply_list";
	}

	/**
	 * TalkDetailComments columns; the ID at URI index 1 is kept under log_id here.
	 */
	interface TalkDetailCommentsColums {
		public String ROW_NUM = "row_num";
		public String LOGID = "log_id";
		public String HEADPHOTO = "head_photo";
		public String COMMENTSID = "comments_id";
		public String ACCOUNTNAME = "account_name";
		public String CONTENT = "content";
		public String COMMENTSDATE = "comments_date";
		public String ACCOUNTTYPE = "account_type";
		public String ACCOUNTID = "account_id";
		public String REPLY_LIST = "reply_list";
	}

	/**
	 * AudioList columns; STUDENTGUID and STORYID name the two IDs that AudioList's builders
	 * append.
	 */
	public interface AudioListColums {
		public String ROW_NUM = "row_num";
		public String STUDENTGUID = "student_guid";
		public String STORYID = "story_id";
		public String TITLE = "title";
		public String FILEURL = "file_url";
		public String TOTALTIME = "total_time";
		public String PLAYNUM = "play_num";
		public String STOR = "stor";
		public String IS_PLAYING = "is_playing";
	}

	/**
	 * FavoritesVideo columns; STUDENTGUID matches the guid that FavoritesVideo.buildUri appends at
	 * index 1.
	 */
	interface FavoritesVideoColumns {
		public String CDATE = "cdate";
		public String VIDEOTITILE = "video_titile";
		public String VIDEOPHOTO = "video_photo";
		public String VIDEOFILEURL = "video_file_url";
		public String STUDENTGUID = "student_guid";
	}

	/**
	 * FavoritesArticle columns; STUDENTGUID links rows to the guid in the URI.
	 */
	interface FavoritesArticleColumns {
		public String CDATE = "cdate";
		public String NEWSTITLE = "news_title";
		public String NEWSSUMMARY = "news_summary";
		public String NEWSDATE = "news_date";
		public String NEWSLINK = "news_link";
		/**
		 * The constant name is lower case, so callers must write FavoritesArticle.section exactly.
		 */
		public String section = "section";
		public String STUDENTGUID = "student_guid";
	}

	/**
	 * FavoritesPhoto columns; STUDENTGUID links rows to the guid in the URI.
	 */
	interface FavoritesPhotoColumns {
		public String CDATE = "cdate";
		public String PHOTOURL = "photo_url";
		public String PHOTODESCRIBE = "photo_describe";
		public String STUDENTGUID = "student_guid";
	}
	
	/**
	 * Constant names and stored names diverge: USER_ID is "user_guid", ACCOUNTID is "account_guid"
	 * and ACCOUNTNAME is "student_name".
	 */
	public interface ClassCircleColums {
		public String USER_ID = "user_guid";
		public String ROWNUM = "row_num";
		public String ACCOUNTID = "account_guid";
		public String DATAID = "data_id";
		public String NTYPEID = "ntype_id";
		public String NTIME = "n_time";
		public String NTCONTENT = "content";
		public String PRAISENUM = "praise_num";
		public String IS_PRAISE = "is_praise";
		public String NTFILES = "ntfiles";
		public String SHAREHTML = "shaer_html";
		public String ACCOUNTTYPE = "account_type";
		public String REPLYLIST = "reply_list";
		public String HEADURL = "head_photo_url";
		public String ACCOUNTNAME = "student_name";
	}
	
	/**
	 * TalkAbout columns; USER_ID likewise stores "user_guid", matching ClassCircleColums rather
	 * than the user_id used elsewhere.
	 */
	public interface TalkAboutColums{
		public String USER_ID = "user_guid";
		public String ROWNUM = "row_num";
		public String LOGID = "log_id";
		public String STUDENTNAME = "student_name";
		public String HEADPHOTOURL = "head_photo_url";
		public String LOGCONTENT = "log_content";
		public String LOGDATE = "log_date";
		public String IS_PRAISE = "is_praise";
		public String IS_PUBLIC = "is_public";
		public String PRAISENUM = "praise_num";
		public String PHOTOURLLIST = "photo_url_list";
		public String REPLYLIST = "reply_list";
		public String SHAREHTML = "shaer_html";
	}
	
	/**
	 * Aboutme columns; USER_GUID and COMMENTSID correspond to the two IDs that Aboutme.buildUpdate
	 * appends.
	 */
	public interface AboutmeColums {
		public String USER_GUID = "user_guid";		
		public String DATA_ID = "data_id";
		public String DATA_TYPE = "data_type";
		public String DATA_CONTENT = "data_content";		
		public String DATA_ACCOUNT_NAME = "data_account_name";
		public String DATA_ACCOUNT_ID = "data_account_id";
		public String ACCOUNTID = "account_id";
		public String PHOTO_URL = "photo_url";
		public String COMMENTSID = "comments_id";
		public String COMMENTS_TAG = "comments_tag";
		public String ACCOUNT_NAME = "account_name";
		public String COMMENTSCONTENT = "comments_content";
		public String COMMENTSDATE = "comments_date";
		public String ACCOUNT_TYPE = "account_type";
		public String REPLYLIST = "replylist";
		public String ACCOUNT_HEAD_URL = "account_head_url";	
	}
	
	/**
	 * ClassCircleMembers columns; HEADURL stores "head_url", whereas ClassCircleColums' HEADURL
	 * stores "head_photo_url".
	 */
	public interface ClassCircleMembersColums {
		public String USER_ID = "user_id";
		public String ROW_NUM = "row_num";
		public String ACCOUNTID = "account_id";
		public String ACCOUNTNAME = "account_name";
		public String ACCOUNTTYPE = "account_type";
		public String HEADURL = "head_url";
	}
}
