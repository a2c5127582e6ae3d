/*
 * Stand-in for the kindergarten's server: its data, held in memory and seeded from seed.json
 * (classpath /seed.json, or the file stubs/server/data/seed.json). In the seed a string "~/x" means
 * StubServer.BASE + "/x", and a string "yyyy-MM-dd HH:mm" is a time (Beijing), kept as epoch milliseconds.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import stubserver.StubServer.Fail;

class Store {

    static final TimeZone TZ = TimeZone.getTimeZone("Asia/Shanghai");
    static final Pattern TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");
    /** Social account types, as the app reads them (OnPersonClickListener): 1 family, 2 teacher, 3 the kindergarten. */
    static final int FAMILY = 1, TEACHER = 2, GARDEN = 3;

    interface Keyed {
        String key();
    }

    static class Kind implements Keyed {
        String id, name, address, logo, partitionCode, isCharge, moduleList, serverVersion, apk;
        /** Clients older than this must update (checkVersionAndroid answers 2). */
        String minVersion;
        boolean cameraCharge;
        int[] showPanel;
        public String key() { return id; }
    }

    static class Klass implements Keyed {
        String id, name, kind, headTeacher;
        List<String> teachers = new ArrayList<>();
        int showMembers;
        public String key() { return id; }
    }

    static class Teacher implements Keyed {
        String id, name, gender, phone, post, head;
        public String key() { return id; }
    }

    static class Student implements Keyed {
        String guid, id, name, parentName, birthday, joinDate, klass, urgentName, urgentPhone, head;
        /** End of the paid camera service (epoch ms as a string), "" if never bought. */
        String cameraUntil = "";
        public String key() { return guid; }
    }

    static class Account {
        String login, password, name, student, mobile;
        int type;
        /** Set by the kindergarten: the account must bind its mobile again (checkVersionAndroid answers 4). */
        boolean rebind;
    }

    /** A class-circle post: type "2" a family's talk, "3" a teacher's text, "5" a teacher's photo set. */
    static class Post implements Keyed {
        String id, type, owner, content, date;
        List<String> photos = new ArrayList<>();
        int isPublic = 1;
        public String key() { return id; }
    }

    static class Comment implements Keyed {
        String id, item, by, content, date, parent;
        public String key() { return id; }
    }

    static class Reply implements Keyed {
        String id, comment, by, to, content, date;
        public String key() { return id; }
    }

    /** flag 1: a family album (owner = student guid; EditPhotoAlbumActivity lets only these be renamed); flag 2: a class album (owner = class id). */
    static class Album implements Keyed {
        String id, name, describe, owner, created, updated;
        int flag, isPublic = 1;
        public String key() { return id; }
    }

    static class Photo implements Keyed {
        String id, album, owner, url, name, describe, date;
        public String key() { return id; }
    }

    static class VideoType implements Keyed {
        String id, name, photo;
        public String key() { return id; }
    }

    static class Video implements Keyed {
        String id, type, title, url, photo, content, user, date;
        int plays;
        public String key() { return id; }
    }

    static class Column {
        int id;
        String name;
    }

    static class News implements Keyed {
        String id, title, summary, photo, date, body;
        int column, flag;
        List<String> photos = new ArrayList<>();
        public String key() { return id; }
    }

    static class Story implements Keyed {
        String id, title, file, totalTime, stor = "";
        int plays;
        public String key() { return id; }
    }

    /** kind 0: a message from the kindergarten; kind 1: a system message. student: one child only, or all. */
    static class Msg implements Keyed {
        String id, title, content, date, sender, student;
        int kind;
        public String key() { return id; }
    }

    /** An item of the home "space" feed (HomeFragment types 0..11); klass/student narrow who sees it. */
    static class Trend implements Keyed {
        String id, type, title, content, date, by, klass, student, dataId;
        List<String> photos = new ArrayList<>();
        List<Map<String, String>> records = new ArrayList<>();
        public String key() { return id; }
    }

    static class Camera implements Keyed {
        String id, name, group, status, mduIp, mduPort, puid, videoId, photo, videoTime;
        public String key() { return id; }
    }

    static class Watch implements Keyed {
        String imei, name, account, password, student, watchPhone, father, mother, sos, listen;
        String shutPowerTime, shutPowerMode, workMode, lng, lat, blng, blat, lty, electricity, gpsTime, signal, speed, course;
        boolean registered, firewall, online;
        public String key() { return imei; }
    }

    static class Product {
        String ntype, subject, price, partner, seller;
        /** Months of camera service that one unit buys (包月 1, 包年 12). */
        int months = 1;
    }

    static class Order {
        String no, student, ntype, created;
        int numbers = 1;
        boolean paid;
    }

    static class Opinion {
        String id, student, content, date, name, replyName, replyContent, phone, brand, version;
    }

    // ---- seeded data ----
    Kind kindergarten;
    List<Klass> classes = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();
    List<Student> students = new ArrayList<>();
    List<Account> accounts = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Reply> replies = new ArrayList<>();
    Map<String, LinkedHashSet<String>> praises = new HashMap<>();
    /** item id -> (student guid -> time collected). */
    Map<String, LinkedHashMap<String, String>> collections = new HashMap<>();
    List<Album> albums = new ArrayList<>();
    List<Photo> photos = new ArrayList<>();
    List<VideoType> videoTypes = new ArrayList<>();
    List<Video> videos = new ArrayList<>();
    List<Column> columns = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Story> stories = new ArrayList<>();
    List<Msg> messages = new ArrayList<>();
    List<Trend> trends = new ArrayList<>();
    List<Camera> cameras = new ArrayList<>();
    List<Watch> watches = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Opinion> opinions = new ArrayList<>();
    /** "guid|id" pairs: messages read / starred / deleted, albums opened. */
    Set<String> msgRead = new HashSet<>(), msgTag = new HashSet<>(), msgDeleted = new HashSet<>(), albumRead = new HashSet<>();

    // ---- state made at run time ----
    transient Map<String, String> codes = new HashMap<>();
    transient Map<String, Order> orders = new LinkedHashMap<>();
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient long nextId = 100000;

    static Store load() {
        try (Reader in = open()) {
            JsonElement tree = new JsonParser().parse(in);
            Store s = StubServer.GSON.fromJson(expand(tree), Store.class);
            s.codes = new HashMap<>();
            s.orders = new LinkedHashMap<>();
            s.uploads = new HashMap<>();
            s.nextId = 100000;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    private static Reader open() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            Path p = Paths.get("stubs/server/data/seed.json");
            if (!Files.exists(p)) p = Paths.get(System.getProperty("stubserver.seed", "seed.json"));
            in = Files.newInputStream(p);
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** "~/…" → BASE + "/…", "yyyy-MM-dd HH:mm" → epoch ms string, all through the tree. */
    private static JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), expand(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(expand(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("~/")) return new JsonPrimitive(StubServer.BASE + v.substring(1));
            if (TIME.matcher(v).matches()) return new JsonPrimitive(String.valueOf(parse(v)));
        }
        return e;
    }

    static long parse(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setTimeZone(TZ);
            return f.parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time);
        }
    }

    static String fmt(String ms, String pattern) {
        if (ms == null || ms.isEmpty()) return "";
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TZ);
        return f.format(new java.util.Date(Long.parseLong(ms)));
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static <T extends Keyed> T find(Collection<T> list, String id) {
        if (id == null) return null;
        for (T t : list) if (id.equals(t.key())) return t;
        return null;
    }

    static <T extends Keyed> T get(Collection<T> list, String id, String what) {
        T t = find(list, id);
        if (t == null) throw new Fail(what + "不存在");
        return t;
    }

    /** Newest first by a time string (epoch ms). */
    static <T> List<T> newestFirst(List<T> in, java.util.function.Function<T, String> time) {
        List<T> out = new ArrayList<>(in);
        out.sort(Comparator.comparing((T t) -> Long.parseLong(time.apply(t))).reversed());
        return out;
    }

    // ---- people ----

    Student student(String guid) {
        Student s = find(students, guid);
        if (s == null) throw new Fail("用户不存在");
        return s;
    }

    Account account(String login) {
        for (Account a : accounts) if (a.login.equals(login)) return a;
        return null;
    }

    Klass klassOf(Student s) {
        return get(classes, s.klass, "班级");
    }

    Teacher teacher(String id) {
        return find(teachers, id);
    }

    static class Person {
        String id, name, head;
        int type;

        Person(String id, int type, String name, String head) {
            this.id = id;
            this.type = type;
            this.name = nz(name);
            this.head = nz(head);
        }
    }

    /** Whoever an account id names: a teacher (USERID), a family (STUDENTGUID) or the kindergarten (KINDID). */
    Person person(String id) {
        Teacher t = teacher(id);
        if (t != null) return new Person(t.id, TEACHER, t.name, t.head);
        Student s = find(students, id);
        if (s != null) return new Person(s.guid, FAMILY, s.parentName, s.head);
        if (kindergarten.id.equals(id)) return new Person(id, GARDEN, kindergarten.name, kindergarten.logo);
        return new Person(nz(id), FAMILY, "", "");
    }

    Watch watchOf(String guid) {
        for (Watch w : watches) if (guid.equals(w.student)) return w;
        return null;
    }

    // ---- items that take comments, praise and collections (ids are unique across kinds) ----

    Object item(String id) {
        Object o = find(posts, id);
        if (o == null) o = find(photos, id);
        if (o == null) o = find(videos, id);
        if (o == null) o = find(news, id);
        if (o == null) throw new Fail("内容不存在或已删除");
        return o;
    }

    String ownerOf(Object item) {
        if (item instanceof Post) return ((Post) item).owner;
        if (item instanceof Photo) return ((Photo) item).owner;
        return kindergarten.id;
    }

    boolean toggle(Map<String, LinkedHashSet<String>> map, String item, String who) {
        Set<String> set = map.computeIfAbsent(item, k -> new LinkedHashSet<>());
        if (set.remove(who)) return false;
        set.add(who);
        return true;
    }

    int praiseNum(String item) {
        Set<String> s = praises.get(item);
        return s == null ? 0 : s.size();
    }

    int isPraise(String item, String who) {
        Set<String> s = praises.get(item);
        return s != null && s.contains(who) ? 1 : 0;
    }

    boolean toggleCollect(String item, String guid) {
        LinkedHashMap<String, String> m = collections.computeIfAbsent(item, k -> new LinkedHashMap<>());
        if (m.remove(guid) != null) return false;
        m.put(guid, now());
        return true;
    }

    int collectNum(String item) {
        Map<String, String> m = collections.get(item);
        return m == null ? 0 : m.size();
    }

    int isCollect(String item, String guid) {
        Map<String, String> m = collections.get(item);
        return m != null && m.containsKey(guid) ? 1 : 0;
    }

    /** Items of one kind a student collected, newest collection first: [item, time]. */
    <T extends Keyed> List<Object[]> collected(List<T> kind, String guid) {
        List<Object[]> out = new ArrayList<>();
        for (T t : kind) {
            Map<String, String> m = collections.get(t.key());
            if (m != null && m.containsKey(guid)) out.add(new Object[]{t, m.get(guid)});
        }
        out.sort(Comparator.comparing((Object[] a) -> Long.parseLong((String) a[1])).reversed());
        return out;
    }

    List<Map<String, Object>> praiseList(String item) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<String> s = praises.get(item);
        if (s != null) for (String id : s) {
            Person p = person(id);
            out.add(o("ACCOUNTID", p.id, "ACCOUNTTYPE", String.valueOf(p.type), "PHOTOHEADURL", p.head));
        }
        return out;
    }

    // ---- comments and replies ----

    List<Comment> commentsOf(String item) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (item.equals(c.item)) out.add(c);
        return out;
    }

    List<Reply> repliesOf(String commentId) {
        List<Reply> out = new ArrayList<>();
        for (Reply r : replies) if (commentId.equals(r.comment)) out.add(r);
        return out;
    }

    Comment addComment(String item, String by, String content, String parent) {
        Comment c = new Comment();
        c.id = newId();
        c.item = item;
        c.by = by;
        c.content = content;
        c.date = now();
        c.parent = parent;
        comments.add(c);
        return c;
    }

    Reply addReply(Comment c, String by, String to, String content) {
        Reply r = new Reply();
        r.id = newId();
        r.comment = c.id;
        r.by = by;
        r.to = to;
        r.content = content;
        r.date = now();
        replies.add(r);
        return r;
    }

    void removeComment(Comment c) {
        comments.remove(c);
        replies.removeIf(r -> r.comment.equals(c.id));
    }

    /** Removes an item's comments, praise and collections. */
    void forget(String item) {
        for (Comment c : commentsOf(item)) removeComment(c);
        praises.remove(item);
        collections.remove(item);
    }

    /** A comment in every shape the app reads (Comment, PhotoComments, PhotoCommentsSingle). */
    Map<String, Object> commentRow(Comment c, int row) {
        Person p = person(c.by);
        List<Map<String, Object>> parents = new ArrayList<>();
        for (Comment q = find(comments, c.parent); q != null; q = find(comments, q.parent)) {
            Person qp = person(q.by);
            parents.add(o("ACCOUNTID", qp.id, "ACCOUNTNAME", qp.name, "ACCOUNTTYPE", qp.type, "CONTENT", q.content));
        }
        List<Map<String, Object>> rs = new ArrayList<>();
        for (Reply r : repliesOf(c.id)) rs.add(replyRow(r));
        return o("ROW_NUM", String.valueOf(row), "COMMENTSID", c.id, "ACCOUNTID", p.id, "ACCOUNTNAME", p.name,
                "ACCOUNTTYPE", p.type, "HEADPHOTO", p.head, "CONTENT", c.content, "COMMENTSDATE", c.date,
                "CMDATE", c.date, "REPLYLIST", rs, "PARENTCOMMENTSLIST", parents);
    }

    /** A reply (REPLYFLAG 1): who replied to whom. */
    Map<String, Object> replyRow(Reply r) {
        Person p = person(r.by), to = person(r.to);
        return o("COMMENTSID", r.comment, "REPLYID", r.id, "REPLYFLAG", 1, "REPLYCONTENT", r.content, "REPLYDATE", r.date,
                "REPLYACCOUNTID", p.id, "REPLYACCOUNTNAME", p.name, "REPLYACCOUNTTYPE", String.valueOf(p.type),
                "BYREPLYACCOUNTID", to.id, "BYREPLYACCOUNTNAME", to.name, "BYREPLYACCOUNTTYPE", String.valueOf(to.type));
    }

    /** A post's comments and replies flattened (REPLYFLAG 0 comment rows, each followed by its replies). */
    List<Map<String, Object>> flatComments(String item) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : commentsOf(item)) {
            Person p = person(c.by);
            out.add(o("COMMENTSID", c.id, "REPLYID", c.id, "REPLYFLAG", 0, "REPLYCONTENT", c.content, "REPLYDATE", c.date,
                    "REPLYACCOUNTID", p.id, "REPLYACCOUNTNAME", p.name, "REPLYACCOUNTTYPE", String.valueOf(p.type),
                    "BYREPLYACCOUNTID", "", "BYREPLYACCOUNTNAME", "", "BYREPLYACCOUNTTYPE", ""));
            for (Reply r : repliesOf(c.id)) out.add(replyRow(r));
        }
        return out;
    }

    static List<Map<String, Object>> urls(List<String> urls) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String u : urls) out.add(o("PHOTOURL", u));
        return out;
    }

    // ---- user record, camera service, orders ----

    /** The User model's m_object for a log-in. */
    Map<String, Object> userRecord(Account a) {
        Student s = student(a.student);
        Klass k = klassOf(s);
        Teacher head = teacher(k.headTeacher);
        List<String> ids = new ArrayList<>(), names = new ArrayList<>();
        for (String id : k.teachers) {
            Teacher t = teacher(id);
            if (t != null && !id.equals(k.headTeacher)) {
                ids.add(id);
                names.add(t.name);
            }
        }
        Watch w = watchOf(s.guid);
        Kind g = kindergarten;
        return o("STUDENTID", s.id, "STUDENTNAME", s.name, "STUDENTGUID", s.guid, "KINDID", g.id,
                "PARTITIONCODE", g.partitionCode, "CLASSID", k.id, "CLASSNAME", k.name, "BIRTHDAY", s.birthday,
                "IS_CHARGE", g.isCharge, "MODULELIST", g.moduleList, "FAMILYACCOUNTFLAG", 0, "ISLOGINAPP", 0,
                "ACCOUNTTYPE", a.type, "userAccount", a.login, "EASEMOBACCOUNT", s.guid,
                "WATCHPHONENUMBER", w == null ? "" : nz(w.watchPhone), "IMEINUMBER", w == null ? "" : w.imei,
                "LISTENNUMBER", w == null ? "" : nz(w.listen),
                "RESPONSIBLEUSER", head == null ? "" : head.id, "RESPONSIBLEUSERNAME", head == null ? "" : head.name,
                "RESPONSIBLEUSERPHONE", head == null ? "" : head.phone, "RESPONSIBLEUSERTYPE", String.valueOf(TEACHER),
                "SECONDTEACHER", String.join(",", ids), "SECONDTEACHERNAME", String.join(",", names),
                "URGENTNAME", nz(s.urgentName), "URGENTMOBILEPHONE", nz(s.urgentPhone), "HEADPHOTOURL", nz(s.head),
                "LOGOURL", g.logo, "SERVERVERSION", g.serverVersion, "ANDROIDAPKURL", g.apk);
    }

    /** Adds months to a time (epoch ms string); from now if the time is past or blank. */
    static String addMonths(String from, int months) {
        long start = Math.max(System.currentTimeMillis(), from == null || from.isEmpty() ? 0 : Long.parseLong(from));
        Calendar c = Calendar.getInstance(TZ);
        c.setTimeInMillis(start);
        c.add(Calendar.MONTH, months);
        return String.valueOf(c.getTimeInMillis());
    }

    Product product(String ntype) {
        for (Product p : products) if (p.ntype.equals(ntype)) return p;
        throw new Fail("商品不存在");
    }

    boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) return false;
        if (!o.paid) {
            o.paid = true;
            Student s = student(o.student);
            s.cameraUntil = addMonths(s.cameraUntil, o.numbers * product(o.ntype).months);
        }
        return true;
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
