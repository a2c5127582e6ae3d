/*
 * Stand-in for the kindergarten's server: the family API, http://api.example:8095/WebService/familyServerV3_3_0_2/<name>.do
 * (every method of the app's ApiService on that base), and the multipart uploads to the same path
 * (familyLogFileUpload_3_0_2, familyPhotoUpload_3_0_2, headPhotoUpload_3_0_2). Each answer is built from Store.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.*;

import static stubserver.Store.fmt;
import static stubserver.Store.newestFirst;
import static stubserver.Store.nz;
import static stubserver.Store.o;
import static stubserver.Store.urls;
import static stubserver.StubServer.BASE;

final class MainApi {

    static final String[] TREND_NAMES = {"晨检", "午检", "周计划记录", "周计划", "食谱记录", "食谱", "视频", "照片", "成长记录", "考勤通知", "资讯", "校车"};
    static final String[][] CLASS_TYPES = {{"2", "家长说说"}, {"3", "老师动态"}, {"5", "班级相册"}};

    private final StubServer srv;
    private Store d;

    MainApi(StubServer srv) {
        this.srv = srv;
    }

    static Map<String, Object> ok(Object obj) {
        Map<String, Object> m = StubServer.status(1, "成功");
        if (obj != null) m.put("m_object", obj);
        return m;
    }

    static Map<String, Object> done(String message) {
        return StubServer.status(1, message);
    }

    static Map<String, Object> replied(Object reply) {
        Map<String, Object> m = ok(reply);
        m.put("m_strMessage", "回复成功");
        return m;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("PageSize", 0);
        if (size <= 0) return all;
        int from = offset(r);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int offset(Req r) {
        int size = r.i("PageSize", 0);
        return size <= 0 ? 0 : (Math.max(1, r.i("PageNo", 1)) - 1) * size;
    }

    Object call(String name, Req r) {
        d = srv.store;
        switch (name) {
            // ---------------- account ----------------
            case "androidUserLogin": {
                String login = r.need("LoginAccount"), pw = r.need("PassWord");
                Account a = d.account(login);
                if (a == null) throw new Fail("账号不存在");
                if (!a.password.equals(pw)) throw new Fail("密码错误");
                r.session = true;
                Map<String, Object> m = ok(d.userRecord(a));
                m.put("m_strMessage", "登录成功");
                return m;
            }
            case "checkVersionAndroid": {
                Student st = d.student(r.need("StudentGuid"));
                String client = r.need("ClientVersion"), server = d.kindergarten.serverVersion;
                Map<String, Object> m = ok(o("ANDROIDAPKURL", d.kindergarten.apk, "SERVERVERSION", server));
                boolean rebind = false;
                for (Account a : d.accounts) rebind |= a.student.equals(st.guid) && a.rebind;
                if (d.kindergarten.minVersion != null && compareVersions(client, d.kindergarten.minVersion) < 0) {
                    m.put("m_istatus", 2);
                    m.put("m_strMessage", "当前版本已停用，请更新到 " + server);
                } else if (rebind) {
                    m.put("m_istatus", 4);
                    m.put("m_strMessage", "账号已被幼儿园重置，请重新绑定手机号");
                } else if (compareVersions(client, server) < 0) {
                    m.put("m_istatus", 3);
                    m.put("m_strMessage", "发现新版本 " + server);
                } else {
                    m.put("m_strMessage", "已是最新版本");
                }
                return m;
            }
            case "findValidationCode": {
                String mobile = r.need("Mobilephone");
                if (byMobile(mobile).isEmpty()) throw new Fail("该手机号未绑定账号");
                sendCode(mobile);
                return done("验证码已发送");
            }
            case "checkValidationCode":
                checkCode(r.need("Mobilephone"), r.need("ValidationCode"));
                return done("验证成功");
            case "updatePassWord": {
                String mobile = r.need("Mobilephone"), pw = r.need("NewPassWord");
                List<Account> list = byMobile(mobile);
                if (list.isEmpty()) throw new Fail("该手机号未绑定账号");
                for (Account a : list) a.password = pw;
                return done("密码重置成功");
            }
            case "findAccountCode": {
                Account a = d.account(r.need("LoginAccount"));
                if (a == null) throw new Fail("账号不存在");
                sendCode(r.need("Mobilephone"));
                return done("验证码已发送");
            }
            case "checkCodeByAccount": {
                String mobile = r.need("Mobilephone");
                Account a = d.account(r.need("LoginAccount"));
                if (a == null) throw new Fail("账号不存在");
                checkCode(mobile, r.need("ValidationCode"));
                a.mobile = mobile;
                // the child's accounts, as checkVersionAndroid flags them
                for (Account x : d.accounts) if (x.student.equals(a.student)) x.rebind = false;
                return done("手机号绑定成功，请重新登录");
            }
            case "updateFamilyAccount": {
                Account a = d.account(r.need("LoginAccount"));
                if (a == null) throw new Fail("账号不存在");
                a.mobile = r.need("MobilePhone");
                return done("手机号修改成功");
            }
            case "updateFamilyPasswordV2": {
                Student s = d.student(r.need("StudentGuid"));
                String old = r.need("OldPassword"), pw = r.need("NewPassword"), login = r.s("FamilyAccount", null);
                Account a = null;
                for (Account x : d.accounts)
                    if (x.student.equals(s.guid) && (login != null ? x.login.equals(login) : x.type == r.i("AccountType", 1))) a = x;
                if (a == null) throw new Fail("账号不存在");
                if (!a.password.equals(old)) throw new Fail("原密码错误");
                a.password = pw;
                return done("密码修改成功，请重新登录");
            }
            case "findChildAccountList": {
                Student s = d.student(r.need("StudentGuid"));
                List<Object> out = new ArrayList<>();
                for (Account a : d.accounts)
                    if (a.student.equals(s.guid) && a.type == 2) out.add(o("ACCOUNTNAME", nz(a.name), "FAMILYACCOUNT", a.login));
                return ok(out);
            }
            case "childAccountAdd": {
                Student s = d.student(r.need("StudentGuid"));
                String login = r.need("FamilyAccount"), pw = r.need("FamilyPassword");
                int subs = 0;
                for (Account a : d.accounts) if (a.student.equals(s.guid) && a.type == 2) subs++;
                if (subs >= 3) throw new Fail("普通用户最多只能创建3个子账号");
                if (d.account(login) != null) throw new Fail("该账号已存在");
                Account a = new Account();
                a.login = login;
                a.password = pw;
                a.name = r.s("AccountName", login);
                a.student = s.guid;
                a.mobile = login;
                a.type = 2;
                d.accounts.add(a);
                return done("添加子账号成功");
            }
            case "childAccountDelete": {
                Student s = d.student(r.need("StudentGuid"));
                String login = r.need("FamilyAccount");
                if (!d.accounts.removeIf(a -> a.login.equals(login) && a.student.equals(s.guid) && a.type == 2))
                    throw new Fail("子账号不存在");
                return done("删除成功");
            }
            case "updateStudentMsg": {
                Student s = d.student(r.need("StudentGuid"));
                s.name = r.s("StudentName", s.name);
                s.birthday = r.s("Birthday", s.birthday);
                s.urgentName = r.s("UrgentName", s.urgentName);
                s.urgentPhone = r.s("UrgentPhone", s.urgentPhone);
                return done("修改成功");
            }
            case "headPhotoUpload_3_0_2": {
                Student s = d.student(r.need("StudentGuid"));
                if (r.files.isEmpty()) throw new Fail("缺少参数: file");
                s.head = store(r.files.get(0));
                Map<String, Object> m = ok(s.head);
                m.put("m_strMessage", "头像上传成功");
                return m;
            }
            case "getInfo":
                d.student(r.need("StudentGuid"));
                return done("成功");

            // ---------------- home ----------------
            case "findSpaceMsgList": {
                Student s = d.student(r.need("StudentGuid"));
                List<Object> out = new ArrayList<>();
                out.add(type("100", "清除筛选", "space"));
                List<String> seen = new ArrayList<>();
                for (Trend t : trendsFor(s))
                    if (!seen.contains(t.type)) seen.add(t.type);
                seen.sort((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
                for (String t : seen) out.add(type(t, TREND_NAMES[Integer.parseInt(t)], "space"));
                return ok(out);
            }
            case "FindSpaceByTypeId": {
                Student s = d.student(r.need("StudentGuid"));
                String type = r.s("TypeId", "100");
                List<Trend> list = new ArrayList<>();
                for (Trend t : trendsFor(s)) if ("100".equals(type) || type.equals(t.type)) list.add(t);
                List<Object> out = new ArrayList<>();
                for (Trend t : page(newestFirst(list, t -> t.date), r)) {
                    Person p = d.person(t.by);
                    out.add(o("DATAID", t.dataId != null ? t.dataId : t.id, "NTYPEID", t.type, "NTTILE", nz(t.title),
                            "NTCONTENT", nz(t.content), "NTIME", t.date, "NUSERID", p.id, "NUSERTYPE", String.valueOf(p.type),
                            "NUSERNAME", p.name, "HEADURL", p.head, "NTFILES", urls(t.photos), "NTCONTENTFILE", t.records));
                }
                return ok(out);
            }
            case "findSpaceMsgByNewsId": {
                String g = d.student(r.need("StudentGuid")).guid;
                News n = Store.get(d.news, r.need("DataId"), "资讯");
                return ok(o("NEWSID", n.id, "NEWSTITLE", n.title, "KNSUMMARY", nz(n.summary), "NEWSLINK", BASE + "/page/news/" + n.id,
                        "IS_COLLECTION", String.valueOf(d.isCollect(n.id, g)), "IS_PRAISE", String.valueOf(d.isPraise(n.id, g))));
            }
            case "findSpaceMsgByVideoId": {
                String g = d.student(r.need("StudentGuid")).guid;
                Video v = Store.get(d.videos, r.need("DataId"), "视频");
                return ok(o("VIDEOID", v.id, "VIDEOTITILE", v.title, "VIDEOURL", v.url, "PHOTOURL", v.photo,
                        "VIDEOCONTENT", nz(v.content), "VIDEOUSER", nz(v.user), "VIDEODATE", fmt(v.date, "yyyy-MM-dd"),
                        "BNUMBER", String.valueOf(v.plays), "PRAISENUM", String.valueOf(d.praiseNum(v.id)),
                        "COLLECTIONNUM", String.valueOf(d.collectNum(v.id)), "IS_PRAISE", String.valueOf(d.isPraise(v.id, g)),
                        "IS_COLLECTION", String.valueOf(d.isCollect(v.id, g))));
            }
            case "findClassTypeList": {
                d.student(r.need("StudentGuid"));
                List<Object> out = new ArrayList<>();
                out.add(type("100", "清除筛选", "class"));
                for (String[] t : CLASS_TYPES) out.add(type(t[0], t[1], "class"));
                return ok(out);
            }
            case "findShowType": {
                String kind = r.need("kindId");
                if (!kind.equals(d.kindergarten.id)) throw new Fail("幼儿园不存在");
                return ok(d.kindergarten.showPanel);
            }

            // ---------------- class and class circle ----------------
            case "findClassMsg": {
                Student s = d.student(r.need("StudentGuid"));
                Klass k = d.klassOf(s);
                Teacher head = d.teacher(k.headTeacher);
                List<Object> out = new ArrayList<>();
                out.add(o("CLASSID", k.id, "CLASSNAME", k.name, "CLASSCOUNT", String.valueOf(classmates(k).size()),
                        "IsShowClassNum", k.showMembers, "RESPONSIBLEUSER", head == null ? "" : head.id,
                        "RESPONSIBLEUSERNAME", head == null ? "" : head.name));
                return ok(out);
            }
            case "findClassMembers": {
                Klass k = d.klassOf(d.student(r.need("StudentGuid")));
                List<Object[]> all = new ArrayList<>();
                for (String id : k.teachers) {
                    Teacher t = d.teacher(id);
                    if (t != null) all.add(new Object[]{t.id, t.name, t.head, Store.TEACHER});
                }
                for (Student s : classmates(k)) all.add(new Object[]{s.guid, s.name, nz(s.head), Store.FAMILY});
                List<Object> out = new ArrayList<>();
                int row = offset(r);
                for (Object[] m : page(all, r))
                    out.add(o("STUDENTGUID", m[0], "STUDENTNAME", m[1], "HEADURL", m[2], "ACCOUNTTYPE", String.valueOf(m[3]),
                            "ROW_NUM", String.valueOf(++row)));
                return ok(out);
            }
            case "findClassAllMsg":
            case "findClassRingMsg": {
                Student s = d.student(r.need("StudentGuid"));
                String type = r.s("NTypeId", "100");
                boolean mine = name.equals("findClassRingMsg");
                List<Post> list = new ArrayList<>();
                for (Post p : visiblePosts(s))
                    if (mine ? p.owner.equals(s.guid) : ("100".equals(type) || type.equals(p.type))) list.add(p);
                List<Object> out = new ArrayList<>();
                for (Post p : page(newestFirst(list, p -> p.date), r)) {
                    Person w = d.person(p.owner);
                    out.add(o("DATAID", p.id, "NTYPEID", p.type, "NTIME", p.date, "NTCONTENT", nz(p.content),
                            "NTFILES", urls(p.photos), "ACCOUNTID", w.id, "ACCOUNTNAME", w.name,
                            "ACCOUNTTYPE", String.valueOf(w.type), "HEADURL", w.head, "IS_PRAISE", d.isPraise(p.id, s.guid),
                            "PRAISENUM", d.praiseNum(p.id), "SHAREHTML", BASE + "/page/share/" + p.id,
                            "REPLYLIST", d.flatComments(p.id)));
                }
                return ok(out);
            }
            case "findClassRingMsgById":
                return ok(detail(r.need("DataId"), d.student(r.need("StudentGuid")).guid));
            case "findLogTextById":
                return ok(detail(r.need("LogId"), d.student(r.need("StudentGuid")).guid));
            case "classRingPraiseAdd":
                return praise(r, "DataId");
            case "praiseLogTextAdd":
                return praise(r, "LogId");
            case "findPraiseList": {
                d.student(r.need("StudentGuid"));
                String id = r.need("DataId");
                d.item(id);
                return ok(d.praiseList(id));
            }
            case "classRingCommentsAdd":
                return comment(r, "DataId");
            case "commentsLogTextAdd":
                return comment(r, "LogId");
            case "photoCommentsAdd":
                return comment(r, "PhotoId");
            case "replyCommentsAdd":
            case "replyLogTextComments":
            case "replyPhotoCommentsAdd": {
                String g = d.student(r.need("StudentGuid")).guid;
                Comment c = Store.get(d.comments, r.need("CommentsId"), "评论");
                return replied(d.replyRow(d.addReply(c, g, c.by, r.need("ReplyContent"))));
            }
            case "replyMsgAdd": {
                String g = d.student(r.need("StudentGuid")).guid, id = r.need("ReplyId"), text = r.need("ReplyContent");
                Reply q = Store.find(d.replies, id);
                Comment c = q != null ? Store.get(d.comments, q.comment, "评论") : Store.get(d.comments, id, "回复");
                return replied(d.replyRow(d.addReply(c, g, q != null ? q.by : c.by, text)));
            }
            case "deleteClassRing": {
                String g = d.student(r.need("StudentGuid")).guid;
                if ("1".equals(r.s("replyFlag"))) {
                    Reply q = Store.get(d.replies, r.need("replayId"), "回复");
                    if (!q.by.equals(g)) throw new Fail("只能删除自己的回复");
                    d.replies.remove(q);
                } else {
                    Comment c = Store.find(d.comments, r.s("commentsId"));
                    if (c == null) c = Store.get(d.comments, r.need("replayId"), "评论");
                    if (!c.by.equals(g)) throw new Fail("只能删除自己的评论");
                    d.removeComment(c);
                }
                return done("删除成功");
            }
            case "findLogTextCommentsList":
                return commentsFeed(r, "LogId", false);
            case "findPhotoCommentsList":
                return commentsFeed(r, "PhotoId", false);

            // ---------------- talks (说说 / 成长记录) ----------------
            case "findLogTextList":
            case "findMyLogTextList": {
                String owner = name.equals("findLogTextList") ? r.need("AccountId") : r.need("StudentGuid");
                Student s = d.student(owner);
                boolean others = r.i("LogFlag", 1) == 2;
                List<Object> out = new ArrayList<>();
                int row = offset(r);
                for (Post p : page(talks(s.guid, others), r))
                    out.add(o("LOGID", p.id, "LOGCONTENT", nz(p.content), "LOGDATE", p.date, "IS_PUBLIC", p.isPublic,
                            "IS_PRAISE", d.isPraise(p.id, s.guid), "PRAISENUM", d.praiseNum(p.id), "ROW_NUM", ++row,
                            "SHAREHTML", BASE + "/page/share/" + p.id, "STUDENTNAME", s.name, "HEADPHOTOURL", nz(s.head),
                            "PHOTOURLLIST", urls(p.photos), "REPLYLIST", d.flatComments(p.id)));
                return ok(out);
            }
            case "findOtherLogText": {
                String g = d.student(r.need("StudentGuid")).guid;
                Student s = d.student(r.need("AccountId"));
                List<Object> out = new ArrayList<>();
                for (Post p : page(talks(s.guid, !s.guid.equals(g)), r)) {
                    List<Object> cs = new ArrayList<>(), rs = new ArrayList<>();
                    for (Comment c : d.commentsOf(p.id)) {
                        cs.add(d.commentRow(c, cs.size() + 1));
                        for (Reply q : d.repliesOf(c.id)) rs.add(d.replyRow(q));
                    }
                    out.add(o("LOGID", p.id, "LOGCONTENT", nz(p.content), "LOGDATE", p.date, "IS_PRAISE", d.isPraise(p.id, g),
                            "PHOTOURLLIST", urls(p.photos), "COMMENTSLIST", cs, "REPLYLIST", rs));
                }
                return ok(out);
            }
            case "delLogTextById": {
                String g = d.student(r.need("StudentGuid")).guid;
                Post p = Store.get(d.posts, r.need("LogId"), "说说");
                if (!p.owner.equals(g)) throw new Fail("只能删除自己的说说");
                d.posts.remove(p);
                d.forget(p.id);
                return done("删除成功");
            }
            case "updateLogTextPublic": {
                String g = d.student(r.need("StudentGuid")).guid;
                Post p = Store.get(d.posts, r.need("LogId"), "说说");
                if (!p.owner.equals(g)) throw new Fail("只能修改自己的说说");
                p.isPublic = r.i("IsPublic", 1);
                return done(p.isPublic == 1 ? "已公开" : "已设为私密");
            }
            case "LogTextAdd":
            case "familyLogFileUpload":
            case "familyLogFileUpload_3_0_2": {
                Student s = d.student(r.need("StudentGuid"));
                String text = r.s("TalkLogContent", "");
                if (text.trim().isEmpty() && r.files.isEmpty()) throw new Fail("内容不能为空");
                Post p = new Post();
                p.id = d.newId();
                p.type = "2";
                p.owner = s.guid;
                p.content = text;
                p.date = Store.now();
                p.isPublic = r.i("Is_Public", 1);
                for (Media.Part f : r.files) p.photos.add(store(f));
                d.posts.add(p);
                Map<String, Object> m = ok(o("TalkLogHtml", BASE + "/page/share/" + p.id, "LOGID", p.id));
                m.put("m_strMessage", "发表成功");
                return m;
            }

            // ---------------- albums and photos ----------------
            case "findPhotoType":
            case "findPhotoTypeByManager":
            case "findPhotoTypesByUpload": {
                Student s = d.student(r.need("StudentGuid"));
                List<Album> list = new ArrayList<>();
                for (Album a : d.albums)
                    if (a.owner.equals(s.guid) || (name.equals("findPhotoType") && a.owner.equals(s.klass))) list.add(a);
                List<Object> out = new ArrayList<>();
                for (Album a : page(newestFirst(list, a -> a.updated), r)) out.add(album(a, s.guid));
                return ok(out);
            }
            case "findOtherPhotoTypeList": {
                d.student(r.need("StudentGuid"));
                String owner = d.student(r.need("AccountId")).guid;
                List<Album> list = new ArrayList<>();
                for (Album a : d.albums) if (a.owner.equals(owner) && a.isPublic == 1) list.add(a);
                List<Object> out = new ArrayList<>();
                for (Album a : page(newestFirst(list, a -> a.updated), r)) {
                    Map<String, Object> m = album(a, owner);
                    m.put("TYPEFLAG", a.flag);
                    out.add(m);
                }
                return ok(out);
            }
            case "findPhotoTypeMsg": {
                d.student(r.need("StudentGuid"));
                Album a = Store.get(d.albums, r.need("TypeId"), "相册");
                return ok(o("TYPENAME", a.name, "TYPEDESCRIPTION", nz(a.describe), "IS_PUBLIC", a.isPublic,
                        "PHOTONUM", photosIn(a.id).size(), "CREATEDATE", fmt(a.created, "yyyy-MM-dd HH:mm"),
                        "UPDATEDATE", fmt(a.updated, "yyyy-MM-dd HH:mm")));
            }
            case "photoTypeAdd": {
                Student s = d.student(r.need("StudentGuid"));
                Album a = new Album();
                a.id = d.newId();
                a.flag = 1;
                a.owner = s.guid;
                a.name = r.need("PhotoTypeName");
                a.describe = r.s("PhotoTypeDes", "");
                a.isPublic = r.i("Is_Public", 1);
                a.created = a.updated = Store.now();
                d.albums.add(a);
                d.albumRead.add(s.guid + "|" + a.id);
                Map<String, Object> m = done("创建相册成功");
                m.put("PhotoTypeId", a.id);
                return m;
            }
            case "updatePhotoTypeName":
                ownAlbum(r).name = r.need("TypeName");
                return done("修改成功");
            case "updatePhotoTypeDescribe":
                ownAlbum(r).describe = r.s("TypeDescribe", "");
                return done("修改成功");
            case "updatePhotoTypePublic":
                ownAlbum(r).isPublic = r.i("Is_Public", 1);
                return done("修改成功");
            case "photoTypeDel": {
                Album a = ownAlbum(r);
                for (Photo p : photosIn(a.id)) {
                    d.photos.remove(p);
                    d.forget(p.id);
                }
                d.albums.remove(a);
                return done("相册已删除");
            }
            case "findPhotoByTypeId": {
                String g = d.student(r.need("StudentGuid")).guid;
                Album a = Store.get(d.albums, r.need("TypeId"), "相册");
                d.albumRead.add(g + "|" + a.id);
                List<Object> out = new ArrayList<>();
                for (Photo p : page(newestFirst(photosIn(a.id), p -> p.date), r)) out.add(photo(p, g));
                return ok(out);
            }
            case "familyPhotoUpload_3_0_2": {
                Student s = d.student(r.need("StudentGuid"));
                String albumId = r.s("TypeId", r.s("PhotoTypeId", r.s("AlbumId", null)));
                if (albumId == null) throw new Fail("缺少参数: TypeId");
                Album a = Store.get(d.albums, albumId, "相册");
                if (!a.owner.equals(s.guid)) throw new Fail("只能上传到自己的相册");
                if (r.files.isEmpty()) throw new Fail("缺少参数: file");
                for (Media.Part f : r.files) {
                    Photo p = new Photo();
                    p.id = d.newId();
                    p.album = a.id;
                    p.owner = s.guid;
                    p.url = store(f);
                    p.name = f.filename;
                    p.describe = r.s("PhotoDescribe", "");
                    p.date = Store.now();
                    d.photos.add(p);
                }
                a.updated = Store.now();
                d.albumRead.removeIf(k -> k.endsWith("|" + a.id));
                d.albumRead.add(s.guid + "|" + a.id);
                return done("上传成功");
            }
            case "photoPraiseAdd": {
                Map<String, Object> m = praise(r, "PhotoId");
                m.put("m_object", o("PRAISENUM", String.valueOf(d.praiseNum(r.need("PhotoId")))));
                return m;
            }
            case "photoCollectionAdd":
                return collect(r, "PhotoId");
            case "photoDel": {
                String g = d.student(r.need("StudentGuid")).guid;
                Photo p = Store.get(d.photos, r.need("PhotoId"), "照片");
                if (!p.owner.equals(g)) throw new Fail("只能删除自己上传的照片");
                d.photos.remove(p);
                d.forget(p.id);
                return done("删除成功");
            }
            case "findPhotoCollectionList": {
                String g = d.student(r.need("StudentGuid")).guid;
                List<Object> out = new ArrayList<>();
                int row = offset(r);
                for (Object[] e : page(d.collected(d.photos, g), r)) {
                    Photo p = (Photo) e[0];
                    out.add(o("DATAID", p.id, "PHOTOURL", p.url, "PHOTODESCRIBE", nz(p.describe), "COLLECTIONDATE", e[1],
                            "ROW_NUM", ++row, "DATASTUDENTGUID", p.owner, "IS_PRAISE", d.isPraise(p.id, g),
                            "PRAISENUM", d.praiseNum(p.id), "COMMENTNUM", d.commentsOf(p.id).size(), "COLLECTIONNUM", d.collectNum(p.id)));
                }
                return ok(out);
            }

            // ---------------- videos ----------------
            case "findVideoTypeList": {
                d.student(r.need("StudentGuid"));
                List<Object> out = new ArrayList<>();
                for (VideoType t : d.videoTypes) out.add(o("VIDEOTYPEID", t.id, "VIDEOTYPENAME", t.name, "PHOTOURL", t.photo));
                return ok(out);
            }
            case "findVideoList": {
                String g = d.student(r.need("StudentGuid")).guid, type = r.need("VideoTypeId");
                List<Video> list = new ArrayList<>();
                for (Video v : d.videos) if (type.equals(v.type)) list.add(v);
                List<Object> out = new ArrayList<>();
                for (Video v : page(newestFirst(list, v -> v.date), r))
                    out.add(o("VIDEOID", v.id, "VIDEOTITILE", v.title, "VIDEOURL", v.url, "PHOTOURL", v.photo,
                            "PRAISENUM", d.praiseNum(v.id), "COMMENTNUM", d.commentsOf(v.id).size(),
                            "COLLECTIONNUM", d.collectNum(v.id), "IS_PRAISE", d.isPraise(v.id, g), "IS_COLLECTION", d.isCollect(v.id, g)));
                return ok(out);
            }
            case "findVideoMsgById": {
                d.student(r.need("StudentGuid"));
                Video v = Store.get(d.videos, r.need("VideoId"), "视频");
                return ok(o("VIDEOUSER", nz(v.user), "VIDEODATE", fmt(v.date, "yyyy-MM-dd"), "VIDEOCONTENT", nz(v.content),
                        "BNUMBER", String.valueOf(v.plays)));
            }
            case "videoPraiseAdd": {
                Map<String, Object> m = praise(r, "VideoId");
                m.put("m_object", o("PRAISENUM", d.praiseNum(r.need("VideoId"))));
                return m;
            }
            case "videoCollectionAdd":
                return collect(r, "VideoId");
            case "findVideoCommentsList":
                return commentsFeed(r, "VideoId", true);
            case "videoCommentsAdd":
                return comment(r, "VideoId");
            case "replyVideoCommentsAdd": {
                String g = d.student(r.need("StudentGuid")).guid;
                Video v = Store.get(d.videos, r.need("VideoId"), "视频");
                Comment parent = Store.get(d.comments, r.need("CommentsId"), "评论");
                Comment c = d.addComment(v.id, g, r.need("Content"), parent.id);
                Map<String, Object> m = ok(d.commentRow(c, d.commentsOf(v.id).size()));
                m.put("m_strMessage", "回复成功");
                return m;
            }
            case "findVideoCollectionList": {
                String g = d.student(r.need("StudentGuid")).guid;
                List<Object> out = new ArrayList<>();
                int row = offset(r);
                for (Object[] e : page(d.collected(d.videos, g), r)) {
                    Video v = (Video) e[0];
                    out.add(o("DATAID", v.id, "VIDEOTITILE", v.title, "VIDEOFILEURL", v.url, "VIDEOPHOTO", v.photo,
                            "COLLECTIONDATE", e[1], "COLLECTIONNUM", d.collectNum(v.id), "IS_PRAISE", d.isPraise(v.id, g),
                            "PRAISENUM", d.praiseNum(v.id), "ROW_NUM", ++row));
                }
                return ok(out);
            }

            // ---------------- news ----------------
            case "findNewsCloumns": {
                d.student(r.need("StudentGuid"));
                List<Object> out = new ArrayList<>();
                for (Column c : d.columns) out.add(o("CloumnId", c.id, "CloumnName", c.name));
                return ok(out);
            }
            case "findNewsByCloumnId": {
                String g = d.student(r.need("StudentGuid")).guid;
                int column = r.i("CloumnId", -1);
                if (column < 0) throw new Fail("缺少参数: CloumnId");
                List<News> list = new ArrayList<>();
                for (News n : d.news) if (n.column == column) list.add(n);
                List<Object> out = new ArrayList<>();
                for (News n : page(newestFirst(list, n -> n.date), r))
                    out.add(o("NEWSID", n.id, "NEWSTITLE", n.title, "NEWSSUMMARY", nz(n.summary), "PHOTOURL", nz(n.photo),
                            "PHOTOLIST", urls(n.photos), "NEWSLINK", BASE + "/page/news/" + n.id,
                            "NEWSTIME", fmt(n.date, "yyyy-MM-dd"), "NEWSFLAG", n.flag, "IS_COLLECTION", d.isCollect(n.id, g),
                            "IS_PRAISE", d.isPraise(n.id, g), "PRAISENUM", d.praiseNum(n.id),
                            "COMMENTNUM", d.commentsOf(n.id).size(), "COLLECTIONNUM", d.collectNum(n.id)));
                return ok(out);
            }
            case "newsPraiseAdd": {
                Map<String, Object> m = praise(r, "NewsId");
                m.put("m_object", o("PRAISENUM", d.praiseNum(r.need("NewsId"))));
                return m;
            }
            case "newsCollectionAdd":
                return collect(r, "NewsId");
            case "findNewsCollectionList": {
                String g = d.student(r.need("StudentGuid")).guid;
                List<Object> out = new ArrayList<>();
                for (Object[] e : page(d.collected(d.news, g), r)) {
                    News n = (News) e[0];
                    out.add(o("DATAID", n.id, "NEWSTITLE", n.title, "NEWSSUMMARY", nz(n.summary),
                            "NEWSDATE", fmt(n.date, "yyyy-MM-dd"), "NEWSLINK", BASE + "/page/news/" + n.id,
                            "COLLECTIONDATE", e[1], "IS_PRAISE", d.isPraise(n.id, g)));
                }
                return ok(out);
            }
            case "findNewsCommentsList": {
                d.student(r.need("StudentGuid"));
                News n = Store.get(d.news, r.need("NewsId"), "资讯");
                List<Comment> all = d.commentsOf(n.id);
                List<Object> rows = new ArrayList<>();
                int row = offset(r);
                for (Comment c : page(all, r)) {
                    Map<String, Object> m = d.commentRow(c, ++row);
                    m.put("ROW_NUM", row);
                    m.put("COMMENTSDATE", Long.parseLong(c.date) / 1000); // NewsCommentBean reads an int
                    rows.add(m);
                }
                List<Object> out = new ArrayList<>();
                out.add(o("COUNT", all.size(), "COMMENTSLIST", rows));
                return ok(out);
            }
            case "newsCommentsAdd": {
                Map<String, Object> m = comment(r, "NewsId");
                m.remove("m_object");
                return m;
            }
            case "replyNewsCommentsAdd": {
                String g = d.student(r.need("StudentGuid")).guid;
                Comment c = Store.get(d.comments, r.need("CommentsId"), "评论");
                d.addReply(c, g, r.s("ByReplyAccountId", c.by), r.need("ReplyContent"));
                return done("回复成功");
            }

            // ---------------- stories ----------------
            case "findAudioList": {
                d.student(r.need("StudentGuid"));
                List<Object> out = new ArrayList<>();
                int row = offset(r);
                for (Story s : page(d.stories, r))
                    out.add(o("STORYID", s.id, "TITLE", s.title, "FILEURL", s.file, "TOTALTIME", nz(s.totalTime),
                            "PLAYNUM", s.plays, "ROW_NUM", ++row, "STOR", nz(s.stor)));
                return ok(out);
            }
            case "audioPlayNumAdd": {
                d.student(r.need("StudentGuid"));
                Store.get(d.stories, r.need("StoryId"), "故事").plays++;
                return done("成功");
            }

            // ---------------- messages and "related to me" ----------------
            case "findPnOldMsgList":
            case "findPnOldMsgBySystem":
            case "findPnNewMsg": {
                String g = d.student(r.need("StudentGuid")).guid;
                int kind = name.equals("findPnOldMsgList") ? 0 : 1;
                List<Msg> list = new ArrayList<>();
                for (Msg m : d.messages) {
                    if (m.student != null && !m.student.equals(g) || d.msgDeleted.contains(g + "|" + m.id)) continue;
                    if (name.equals("findPnNewMsg") ? !d.msgRead.contains(g + "|" + m.id) : m.kind == kind) list.add(m);
                }
                List<Object> out = new ArrayList<>();
                for (Msg m : page(newestFirst(list, m -> m.date), r))
                    out.add(o("MSGLOGID", m.id, "PNTITLE", m.title, "PNCONTENT", m.content, "PNENTERDATE", m.date,
                            "PNSENDER", nz(m.sender), "PNMSGHTML", BASE + "/page/msg/" + m.id,
                            "ISTAG", d.msgTag.contains(g + "|" + m.id) ? 1 : 0, "ISREAD", d.msgRead.contains(g + "|" + m.id) ? 1 : 0));
                return ok(out);
            }
            case "readPnMsgAdd":
            case "readPnMsgDel":
            case "tagPnMsgAdd":
            case "tagPnMsgDel":
            case "deletePnMsg": {
                String g = d.student(r.need("StudentGuid")).guid;
                java.util.Set<String> set = name.startsWith("read") ? d.msgRead : name.startsWith("tag") ? d.msgTag : d.msgDeleted;
                for (String id : r.need("MsgLogIds").split(";")) {
                    if (id.trim().isEmpty()) continue;
                    Store.get(d.messages, id.trim(), "消息");
                    if (name.endsWith("Del")) set.remove(g + "|" + id.trim());
                    else set.add(g + "|" + id.trim());
                }
                return done(name.equals("deletePnMsg") ? "删除成功" : "操作成功");
            }
            case "findRelatedMeMsgList": {
                String g = d.student(r.need("StudentGuid")).guid;
                Person me = d.person(g);
                List<Object> out = new ArrayList<>();
                List<Comment> list = new ArrayList<>();
                for (Comment c : d.comments) {
                    Object it = itemOrNull(c.item);
                    if (it != null && g.equals(d.ownerOf(it)) && !g.equals(c.by)) list.add(c);
                }
                for (Comment c : page(newestFirst(list, c -> c.date), r)) {
                    Object it = d.item(c.item);
                    Person p = d.person(c.by);
                    List<Object> rs = new ArrayList<>();
                    for (Reply q : d.repliesOf(c.id)) rs.add(d.replyRow(q));
                    boolean photo = it instanceof Photo;
                    Post post = photo ? null : (Post) it;
                    out.add(o("DATAID", c.item, "DATATYPE", photo ? 1 : Integer.parseInt(post.type),
                            "DATACONTENT", photo ? nz(((Photo) it).describe) : nz(post.content),
                            "PHOTOURL", photo ? ((Photo) it).url : post.photos.isEmpty() ? "" : post.photos.get(0),
                            "DATAACCOUNTID", me.id, "DATAACCOUNTNAME", me.name, "COMMENTSID", c.id, "COMMENTSCONTENT", c.content,
                            "COMMENTSDATE", c.date, "COMMENTSFLAG", 1, "ACCOUNTID", p.id, "ACCOUNTNAME", p.name,
                            "ACCOUNTHEADURL", p.head, "ACCOUNTTYPE", p.type, "REPLYLIST", rs));
                }
                return ok(out);
            }
            case "findRelatedMeMsgById": {
                String g = d.student(r.need("StudentGuid")).guid, id = r.need("DataId");
                Object it = d.item(id);
                Person w = d.person(d.ownerOf(it));
                String url, text, date;
                if (it instanceof Photo) {
                    Photo p = (Photo) it;
                    url = p.url;
                    text = p.describe;
                    date = p.date;
                } else if (it instanceof Post) {
                    Post p = (Post) it;
                    url = p.photos.isEmpty() ? "" : p.photos.get(0);
                    text = p.content;
                    date = p.date;
                } else throw new Fail("内容不存在");
                return ok(o("PHOTOID", id, "PHOTOURL", url, "PHOTODESCRIBE", nz(text), "PHOTODATE", Long.parseLong(date),
                        "DATAACCOUNTID", w.id, "DATAACCOUNTNAME", w.name, "DATAACCOUNTTYPE", w.type, "HEADPHOTOURL", w.head,
                        "IS_PRAISE", d.isPraise(id, g), "PRAISENUM", d.praiseNum(id), "COMMENTNUM", d.commentsOf(id).size(),
                        "IS_COLLECTION", d.isCollect(id, g), "COLLECTIONNUM", d.collectNum(id)));
            }

            // ---------------- profiles, feedback, chat ----------------
            case "findOtherStuMsgById": {
                d.student(r.need("StudentGuid"));
                String id = r.need("AccountId");
                Teacher t = d.teacher(id);
                Student s = Store.find(d.students, id);
                if (t != null) {
                    Klass k = null;
                    for (Klass x : d.classes) if (x.teachers.contains(t.id)) k = x;
                    return ok(o("USERID", t.id, "USERNAME", t.name, "GENDER", nz(t.gender), "MOBILEPHONE", nz(t.phone),
                            "POSTNAME", nz(t.post), "CLASSNAME", k == null ? "" : k.name, "HEADPHOTOURL", nz(t.head)));
                }
                if (s != null)
                    return ok(o("STUDENTNAME", s.name, "BIRTHDAY", nz(s.birthday), "JOINDATE", nz(s.joinDate),
                            "CLASSNAME", d.klassOf(s).name, "URGENTNAME", nz(s.urgentName),
                            "URGENTMOBILEPHONE", nz(s.urgentPhone), "HEADPHOTOURL", nz(s.head)));
                if (id.equals(d.kindergarten.id) || r.i("AccountType", -1) == Store.GARDEN)
                    return ok(o("KINDNAME", d.kindergarten.name, "KINDADDRESS", d.kindergarten.address,
                            "HEADPHOTOURL", d.kindergarten.logo));
                throw new Fail("用户不存在");
            }
            case "opinionAdd": {
                Student s = d.student(r.need("StudentGuid"));
                Opinion op = new Opinion();
                op.id = d.newId();
                op.student = s.guid;
                op.content = r.need("Content");
                op.date = Store.now();
                op.name = s.parentName;
                op.phone = r.s("Phone", "");
                op.brand = r.s("PhoneBrand", "");
                op.version = r.s("VersionCode", "");
                d.opinions.add(op);
                return done("提交成功，感谢您的反馈");
            }
            case "findOpinionList": {
                String g = d.student(r.need("StudentGuid")).guid;
                List<Opinion> list = new ArrayList<>();
                for (Opinion op : d.opinions) if (op.student.equals(g)) list.add(op);
                List<Object> out = new ArrayList<>();
                for (Opinion op : newestFirst(list, op -> op.date))
                    out.add(o("CLOUDID", op.id, "OPINIONCONTENT", op.content, "OPINIONDATE", op.date, "OPINIONNAME", nz(op.name),
                            "REPLYNAME", nz(op.replyName), "REPLYCONTENT", nz(op.replyContent)));
                return ok(out);
            }
            case "findEasemobUserList": {
                Klass k = d.klassOf(d.student(r.need("StudentGuid")));
                List<Object> out = new ArrayList<>();
                for (String id : k.teachers) {
                    Teacher t = d.teacher(id);
                    if (t != null) out.add(o("EASEMOBACCOUNT", t.id, "EASEMOBNAME", t.name, "HEADPHOTOURL", nz(t.head)));
                }
                return ok(out);
            }

            // ---------------- surveillance cameras ----------------
            case "findDeviceList": {
                d.student(r.need("StudentGuid"));
                List<Object> out = new ArrayList<>();
                for (Camera c : page(d.cameras, r))
                    out.add(o("DEVICEID", c.id, "DEVICENAME", c.name, "GROUPNAME", c.group, "DEVICESTATUS", c.status,
                            "MDUIP", c.mduIp, "MDUPORT", c.mduPort, "PUID", c.puid, "VIDEOID", c.videoId,
                            "PHOTOURL", c.photo, "VIDEOTIME", c.videoTime));
                return ok(out);
            }
            case "findVideoMonitorLimit": {
                Student s = d.student(r.need("StudentGuid"));
                if (!r.need("kindId").equals(d.kindergarten.id)) throw new Fail("幼儿园不存在");
                int status, state = 0;
                String msg;
                if (!d.kindergarten.cameraCharge) {
                    status = 1;
                    state = 1;
                    msg = "本园视频监控免费观看";
                } else if (s.cameraUntil.isEmpty()) {
                    status = 3;
                    msg = "您还没有开通视频监控服务，请购买";
                } else if (Long.parseLong(s.cameraUntil) < System.currentTimeMillis()) {
                    status = 4;
                    msg = "您的视频监控服务已于" + fmt(s.cameraUntil, "yyyy-MM-dd") + "到期，请续费";
                } else {
                    status = 1;
                    state = 1;
                    msg = "视频监控服务有效期至" + fmt(s.cameraUntil, "yyyy-MM-dd");
                }
                return ok(o("m_istatus", status, "m_strMessage", msg, "STATE", state));
            }
            default:
                return null;
        }
    }

    // ---------------- helpers ----------------

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private List<Account> byMobile(String mobile) {
        List<Account> out = new ArrayList<>();
        for (Account a : d.accounts) if (mobile.equals(a.mobile) || mobile.equals(a.login)) out.add(a);
        return out;
    }

    /** "Sends" a 6-digit code by SMS: kept for checkCode and printed (StubServer.sentCode reads it). */
    private void sendCode(String phone) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        d.codes.put(phone, code);
        System.out.println("[stub sms] " + phone + " 验证码 " + code);
    }

    private void checkCode(String phone, String code) {
        if (!code.equals(d.codes.get(phone))) throw new Fail("验证码错误");
        d.codes.remove(phone);
    }

    private static Map<String, Object> type(String id, String name, String group) {
        return o("TypeId", id, "TypeName", name, "TypePhotoUrl", BASE + "/files/type/" + group + "-" + id + ".png");
    }

    private List<Trend> trendsFor(Student s) {
        List<Trend> out = new ArrayList<>();
        for (Trend t : d.trends)
            if ((t.klass == null || t.klass.equals(s.klass)) && (t.student == null || t.student.equals(s.guid))) out.add(t);
        return out;
    }

    private List<Student> classmates(Klass k) {
        List<Student> out = new ArrayList<>();
        for (Student s : d.students) if (k.id.equals(s.klass)) out.add(s);
        return out;
    }

    /** Class-circle posts a student sees: the class teachers' posts, classmates' public talks and the student's own. */
    private List<Post> visiblePosts(Student viewer) {
        Klass k = d.klassOf(viewer);
        List<Post> out = new ArrayList<>();
        for (Post p : d.posts) {
            Student owner = Store.find(d.students, p.owner);
            boolean teacher = k.teachers.contains(p.owner);
            boolean classmate = owner != null && k.id.equals(owner.klass) && (p.isPublic == 1 || owner == viewer);
            if (teacher || classmate) out.add(p);
        }
        return out;
    }

    private List<Post> talks(String owner, boolean publicOnly) {
        List<Post> out = new ArrayList<>();
        for (Post p : d.posts) if ("2".equals(p.type) && p.owner.equals(owner) && (!publicOnly || p.isPublic == 1)) out.add(p);
        return newestFirst(out, p -> p.date);
    }

    private Object itemOrNull(String id) {
        try {
            return d.item(id);
        } catch (Fail f) {
            return null;
        }
    }

    /** A post or photo in both detail shapes (TalkDetailHeadBean and PhotoDetailHeadBean). */
    private Map<String, Object> detail(String id, String viewer) {
        Object it = d.item(id);
        List<String> photos;
        String content, date;
        int isPublic = 1;
        if (it instanceof Post) {
            Post p = (Post) it;
            photos = p.photos;
            content = p.content;
            date = p.date;
            isPublic = p.isPublic;
        } else if (it instanceof Photo) {
            Photo p = (Photo) it;
            photos = List.of(p.url);
            content = p.describe;
            date = p.date;
        } else throw new Fail("内容不存在");
        Person w = d.person(d.ownerOf(it));
        return o("LOGID", id, "DATAACCOUNTID", w.id, "DATAACCOUNTNAME", w.name, "DATAACCOUNTTYPE", String.valueOf(w.type),
                "HEADPHOTOURL", w.head, "IS_PRAISE", d.isPraise(id, viewer), "PRAISENUM", d.praiseNum(id),
                "IS_PUBLIC", String.valueOf(isPublic), "LOGCONTENT", nz(content), "LOGDATE", date, "ROW_NUM", 1,
                "SHAREHTML", BASE + "/page/share/" + id, "PRAISELIST", d.praiseList(id), "PHOTOURLLIST", urls(photos),
                "PHOTOCONTENT", nz(content), "PHOTODATE", date, "PHOTOLIST", urls(photos),
                "ORGPHOTOURL", photos.isEmpty() ? "" : photos.get(0));
    }

    private Map<String, Object> praise(Req r, String idParam) {
        String g = d.student(r.need("StudentGuid")).guid, id = r.need(idParam);
        d.item(id);
        return done(d.toggle(d.praises, id, g) ? "点赞成功" : "已取消点赞");
    }

    private Map<String, Object> collect(Req r, String idParam) {
        String g = d.student(r.need("StudentGuid")).guid, id = r.need(idParam);
        d.item(id);
        return done(d.toggleCollect(id, g) ? "收藏成功" : "已取消收藏");
    }

    private Map<String, Object> comment(Req r, String idParam) {
        String g = d.student(r.need("StudentGuid")).guid, id = r.need(idParam);
        d.item(id);
        Comment c = d.addComment(id, g, r.need("Content"), null);
        Map<String, Object> m = ok(d.commentRow(c, d.commentsOf(id).size()));
        m.put("m_strMessage", "评论成功");
        return m;
    }

    /** {COUNT, COMMENTSLIST} of an item, oldest first; video comments carry COUNT as a string. */
    private Map<String, Object> commentsFeed(Req r, String idParam, boolean countAsString) {
        d.student(r.need("StudentGuid"));
        String id = r.need(idParam);
        d.item(id);
        List<Comment> all = d.commentsOf(id);
        List<Object> rows = new ArrayList<>();
        int row = offset(r);
        for (Comment c : page(all, r)) rows.add(d.commentRow(c, ++row));
        return ok(o("COUNT", countAsString ? (Object) String.valueOf(all.size()) : (Object) all.size(), "COMMENTSLIST", rows));
    }

    private List<Photo> photosIn(String album) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : d.photos) if (album.equals(p.album)) out.add(p);
        return out;
    }

    private Map<String, Object> album(Album a, String viewer) {
        List<Photo> ps = newestFirst(photosIn(a.id), p -> p.date);
        return o("TYPEID", a.id, "TYPEFLAG", String.valueOf(a.flag), "TYPENAME", a.name, "PHOTOCOUNT", String.valueOf(ps.size()),
                "PHOTOURL", ps.isEmpty() ? "" : ps.get(0).url, "IS_READ", d.albumRead.contains(viewer + "|" + a.id) ? 1 : 0);
    }

    private Album ownAlbum(Req r) {
        String g = d.student(r.need("StudentGuid")).guid;
        Album a = Store.get(d.albums, r.need("TypeId"), "相册");
        if (!a.owner.equals(g)) throw new Fail("只能修改自己的相册");
        a.updated = Store.now();
        return a;
    }

    private Map<String, Object> photo(Photo p, String viewer) {
        return o("PHOTOID", p.id, "PHOTOURL", p.url, "ORGPHOTOURL", p.url, "PHOTONAME", nz(p.name),
                "PHOTODESCRIBE", nz(p.describe), "PHOTODATE", fmt(p.date, "yyyy-MM-dd HH:mm:ss"), "DATASTUDENTGUID", p.owner,
                "IS_PRAISE", d.isPraise(p.id, viewer), "PRAISENUM", d.praiseNum(p.id), "COMMENTNUM", d.commentsOf(p.id).size(),
                "IS_COLLECTION", d.isCollect(p.id, viewer), "COLLECTIONNUM", d.collectNum(p.id));
    }

    /** Keeps an uploaded file (served back under /files/upload/) and gives its URL. */
    private String store(Media.Part f) {
        String name = f.filename.substring(Math.max(f.filename.lastIndexOf('/'), f.filename.lastIndexOf('\\')) + 1);
        if (name.isEmpty()) name = "file";
        String raw = "/files/upload/" + d.newId() + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        d.uploads.put(raw, f.data);
        return BASE + raw;
    }
}
