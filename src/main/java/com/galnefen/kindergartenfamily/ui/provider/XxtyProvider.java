/*
 * Serves the app's local SQLite data through Android's ContentProvider interface by turning each
 * content URI into a table and a filter. A static UriMatcher maps path patterns under one
 * authority to integer codes. insert accepts only a bare collection path. query, update and delete
 * pass the URI to one of two selection builders, which pick a table and add equality clauses taken
 * from the URI's segments. Each write is followed by a change notification on the URI, and query
 * cursors watch their URI so observers can reload. applyBatch runs a list of operations in one
 * transaction, and a delete on the base URI drops and recreates the whole database.
 */
package com.galnefen.kindergartenfamily.ui.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.galnefen.kindergartenfamily.ui.dao.ChatUserListDao;
import com.galnefen.kindergartenfamily.util.SelectionBuilder;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * One database helper belongs to each provider instance, while the matcher and the route codes are
 * static and shared by all instances.
 */
public class XxtyProvider extends ContentProvider {
    /**
     * Created in onCreate and replaced by deleteDatabase, so every method fetches its database
     * from this field at call time instead of keeping one across calls.
     */
    private XxtyDatabaseHelper mOpenHelper;

    /**
     * Built once when the class loads. The route codes below are compile-time constants, so
     * buildUriMatcher can use them although they are declared after this field. The chat-list
     * paths, however, call ChatUserListDao at this moment, so that singleton must work before the
     * provider class is first used.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Route codes returned by the matcher, grouped by table: the collection path's code first,
     * then codes for deeper paths. They must stay distinct, because each switch below tells routes
     * apart only by these numbers.
     */
    private static final int TRENDS = 100;
    private static final int TRENDS_USER_ID= 101;

    private static final int IMGALBUM = 200;
    private static final int IMGALBUM_USER_ID= 201;

    /**
     * Message URIs carry two or three segments after the table name: the user id and the message
     * type, optionally followed by a message id.
     */
    private static final int MESSAGE = 300;
    private static final int MESSAGE_USER_ID_TYPE=301;
    private static final int MESSAGE_USER_ID_TYPE_MSG_ID=302;

    private static final int VIDEO_ALBUM = 400;
    private static final int VIDEO_ALBUM_USER_ID= 401;

    /**
     * Info URIs also need two or three segments, so a single segment such as info/x matches none
     * of the patterns.
     */
    private static final int INFO = 900;
    private static final int INFO_USER_ID = 901;
    private static final int INFO_UPDATE = 902;

    /**
     * No switch in this class has a case for the looksun, ls or nc codes, so URIs matching them
     * reach the default branches.
     */
    private static final int LOOK_SUN = 910;
    private static final int LOOK_SUN_ID = 9101;

    private static final int LS = 920;
    private static final int LS_ID = 9201;

    private static final int NC = 930;
    private static final int NC_ID = 9301;

    private static final int VIDEO_COMMENTS = 800;
    private static final int VIDEO_ID = 801;

    /**
     * Upload URIs use one segment for the user and a second segment for a single upload of that
     * user.
     */
    private static final int UPLOAD = 600;
    private static final int UPLOAD_USER = 601;
    private static final int UPLOAD_ID = 602;

    private static final int PHOTO_COMMNETS = 700;
    private static final int PHOTO_COMMNETS_PHOTO_ID = 701;
    private static final int PHOTO_COMMNETS_ID = 702;

    private static final int TALK_DETAIL_COMMNETS= 1600;
    private static final int TALK_DETAIL_COMMNETS_LOGID = 1601;
    private static final int TALK_DETAIL_COMMNETS_ID = 1602;


    private static final int QLY = 1100;
    private static final int QLY_USER_ID= 1101;

    private static final int ABOUT_ME = 1400;
    private static final int ABOUT_ME_USER = 1401;
    private static final int ABOUT_ME_UPDATE=1402;


    private static final int FEED_BACK= 1301;
    private static final int FEED_BACK_USER = 1302;

    private static final int FAVORITES_PHOTO = 1000;
    private static final int FAVORITES_PHOTO_CONTENT = 1001;

    private static final int FAVORITES_VIDEO = 1010;
    private static final int FAVORITES_VIDEO_CONTENT = 1011;

    private static final int FAVORITES_ARTICLE = 1020;
    private static final int FAVORITES_ARTICLE_CONTENT = 1021;

    private static final int TALK_ABOUT = 1501;
    private static final int TALK_ABOUT_USER = 1502;


    private static final int CLASS_CIRCLE = 1801;
    private static final int CLASS_CIRCLE_USER = 1802;

    private static final int CLASS_CIRCLE_MEMBERS = 1803;
    private static final int CLASS_CIRCLE_MEMBERS_USER = 1804;

    private static final int AUDIO_LIST = 1201;
    private static final int AUDIO_LIST_USER = 1202;
    private static final int AUDIO_LIST_UPDATE = 1203;

    private static final int EASEMOB_USER_LIST = 1700;
    private static final int EASEMOB_USER_LIST_ONE = 1701;

    /**
     * Each "*" stands for exactly one path segment of any text. For example, trends/abc matches
     * code 101, while trends/abc/def matches nothing and match returns NO_MATCH, which is -1.
     */
    static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Every incoming URI must carry exactly this authority, or it will not match any pattern.
        final String authority = "com.galnefen.kindergartenfamily.ui";

        matcher.addURI(authority, "trends",TRENDS);
        matcher.addURI(authority, "trends/*",TRENDS_USER_ID);

        matcher.addURI(authority, "img_album",IMGALBUM);
        matcher.addURI(authority, "img_album/*",IMGALBUM_USER_ID);

        matcher.addURI(authority, "message",MESSAGE);
        matcher.addURI(authority, "message/*/*",MESSAGE_USER_ID_TYPE);
        matcher.addURI(authority, "message/*/*/*",MESSAGE_USER_ID_TYPE_MSG_ID);

        matcher.addURI(authority, "video_album",VIDEO_ALBUM);
        matcher.addURI(authority, "video_album/*",VIDEO_ALBUM_USER_ID);

        matcher.addURI(authority, "info",INFO);
        matcher.addURI(authority, "info/*/*",INFO_USER_ID);
        matcher.addURI(authority, "info/*/*/*",INFO_UPDATE);

        matcher.addURI(authority, "looksun",LOOK_SUN);
        matcher.addURI(authority, "looksun/*",LOOK_SUN_ID);

        matcher.addURI(authority, "ls",LS);
        matcher.addURI(authority, "ls/*",LS_ID);

        matcher.addURI(authority, "nc",NC);
        matcher.addURI(authority, "nc/*",NC_ID);

        matcher.addURI(authority, "video_comments",VIDEO_COMMENTS);
        matcher.addURI(authority, "video_comments/*",VIDEO_ID);

        matcher.addURI(authority, "upload",UPLOAD);
        matcher.addURI(authority, "upload/*",UPLOAD_USER);
        matcher.addURI(authority, "upload/*/*",UPLOAD_ID);

        matcher.addURI(authority, "photo_comments",PHOTO_COMMNETS);
        matcher.addURI(authority, "photo_comments/*",PHOTO_COMMNETS_PHOTO_ID);
        matcher.addURI(authority, "photo_comments/*/*",PHOTO_COMMNETS_ID);

        matcher.addURI(authority, "talk_detail_comments",TALK_DETAIL_COMMNETS);
        matcher.addURI(authority, "talk_detail_comments/*",TALK_DETAIL_COMMNETS_LOGID);
        matcher.addURI(authority, "talk_detail_comments/*/*",TALK_DETAIL_COMMNETS_ID);

        matcher.addURI(authority, "qly_info",QLY);
        matcher.addURI(authority, "qly_info/*",QLY_USER_ID);


        matcher.addURI(authority, "feedback_info",FEED_BACK);
        matcher.addURI(authority, "feedback_info/*",FEED_BACK_USER);


        matcher.addURI(authority, "favorites_photo",FAVORITES_PHOTO);
        matcher.addURI(authority, "favorites_photo/*",FAVORITES_PHOTO_CONTENT);


        matcher.addURI(authority, "favorites_video",FAVORITES_VIDEO);
        matcher.addURI(authority, "favorites_video/*",FAVORITES_VIDEO_CONTENT);


        matcher.addURI(authority, "favorites_article",FAVORITES_ARTICLE);
        matcher.addURI(authority, "favorites_article/*",FAVORITES_ARTICLE_CONTENT);


        matcher.addURI(authority, "path_talk_about",TALK_ABOUT);
        matcher.addURI(authority, "path_talk_about/*",TALK_ABOUT_USER);


        matcher.addURI(authority, "path_class_circle",CLASS_CIRCLE);
        matcher.addURI(authority, "path_class_circle/*",CLASS_CIRCLE_USER);

        matcher.addURI(authority, "path_class_circle_members",CLASS_CIRCLE_MEMBERS);
        matcher.addURI(authority, "path_class_circle_members/*",CLASS_CIRCLE_MEMBERS_USER);


        matcher.addURI(authority, "audio_list",AUDIO_LIST);
        matcher.addURI(authority, "audio_list/*",AUDIO_LIST_USER);
        matcher.addURI(authority, "audio_list/*/*",AUDIO_LIST_UPDATE);


        matcher.addURI(authority, "path_about_me",ABOUT_ME);
        matcher.addURI(authority, "path_about_me/*",ABOUT_ME_USER);
        matcher.addURI(authority, "path_about_me/*/*",ABOUT_ME_UPDATE);

        // The chat user list gets its path from the DAO instead of a literal, so changing that
        // path in the DAO also changes both routes here.
        matcher.addURI(authority, ChatUserListDao.getInstance().getPath(),EASEMOB_USER_LIST);
        matcher.addURI(authority, ChatUserListDao.getInstance().getPath() + "/*",EASEMOB_USER_LIST_ONE);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper. SQLiteOpenHelper opens or creates the database file on the
        // first getReadableDatabase or getWritableDatabase call, and returning true reports a
        // successful load to Android.
        mOpenHelper = new XxtyDatabaseHelper(getContext());
        return true;
    }

    /**
     * Closes the helper before the file is deleted so no open connection still points at it. A
     * fresh helper is then made so later calls open a new database through it.
     */
    private void deleteDatabase() {
        mOpenHelper.close();
        Context context = getContext();
        XxtyDatabaseHelper.deleteDatabase(context);
        mOpenHelper = new XxtyDatabaseHelper(getContext());
    }

    @Override
    public String getType(Uri uri) {
        // The switch has only a default branch, so getType throws UnsupportedOperationException
        // for any uri, whether matched or not.
        final int match = uriMatcher.match(uri);
        switch (match) {
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Operations call back into insert, update and delete on this provider, and those methods
        // fetch the database from the same helper, so their writes join this transaction.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            // Each operation receives the results filled in so far and its own index, which lets
            // it use back references to rows produced by earlier operations in the same batch.
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only if no operation threw. Otherwise endTransaction in the finally block
            // rolls back the whole batch, so if the second of three operations fails, no row from
            // the first one remains.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        // As in getType, only the default branch exists, so every call throws
        // UnsupportedOperationException and never FileNotFoundException.
        final int match = uriMatcher.match(uri);
        switch (match) {
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Timber.v("query(uri=" + uri + ", values="+")");
            // Reads use getReadableDatabase, but the rows come from the same helper that the
            // writes use.
            final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            final int match = uriMatcher.match(uri);
        Timber.v("match-------------->" + match);

            SelectionBuilder builder = buildExpandedSelection(uri, match);

            // The caller's selection and arguments go to the builder after the uri-derived
            // clauses, and the caller's sortOrder is passed to the query call itself.
            Cursor cursor = builder.where(selection, selectionArgs).query(db,
                    projection, sortOrder);
            Context context = getContext();
            // getContext can be null before the provider is attached, hence the check. With a
            // context, the cursor watches the queried uri, so notifyChange calls made by later
            // writes can prompt its observers to reload.
            if(null != context) {
                cursor.setNotificationUri(context.getContentResolver(), uri);
            }

            return cursor;

    }

    /**
     * Passes a null observer, so no registered observer is left out of the notification.
     */
    private void notifyChange(Uri uri){
        Context context =getContext();
        context.getContentResolver().notifyChange(uri, null);
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values.toString is called while logging, so a null values argument throws
        // NullPointerException before any table is touched.
        Timber.v("insert(uri=" + uri + ", values=" + values.toString() + ")");

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        // Only bare collection paths are accepted here. A uri with extra segments, such as
        // trends/abc, reaches the default branch and throws.
        Uri result;

        switch (match) {
            case TRENDS: {
                // insertOrThrow raises SQLException on a failed insert instead of returning -1, so
                // the notification and the result uri are skipped and the exception reaches the
                // caller.
                db.insertOrThrow("trends", null,values);
                notifyChange(uri);
                // The returned uri is built from the fixed text "user_id", not from the inserted
                // values, and the new row id from insertOrThrow is not used. Every trends insert
                // therefore returns the same uri.
                result = XxtyContract.Trends.buildUserIdUri("user_id");
                break;
            }

            case IMGALBUM: {
                db.insertOrThrow("img_album", null,values);
                notifyChange(uri);
                result = XxtyContract.ImgAlbum.buildUserIdUri("user_id");
                break;
            }

            case MESSAGE: {
                db.insertOrThrow("message", null,values);
                notifyChange(uri);
                // Here too the returned uri is built from the two fixed column labels, whatever
                // message was stored.
                result = XxtyContract.MsgCenter.buildUserIdAndMsgType("user_id","message_type");
                break;
            }

            case VIDEO_ALBUM: {
                db.insertOrThrow("video_album", null,values);
                notifyChange(uri);
                result = XxtyContract.VideoAlbum.buildUserIdUri("user_id");
                break;
            }

            case INFO: {
                db.insertOrThrow("info", null,values);
                notifyChange(uri);
                result = XxtyContract.Info.buildUri("user_id","CLOUMNID");
                break;
            }
            case UPLOAD:{
                db.insertOrThrow("upload", null,values);
                notifyChange(uri);
                result = XxtyContract.UploadProgress.buildUserId("user_id");
                break;
            }
            case PHOTO_COMMNETS:{
                db.insertOrThrow("photo_comments", null,values);
                notifyChange(uri);
                result = XxtyContract.PhotoComments.buildPhotoId("photo_id");
                break;
            }
            case FAVORITES_PHOTO:{
                db.insertOrThrow("favorites_photo", null,values);
                notifyChange(uri);
                result = XxtyContract.FavoritesPhoto.buildUri("student_guid");
                break;
            }
            case FAVORITES_VIDEO:{
                db.insertOrThrow("favorites_video", null,values);
                notifyChange(uri);
                result = XxtyContract.FavoritesVideo.buildUri("student_guid");
                break;
            }
            case FAVORITES_ARTICLE:{
                db.insertOrThrow("favorites_article", null,values);
                notifyChange(uri);
                result = XxtyContract.FavoritesVideo.buildUri("student_guid");
                break;
            }
            case VIDEO_COMMENTS:{
                db.insertOrThrow("video_comments", null,values);
                notifyChange(uri);
                result = XxtyContract.VideoComments.buildVideoIdUri("video_id");
                break;
            }
            case QLY:{
                db.insertOrThrow("qly_info", null,values);
                notifyChange(uri);
                result = XxtyContract.QlyInfo.buildUserId("account_id");
                break;
            }
            case ABOUT_ME:{
                db.insertOrThrow("about_me", null,values);
                notifyChange(uri);
                result = XxtyContract.Aboutme.buildUserGuidUri("user_guid");
                break;
            }
            case TALK_ABOUT:{
                db.insertOrThrow("talk_about", null,values);
                notifyChange(uri);
                result = XxtyContract.TalkAbout.buildUserIdUri("user_guid");
                break;
            }
            case TALK_DETAIL_COMMNETS:{
                db.insertOrThrow("talk_detail_comments", null,values);
                notifyChange(uri);
                result = XxtyContract.PhotoComments.buildPhotoId("log_id");
                break;
            }
            case CLASS_CIRCLE:{
                db.insertOrThrow("class_circle", null,values);
                notifyChange(uri);
                result = XxtyContract.TalkAbout.buildUserIdUri("user_guid");
                break;
            }
            case CLASS_CIRCLE_MEMBERS:{
                db.insertOrThrow("class_circle_members", null,values);
                notifyChange(uri);
                result = XxtyContract.TalkAbout.buildUserIdUri("user_id");
                break;
            }
            case FEED_BACK:{
                db.insertOrThrow("feedback_info", null,values);
                notifyChange(uri);
                result = XxtyContract.FeedbackInfo.buildUserId("user_id");
                break;
            }
            case AUDIO_LIST:{
                // The audio_list path writes to the table named audio.
                db.insertOrThrow("audio", null,values);
                notifyChange(uri);
                result = XxtyContract.TalkAbout.buildUserIdUri("student_guid");
                break;
            }
            case EASEMOB_USER_LIST:{
                // Both the table name and the path come from ChatUserListDao, so this branch
                // follows any change made there.
                db.insertOrThrow(ChatUserListDao.getInstance().getTableName(), null,values);
                notifyChange(uri);
                result = ChatUserListDao.getInstance().buildUserGuidUri("user_guid");
                break;
            }
            default: {
                // Also reached by the deeper paths that update and delete accept, and by NO_MATCH.
                throw new UnsupportedOperationException("Unknown insert uri: "+ uri);
            }
        }
        return result;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting the base URI itself drops the whole database.
        if(XxtyContract.BASE_CONTENT_URI.equals(uri)){
            // The return value is a fixed 1, not a row count. equals compares the whole uri, so
            // the base uri with any extra segment takes the normal path below.
            deleteDatabase();
            notifyChange(uri);
            return 1;
        }

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        int retVal = builder.where(selection, selectionArgs).delete(db);
        // Sent even when zero rows were deleted.
        notifyChange(uri);
        return retVal;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Timber.v("updat(uri=" + uri + ", values=" + values.toString() + ")");

            final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            final SelectionBuilder builder = buildSimpleSelection(uri);
            // Returns the count reported by the builder, and notifyChange runs even when that
            // count is zero.
            int retVal = builder.where(selection, selectionArgs).update(db, values);
            notifyChange(uri);
            return retVal;

    }


    /**
     * Maps a uri to a table and equality filters for update and delete. Each case reads its
     * segments through the matching XxtyContract helper and returns at once, so the switch needs
     * no breaks. Segment values are bound as arguments and are not pasted into the SQL text.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {

            case TRENDS_USER_ID: {
                String user_id = XxtyContract.Trends.getUserId(uri);
                return builder.table("trends")
                        .where("user_id=?", user_id);
            }
            case IMGALBUM_USER_ID: {
                String user_id = XxtyContract.ImgAlbum.getUserId(uri);
                return builder.table("img_album")
                        .where("user_id=?", user_id);
            }

            case MESSAGE_USER_ID_TYPE: {
                String user_id = XxtyContract.MsgCenter.getUserId(uri);
                String msgType = XxtyContract.MsgCenter.getMsgType(uri);
                // Uses two where calls, while the query path builds the same filter as one
                // combined clause.
                return builder.table("message")
                        .where("user_id= ?", user_id)
                        .where("message_type=?",msgType);
            }

            case MESSAGE_USER_ID_TYPE_MSG_ID: {
                String user_id = XxtyContract.MsgCenter.getUserId(uri);
                String msgType = XxtyContract.MsgCenter.getMsgType(uri);
                String msgId = XxtyContract.MsgCenter.getMsgId(uri);

                return builder.table("message")
                        .where("user_id= ?", user_id)
                        .where("message_type=?",msgType)
                        .where("message_id=?", msgId);
            }
            case VIDEO_ALBUM_USER_ID:{
                String user_id = XxtyContract.VideoAlbum.getUserId(uri);
                return builder.table("video_album")
                        .where("user_id=?", user_id);
            }

            case INFO_USER_ID:{
                String user_id = XxtyContract.Info.getUserId(uri);
                String cloumnId = XxtyContract.Info.getCloumnId(uri);
                return builder.table("info")
                        .where("user_id=?", user_id)
                        .where("CLOUMNID=?",cloumnId);
            }


            // Narrows the filter of the case above with the third segment, so a single info row
            // can change without touching the other rows for that user and column id.
            case INFO_UPDATE:{
                String user_id = XxtyContract.Info.getUserId(uri);
                String cloumnId = XxtyContract.Info.getCloumnId(uri);
                String infoId = XxtyContract.Info.getInfoId(uri);
                return builder.table("info")
                        .where("user_id=?", user_id)
                        .where("CLOUMNID=?",cloumnId)
                                .where("info_id=?",infoId);
            }

            case UPLOAD_USER:{
                String userID = XxtyContract.UploadProgress.getUserId(uri);
                return builder.table("upload")
                        .where("user_id=? ",userID);
            }

            case UPLOAD_ID:{
                String uploadID = XxtyContract.UploadProgress.getUploadId(uri);
                String userID = XxtyContract.UploadProgress.getUserId(uri);
                // One clause with two placeholders. The arguments follow the order of the
                // placeholders, with the upload id first.
                return builder.table("upload")
                        .where("upload_id=? and user_id=?",uploadID,userID);
            }
            case PHOTO_COMMNETS_PHOTO_ID:{
                String photoId = XxtyContract.PhotoComments.getPhotoId(uri);
                return builder.table("photo_comments")
                        .where("photo_id=?",photoId);
            }
            case PHOTO_COMMNETS_ID:{
                String commmentID = XxtyContract.PhotoComments.getCommentsID(uri);
                String photoId = XxtyContract.PhotoComments.getPhotoId(uri);
                return builder.table("photo_comments")
                        .where("photo_id=? and comments_id=?",photoId,commmentID);
            }
            case VIDEO_ID:{
                String videoId = XxtyContract.VideoComments.getVideoId(uri);
                return builder.table("video_comments")
                        .where("video_id=?",videoId);
            }

            case FAVORITES_PHOTO_CONTENT:{
                String studentGuid = XxtyContract.FavoritesPhoto.getStudentGuid(uri);
                return builder.table("favorites_photo")
                        .where("student_guid=?",studentGuid);
            }

            case FAVORITES_VIDEO_CONTENT:{
                String studentGuid = XxtyContract.FavoritesVideo.getStudentGuid(uri);
                return builder.table("favorites_video")
                        .where("student_guid=?",studentGuid);
            }

            case FAVORITES_ARTICLE_CONTENT:{
                String studentGuid = XxtyContract.FavoritesArticle.getStudentGuid(uri);
                return builder.table("favorites_article")
                        .where("student_guid=?",studentGuid);
            }

            case QLY_USER_ID:{
                String userId = XxtyContract.QlyInfo.getUserId(uri);
                // Filters on account_id, using the value returned by QlyInfo.getUserId.
                return builder.table("qly_info")
                        .where("account_id=?",userId);
            }
            case FEED_BACK_USER:{
                String guid = XxtyContract.FeedbackInfo.getUserId(uri);
                return builder.table("feedback_info")
                        .where("user_id=?",guid);
            }
            case ABOUT_ME_USER:{
                String guid = XxtyContract.Aboutme.getUserGuid(uri);
                return builder.table("about_me")
                        .where("user_guid=?",guid);
            }

            case ABOUT_ME_UPDATE:{
                String guid = XxtyContract.Aboutme.getUserGuid(uri);
                String commentsId = XxtyContract.Aboutme.getCommentsId(uri);
                return builder.table("about_me")
                        .where("user_guid=?",guid)
                        .where("comments_id=?",commentsId);
            }

            case TALK_ABOUT_USER:{
                return builder.table("talk_about")
                        .where("user_guid=?",XxtyContract.TalkAbout.getUserId(uri));
            }
            case TALK_DETAIL_COMMNETS_LOGID:{
                // The segment is read by getPhotoId and compared against the log_id column.
                String photoId = XxtyContract.TalkDetailComments.getPhotoId(uri);
                return builder.table("talk_detail_comments")
                        .where("log_id=?",photoId);
            }

            case TALK_DETAIL_COMMNETS_ID:{
                String commmentID = XxtyContract.TalkDetailComments.getCommentsID(uri);
                String photoId = XxtyContract.TalkDetailComments.getPhotoId(uri);
                return builder.table("talk_detail_comments")
                        .where("log_id=? and comments_id=?",photoId,commmentID);
            }

            case CLASS_CIRCLE_USER:{
                return builder.table("class_circle")
                        .where("user_guid=?",XxtyContract.ClassCircle.getUserId(uri));
            }

            // Members use the ClassCircle helper but filter on user_id, while the class_circle
            // case above filters on user_guid.
            case CLASS_CIRCLE_MEMBERS_USER:{
                return builder.table("class_circle_members")
                        .where("user_id=?",XxtyContract.ClassCircle.getUserId(uri));
            }

            case AUDIO_LIST_USER:{
                String userGuid = XxtyContract.AudioList.getStudentGuid(uri);
                return builder.table("audio")
                        .where("student_guid=?",userGuid);
            }

            // Adds the story id from the second segment to the student filter, so a single audio
            // row is targeted.
            case AUDIO_LIST_UPDATE:{
                String userGuid = XxtyContract.AudioList.getStudentGuid(uri);
                String storyId = XxtyContract.AudioList.getStoryId(uri);
                return builder.table("audio")
                        .where("student_guid=?",userGuid)
                        .where("story_id=?",storyId);
            }

            case EASEMOB_USER_LIST_ONE:{
                String guid = ChatUserListDao.getInstance().getUserGuid(uri);
                return builder.table(ChatUserListDao.getInstance().getTableName())
                        .where("user_guid=?",guid);
            }
            default: {
                // The message includes the code, so an unmatched uri shows -1 here.
                throw new UnsupportedOperationException(
                        "Unknown uri for " + match + ": " + uri);
            }
        }
    }


    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case TRENDS_USER_ID: {
                String user_id = XxtyContract.Trends.getUserId(uri);
                return builder.table("trends")
                        .where("user_id=?", user_id);
            }
            case IMGALBUM_USER_ID: {
                String user_id = XxtyContract.ImgAlbum.getUserId(uri);
                return builder.table("img_album")
                        .where("user_id=?", user_id);
            }

            case MESSAGE_USER_ID_TYPE: {
                String user_id = XxtyContract.MsgCenter.getUserId(uri);
                String msgType = XxtyContract.MsgCenter.getMsgType(uri);
                return builder.table("message")
                    .where("user_id= ? and message_type = ?", user_id, msgType);
        }

            case VIDEO_ALBUM_USER_ID:{
                String user_id = XxtyContract.VideoAlbum.getUserId(uri);
                return builder.table("video_album")
                        .where("user_id=?", user_id);
            }
            case INFO_USER_ID:{
                String user_id = XxtyContract.Info.getUserId(uri);
                String cloumnId = XxtyContract.Info.getCloumnId(uri);
                return builder.table("info")
                        .where("user_id=?", user_id)
                        .where("CLOUMNID=?",cloumnId);
            }

            case UPLOAD_USER:{
                String userID = XxtyContract.UploadProgress.getUserId(uri);
                return builder.table("upload")
                        .where("user_id=? ",userID);
            }

            case UPLOAD_ID:{
                String uploadID = XxtyContract.UploadProgress.getUploadId(uri);
                String userID = XxtyContract.UploadProgress.getUserId(uri);
                return builder.table("upload")
                        .where("upload_id=? and user_id=?",uploadID,userID);
            }
            case PHOTO_COMMNETS_PHOTO_ID:{
                String photoId = XxtyContract.PhotoComments.getPhotoId(uri);
                // Photo comments are ordered by comments_date, newest first. How this combines
                // with a caller's sortOrder depends on SelectionBuilder.
                return builder.table("photo_comments")
                        .where("photo_id=?",photoId)
                        .sortOrder("comments_date desc");
            }
            case PHOTO_COMMNETS_ID:{
                String commmentID = XxtyContract.PhotoComments.getCommentsID(uri);
                String photoId = XxtyContract.PhotoComments.getPhotoId(uri);
                return builder.table("photo_comments")
                        .where("photo_id=? and comments_id=?",photoId,commmentID);
            }
            case VIDEO_ID:{
                String videoId = XxtyContract.VideoComments.getVideoId(uri);
                // Video comments are ordered by cm_date, newest first.
                return builder.table("video_comments")
                        .where("video_id=?",videoId)
                        .sortOrder("cm_date desc");
            }
            case FAVORITES_PHOTO_CONTENT:{
                String studentGuid = XxtyContract.FavoritesPhoto.getStudentGuid(uri);
                return builder.table("favorites_photo")
                        .where("student_guid=?",studentGuid);
            }

            case FAVORITES_VIDEO_CONTENT:{
                String studentGuid = XxtyContract.FavoritesVideo.getStudentGuid(uri);
                return builder.table("favorites_video")
                        .where("student_guid=?",studentGuid);
            }

            case FAVORITES_ARTICLE_CONTENT:{
                String studentGuid = XxtyContract.FavoritesArticle.getStudentGuid(uri);
                return builder.table("favorites_article")
                        .where("student_guid=?",studentGuid);
            }

            case QLY_USER_ID:{
                String userId = XxtyContract.QlyInfo.getUserId(uri);
                return builder.table("qly_info")
                        .where("account_id=?",userId);
            }

            case FEED_BACK_USER:{
                String guid = XxtyContract.FeedbackInfo.getUserId(uri);
                return builder.table("feedback_info")
                        .where("user_id=?",guid);
            }
            case ABOUT_ME_USER:{
                String guid = XxtyContract.Aboutme.getUserGuid(uri);
                return builder.table("about_me")
                        .where("user_guid=?",guid);
            }

            case TALK_ABOUT_USER:{
                return builder.table("talk_about")
                        .where("user_guid=?",XxtyContract.TalkAbout.getUserId(uri));
            }
            case TALK_DETAIL_COMMNETS_LOGID:{
                String photoId = XxtyContract.TalkDetailComments.getPhotoId(uri);
                // Talk detail comments for a log are ordered by comments_date, newest first, like
                // photo comments.
                return builder.table("talk_detail_comments")
                        .where("log_id=?",photoId)
                        .sortOrder("comments_date desc");
            }

            case TALK_DETAIL_COMMNETS_ID:{
                String commmentID = XxtyContract.TalkDetailComments.getCommentsID(uri);
                String photoId = XxtyContract.TalkDetailComments.getPhotoId(uri);
                return builder.table("talk_detail_comments")
                        .where("log_id=? and comments_id=?",photoId,commmentID);
            }

            case CLASS_CIRCLE_USER:{
                return builder.table("class_circle")
                        .where("user_guid=?",XxtyContract.ClassCircle.getUserId(uri));
            }

            case CLASS_CIRCLE_MEMBERS_USER:{
                return builder.table("class_circle_members")
                        .where("user_id=?",XxtyContract.ClassCircle.getUserId(uri));
            }

            case AUDIO_LIST_USER:{
                return builder.table("audio")
                        .where("student_guid=?",XxtyContract.AudioList.getStudentGuid(uri));
            }

            case EASEMOB_USER_LIST_ONE:{
                String guid = ChatUserListDao.getInstance().getUserGuid(uri);
                return builder.table(ChatUserListDao.getInstance().getTableName())
                        .where("user_guid=?",guid);
            }


            default: {
                // Also reached by matched codes that have no case here, such as the bare trends
                // path, code 100.
                throw new UnsupportedOperationException("Unknown uri for " + match
                        + ": " + uri);
            }
        }
    }
}
