/*
 * Declares, for Retrofit 1, the asynchronous HTTP calls the app makes to its server. They cover
 * login and password recovery, class-circle and growth-log posts, device commands keyed by a
 * serial number, the message centre, albums, news, video, audio and payment orders. Each method is
 * a POST to a path resolved against the base URL of the RestAdapter that implements the interface.
 * The parsed reply is delivered to the Callback given as the last argument, with failures going to
 * its failure method. Some paths are bound by more than one method, each with a different callback
 * type, so the same JSON reply can be parsed into different model classes.
 */
package com.galnefen.kindergartenfamily.data.api;

import com.galnefen.kindergartenfamily.data.api.model.AboutmeModel;
import com.galnefen.kindergartenfamily.data.api.model.AlbumDetails;
import com.galnefen.kindergartenfamily.data.api.model.AlbumOther;
import com.galnefen.kindergartenfamily.data.api.model.AudioListModel;
import com.galnefen.kindergartenfamily.data.api.model.ChatUserListModel;
import com.galnefen.kindergartenfamily.data.api.model.ClassCircle;
import com.galnefen.kindergartenfamily.data.api.model.ClassMembersMsg;
import com.galnefen.kindergartenfamily.data.api.model.ClassMsg;
import com.galnefen.kindergartenfamily.data.api.model.CommentAdd;
import com.galnefen.kindergartenfamily.data.api.model.FamilyNum;
import com.galnefen.kindergartenfamily.data.api.model.FeedBack;
import com.galnefen.kindergartenfamily.data.api.model.HeadUrl;
import com.galnefen.kindergartenfamily.data.api.model.HomeNewsDetail;
import com.galnefen.kindergartenfamily.data.api.model.HomeTypeList;
import com.galnefen.kindergartenfamily.data.api.model.HomeVideoDetail;
import com.galnefen.kindergartenfamily.data.api.model.ImgAlbumFeed;
import com.galnefen.kindergartenfamily.data.api.model.Message;
import com.galnefen.kindergartenfamily.data.api.model.NewsCollect;
import com.galnefen.kindergartenfamily.data.api.model.NewsComment;
import com.galnefen.kindergartenfamily.data.api.model.NewsModel;
import com.galnefen.kindergartenfamily.data.api.model.NewsType;
import com.galnefen.kindergartenfamily.data.api.model.Order;
import com.galnefen.kindergartenfamily.data.api.model.OutMessage;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCollect;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsFeed;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsSingle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoDetailHead;
import com.galnefen.kindergartenfamily.data.api.model.PhotoFeed;
import com.galnefen.kindergartenfamily.data.api.model.PhotoPraise;
import com.galnefen.kindergartenfamily.data.api.model.PhotoTypeId;
import com.galnefen.kindergartenfamily.data.api.model.PraiseList;
import com.galnefen.kindergartenfamily.data.api.model.PraiseNews;
import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherFamilyModel;
import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherGardenModel;
import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherTeacherModel;
import com.galnefen.kindergartenfamily.data.api.model.QlyInfoFeed;
import com.galnefen.kindergartenfamily.data.api.model.QlyLimitModel;
import com.galnefen.kindergartenfamily.data.api.model.RelatedmeImgModel;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.ShowPanel;
import com.galnefen.kindergartenfamily.data.api.model.Speak;
import com.galnefen.kindergartenfamily.data.api.model.SpeakOther;
import com.galnefen.kindergartenfamily.data.api.model.SubAccountModelFeed;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetailHead;
import com.galnefen.kindergartenfamily.data.api.model.TalkLogHtmlModel;
import com.galnefen.kindergartenfamily.data.api.model.TrendsFeed;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.data.api.model.Version;
import com.galnefen.kindergartenfamily.data.api.model.VideoCollect;
import com.galnefen.kindergartenfamily.data.api.model.VideoCommentFeed;
import com.galnefen.kindergartenfamily.data.api.model.VideoDetails;
import com.galnefen.kindergartenfamily.data.api.model.VideoFeed;
import com.galnefen.kindergartenfamily.data.api.model.VideoPraise;
import com.galnefen.kindergartenfamily.data.api.model.VideoTypeFeed;
import com.galnefen.kindergartenfamily.data.api.model.WatchConfig;
import com.galnefen.kindergartenfamily.data.api.model.WatchLocation;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * 网络请求
 */

public interface ApiService {

    @FormUrlEncoded
    @POST("/androidUserLogin.do")
    public void login(@Field("LoginAccount") String loginAccount, @Field("PassWord") String passWord,
                      @Field("ClientVersion") String clientVersion, @Field("DeviceCode") String deviceCode,
                      Callback<User> result);

    /**
     * 验证验证码
     */
    @POST("/checkValidationCode.do")
    public void checkValidationCode(@Query("Mobilephone") String mobilephone,
                                    @Query("ValidationCode") String code, Callback<ServerStatus> result);
    @FormUrlEncoded
    @POST("/updatePassWord.do")
    public void updatePassWord(@Field("Mobilephone") String mobilephone, @Field("NewPassWord") String newPassWord,
                               @Field("ClientFlag") String clientFlag, Callback<ServerStatus> result);
    @FormUrlEncoded
    @POST("/findValidationCode.do")
    public void findValidationCode(@Field("Mobilephone") String mobilephone,
                                   Callback<ServerStatus> result);


    /**
     * 班级成员列表
     */
    @FormUrlEncoded
    @POST("/findClassMembers.do")
    public void findClassMembers(@Field("StudentGuid") String studentGuid,
                                 @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                 Callback<ClassMembersMsg> result);

    /**
     * 班级信息
     */
    @FormUrlEncoded
    @POST("/findClassMsg.do")
    public void findClassMsg(@Field("StudentGuid") String studentGuid,
                             Callback<ClassMsg> result);

    /**
     * 全部班圈动态
     */
    @FormUrlEncoded
    @POST("/findClassAllMsg.do")
    public void findClassAllMsg(@Field("StudentGuid") String studentGuid,
                                @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,@Field("NTypeId") String NTypeId,
                                Callback<ClassCircle> result);

    /**
     * 个人班圈动态
     */
    @FormUrlEncoded
    @POST("/findClassRingMsg.do")
    public void findClassRingMsg(@Field("StudentGuid") String studentGuid,
                                 @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                 Callback<ClassCircle> result);

    /**
     * 班圈点赞
     */
    @FormUrlEncoded
    @POST("/classRingPraiseAdd.do")
    public void classRingPraiseAdd(@Field("StudentGuid") String studentGuid,
                                   @Field("DataId") String dataId, @Field("DataType") String dataType,
                                   Callback<ServerStatus> result);

    /**
     * 班圈评论内容for 文本列表
     */
    @FormUrlEncoded
    @POST("/classRingCommentsAdd.do")
    public void classRingCommentsAdd(@Field("StudentGuid") String studentGuid,
                                     @Field("DataId") String dataId, @Field("DataType") String dataType,
                                     @Field("Content") String content, Callback<CommentAdd> result);

    /**
     * 班圈评论内容for 文本详情
     */
    @FormUrlEncoded
    @POST("/classRingCommentsAdd.do")
    public void classRingDetailCommentsAdd(@Field("StudentGuid") String studentGuid,
                                           @Field("DataId") String dataId, @Field("DataType") String dataType,
                                           @Field("Content") String content, Callback<PhotoCommentsSingle> result);
    /**
     * 班圈评论内容for 相册详情
     */
    @FormUrlEncoded
    @POST("/photoCommentsAdd.do")
    public void photoCommentsAdd(@Field("StudentGuid") String studentGuid,
                                 @Field("PhotoId") String photoId, @Field("Content") String content,
                                 Callback<PhotoCommentsSingle> result);
    /**
     * 删除班圈评论回复
     */
    @FormUrlEncoded
    @POST("/deleteClassRing.do")
    public void deleteClassRing(@Field("StudentGuid")String StudentGuid,@Field("commentsId")String commentsId,@Field("replayId")String replayId,@Field("replyFlag")String replyFlag,Callback<ServerStatus> result);
    /**
     * 进入“成长记录”文本列表
     */
    @FormUrlEncoded
    @POST("/findLogTextList.do")
    public void findLogTextList(@Field("AccountId") String accountId, @Field("PageSize") int pageSize, @Field("PageNo") int pageNo, @Field("LogFlag") int LogFlag,
                                Callback<Speak> result);
    /**
     * 个人中心“成长”文本列表
     */
    @FormUrlEncoded
    @POST("/findMyLogTextList.do")
    public void findMyLogTextList(@Field("StudentGuid") String studentGuid, @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                Callback<Speak> result);
    /**
     * 删除某条文本
     * StudentGuid,LogId
     */
    @FormUrlEncoded
    @POST("/delLogTextById.do")
    public void delLogTextById(@Field("StudentGuid")String StudentGuid,@Field("LogId")String LogId,Callback<ServerStatus> result);
    /**
     * 获取某条文本详情
     * StudentGuid,LogId
     */
    @FormUrlEncoded
    @POST("/findLogTextById.do")
    public void findLogTextById(@Field("StudentGuid")String StudentGuid,@Field("LogId")String LogId,Callback<TalkDetailHead> result);
    /**
     * 点赞个人文本某条
     * StudentGuid,LogId
     */
    @FormUrlEncoded
    @POST("/praiseLogTextAdd.do")
    public void praiseLogTextAdd(@Field("StudentGuid")String StudentGuid,@Field("LogId")String LogId,Callback<ServerStatus> result);
    /**
     * 提交个人文本评论列表
     * StudentGuid,LogId,Content
     */
    @FormUrlEncoded
    @POST("/commentsLogTextAdd.do")
    public void commentsLogTextAdd(@Field("StudentGuid")String StudentGuid,@Field("LogId")String LogId,@Field("Content")String Content,Callback<CommentAdd> result);
    /**
     * 提交个人文本详情评论
     * StudentGuid,LogId,Content
     */
    @FormUrlEncoded
    @POST("/commentsLogTextAdd.do")
    public void commentsLogDetailTextAdd(@Field("StudentGuid")String StudentGuid,@Field("LogId")String LogId,@Field("Content")String Content,Callback<PhotoCommentsSingle> result);
    /**
     * 评论列表回复
     * StudentGuid,CommentsId,ReplyContent
     */
    @FormUrlEncoded
    @POST("/replyLogTextComments.do")
    public void replyLogTextComments(@Field("StudentGuid")String StudentGuid,@Field("CommentsId")String CommentsId,@Field("ReplyContent")String ReplyContent,Callback<PhotoCommentsReplySigle> result);
    /**
     * 文本详情评论列表
     * StudentGuid,LogId，PageSize，PageNo
     */
    @FormUrlEncoded
    @POST("/findLogTextCommentsList.do")
    public void findLogTextCommentsList(@Field("StudentGuid")String StudentGuid,@Field("LogId")String LogId,@Field("PageSize")String PageSize,@Field("PageNo")String PageNo,Callback<PhotoCommentsFeed> result);
    /**
     * 编辑个人文本，是否公开
     */
    @FormUrlEncoded
    @POST("/updateLogTextPublic.do")
    public void updateLogTextPublic(@Field("StudentGuid")String StudentGuid,@Field("LogId")String LogId,@Field("IsPublic")String IsPublic,Callback<ServerStatus> result);

    /**
     * 班圈动态详情
     */
    @FormUrlEncoded
    @POST("/findClassRingMsgById.do")
    public void findClassRingMsgById(@Field("StudentGuid") String studentGuid,
                                     @Field("DataId") String dataId, @Field("DataType") String dataType,
                                     Callback<TalkDetailHead> result);
    /**
     * 班圈图片动态详情
     */
    @FormUrlEncoded
    @POST("/findClassRingMsgById.do")
    public void findClassRingPhotoMsgById(@Field("StudentGuid") String studentGuid,
                                          @Field("DataId") String dataId, @Field("DataType") String dataType,
                                          Callback<PhotoDetailHead> result);

    /**
     * 恢复出厂设置
     */
    @FormUrlEncoded
    @POST("/SHX520Factory.do")
    public void SHX520Factory(@Field("serialnumber") String serialnumber,
                              Callback<ServerStatus> result);

    /**
     * 获取信息
     */
    @FormUrlEncoded
    @POST("/getInfo.do")
    public void getInfo(@Field("StudentGuid") String StudentGuid,Callback<ServerStatus> result);


    /**
     * 终极版儿童钟定时关机
     */
    @FormUrlEncoded
    @POST("/shutTiming.do")
    public void shutTiming(@Field("serialnumber") String serialnumber,Callback<ServerStatus> result);

    /**
     * 终极版儿童钟设置关机时间
     */
    @FormUrlEncoded
    @POST("/setShutPowerTime.do")
    public void setShutPowerTime(@Field("serialnumber") String serialnumber,
                                 @Field("shutPowerTime") String shutPowerTime,
                                 Callback<ServerStatus> result);


    /**
     * 紧急联系
     */
    @FormUrlEncoded
    @POST("/UpdateFamilyNum.do")
    public void UpdateFamilyNum(@Field("serialnumber") String serialnumber,
                                @Field("fatherPhoneNumber") String fatherPhoneNumber,
                                @Field("motherPhoneNumber") String motherPhoneNumber,
                                @Field("sosPhoneNumber") String sosPhoneNumber,
                                @Field("listenNumber") String listenNumber,
                                @Field("watchPhoneNumber") String watchPhoneNumber,
                                Callback<ServerStatus> result);
    /**
     * Fetches the stored numbers for one device, keyed by the lowercase form field serialnumber,
     * and parses them into FamilyNum. UpdateFamilyNum just above posts five numbers under the same
     * serialnumber key, using the key names fatherPhoneNumber, motherPhoneNumber, sosPhoneNumber,
     * listenNumber and watchPhoneNumber. Whether this query reflects those writes depends on the
     * server, not on anything in this interface. The device-related methods in this block all use
     * lowercase serialnumber, while most other calls here start with a capitalised key such as
     * StudentGuid. Copying a key from another method can therefore silently send a name the server
     * does not read.
     */
    @FormUrlEncoded
    @POST("/SelectFamilyNum.do")
    public void SelectFamilyNum(@Field("serialnumber") String serialnumber,
                                Callback<FamilyNum> result);
    /**
     * 校验终极版儿童钟在平台存在
     */
    @FormUrlEncoded
    @POST("/CheckDeveice.do")
    public void CheckDeveice(@Field("serialnumber") String serialnumber,
                             @Field("studentGuid") String studentGuid,
                             Callback<ServerStatus> result);
    /*
     * 添加儿童钟设备
     */
    @FormUrlEncoded
    @POST("/addUserInfo.do")
    public void addUserInfo(@Field("serialnumber") String serialnumber,
                            @Field("familyAccount") String familyAccount,
                            @Field("familyPassword") String familyPassword,
                            Callback<ServerStatus> result);

    /*
     * 获取设备列表
     */
    @POST("/findDeviceList.do")
    public void findDeviceList(@Query("StudentGuid") String studentGuid,
                               @Query("PageNo") int pageNo, @Query("PageSize") int pageSize,
                               Callback<QlyInfoFeed> result);

    /*
     * 获取设备GPS定位信息
     */
    @FormUrlEncoded
    @POST("/GetDeviceDetial.do")
    public void GetDeviceDetial(@Field("serialnumber") String serialnumber,
                                Callback<WatchLocation> result);
    /**
     * 终极版儿童钟防火墙设置
     */
    @FormUrlEncoded
    @POST("/SHX520FireWallSetting.do")
    public void SHX520FireWallSetting(@Field("serialnumber") String serialnumber,
                                      @Field("Flag") boolean flag,
                                      Callback<ServerStatus> result);
    /**
     * 终极版儿童钟注册
     */

    @FormUrlEncoded
    @POST("/CheckDeveiceByGegist.do")
    public void CheckDeveiceByGegist(@Field("serialnumber") String serialnumber,
                                     Callback<ServerStatus> result);
    /**
     * 设置终极版儿童钟听筒号码
     */

    @FormUrlEncoded
    @POST("/SHX520SetListenNo.do")
    public void SHX520SetListenNo(@Field("serialnumber") String serialnumber,
                                  @Field("ListenNo") String listenNo,
                                  Callback<ServerStatus> result);
    /**
     * 终极版儿童钟寻找手表
     */

    @FormUrlEncoded
    @POST("/SHX520FindDevice.do")
    public void SHX520FindDevice(@Field("serialnumber") String serialnumber,
                                 Callback<ServerStatus> result);



    /**
     * 终极版儿童钟验证消息
     */
    @FormUrlEncoded
    @POST("/message.do")
    public void message(@Field("PhoneNum") String phoneNum,
                        Callback<ServerStatus> result);

    /**
     * 终极版儿童钟保存验证码信息
     */
    @FormUrlEncoded
    @POST("/checkMessage.do")
    public void checkMessage(@Field("PhoneNum") String phoneNum,@Field("authCodeStr") String authCodeStr,
                             Callback<ServerStatus> result);
    /**
     * 终极版儿童钟工作模式
     */
    @FormUrlEncoded
    @POST("/SHX520SetWorkMode.do")
    public void SHX520SetWorkMode(@Field("serialnumber") String serialnumber,
                                  @Field("workMode") String workMode,
                                  Callback<ServerStatus> result);
    /**
     * 终极版儿童钟远程关机/开机
     */
    @FormUrlEncoded
    @POST("/SHX520RemotePowerSet.do")
    public void SHX520RemotePowerSet(@Field("serialnumber") String serialnumber,
                                     @Field("power") int power,
                                     Callback<ServerStatus> result);
    /**
     * 终极版儿童钟发短信
     */
    @FormUrlEncoded
    @POST("/SHX520SendSMS.do")
    public void SHX520SendSMS(@Field("serialnumber") String serialnumber,
                              @Field("smscontext") String smscontext,
                              Callback<ServerStatus> result);

    /**
     * 查询配置
     */
    @FormUrlEncoded
    @POST("/findConfig.do")
    public void findConfig(@Field("serialnumber") String serialnumber,
                           Callback<WatchConfig> result);




    /**
     * 获取个人空间首页信息
     */
    @POST("/findSpaceMsgList.do")
    public void findSpaceMsgList(@Query("StudentGuid") String studentGuid,
                                 Callback<HomeTypeList> result);

    /**
     * 获取个人空间 具体视频信息
     */
    @POST("/findSpaceMsgByVideoId.do")
    public void findSpaceMsgByVideoId(@Query("StudentGuid") String studentGuid, @Query("DataId") String dataId,
                                      Callback<HomeVideoDetail> result);
    /**
     * 获取个人空间 具体新闻信息
     */
    @POST("/findSpaceMsgByNewsId.do")
    public void findSpaceMsgByNewsId(@Query("StudentGuid") String studentGuid,
                                     @Query("DataId") String dataId,
                                     Callback<HomeNewsDetail> result);

    /**
     * 根据type获取个人空间信息
     */
    @POST("/FindSpaceByTypeId.do")
    public void FindSpaceByTypeId(@Query("PageNo") int pageNo, @Query("PageSize") int pageSize,
                                  @Query("TypeId") String TypeId, @Query("StudentGuid") String studentGuid,
                                  Callback<TrendsFeed> result);

    /**
     * 个人空间的图片，分组信息
     */
    @POST("/findClassTypeList.do")
    public void findClassTypeList(@Query("StudentGuid") String studentGuid,
                                  Callback<HomeTypeList> result);

    /**
     * 消息中心 新消息/回复我的
     */
    @FormUrlEncoded
    @POST("/findPnNewMsg.do")
    public void findPnNewMsg(@Field("StudentGuid") String studentGuid,
                             @Field("DeviceCode") String deviceCode, @Field("ClientFlag") String clientFlag,
                             Callback<Message> result);

    /**
     * 消息中心 历史消息
     */
    @FormUrlEncoded
    @POST("/findPnOldMsgList.do")
    public void findPnOldMsgList(@Field("StudentGuid") String studentGuid,
                                 @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                 Callback<Message> result);

    /**
     * 消息中心 历史系统消息
     */
    @FormUrlEncoded
    @POST("/findPnOldMsgBySystem.do")
    public void findPnOldMsgBySystem(@Field("StudentGuid") String studentGuid,
                                     @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                     Callback<Message> result);

    /**
     * 消息中心 已读消息
     */
    @FormUrlEncoded
    @POST("/readPnMsgAdd.do")
    public void readPnMsgAdd(@Field("StudentGuid") String studentGuid,
                             @Field("MsgLogIds") String msgLogIds,
                             Callback<ServerStatus> result);

    /**
     * 消息中心 删除消息
     */
    @FormUrlEncoded
    @POST("/deletePnMsg.do")
    public void deletePnMsg(@Field("StudentGuid") String studentGuid,
                            @Field("MsgLogIds") String msgLogIds,
                            Callback<ServerStatus> result);

    /**
     * 消息中心 标记消息
     */
    @FormUrlEncoded
    @POST("/tagPnMsgAdd.do")
    public void tagPnMsgAdd(@Field("StudentGuid") String studentGuid,
                            @Field("MsgLogIds") String msgLogIds,
                            Callback<ServerStatus> result);

    /**
     * 消息中心 取消标记消息
     */
    @FormUrlEncoded
    @POST("/tagPnMsgDel.do")
    public void tagPnMsgDel(@Field("StudentGuid") String studentGuid,
                            @Field("MsgLogIds") String msgLogIds,
                            Callback<ServerStatus> result);

    /**
     * 消息中心 取消已读消息
     */
    @FormUrlEncoded
    @POST("/readPnMsgDel.do")
    public void readPnMsgDel(@Field("StudentGuid") String studentGuid,
                             @Field("MsgLogIds") String msgLogIds,
                             Callback<ServerStatus> result);

    /**
     * 消息中心->关于我的->详情列表，回复
     */
    @FormUrlEncoded
    @POST("/replyMsgAdd.do")
    public void replyMsgAdd(@Field("StudentGuid") String studentGuid,
                            @Field("ReplyId") String replyId, @Field("ReplyContent") String replyContent,
                            Callback<PhotoCommentsReplySigle> result);

    /**
     * 消息中心->关于我的接口
     */
    @FormUrlEncoded
    @POST("/findRelatedMeMsgList.do")
    public void findRelatedMeMsgList(@Field("StudentGuid") String studentGuid,
                                     @Field("PageSize") Integer pageSize, @Field("PageNo") Integer pageNo,
                                     Callback<AboutmeModel> result);

    /**
     * 消息中心 根据id获取信息详情
     */
    @FormUrlEncoded
    @POST("/findRelatedMeMsgById.do")
    public void findRelatedMeMsgById(@Field("StudentGuid") String studentGuid,
                                     @Field("DataId") String dataId, @Field("DataType") Integer dataType,
                                     Callback<RelatedmeImgModel> result);


    /**
     * 信息评论回复
     */
    @FormUrlEncoded
    @POST("/replyNewsCommentsAdd.do")
    public void replyNewsCommentsAdd(@Field("StudentGuid") String studentGuid,
                                     @Field("ByReplyAccountId") String byReplyAccountId,
                                     @Field("CommentsId") String commentsId,
                                     @Field("ReplyContent") String replyContent,
                                     Callback<ServerStatus> result);

    /**
     * 提交反馈信息
     */
    @FormUrlEncoded
    @POST("/opinionAdd.do")
    public void fankuiInfo(@Query("StudentGuid") String studentGuid,
                           @Field("Phone") String phoneNum, @Field("Content") String contentFankui,
                           @Field("VersionCode") String versionCode, @Field("PhoneBrand") String phoneBrand,
                           Callback<ServerStatus> result);

    /**
     * 反馈及帮助中心
     */
    @POST("/findOpinionList.do")
    public void findOpinionList(@Query("StudentGuid") String studentGuid,
                                Callback<FeedBack> result);


    /**
     * 账户及安全中心 修改个人账户密码
     */
    @FormUrlEncoded
    @POST("/updateFamilyPasswordV2.do")
    public void updatePwd(@Field("StudentGuid") String studentGuid,
                          @Field("OldPassword") String oldPassword, @Field("NewPassword") String newPassword,
                          @Field("AccountType") Integer accountType,
                          @Field("FamilyAccount") String familyAccount,
                          Callback<ServerStatus> result);

    /**
     * 账户及安全中心-账号管理-获取子账号列表
     */
    @FormUrlEncoded
    @POST("/findChildAccountList.do")
    public void findChildAccountList(@Field("StudentGuid") String studentGuid,
                                     Callback<SubAccountModelFeed> result);

    /**
     * 聊天用户列表
     */
    @FormUrlEncoded
    @POST("/findEasemobUserList.do")
    public void findEasemobUserList(@Field("StudentGuid") String studentGuid,
                                    Callback<ChatUserListModel> result);

    /**
     * 个人空间图片 收藏接口
     */
    @FormUrlEncoded
    @POST("/photoCollectionAdd.do")
    public void photoCollectionAdd(@Field("StudentGuid") String studentGuid,
                                   @Field("PhotoId") String photoId,
                                   Callback<ServerStatus> result);

    /**
     * 个人空间图片 点赞接口
     */
    @FormUrlEncoded
    @POST("/photoPraiseAdd.do")
    public void photoPraiseAdd(@Field("StudentGuid") String studentGuid,
                               @Field("PhotoId") String photoId,
                               Callback<PhotoPraise> result);

    /**
     * 添加子账号
     */
    @FormUrlEncoded
    @POST("/childAccountAdd.do")
    public void childAccountAdd(@Field("StudentGuid") String studentGuid,
                                @Field("FamilyAccount") String familyAccount, @Field("FamilyPassword") String familyPassword,
                                @Field("AccountName") String accountName, Callback<ServerStatus> result);

    /**
     * 删除子账号
     */
    @FormUrlEncoded
    @POST("/childAccountDelete.do")
    public void childAccountDelete(@Field("StudentGuid") String studentGuid,
                                   @Field("FamilyAccount") String familyAccount,
                                   Callback<ServerStatus> result);

    /**
     * android版检查更新
     */
    @FormUrlEncoded
    @POST("/checkVersionAndroid.do")
    public void checkVersionAndroid(@Field("StudentGuid") String studentGuid,
                                    @Field("ClientVersion") String clientVersion,
                                    Callback<Version> result);

    /**
     * 返回忘记密码中的验证码
     */
    @FormUrlEncoded
    @POST("/findAccountCode.do")
    public void findAccountCode(@Field("LoginAccount") String loginAccount,
                                @Field("Mobilephone") String mobilephone,
                                Callback<ServerStatus> result);

    /**
     * 检验格式化的验证码是否正确
     */
    @FormUrlEncoded
    @POST("/checkCodeByAccount.do")
    public void checkCodeByAccount(@Field("Mobilephone") String mobilephone,
                                   @Field("ValidationCode") String validationCode,
                                   @Field("LoginAccount") String loginAccount,
                                   Callback<ServerStatus> result);
    /**
     * Submits payment details as form fields, and the reply arrives as a plain ServerStatus, not
     * an order model. The key casing is mixed: StudentGuid, KindId, StudentName and InNumber are
     * capitalised while amount is lowercase, and each key is sent verbatim. amount is passed as a
     * String, so it goes into the body exactly as the caller formats it, with no numeric
     * conversion or rounding in between. By contrast, updateNumbers and getfindProduct further
     * down use lowercase keys and return Order.
     */
    @FormUrlEncoded
    @POST("/payInfo.do")
    public void payInfo(@Field("StudentGuid") String StudentGuid,@Field("KindId")String KindId,@Field("StudentName") String StudentName,
                        @Field("InNumber") String InNumber,@Field("amount") String amount,
                        Callback<ServerStatus> result);

    /**
     * Pages through the photo collection list. The two int fields are declared PageSize first and
     * PageNo second, so a call such as findPhotoCollectionList(guid, 20, 1, cb) asks for page 1 of
     * 20 items. findPhotoType and the other album-list methods further down take PageNo before
     * PageSize with the same int types. Swapping the arguments therefore compiles without
     * complaint and asks for a different page, for example page 20 of size 1. Retrofit writes each
     * int as its decimal string in the form body, in declaration order.
     */
    @FormUrlEncoded
    @POST("/findPhotoCollectionList.do")
    public void findPhotoCollectionList(@Field("StudentGuid") String studentGuid,
                                        @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                        Callback<PhotoCollect> result);

    /**
     * 班圈评论内容for 视频列表
     */
    @FormUrlEncoded
    @POST("/videoCommentsAdd.do")
    public void videoCommentsAdd(@Field("StudentGuid") String studentGuid,
                                 @Field("VideoId") String videoId, @Field("Content") String content,
                                 Callback<CommentAdd> result);

    /**
     * 班圈详情评论回复
     */
    @FormUrlEncoded
    @POST("/replyCommentsAdd.do")
    public void replyCommentsAdd(@Field("StudentGuid") String studentGuid,
                                 @Field("CommentsId") String commentsId, @Field("ReplyContent") String replyContent,
                                 Callback<PhotoCommentsReplySigle> result);
    /**
     * 班圈详情评论内容 for 视频列表
     */
    @FormUrlEncoded
    @POST("/replyVideoCommentsAdd.do")
    public void replyVideoCommentsAdd(@Field("StudentGuid") String studentGuid,
                                      @Field("VideoId") String videoId, @Field("CommentsId") String commentsId,
                                      @Field("Content") String content,
                                      Callback<CommentAdd> result);

    /**
     * 班圈详情评论回复 for 图片
     */
    @FormUrlEncoded
    @POST("/replyPhotoCommentsAdd.do")
    public void replyPhotoCommentsAdd(@Field("StudentGuid") String studentGuid,
                                      @Field("CommentsId") String commentsId, @Field("ReplyContent") String replyContent,
                                      Callback<PhotoCommentsReplySigle> result);

    /**
     * 视频收藏
     */
    @FormUrlEncoded
    @POST("/videoCollectionAdd.do")
    public void videoCollectionAdd(@Field("StudentGuid") String studentGuid,
                                   @Field("VideoId") String videoId,
                                   Callback<ServerStatus> result);

    /**
     * 所有信息收藏接口
     */
    @FormUrlEncoded
    @POST("/newsCollectionAdd.do")
    public void newsCollectionAdd(@Field("StudentGuid") String studentGuid,
                                  @Field("NewsId") String newsId,
                                  Callback<ServerStatus> result);

    /**
     * 删除图片
     */
    @FormUrlEncoded
    @POST("/photoDel.do")
    public void photoDel(@Field("StudentGuid") String studentGuid,
                         @Field("PhotoId") String photoId,
                         Callback<ServerStatus> result);

    /**
     * 所有信息点赞接口
     */
    @FormUrlEncoded
    @POST("/newsPraiseAdd.do")
    public void newsPraiseAdd(@Field("StudentGuid") String studentGuid,
                              @Field("NewsId") String newsId,
                              Callback<PraiseNews> result);

    /**
     * 所有信息评论接口
     */
    @FormUrlEncoded
    @POST("/newsCommentsAdd.do")
    public void newsCommentsAdd(@Field("StudentGuid") String studentGuid,
                                @Field("NewsId") String newsId,@Field("NewsFlag") String newsFlag,@Field("Content") String content,
                                Callback<ServerStatus> result);
    /**
     * 获取播放的音频列表
     */
    @FormUrlEncoded
    @POST("/findAudioList.do")
    public void findAudioList(@Field("StudentGuid") String studentGuid,
                              @Field("PageSize") Integer pageSize, @Field("PageNo") Integer pageNo,
                              Callback<AudioListModel> result);

    /**
     * 点赞列表
     */
    @FormUrlEncoded
    @POST("/findPraiseList.do")
    public void findPraiseList(@Field("StudentGuid") String studentGuid,
                               @Field("DataId") String dataId, @Field("DataType") String dataType,
                               Callback<PraiseList> result);

    /**
     * 视频评论列表
     */
    @FormUrlEncoded
    @POST("/findVideoCommentsList.do")
    public void findVideoCommentsList(@Field("StudentGuid") String studentGuid, @Field("VideoId") String videoId,
                                      @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                      Callback<VideoCommentFeed> result);

    /**
     * 音频播放次数增加
     **/
    @FormUrlEncoded
    @POST("/audioPlayNumAdd.do")
    public void audioPlayNumAdd(@Field("StudentGuid") String studentGuid,
                                @Field("StoryId") String storyId,
                                Callback<ServerStatus> result);

    /**
     * 视频点赞
     */
    @FormUrlEncoded
    @POST("/videoPraiseAdd.do")
    public void videoPraiseAdd(@Field("StudentGuid") String studentGuid,
                               @Field("VideoId") String videoId,
                               Callback<VideoPraise> result);

    /**
     * 监控权限
     */
    @FormUrlEncoded
    @POST("/findVideoMonitorLimit.do")
    public void findVideoMonitorLimit(@Field("StudentGuid") String studentGuid,
                                      @Field("kindId") String kindId,
                                      Callback<QlyLimitModel> result);
    /**
     * 视频详情
     */
    @FormUrlEncoded
    @POST("/findVideoMsgById.do")
    public void findVideoMsgById(@Field("StudentGuid") String studentGuid,
                                 @Field("VideoId") String videoId,
                                 Callback<VideoDetails> result);

    /**
     * 幼儿园详情
     */
    @FormUrlEncoded
    @POST("/findOtherStuMsgById.do")
    public void findOtherGardenInfo(@Field("StudentGuid") String studentGuid,
                                    @Field("AccountId") String accountId,
                                    @Field("AccountType") int accountType,
                                    Callback<ProfileOtherGardenModel> result);

    /**
     * 老师详情
     */
    @FormUrlEncoded
    @POST("/findOtherStuMsgById.do")
    public void findOthersTeacherInfo(@Field("StudentGuid") String studentGuid,
                                      @Field("AccountId") String accountId,
                                      @Field("AccountType") int accountType,
                                      Callback<ProfileOtherTeacherModel> result);

    /**
     * 图片评论
     */
    @FormUrlEncoded
    @POST("/findPhotoCommentsList.do")
    public void findPhotoCommentsList(@Field("StudentGuid") String studentGuid,
                                      @Field("PhotoId") String photoId, @Field("PageNo") String pageNo, @Field("PageSize") String pageSize,
                                      Callback<PhotoCommentsFeed> result);

    /**
     * 家庭成员详情
     */
    @FormUrlEncoded
    @POST("/findOtherStuMsgById.do")
    public void findOthersFamilyInfo(@Field("StudentGuid") String studentGuid,
                                     @Field("AccountId") String accountId, @Field("AccountType") int accountType,
                                     Callback<ProfileOtherFamilyModel> result);

    /**
     * 他人成长记录文本列表
     */
    @FormUrlEncoded
    @POST("/findOtherLogText.do")
    public void findOtherLogText(@Field("StudentGuid") String studentGuid,
                                 @Field("AccountId") String accountId,
                                 @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                 Callback<SpeakOther> result);

    /**
     * 他人相册列表
     */
    @FormUrlEncoded
    @POST("/findOtherPhotoTypeList.do")
    public void findOtherPhotoTypeList(@Field("StudentGuid") String studentGuid,
                                       @Field("AccountId") String accountId,
                                       @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                       Callback<AlbumOther> result);

    /**
     * 获取相册分组接口
     */
    @FormUrlEncoded
    @POST("/findPhotoType.do")
    public void findPhotoType(@Field("StudentGuid") String studentGuid,
                              @Field("PageNo") int pageNo, @Field("PageSize") int pageSize,
                              Callback<ImgAlbumFeed> result);

    /**
     * 管理相册相册列表
     */
    @FormUrlEncoded
    @POST("/findPhotoTypeByManager.do")
    public void findPhotoTypeByManager(@Field("StudentGuid") String studentGuid,
                                       @Field("PageNo") int pageNo, @Field("PageSize") int pageSize,
                                       Callback<ImgAlbumFeed> result);

    /**
     * 获取新闻所有类型
     */
    @FormUrlEncoded
    @POST("/findNewsCloumns.do")
    public void findNewsCloumns(@Field("StudentGuid") String studentGuid,
                                Callback<NewsType> result);

    /**
     * 根据类型获取新闻列表
     */
    @FormUrlEncoded
    @POST("/findNewsByCloumnId.do")
    public void findNewsByCloumnId(@Field("StudentGuid") String studentGuid,
                                   @Field("CloumnId") int cloumnId,
                                   @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                   Callback<NewsModel> result);

    /**
     * 新闻收藏列表
     */
    @FormUrlEncoded
    @POST("/findNewsCollectionList.do")
    public void findNewsCollectionList(@Field("StudentGuid") String studentGuid,
                                       @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                       Callback<NewsCollect> result);

    /**
     * 新闻评论列表
     */
    @FormUrlEncoded
    @POST("/findNewsCommentsList.do")
    public void findNewsCommentsList(@Field("StudentGuid") String studentGuid,
                                     @Field("NewsId") String newsId,
                                     @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                     Callback<NewsComment> result);

    /*
     * 管理相册-删除相册
     */
    @FormUrlEncoded
    @POST("/photoTypeDel.do")
    public void photoTypeDel(@Field("StudentGuid") String studentGuid,
                             @Field("TypeId") String typeId, @Field("TypeFlag") int typeFlag,
                             Callback<ServerStatus> result);

    /*
     * 管理相册上传->新建相册
     */
    @FormUrlEncoded
    @POST("/photoTypeAdd.do")
    public void photoTypeAdd(@Field("StudentGuid") String studentGuid,
                             @Field("PhotoTypeName") String photoTypeName,
                             @Field("PhotoTypeDes") String photoTypeDes,
                             @Field("Is_Public") int isPrivate,
                             Callback<PhotoTypeId> result);

    /*
     * 管理相册-上传相册列表
     */
    @FormUrlEncoded
    @POST("/findPhotoTypesByUpload.do")
    public void findPhotoTypesByUpload(@Field("StudentGuid") String studentGuid,
                                       @Field("PageNo") int pageNo, @Field("PageSize") int pageSize,
                                       Callback<ImgAlbumFeed> result);

    /**
     * 获取自己相册详情
     */
    @FormUrlEncoded
    @POST("/findPhotoTypeMsg.do")
    public void findPhotoTypeMsg(@Field("StudentGuid") String studentGuid,
                                 @Field("TypeId") String typeId,@Field("TypeFlag") int typeFlag,
                                 Callback<AlbumDetails> result);

    /**
     * 获取相册中图片的信息列表
     */
    @FormUrlEncoded
    @POST("/findPhotoByTypeId.do")
    public void findPhotoByTypeId(@Field("StudentGuid") String studentGuid,
                                  @Field("TypeId") String typeId, @Field("TypeFlag") String typeFlag,
                                  @Field("PageNo") String pageNo, @Field("PageSize") String pageSize,
                                  Callback<PhotoFeed> result);

    @FormUrlEncoded
    @POST("/updateStudentMsg.do")
    public void updateStudentMsg(@Field("StudentGuid") String studentGuid,
                                 @Field("StudentName") String studentName, @Field("Birthday") String Birthday,
                                 @Field("UrgentName") String UrgentName, @Field("UrgentPhone") String UrgentPhoto,
                                 Callback<ServerStatus> result);

    /**
     * Renames an album with three form fields: StudentGuid, TypeId and TypeName. Unlike
     * updatePhotoTypeDescribe and updatePhotoTypePublic below, it sends no TypeFlag, so the server
     * gets only the id to tell which album is meant. Any distinction those sibling calls draw
     * through TypeFlag is absent from this request. TypeName is a String sent as given; an empty
     * string is still sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/updatePhotoTypeName.do")
    public void updatePhotoTypeName(@Field("StudentGuid") String studentGuid,
                                    @Field("TypeId") String typeId, @Field("TypeName") String typeName,
                                    Callback<ServerStatus> result);

    /**
     * Changes an album's description. Besides StudentGuid and TypeId, it sends the int TypeFlag,
     * written as its decimal string, and the text under the key TypeDescribe. The same
     * TypeId/TypeFlag pair also appears on photoTypeDel, findPhotoTypeMsg and
     * updatePhotoTypePublic, so a caller normally passes the flag it got with the album.
     * findPhotoByTypeId, however, declares TypeFlag as a String rather than an int, so the two
     * kinds of call are not interchangeable at compile time.
     */
    @FormUrlEncoded
    @POST("/updatePhotoTypeDescribe.do")
    public void updatePhotoTypeDescribe(@Field("StudentGuid") String studentGuid,
                                        @Field("TypeId") String typeId, @Field("TypeFlag") int typeFlag,
                                        @Field("TypeDescribe") String typeDescribe,
                                        Callback<ServerStatus> result);

    /**
     * Sets album visibility. The int parameter is named isPrivate but is sent under the form key
     * Is_Public, the same key photoTypeAdd uses, and the server reads only the key. The int is
     * serialised as its decimal string, so the number the caller passes is exactly what is posted.
     * The interface gives no meaning to particular values; those are defined wherever the callers
     * choose the number. Along with StudentGuid and TypeId, the request also carries the int
     * TypeFlag, the same way updatePhotoTypeDescribe does.
     */
    @FormUrlEncoded
    @POST("/updatePhotoTypePublic.do")
    public void updatePhotoTypePublic(@Field("StudentGuid") String studentGuid,
                                      @Field("TypeId") String typeId, @Field("TypeFlag") int typeFlag,
                                      @Field("Is_Public") int isPrivate,
                                      Callback<ServerStatus> result);

    /**
     * 视频收藏列表
     */
    @FormUrlEncoded
    @POST("/findVideoCollectionList.do")
    public void findVideoCollectionList(@Field("StudentGuid") String studentGuid,
                                        @Field("PageSize") int pageSize, @Field("PageNo") int pageNo,
                                        Callback<VideoCollect> result);

    /**
     * 视频列表
     */
    @FormUrlEncoded
    @POST("/findVideoList.do")
    public void findVideoList(@Field("StudentGuid") String studentGuid,
                              @Field("VideoTypeId") String videoTypeId, @Field("PageSize") int pageSize,
                              @Field("PageNo") int pageNo,
                              Callback<VideoFeed> result);

    /**
     * 视频类型列表
     */
    @FormUrlEncoded
    @POST("/findVideoTypeList.do")
    public void findVideoTypeList(@Field("StudentGuid") String studentGuid,
                                  Callback<VideoTypeFeed> result);

    /**
     * 根据 kindId 获取显示面板类型
     */
    @FormUrlEncoded
    @POST("/findShowType.do")
    public void getShowPanel(@Field("kindId") String kindId,
                             Callback<ShowPanel> result);

    /**
     * 成长记录上传 带公开字段
     */
    @FormUrlEncoded
    @POST("/LogTextAdd.do")
    public void logTextAdd(@Field("StudentGuid") String studentGuid,
                           @Field("TalkLogContent") String talkLogContent,
                           @Field("Is_Public") Integer isPublic,
                           Callback<TalkLogHtmlModel> result);


    /**
     * 头像上传
     */
    @Multipart
    @POST("/headPhotoUpload_3_0_2")
    public void headPhotoUpload(@Part("StudentGuid") String studentGuid,
                                @Part("file") TypedFile headUrl,
                                Callback<HeadUrl> result);

    /**
     * 成长记录上传 带公开字段
     */
    @FormUrlEncoded
    @POST("/WebService/familyLogFileUpload")
    public void familyLogFileUpload(@Field("StudentGuid") String studentGuid,
                                    @Field("TalkLogContent") String talkLogContent,
                                    @Field("Is_Public") Integer isPublic,
                                    Callback<TalkLogHtmlModel> result);

    /**
     * 账户及安全中心 修改手机号
     */
    @FormUrlEncoded
    @POST("/updateFamilyAccount.do")
    public void updateFamilyAccount(@Field("LoginAccount") String loginAccount,
                                    @Field("MobilePhone") String mobilePhone,
                                    Callback<ServerStatus> result);

    /**
     * Posts an order update with all-lowercase keys: studentGuid, studentName, kindId, inNumber
     * and ntype, plus the mixed key out_Reade_No. These spellings must match the server exactly,
     * and they differ from the StudentGuid key used by most other calls. Every argument is a
     * String, so callers format numbers such as inNumber themselves. The reply is parsed into
     * Order, the same model getfindProduct below returns. Code handling either reply can therefore
     * share one success path.
     */
    @FormUrlEncoded
    @POST("/updateNumbers.do")
    public void updateNumbers(@Field("studentGuid") String studentGuid,
                              @Field("studentName") String studentName,
                              @Field("kindId") String kindId,
                              @Field("inNumber") String inNumber,
                              @Field("out_Reade_No") String out_Reade_No,
                              @Field("ntype") String ntype,
                              Callback<Order> result);

    /**
     * Requests outgoing-message data for a student, using the lowercase form keys studentGuid,
     * inNumber and ntype, the same spellings and String types as updateNumbers above. The reply is
     * parsed into OutMessage. Because all three arguments are Strings, Retrofit sends them
     * unchanged. A null argument is left out of the form body rather than being sent as the text
     * null.
     */
    @FormUrlEncoded
    @POST("/getOutMessage.do")
    public void getOutMessage(@Field("studentGuid") String studentGuid,
                              @Field("inNumber") String inNumber,
                              @Field("ntype") String ntype,
                              Callback<OutMessage> result);

    /**
     * Requests product data for a payment. It sends the lowercase String keys studentGuid, kindId,
     * studentName and ntype, plus payType as an int that Retrofit writes as its decimal string.
     * The reply is parsed into Order, matching updateNumbers, so the same Order handling can serve
     * both calls. payType is the only primitive in this group. Unlike the String fields, it can
     * never be null and is therefore always present in the body.
     */
    @FormUrlEncoded
    @POST("/getfindProduct.do")
    public void getfindProduct(@Field("studentGuid") String studentGuid,
                               @Field("kindId") String kindId,
                               @Field("studentName") String studentName,
                               @Field("ntype") String ntype,
                               @Field("payType") int payType,
                               Callback<Order> result);

}
