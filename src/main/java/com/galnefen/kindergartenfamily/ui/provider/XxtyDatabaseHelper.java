/*
 * Defines the app's local SQLite cache, a database file holding tables for trends, messages,
 * albums and photos, news items, comments, favourites, pending uploads, monitor devices,
 * class-circle posts and members, audio stories, feedback and "about me" entries. SQLiteOpenHelper
 * opens the file on first use and calls onCreate to build every table, or onUpgrade when the
 * stored schema version is older. onUpgrade does not migrate rows: it drops the cached tables and
 * rebuilds them through onCreate. The Tables constants are shared by both methods, so one name
 * drives both the CREATE and the DROP statement. The chat user list table is the one exception:
 * its SQL comes from the ChatUserListDao singleton. deleteDatabase removes the whole file by name.
 */
package com.galnefen.kindergartenfamily.ui.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnefen.kindergartenfamily.ui.dao.ChatUserListDao;

import timber.log.Timber;

/**
 * SQLite数据库工具类
 */
public class XxtyDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Log tag passed to Timber in onUpgrade.
     */
    private static final String TAG = "XxtyDatabase";

    /**
     * Schema version; any other version found on upgrade drops and recreates all tables.
     */
    private static final int DATABASE_VERSION = 12;
    
    /**
     * The file name is used by both the constructor and the static deleteDatabase. Both must name
     * the same file, or deleteDatabase would remove a different database than the one the helper
     * opens.
     */
    private static final String DATABASE_NAME = "xxty.db";
    
    /**
     * Stores the Context given to the constructor. The field is package-private and final, so it
     * is set once per helper.
     */
    final Context context;

    /**
     * Holds the SQL table names. Interface fields are implicitly public static final, and the
     * interface itself is package-private. Renaming a constant renames the table on the next
     * create. Existing installs keep the old table unless the version is bumped, so onUpgrade can
     * drop and rebuild.
     */
    interface Tables {
    
        /** 我的动态表 */
        String TRENDS = "trends";

        /** 消息表 */
        String MESSAGE = "message";
        
        /** 幼师圈的缓存表 */
        String LOOK_SUN = "looksun";
        
        /** 晒园长缓存表 */
        String LS = "ls";
        
        /** 班级圈缓存表 */
        String NC = "nc";

        /** 相册表  */
        String IMG_ALBUM = "img_album";
        
        /** 视频相册表 */
        String VIDEO_ALBUM = "video_album";
        
        /** 相册图片表 */
        String ALBUM_PHOTO = "album_photo";

        /** 首页，园讯表 */
        String INFO = "info";
        
        /** 视频评论表 */
        String VIDEO_COMMENTS = "video_comments";
        
        /** 收藏图片表 */
        String FAVORITES_PHOTO = "favorites_photo";
        
        /** 收藏视频表 */
        String FAVORITES_VIDEO = "favorites_video";

        /** 收藏文章表 */
        String FAVORITES_ARTICLE = "favorites_article";

        /** 上传缓存表 */
        String UPLOAD = "upload";
        
        /** 图片评论表*/
        String PHOTO_COMMENTS = "photo_comments";

        /** 谈话内容回复列表*/
        String TALK_DETAIL_COMMENTS="talk_detail_comments";
      
        /** 监控信息表 */
        String QLY_INFO="qly_info";
        
        /** 班级圈中的谈话内容 */
        String TALK_ABOUT="talk_about";     

        /** 班级圈中老师空间 */
        String CLASS_CIRCLE="class_circle";
        
        /** 班级圈成员缓存 */
        String CLASS_CIRCLE_MMBERS="class_circle_members";
        
        /** 晨读缓存 */
        String AUDIO="audio";
        
        /** 发表反馈意见 */
        String FEEDBACK_INFO="feedback_info";
        
        /** 关于我表 */
        String ABOUT_ME="about_me";
        
        
    }

    /**
     * Opens nothing here. SQLiteOpenHelper waits until the first getReadableDatabase or
     * getWritableDatabase call, and only then runs onCreate for a missing file or onUpgrade for an
     * older version. The null factory means the default cursor type is used.
     */
    public XxtyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs only when the database file has no schema yet, inside the framework's transaction. Each
     * statement uses IF NOT EXISTS, so it also tolerates tables that are already present. Because
     * this method only runs on a fresh file, any column added here reaches existing installs only
     * after DATABASE_VERSION is raised and onUpgrade rebuilds the tables.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Each cached table pairs an autoincrement _id with a UNIQUE server-side key declared ON
        // CONFLICT REPLACE. Inserting a trend whose trends_id already exists deletes the old row
        // and inserts the new one. For example, inserting trends_id "t1" twice leaves one row,
        // carrying the second insert's values and a new _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.TRENDS
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "trends_id"
                + " TEXT,"
                + "trends_head_url"
                + " TEXT,"
                + "n_user_name"
                + " TEXT,"
                + "trends_time_line"
                + " TEXT,"
                + "trends_title"
                + " TEXT,"
                + "trends_type"
                + " TEXT,"
                + "trends_content"
                + " TEXT,"
                + "trends_pic_urls"
                + " TEXT,"
                + "user_id"
                + " TEXT,"
                + "n_user_id"
                + " TEXT,"
                + "n_user_type"
                + " TEXT,"
                + "n_user_recorder"
                + " TEXT,"
                + "UNIQUE (" + "trends_id" + ") ON CONFLICT REPLACE)");

        // Albums are keyed by type_id, so refreshing an album with the same type_id overwrites it
        // instead of adding a row.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.IMG_ALBUM
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type_flag"
                + " TEXT,"
                + "photo_count"
                + " TEXT,"
                + "type_name"
                + " TEXT,"
                + "is_read"
                + " TEXT,"
                + "photo_url"
                + " TEXT,"
                + "type_id"
                + " TEXT,"
                + "user_id"
                + " TEXT,"

                + "UNIQUE (" + "type_id" + ") ON CONFLICT REPLACE)");

        // Message rows are replaced by message_id. The read, tag and selected flags are stored as
        // TEXT, so code that filters on them must compare string values.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.MESSAGE
			    + " (" 
			    + "_id" 
			    + " INTEGER PRIMARY KEY AUTOINCREMENT,"				
				+ "message_content"
				+ " TEXT,"
				+ "message_date"
				+ " TEXT,"
				+ "message_sender"
				+ " TEXT,"
				+ "message_title"
				+ " TEXT,"
				+ "message_url"
				+ " TEXT,"
				+ "user_id"
				+ " TEXT,"
				+ "message_istag"
				+ " TEXT,"
				+ "message_isread"
				+ " TEXT, "
				+ "message_type"
				+ " TEXT,"
				+ "message_id"
				+ " TEXT,"
				+ "message_selected"
				+ " TEXT,"				
				+ "UNIQUE (" + "message_id" + ") ON CONFLICT REPLACE)");
                
                
        // Video albums are keyed by video_type_id, one row per album type.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.VIDEO_ALBUM
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "photo_url"
                + " TEXT,"
                + "user_id"
                + " TEXT,"
                + "video_type_id"
                + " TEXT,"
                + "video_type_name"
                + " TEXT,"
                + "UNIQUE (" + "video_type_id" + ") ON CONFLICT REPLACE)");
                
                
                 // Photos are keyed by photo_id. img_album_id links a photo to its album only by
                 // value: no foreign key is declared, so deleting an album row leaves its photos
                 // in place.
                 db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.ALBUM_PHOTO
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id"
                + " TEXT,"
                + "photo_id"
                + " TEXT,"
                + "photo_name"
                + " TEXT,"
                + "photo_describe"
                + " TEXT,"
                + "photo_url"
                + " TEXT,"
                + "org_photo_url"
                + " TEXT,"
                + "comment_num"
                + " TEXT,"
                + "img_album_id"
                + " TEXT,"
                + "is_praise"
                + " TEXT,"
                + "is_collection"
                + " TEXT,"
                + "photo_date"
                + " TEXT,"
                + "praise_num"
                + " TEXT,"
                + "UNIQUE (" + "photo_id" + ") ON CONFLICT REPLACE)");
                
                
        // News items are keyed by info_id. The counts (praise_num, comment_num, collection_num)
        // are TEXT, so an ORDER BY on them sorts as text: "10" sorts before "9" unless the query
        // casts them to INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.INFO
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id"
                + " TEXT,"
                + "info_id"
                + " TEXT,"
                + "info_link"
                + " TEXT,"
                + "info_title"
                + " TEXT,"
                + "info_date"
                + " TEXT,"
                + "info_summary"
                + " TEXT,"
                + "info_news_flag"
                + " TEXT,"
                + "praise_num"
                + " TEXT,"
                + "comment_num"
                + " TEXT,"
                + "is_collection"
                + " TEXT,"
                + "is_praise"
                + " TEXT,"               
                + "photo_url"
                + " TEXT,"
                + "CLOUMNID"
                + " TEXT,"
                + "collection_num"
                + " TEXT,"
                + "UNIQUE (" + "info_id" + ") ON CONFLICT REPLACE)");
                
        // The conflict key is comments_id alone, not video_id. A comment id is therefore unique
        // across every video in this table, and re-inserting it moves the row even if video_id
        // differs.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.VIDEO_COMMENTS
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "video_id"
                + " TEXT,"
                + "comments_id"
                + " TEXT ,"
                + "account_id"
                + " TEXT,"
                + "account_name"
                + " TEXT,"
                + "account_type"
                + " TEXT,"
                + "cm_date"
                + " TEXT ,"
                + "content"
                + " TEXT ,"
                + "head_photo"
                + " TEXT,"
                + "row_num"
                 + " TEXT,"
                + "parent_omments"               
                + " TEXT,"               
                + "UNIQUE (" + "comments_id" + ") ON CONFLICT REPLACE)");
        // The UNIQUE clause is on _id, which AUTOINCREMENT already assigns freshly on each insert.
        // Ordinary inserts never conflict, so saving the same photo_url twice stores two rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.FAVORITES_PHOTO
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "student_guid"
                + " TEXT,"
                + "photo_url"
                + " TEXT,"
                + "photo_describe"
                + " TEXT,"
                + "cdate"
                + ","                             
                + "UNIQUE (" + "_id" + ") ON CONFLICT REPLACE)");
        // Same pattern as favorites_photo: repeated inserts of one video add separate rows, each
        // with its own _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.FAVORITES_VIDEO
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "student_guid"
                + " TEXT,"
                + "video_photo"
                + " TEXT,"
                + "video_file_url"
                + " TEXT,"
                + "video_titile"
                + " TEXT,"
                + "cdate"
                + "," 
                + "UNIQUE (" + "_id" + ") ON CONFLICT REPLACE)");
        // Same pattern for saved articles. Duplicates of a news_link are not merged by the schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.FAVORITES_ARTICLE
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "student_guid"
                + " TEXT,"
                + "news_title"
                + " TEXT,"
                + "news_summary"
                + " TEXT,"
                + "news_date"
                + " TEXT,"
                + "news_link"
                + " TEXT,"
                + "section"
                + " TEXT,"                
                + "cdate"
                + "," 
                + "UNIQUE (" + "_id" + ") ON CONFLICT REPLACE)");
        // Pending uploads are keyed by upload_id. The target API name and its parameters are
        // stored as text alongside the file list, so a queued upload can be re-sent from this row
        // alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.UPLOAD
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "upload_files"
                + " TEXT,"
                + "api_name"
                + " TEXT,"
                + "user_id"
                + " TEXT,"
                + "upload_id"
                + " TEXT,"
                + "upload_title"
                + " TEXT,"
                + "api_params"
                + " TEXT,"
                + "UNIQUE (" + "upload_id" + ") ON CONFLICT REPLACE)");
        
        // Photo comments are replaced by comments_id. Replies are kept in the reply_list column of
        // the same row rather than in a child table.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.PHOTO_COMMENTS
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_id"
                + " TEXT,"
                + "photo_id"
                + " TEXT,"
                + "account_name"
                + " TEXT,"
                + "account_type"
                + " TEXT,"
                + "comments_date"
                + " TEXT,"
                + "comments_id"
                + " TEXT,"
                + "content"
                + " TEXT,"
                  + "head_photo"
                + " TEXT,"
                + "row_num"
                + " TEXT,"
                + "reply_list"
                + " ,"
                + "UNIQUE (" + "comments_id" + ") ON CONFLICT REPLACE)");
        // Talk replies also use comments_id as the key, but the UNIQUE constraint is per table.
        // The same id can therefore exist here and in photo_comments without either replacing the
        // other.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.TALK_DETAIL_COMMENTS          
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_id"
                + " TEXT,"
                + "log_id"
                + " TEXT ,"
                + "account_name"
                + " TEXT ,"
                + "account_type"
                +" TEXT ,"
                + "comments_date"
                + " TEXT ,"
                + "comments_id"
                + " TEXT ,"
                + "content"
                + " TEXT ,"
                + "head_photo"
                + " TEXT ,"
                + "row_num"
                + " TEXT,"
                + "reply_list"
                + " ," 
                + "UNIQUE (" + "comments_id" + ") ON CONFLICT REPLACE)");                
        // Monitor entries are keyed by device_id, so each device keeps a single row that is
        // overwritten with its latest status, session and address values.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.QLY_INFO
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_id"
                + " TEXT,"
                + "device_id"
                + " TEXT,"
                + "device_status"
                + " TEXT,"
                + "device_name"
                + " TEXT,"
                + "mdu_ip"
                + " TEXT,"
                + "mdu_port"
                + " TEXT,"
                + "session_id"
                + " TEXT,"
                + "group_name"
                + " TEXT,"
                + "photo_url"
                + " TEXT,"
                + "video_time"
                + " TEXT,"
                + "video_id"
                + " TEXT,"
                + "UNIQUE (" + "device_id" + ") ON CONFLICT REPLACE)");     
        // Class-circle talk posts are replaced by log_id. Their photo URLs and replies are each
        // stored in one TEXT column per post.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.TALK_ABOUT
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "log_id"
                + " TEXT,"
                + "log_content"
                + " TEXT ,"
                + "log_date"
                + " TEXT ,"
                + "row_num"
                + " TEXT ,"
                + "is_praise"
                + " TEXT ,"
                + "photo_url_list"
                + " TEXT,"
                + "user_guid"
                + " TEXT,"
                + "reply_list"
                + " TEXT ,"
                + "shaer_html"
                +" TEXT ,"
                + "student_name"
                +" TEXT ,"
                + "is_public"
                +" TEXT ,"
                + "praise_num"
                +" TEXT ,"
                + "head_photo_url"
                +" TEXT ,"
                + "UNIQUE (" + "log_id" + ") ON CONFLICT REPLACE)");       
        // Teacher space posts are keyed by data_id. Attached files (ntfiles) and replies sit in
        // TEXT columns of the post row.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.CLASS_CIRCLE
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "data_id"
                + " TEXT,"
                + "content"
                + " TEXT ,"
                + "n_time"
                + " TEXT ,"
                + "row_num"
                + " TEXT ,"
                + "is_praise"
                + " TEXT ,"
                + "ntfiles"
                + " TEXT ,"
                + "account_guid"
                + " TEXT,"
                + "reply_list"
                + " TEXT ,"
                + "shaer_html"
                +" TEXT ,"
                + "student_name"
                +" TEXT ,"
                + "praise_num"
                +" TEXT ,"
                + "head_photo_url"
                +" TEXT ,"
                + "account_type"
                + " TEXT ,"
                + "ntype_id"
                + " TEXT ,"
                + "user_guid"
                +" TEXT ,"
                + "UNIQUE (" + "data_id" + ") ON CONFLICT REPLACE)");  
        // Members are keyed by account_id only. If the same account is inserted under two user_id
        // values, the second insert replaces the first, leaving one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.CLASS_CIRCLE_MMBERS
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id"
                + " TEXT ,"
                + "account_id"
                + " TEXT,"
                + "account_name"
                + " TEXT ,"
                + "account_type"
                + " TEXT ,"
                + "head_url"
                + " TEXT ,"
                + "row_num"
                +" TEXT ,"
                + "UNIQUE (" + "account_id" + ") ON CONFLICT REPLACE)");
        // Audio stories are keyed by story_id. is_playing is a TEXT column in the cached row
        // itself, so a play state written here is also lost when a fresh copy of the story is
        // inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.AUDIO
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "row_num"
                + " TEXT,"
                + "play_num"
                + " TEXT,"
                + "title"
                + " TEXT,"
                + "total_time"
                + " TEXT,"
                + "file_url"
                + " TEXT,"
                + "story_id"
                + " TEXT,"
                + "student_guid"
                + " TEXT,"
                + "is_playing"
                + " TEXT,"
                + "stor"
                +" TEXT,"
                + "UNIQUE (" + "story_id" + ") ON CONFLICT REPLACE)");  
         // Feedback rows are replaced by feedback_cloudi, one row per feedback id.
         db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.FEEDBACK_INFO
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id"
                + " TEXT,"
                + "feedback_cloudi"
                + " TEXT,"
                + "feedback_opinioncontent"
                + " TEXT,"
                + "feedback_opiniondate"
                + " TEXT,"
                + "feedback_replyconten"
                + " TEXT,"
                + "feedback_replynam"
                + " TEXT,"
                + "feedback_opinionnam"
                +" TEXT,"               
                + "UNIQUE (" + "feedback_cloudi" + ") ON CONFLICT REPLACE)");  
        // Unlike the other tables here, about_me declares no UNIQUE key. Inserting the same
        // comment twice keeps both rows, so any refresh must delete old rows itself to avoid
        // duplicates.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.ABOUT_ME
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_id"
                + " TEXT,"
                + "comments_id"
                + " TEXT,"
                + "account_type"
                + " TEXT,"
                + "account_name"
                + " TEXT,"
                + "account_head_url"
                + " TEXT,"
                + "comments_content"
                + " TEXT,"
                +  "comments_date"
                + " TEXT,"
                +  "data_id"
                + " TEXT,"
                +  "photo_url"
                + " TEXT,"
                +  "data_account_id"
                + " TEXT,"
                +  "data_account_name"
                + " TEXT,"
                +  "data_content"
                + " TEXT,"
                +  "data_type"
                + " TEXT,"
                +  "replylist"
                + " TEXT,"
                +  "comments_tag"
                +" TEXT,"
                +  "user_guid"
                +" TEXT)");
        // The chat user list table is created from SQL supplied by the DAO singleton. execSQL runs
        // a single statement, so that SQL has to be one CREATE statement.
        db.execSQL(ChatUserListDao.getInstance().getCreateTabSql());

    }


    /**
     * SQLiteOpenHelper calls this when the stored version is lower than the one passed to the
     * constructor, inside a transaction. It discards cached data instead of migrating it. For
     * example, a database stored at version 11 opened with version 12 loses every row in the
     * dropped tables and gets empty tables built by onCreate.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        // Logs the version found on disk before any drop runs, so the log shows which schema was
        // replaced.
        Timber.tag(TAG).d("after upgrade logic,"+" at version "+oldVersion);
        // The framework only calls onUpgrade when the stored version is older than
        // DATABASE_VERSION. Under that call, oldVersion differs from DATABASE_VERSION and the
        // drop-and-recreate branch runs.
        if (oldVersion != DATABASE_VERSION) {
            Timber.tag(TAG).d("Destroying old data during upgrade");
            // None of the shown tables declares a foreign key, so the drop order does not matter.
            // DROP TABLE IF EXISTS does nothing when a table is absent.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.TRENDS);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.IMG_ALBUM);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.VIDEO_ALBUM);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ALBUM_PHOTO);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.INFO);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.VIDEO_COMMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.UPLOAD);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.FAVORITES_PHOTO);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.FAVORITES_VIDEO);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.FAVORITES_ARTICLE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.PHOTO_COMMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.TALK_DETAIL_COMMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.QLY_INFO);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.TALK_ABOUT);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.AUDIO);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.FEEDBACK_INFO);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ABOUT_ME);
            // The chat user table's DROP statement also comes from the DAO, so its name stays
            // paired with the SQL used to create it.
            db.execSQL( ChatUserListDao.getInstance().getDropTabSql());
                       

             db.execSQL("DROP TABLE IF EXISTS " + Tables.CLASS_CIRCLE);
             db.execSQL("DROP TABLE IF EXISTS " + Tables.CLASS_CIRCLE_MMBERS);

             // looksun, notification and xxtyuser are dropped here even though onCreate does not
             // create them. After an upgrade they are gone and are not rebuilt.
             db.execSQL("DROP TABLE IF EXISTS " + Tables.LOOK_SUN);
             db.execSQL("DROP TABLE IF EXISTS notification");
             db.execSQL("DROP TABLE IF EXISTS " + Tables.UPLOAD);
             db.execSQL("DROP TABLE IF EXISTS xxtyuser");
             db.execSQL("DROP TABLE IF EXISTS " + Tables.INFO);
        
            // Rebuilds the schema in the same transaction as the drops. If any CREATE throws, the
            // framework rolls back and the stored version is not advanced.
            onCreate(db);
        }
    }


    /**
     * Deletes the database file by name through the Context, not through a helper instance. The
     * boolean result is ignored, so a missing file passes silently. The next helper open finds no
     * file and runs onCreate.
     */
    public static void deleteDatabase(final Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

}
