/*
 * Stand-in for the app's backend (not available here): the data the test server reads from
 * stubs/server/data (books, chapters as .txt, categories, boards, rankings, audio books, ads, user,
 * tasks, messages) and the state it keeps in memory while it runs (the user's points and ledger,
 * tasks done, books bought, cloud shelf, comments and likes, uploads).
 */
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Data {
    static final Gson GSON = new Gson();

    static class Category { int id; String name; String color; transient Group group; }
    static class Group { int id; String name; List<Category> categories; }
    static class Chapter { long id; String name; int vip; }
    static class Volume { long id; String name; List<Chapter> chapters; }
    static class Book {
        String id, name, author, status, intro, updateDate, grade;
        int category, popularity, online, price, listen, cdn;
        List<String> tags;
        List<Volume> volumes;
        transient List<Chapter> chapters = new ArrayList<>();
        transient int words;
    }
    static class Board { int id, flag, showCount; String name, actionName, actionUrl; List<String> books; List<Map<String, Object>> banners, tags; }
    static class Rank { long bdid; String name, sort; int group; }
    static class RankGroup { String name; List<Rank> ranks; }
    static class Task { int id, type, taskNum, awardNum; String taskName; }
    static class Tasks { List<Task> tasks; int signIn; }
    static class AudioChapter { long id; String title; boolean pay; }
    static class AudioBook { String id, name, author, lecturer, intro, sameBookId = ""; int categoryId, status, price, payType; boolean offShelf; List<AudioChapter> chapters; }
    static class AudioCategory { int id, parentId; String name; }
    static class AudioSection { int id, type, keyId, showBookNum, bangStyle, moreFlag = 2; String name, moreContent = "更多"; List<String> books; List<Map<String, String>> banners; }
    static class Audio { List<AudioCategory> categories; List<AudioBook> books; List<AudioSection> home; }
    static class MenuItem { String id, name, icon, url, tips; int isNotice; }
    static class GiftBag { long id; int days; }
    static class Sidebar { List<MenuItem> menu; List<String> hotWords, defaultBooks, contendApps; int intervalTime; GiftBag giftBag; }

    /** A prize the user exchanged points for in the points shop (a web page of the maker, not served here). */
    static class Prize { int id, integral; String name, img, time; }

    /** One change of the user's points: earned (kind "earn"), spent on a book ("book"). */
    static class Entry { long time; int amount; String comment, kind, bookId; }

    static class Comment {
        long id; String topicId, content, createTime; int userId;
        final Set<Integer> likers = new HashSet<>();
    }

    /** The one user: the data's values, then what the app and the tests change while running. */
    static class User {
        int id, sex, isBind, isNew, integral, isVip;
        String name, nickName, logo, birthday, city = "";
        long chargeVipDate;
        List<Prize> prizes = new ArrayList<>();
        transient List<Entry> ledger = new ArrayList<>();
        transient Map<Integer, String> tasksDone = new HashMap<>();
        transient Set<String> signDays = new HashSet<>();
        transient Set<String> bought = new HashSet<>();
        transient Map<Integer, Integer> earnTasks = new LinkedHashMap<>();
        transient Map<String, Map<String, Object>> shelf = new LinkedHashMap<>();
        transient long syncTime;
        transient String pushId = "";
        transient byte[] icon;
    }

    final File dir;
    final List<Group> groups;
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<String, Book> books = new LinkedHashMap<>();
    final Map<String, List<Board>> boards;
    final List<RankGroup> rankings;
    final User user;
    final Tasks tasks;
    final List<Map<String, Object>> messages, popups;
    final Sidebar sidebar;
    final JsonObject ads;
    final Audio audio;
    final Map<String, List<Comment>> comments = new ConcurrentHashMap<>();
    final Map<String, Integer> uploads = new ConcurrentHashMap<>();
    long nextCommentId = 1;
    /** The newest published build of the app (release.json: versionCode, versionInfo, url, type 2 = forced), null once withdrawn. */
    final Map<String, Object> published;
    volatile Map<String, Object> release;

    Data(File dir) throws IOException {
        this.dir = dir;
        groups = read("categories.json", new TypeToken<List<Group>>() { }.getType());
        for (Group g : groups) {
            for (Category c : g.categories) {
                c.group = g;
                categories.put(c.id, c);
            }
        }
        List<Book> list = read("books.json", new TypeToken<List<Book>>() { }.getType());
        for (Book b : list) {
            for (Volume v : b.volumes) {
                b.chapters.addAll(v.chapters);
            }
            for (Chapter c : b.chapters) {
                b.words += text(b, c).replaceAll("\\s", "").length();
            }
            books.put(b.id, b);
        }
        boards = read("boards.json", new TypeToken<Map<String, List<Board>>>() { }.getType());
        rankings = read("rankings.json", new TypeToken<List<RankGroup>>() { }.getType());
        user = read("user.json", User.class);
        tasks = read("tasks.json", Tasks.class);
        messages = read("messages.json", new TypeToken<List<Map<String, Object>>>() { }.getType());
        popups = read("popups.json", new TypeToken<List<Map<String, Object>>>() { }.getType());
        sidebar = read("sidebar.json", Sidebar.class);
        ads = read("ads.json", JsonObject.class);
        audio = read("audio.json", Audio.class);
        published = read("release.json", new TypeToken<Map<String, Object>>() { }.getType());
        release = published;
    }

    private <T> T read(String name, Type type) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8), type);
    }

    /** The chapter's text, from books/BOOK/CHAPTER.txt. */
    String text(Book b, Chapter c) throws IOException {
        return new String(Files.readAllBytes(new File(dir, "books/" + b.id + "/" + c.id + ".txt").toPath()), StandardCharsets.UTF_8);
    }

    /** A file under data/media, or null. */
    File media(String path) {
        File f = new File(dir, "media/" + path);
        return f.isFile() ? f : null;
    }

    Book book(String id) {
        return id == null ? null : books.get(id.trim());
    }

    Category category(Book b) {
        return categories.get(b.category);
    }

    static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Adds (or with a negative amount spends) points and records the change. */
    synchronized void addPoints(int amount, String comment, String kind, String bookId) {
        Entry e = new Entry();
        e.time = System.currentTimeMillis();
        e.amount = amount;
        e.comment = comment;
        e.kind = kind;
        e.bookId = bookId;
        user.ledger.add(0, e);
        user.integral += amount;
    }

    void upload(String path) {
        uploads.merge(path, 1, Integer::sum);
    }
}
