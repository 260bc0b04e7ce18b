/*
 * Stand-in for the app's backend (not available here): the book routes of the test server — book
 * store boards, categories, rankings, detail, search, catalogue, chapter content, comments,
 * download/buy with points, shelf updates and the cloud shelf — computed from stubs/server/data.
 */
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class BookApi {
    private static final int PAGE = 10;

    private BookApi() {
    }

    private static Data d() {
        return BackendServer.data;
    }

    private static Map<String, Object> map(Object... kv) {
        return BackendServer.map(kv);
    }

    static String cover(BackendServer.Req r, Data.Book b) {
        return r.base + "/img/cover/" + b.id + ".png";
    }

    /** A book in the board / store / ranking lists. */
    static Map<String, Object> boardBook(BackendServer.Req r, Data.Book b) {
        Data.Category c = d().category(b);
        return map("bookid", b.id, "newBookName", b.name, "authorName", b.author, "cover", cover(r, b),
                "intro", b.intro, "bookStatue", b.status, "wordCount", String.valueOf(b.words),
                "categoryName", c.name, "categoryColor", c.color, "categoryColors", c.color,
                "popularity", String.valueOf(b.popularity), "online", String.valueOf(b.online), "grade", b.grade,
                "itemSetId", "", "sceneId", "", "context", "");
    }

    /** A book as the detail page and the book-end recommendations read it. */
    static Map<String, Object> bookVo(BackendServer.Req r, Data.Book b) {
        Data.Category c = d().category(b);
        int free = 0;
        while (free < b.chapters.size() && b.chapters.get(free).vip == 0) {
            free++;
        }
        return map("bookId", b.id, "bookName", b.name, "authorName", b.author, "bookImg", cover(r, b),
                "bookStatue", b.status, "categoryName", c.name, "categoryColor", c.color, "introduction", b.intro,
                "updateDate", b.updateDate, "updateDateTime", String.valueOf(Data.time(b.updateDate)),
                "popularity", String.valueOf(b.popularity), "online", String.valueOf(b.online), "grade", b.grade,
                "bookChapterCount", b.chapters.size(), "wordCount", String.valueOf(b.words), "freeChapterNumber", free,
                "listenBookState", b.listen, "secCategoryNumber", c.id, "readPercent", "");
    }

    /** A book in the search results and the search ranking. */
    static Map<String, Object> searchBook(BackendServer.Req r, Data.Book b) {
        Data.Category c = d().category(b);
        return map("id", b.id, "name", b.name, "author", b.author, "words", String.valueOf(b.words),
                "categoryName", c.name, "summary", b.intro, "bookStatue", b.status, "cover", cover(r, b),
                "cateColor", c.color, "popularity", String.valueOf(b.popularity), "online", String.valueOf(b.online),
                "grade", b.grade, "readCount", b.popularity);
    }

    static List<Data.Book> byPopularity() {
        List<Data.Book> list = new ArrayList<>(d().books.values());
        list.sort(Comparator.comparingInt((Data.Book b) -> b.popularity).reversed());
        return list;
    }

    private static Data.Board board(int id) {
        for (List<Data.Board> list : d().boards.values()) {
            for (Data.Board b : list) {
                if (b.id == id) {
                    return b;
                }
            }
        }
        return null;
    }

    private static List<Data.Book> books(List<String> ids) {
        List<Data.Book> list = new ArrayList<>();
        for (String id : ids) {
            list.add(d().book(id));
        }
        return list;
    }

    private static Map<String, Object> bookError(String code, String msg) {
        return map("code", code, "msg", msg);
    }

    static void register() {
        BackendServer.Handler boardList = r -> {
            List<Data.Board> list = d().boards.get(r.p("type"));
            if (list == null) {
                return map("code", 1, "msg", "没有这个频道");
            }
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Data.Board b = list.get(i);
                List<Object> items = new ArrayList<>();
                if (b.books != null) {
                    for (Data.Book book : BackendServer.page(books(b.books), 1, b.showCount)) {
                        items.add(boardBook(r, book));
                    }
                }
                if (b.tags != null) {
                    items.addAll(b.tags);
                }
                if (b.banners != null) {
                    for (Map<String, Object> banner : b.banners) {
                        items.add(map("id", ((Number) banner.get("id")).intValue(), "adImgUrl", BackendServer.url(r, (String) banner.get("img")),
                                "adUrl", r.base + "/bookDetail?bookId=" + banner.get("book")));
                    }
                }
                out.add(map("flag", b.flag, "index", i, "id", b.id, "name", b.name, "actionName", b.actionName,
                        "showCount", b.showCount, "actionUrl", b.actionUrl == null ? "" : b.actionUrl, "show", 0, "nameText", "", "list", items));
            }
            return map("code", 0, "data", out);
        };
        BackendServer.route("20", "/cx/indexys", boardList);
        BackendServer.route("19", "/cx/refreshbd", boardList);
        BackendServer.route("22", "/cx/morebdbooks", r -> boardPage(r, false));
        BackendServer.route("23", "/cx/searchMorebdbooks", r -> boardPage(r, true));
        BackendServer.route("18", "/cx/indexys/banner", r -> {
            Data.Board b = board(r.i("bdId", -1));
            return b == null ? map("code", 1, "msg", "没有这个榜单") : map("code", 0, "list", b.tags == null ? List.of() : b.tags);
        });
        BackendServer.route("17", "/cx/change/books", r -> {
            Data.Board b = board(r.i("bdid", -1));
            if (b == null || b.books == null) {
                return map("code", 1, "msg", "没有这个榜单");
            }
            List<Object> out = new ArrayList<>();
            // pageIndex counts the batches after the one the board list shows (that one is batch 0).
            for (Data.Book book : BackendServer.page(books(b.books), r.i("pageIndex", 1) + 1, b.showCount)) {
                out.add(boardBook(r, book));
            }
            return map("code", 0, "data", out);
        });
        BackendServer.route("135", "/cx/indexysLikeMore", r -> {
            // Guess-you-like: the most read books that are not on the user's cloud shelf yet.
            List<Object> out = new ArrayList<>();
            for (Data.Book b : byPopularity()) {
                if (!d().user.shelf.containsKey(b.id)) {
                    // a recommendation carries what the app reports back with its exposures and clicks
                    Map<String, Object> book = boardBook(r, b);
                    book.putAll(map("itemSetId", "like", "sceneId", "guess_u_like", "context", "uid=" + r.p("uid")));
                    out.add(book);
                }
            }
            return map("code", 0, "data", out);
        });
        BackendServer.route("24", "/cx/bookDetailYS", r -> {
            Data.Book b = d().book(r.p("bookid").isEmpty() ? r.p("bookId") : r.p("bookid"));
            if (b == null) {
                return map("code", "SUCCESS", "msg", "书籍不存在或已下架");
            }
            List<Object> others = new ArrayList<>();
            List<Object> look = new ArrayList<>();
            for (Data.Book o : byPopularity()) {
                if (o != b) {
                    (o.author.equals(b.author) ? others : look).add(bookVo(r, o));
                }
            }
            return map("code", "SUCCESS", "msg", "", "data", map("bookVo", bookVo(r, b), "otherBookList", others,
                    "everyoneLookBookList", look));
        });
        BackendServer.route("4", "/cx/book/recommend", r -> {
            if (!r.p("advId").isEmpty()) {
                return UserApi.advert(r);
            }
            // BookEndActivity hands the finished book's id to the request field named "userId".
            Data.Book b = d().book(r.p("bookId").isEmpty() ? r.p("userId") : r.p("bookId"));
            if (b == null) {
                return map("code", 1, "msg", "书籍不存在");
            }
            List<Data.Book> list = byPopularity();
            list.remove(b);
            list.sort(Comparator.comparing((Data.Book o) -> o.category != b.category));
            List<Object> others = new ArrayList<>();
            for (Data.Book o : list) {
                others.add(bookVo(r, o));
            }
            return map("code", 0, "data", map("thisBookInfo", map("bookStatue", b.status), "otherBookInfo", others));
        });
        registerStore();
        registerSearch();
        registerReading();
        registerComments();
        registerShelf();
    }

    private static Object boardPage(BackendServer.Req r, boolean searchFormat) {
        Data.Board b = board(r.i("bdId", -1));
        if (b == null || b.books == null) {
            return map("code", 1, "msg", "没有这个榜单");
        }
        int page = r.i("pageNo", 1);
        List<Data.Book> list = books(b.books);
        if (!searchFormat) {
            // a board's "more" pages go on after the books that the board list already shows
            list = list.subList(Math.min(b.showCount, list.size()), list.size());
        }
        List<Object> out = new ArrayList<>();
        // the search ranking (bdId=21) goes by pages of the board's showCount
        for (Data.Book book : BackendServer.page(list, page, searchFormat ? b.showCount : PAGE)) {
            out.add(searchFormat ? searchBook(r, book) : boardBook(r, book));
        }
        return map("code", 0, "list", out, "pageNo", page);
    }

    private static List<Data.Book> inCategory(int groupId, int categoryId) {
        List<Data.Book> list = new ArrayList<>();
        for (Data.Book b : byPopularity()) {
            Data.Category c = d().category(b);
            if ((categoryId > 0 && c.id == categoryId) || (categoryId <= 0 && (groupId <= 0 || c.group.id == groupId))) {
                list.add(b);
            }
        }
        return list;
    }

    private static void registerStore() {
        BackendServer.route("96", "/cx/new/catelistnew", r -> {
            List<Object> groups = new ArrayList<>();
            for (Data.Group g : d().groups) {
                List<Object> items = new ArrayList<>();
                for (Data.Category c : g.categories) {
                    List<Data.Book> books = inCategory(0, c.id);
                    items.add(map("id", c.id, "name", c.name, "tagName", books.size(), "actionUrl", "",
                            "img", books.isEmpty() ? "" : cover(r, books.get(0))));
                }
                groups.add(map("name", g.name, "list", List.of(map("type", 10, "item", items))));
            }
            return map("code", 0, "data", groups);
        });
        BackendServer.route("95", "/cx/new/flindexys", r -> {
            List<Object> groups = new ArrayList<>();
            for (Data.Group g : d().groups) {
                List<Object> items = new ArrayList<>();
                for (Data.Category c : g.categories) {
                    items.add(map("id", c.id, "flid", g.id, "name", c.name, "type", 11, "position", items.size()));
                }
                // type 11: the sub-categories that the store's second row lists
                groups.add(map("name", g.name, "list", List.of(map("type", 11, "item", items))));
            }
            return map("code", 0, "data", groups);
        });
        BackendServer.route("98", "/cx/new/catelogue", r -> {
            // A category's books (thirdCateId, else the whole group flid); bookStatus 1 serial, 2 finished;
            // sortType 2 newest first, 3 longest first, else most read first.
            List<Data.Book> list = inCategory(r.i("flid", 0), r.i("thirdCateId", 0));
            int status = r.i("bookStatus", 0);
            list.removeIf(b -> (status == 1 && !"01".equals(b.status)) || (status == 2 && !"03".equals(b.status)));
            int sort = r.i("sortType", 1);
            if (sort == 2) {
                list.sort(Comparator.comparingLong((Data.Book b) -> Data.time(b.updateDate)).reversed());
            } else if (sort == 3) {
                list.sort(Comparator.comparingInt((Data.Book b) -> b.words).reversed());
            }
            List<Object> out = new ArrayList<>();
            for (Data.Book b : BackendServer.page(list, r.i("curpage", 1), r.i("pageSize", 20))) {
                out.add(boardBook(r, b));
            }
            return map("code", 0, "dataList", out);
        });
        BackendServer.route("97", "/cx/new/phindexys", r -> {
            List<Object> groups = new ArrayList<>();
            for (Data.RankGroup g : d().rankings) {
                List<Object> items = new ArrayList<>();
                for (Data.Rank rank : g.ranks) {
                    items.add(map("name", rank.name, "bdid", rank.bdid, "type", 10,
                            "actionUrl", r.base + "/rankList?bdid=" + rank.bdid));
                }
                groups.add(map("name", g.name, "list", List.of(map("type", 10, "item", items))));
            }
            return map("code", 0, "data", groups);
        });
        BackendServer.route("94", "/cx/new/rankList", r -> {
            Data.Rank rank = null;
            for (Data.RankGroup g : d().rankings) {
                for (Data.Rank k : g.ranks) {
                    if (String.valueOf(k.bdid).equals(r.p("bdid"))) {
                        rank = k;
                    }
                }
            }
            if (rank == null) {
                return map("code", 1, "msg", "没有这个榜单");
            }
            List<Data.Book> list = inCategory(rank.group, 0);
            if ("grade".equals(rank.sort)) {
                list.sort(Comparator.comparingDouble((Data.Book b) -> Double.parseDouble(b.grade)).reversed());
            }
            List<Object> out = new ArrayList<>();
            for (Data.Book b : BackendServer.page(list, r.i("curpage", 1), r.i("pageSize", 20))) {
                out.add(boardBook(r, b));
            }
            return map("code", 0, "data", map("index", r.i("index", 0), "dataList", out));
        });
    }

    private static boolean matches(Data.Book b, String keyword) {
        return b.name.contains(keyword) || b.author.contains(keyword) || d().category(b).name.contains(keyword);
    }

    private static void registerSearch() {
        BackendServer.route("26", "/cx/search", r -> {
            List<Object> hot = new ArrayList<>();
            for (Data.Book b : byPopularity()) {
                hot.add(searchBook(r, b));
            }
            return map("code", 0, "hotWords", d().sidebar.hotWords, "hotBooks", hot);
        });
        BackendServer.route("27", "/cx/searchbooks", r -> {
            String keyword = r.p("keyword");
            if (keyword.isEmpty()) {
                return map("code", 1, "msg", "请输入搜索关键词");
            }
            List<Data.Book> found = new ArrayList<>();
            for (Data.Book b : byPopularity()) {
                if (matches(b, keyword)) {
                    found.add(b);
                }
            }
            int page = r.i("pageNo", 1);
            List<Object> list = new ArrayList<>();
            for (Data.Book b : BackendServer.page(found, page, PAGE)) {
                list.add(searchBook(r, b));
            }
            List<Object> recommend = new ArrayList<>();
            if (found.isEmpty()) {
                for (Data.Book b : byPopularity()) {
                    recommend.add(offered(r, b));
                }
            }
            List<String> tags = new ArrayList<>();
            for (Data.Book b : found) {
                for (String tag : b.tags) {
                    if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                }
            }
            return map("code", 0, "count", found.size(), "pageCount", BackendServer.pages(found.size(), PAGE), "pageNo", page,
                    "list", list, "results", map("title", found.isEmpty() ? "没有找到，看看这些书" : "", "list", recommend),
                    "tags", map("tags", tags, "list", List.of()));
        });
        BackendServer.route("25", "/cx/searchassociationwords", r -> {
            String keyword = r.p("keyword");
            if (keyword.isEmpty()) {
                return map("code", 1, "msg", "请输入搜索关键词");
            }
            List<Object> out = new ArrayList<>();
            for (Data.Book b : byPopularity()) {
                if (b.name.contains(keyword)) {
                    out.add(map("id", b.id, "type", 0, "text", b.name));
                } else if (b.author.contains(keyword)) {
                    out.add(map("id", b.id, "type", 1, "text", b.author));
                }
            }
            return map("code", 0, "data", out);
        });
        BackendServer.route("124", "/cx/searchChange", r -> {
            // a tag's books, page by page (pageIndex)
            List<Data.Book> found = new ArrayList<>();
            for (Data.Book b : byPopularity()) {
                if (b.tags.contains(r.p("tags"))) {
                    found.add(b);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Data.Book b : BackendServer.page(found, r.i("pageIndex", 1), PAGE)) {
                list.add(offered(r, b));
            }
            return map("code", 0, "tags", map("tags", List.of(r.p("tags")), "list", list));
        });
    }

    /** A book offered by the search (no result, a tag's books), in the fields of the app's BookDetail. */
    private static Map<String, Object> offered(BackendServer.Req r, Data.Book b) {
        return map("bookId", b.id, "bookName", b.name, "authorName", b.author, "coverUrl", cover(r, b),
                "popularity", String.valueOf(b.popularity));
    }

    private static void registerReading() {
        BackendServer.route("71", "/cx/itf/getvolume", r -> {
            Data.Book b = d().book(r.p("bookId"));
            return b == null ? map("error_code", "1", "errorMsg", "书籍不存在") : catalogue(b);
        });
        BackendServer.route("72", "/cx/itf/isChapterUpdate", r -> {
            Data.Book b = d().book(r.p("bookId"));
            if (b == null) {
                return map("code", 1, "msg", "书籍不存在");
            }
            long time = Data.time(b.updateDate);
            long since = Long.parseLong(r.p("updatetime").isEmpty() ? "-1" : r.p("updatetime"));
            return map("code", 0, "isUpdate", since < time ? 1 : 0, "updatetime", time);
        });
        BackendServer.route("141", "/cx/itf/getCDNVolume", r -> {
            // Only a book marked "cdn" has its catalogue on the CDN; s3exist 0 sends the app to the JSON catalogue.
            Data.Book b = d().book(r.p("bookId"));
            return b == null ? map("code", 1, "msg", "书籍不存在")
                    : map("code", 0, "s3exist", b.cdn, "cdnUrl", b.cdn == 1 ? "cdn/" + b.id + "/volume.dat" : "", "version", 1);
        });
        BackendServer.route("85", "/cx/itf/chapterRead", content(true));
        BackendServer.route("132", "/cx/itf/chapterReadNew", content(false));
        registerDownload();
    }

    /** Chapter content (85 old, 132 new interface): the chapter with its neighbours. */
    private static BackendServer.Handler content(boolean inline) {
        return r -> {
            Data.Book b = d().book(r.p("bookId"));
            if (b == null) {
                return map("error_code", "1", "error_msg", "书籍不存在");
            }
            String cid = r.p("chapterId");
            int idx = "0".equals(cid) || cid.isEmpty() ? 0 : -1;
            for (int i = 0; idx < 0 && i < b.chapters.size(); i++) {
                if (String.valueOf(b.chapters.get(i).id).equals(cid)) {
                    idx = i;
                }
            }
            if (idx < 0) {
                return map("error_code", "2", "error_msg", "章节不存在");
            }
            Data.Chapter c = b.chapters.get(idx);
            boolean locked = c.vip == 1 && d().user.isVip != 1;
            List<Object> list = new ArrayList<>();
            // The new interface leaves the text of a book on the CDN out (the app fetches the CDN copy); the old one sends it.
            list.add(chapterEntry(b, c, "curr", locked || (b.cdn == 1 && !inline) ? "" : d().text(b, c)));
            if (idx > 0) {
                list.add(chapterEntry(b, b.chapters.get(idx - 1), "pre", ""));
            }
            if (idx + 1 < b.chapters.size()) {
                list.add(chapterEntry(b, b.chapters.get(idx + 1), "next", ""));
            }
            return map("error_code", locked ? "3" : "0", "error_msg", locked ? "本章为VIP章节，开通VIP后即可阅读" : "",
                    "chapterList", list);
        };
    }

    private static void registerDownload() {
        BackendServer.route("86", "/cx/itf/downloadBookDialog", r -> {
            Data.Book b = d().book(r.p("bookid"));
            if (b == null) {
                return bookError("FAIL", "书籍不存在");
            }
            boolean owned = b.price <= 0 || d().user.bought.contains(b.id);
            return map("code", "SUCCESS", "data", map("downLoadCheckVo", map("historyDownLoadFlag", owned ? 1 : 0,
                    "bookIntegral", b.price, "userIntegral", d().user.integral)));
        });
        BackendServer.route("87", "/cx/itf/downLoadBook", r -> {
            Data.Book b = d().book(r.p("bookid"));
            if (b == null) {
                return bookError("FAIL", "书籍不存在");
            }
            Data.User u = d().user;
            if (b.price > 0 && !u.bought.contains(b.id)) {
                if (u.integral < b.price) {
                    return map("code", "SUCCESS", "msg", "积分不足", "data", map("downStatus", 0));
                }
                d().addPoints(-b.price, "下载《" + b.name + "》", "book", b.id);
                u.bought.add(b.id);
            }
            return map("code", "SUCCESS", "data", map("downStatus", 1));
        });
    }

    /** The catalogue answer (getvolume, and the CDN copy of a book on the CDN). */
    private static Map<String, Object> catalogue(Data.Book b) {
        List<Object> volumes = new ArrayList<>();
        for (Data.Volume v : b.volumes) {
            List<Object> chapters = new ArrayList<>();
            for (Data.Chapter c : v.chapters) {
                java.io.File mp3 = b.listen == 1 ? d().media(b.id + "/" + c.id + ".mp3") : null;
                chapters.add(map("i", c.id, "n", c.name, "isVip", String.valueOf(c.vip),
                        "mp3Path", mp3 == null ? "" : "media/" + b.id + "/" + c.id + ".mp3",
                        "mp3Time", mp3 == null ? 0 : AudioApi.seconds(mp3), "mp3Exist", mp3 == null ? 0 : 1, "mp3Sex", 0,
                        "mp3CreateDate", mp3 == null ? "" : b.updateDate, "version", 1, "cdnUrl", cdnUrl(b, c),
                        "contentStatus", 1, "s3exist", b.cdn));
            }
            volumes.add(map("id", v.id, "name", v.name, "buyout", 0, "chapters", chapters));
        }
        return map("error_code", "0", "errorMsg", "", "list", volumes);
    }

    private static Map<String, Object> chapterEntry(Data.Book b, Data.Chapter c, String flag, String content) {
        return map("id", String.valueOf(c.id), "name", c.name, "content", content, "isVip", String.valueOf(c.vip),
                "version", 1, "cdnUrl", cdnUrl(b, c), "contentStatus", 1, "flag", flag, "s3exist", b.cdn);
    }

    /** Where the CDN copy of a chapter of a book on the CDN lies, relative to the CDN host ("" for other books). */
    private static String cdnUrl(Data.Book b, Data.Chapter c) {
        return b.cdn == 1 ? "cdn/" + b.id + "/" + c.id + ".dat" : "";
    }

    /**
     * The CDN files of a book on the CDN (/cdn/BOOK/CHAPTER.dat, /cdn/BOOK/volume.dat): the chapter text or the
     * catalogue, deflated (GB18030) and XORed with the MD5 of the key the app decodes it with (version 1). A VIP
     * chapter is served to a VIP user only.
     */
    static BackendServer.Raw cdn(String path) throws Exception {
        String[] parts = path.split("/");
        Data.Book b = parts.length == 4 && parts[3].endsWith(".dat") ? d().book(parts[2]) : null;
        if (b == null || b.cdn != 1) {
            return null;
        }
        String name = parts[3].substring(0, parts[3].length() - 4);
        String text = null;
        String key = b.id + "-" + name + "-1-YOUR_CONTENT_KEY_SALT";
        if ("volume".equals(name)) {
            text = BackendServer.GSON.toJson(catalogue(b));
            key = b.id + "-1-YOUR_VOLUME_KEY_SALT";
        }
        for (Data.Chapter c : b.chapters) {
            if (String.valueOf(c.id).equals(name) && (c.vip == 0 || d().user.isVip == 1)) {
                text = d().text(b, c);
            }
        }
        if (text == null) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(out)) {
            deflater.write(text.getBytes("GB18030"));
        }
        byte[] data = out.toByteArray();
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes("ISO-8859-1"));
        for (int i = 0; i < data.length; i++) {
            data[i] ^= md5[i % md5.length];
        }
        return new BackendServer.Raw("application/octet-stream", data);
    }

    // ---- comments: topics "book_<bookId>" and "chapter_<bookId>_<chapterId>" ----

    private static Map<String, Object> commentJson(Data.Comment c, int viewer) {
        Data.User u = d().user;
        return map("commentId", c.id, "topicId", c.topicId, "createTime", c.createTime, "status", 1,
                "thumbupStatus", c.likers.contains(viewer) ? 1 : 0, "thumbupCount", c.likers.size(), "content", c.content,
                "user", map("id", c.userId, "nickName", c.userId == u.id ? u.nickName : "书友" + c.userId,
                        "logo", c.userId == u.id ? u.logo : "", "isVip", c.userId == u.id ? u.isVip : 0),
                "imageUrls", List.of(), "top", 0, "essence", 0);
    }

    /** One page (from "start", 10 at most) of a topic's comments: sort 1 most liked first, else newest first. */
    private static List<Object> comments(BackendServer.Req r, List<Data.Comment> all) {
        List<Data.Comment> list = new ArrayList<>(all);
        list.sort(Comparator.comparingLong((Data.Comment c) -> c.id).reversed());
        if (r.i("sort", 0) == 1) {
            list.sort(Comparator.comparingInt((Data.Comment c) -> c.likers.size()).reversed());
        }
        int start = Math.max(r.i("start", 0), 0);
        List<Object> out = new ArrayList<>();
        for (int i = start; i < Math.min(start + PAGE, list.size()); i++) {
            out.add(commentJson(list.get(i), r.i("userId", -1)));
        }
        return out;
    }

    private static Data.Comment comment(String id) {
        for (List<Data.Comment> list : d().comments.values()) {
            for (Data.Comment c : list) {
                if (String.valueOf(c.id).equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static void registerComments() {
        BackendServer.route("105", "/cx/comment/getComments", r -> {
            List<Data.Comment> all = d().comments.getOrDefault(r.p("topicId"), List.of());
            return map("code", 0, "count", all.size(), "showStatus", 1, "data", comments(r, all));
        });
        BackendServer.route("12", "/cx/bookComment/list", r -> {
            List<Data.Comment> all = d().comments.getOrDefault(r.p("topicId"), List.of());
            return map("code", 0, "data", map("count", all.size(), "list", comments(r, all)));
        });
        BackendServer.route("13", "/cx/bookComment/add", r -> {
            String topic = r.p("topicId");
            String[] parts = topic.split("_");
            // The app URL-encodes the content once more before the query string encodes it.
            String text = BackendServer.decode(r.p("content")).trim();
            if (parts.length < 2 || d().book(parts[1]) == null) {
                return map("code", 1, "message", "书籍不存在");
            }
            if (text.isEmpty()) {
                return map("code", 2, "message", "评论内容不能为空");
            }
            Data.Comment c = new Data.Comment();
            c.id = d().nextCommentId++;
            c.topicId = topic;
            c.content = text;
            c.userId = r.i("userId", -1);
            c.createTime = Data.now();
            d().comments.computeIfAbsent(topic, k -> new ArrayList<>()).add(c);
            return map("code", 0, "message", "评论成功", "commentId", c.id);
        });
        BackendServer.route("14", "/cx/bookComment/thumbup", r -> {
            Data.Comment c = comment(r.p("commentId"));
            if (c == null) {
                return map("code", 1, "message", "评论不存在");
            }
            return c.likers.add(r.i("userId", -1)) ? map("code", 0, "message", "", "thumbupCount", c.likers.size())
                    : map("code", 3, "message", "已经点过赞了");
        });
        BackendServer.route("15", "/cx/bookComment/thumbup/cancel", r -> {
            Data.Comment c = comment(r.p("commentId"));
            if (c == null) {
                return map("code", 1, "message", "评论不存在");
            }
            return c.likers.remove(r.i("userId", -1)) ? map("code", 0, "message", "", "thumbupCount", c.likers.size())
                    : map("code", 3, "message", "还没有点赞");
        });
    }

    // ---- shelf ----

    private static Map<String, Object> shelfBook(BackendServer.Req r, Data.Book b) {
        return map("bookId", b.id, "bookName", b.name, "bookAuthor", b.author, "imgUrl", cover(r, b),
                "bookStatus", Integer.parseInt(b.status), "status", 1);
    }

    private static void registerShelf() {
        BackendServer.route("73", "/cx/itf/shelfUpdate", r -> {
            // Body: [{bookId, lastChapter, updateTime}]; answers the books that have chapters after lastChapter.
            Type type = new TypeToken<List<Map<String, Object>>>() { }.getType();
            List<Map<String, Object>> items = Data.GSON.fromJson(r.text(), type);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> item : items == null ? List.<Map<String, Object>>of() : items) {
                Data.Book b = d().book(String.valueOf(item.get("bookId")));
                if (b == null) {
                    continue;
                }
                int idx = -1;
                for (int i = 0; i < b.chapters.size(); i++) {
                    if (String.valueOf(b.chapters.get(i).id).equals(String.valueOf(item.get("lastChapter")))) {
                        idx = i;
                    }
                }
                int count = b.chapters.size() - 1 - idx;
                if (count > 0) {
                    out.add(map("bookId", b.id, "firstChapter", String.valueOf(b.chapters.get(0).id),
                            "lastChapter", String.valueOf(b.chapters.get(b.chapters.size() - 1).id), "count", count,
                            "status", b.status, "buyout", 0, "readFlag", 0));
                }
            }
            return map("code", 0, "data", out);
        });
        BackendServer.route("136", "/api/v1/bookshelf/getUserSyncRecord",
                r -> map("code", 0, "data", map("uid", d().user.id, "sycnTimeStamp", d().user.syncTime)));
        BackendServer.route("137", "/api/v1/bookshelf/syncUserBookshelf", r -> {
            // Body: the OperateShelfInfo list; each one puts its book (progress, group) on the user's cloud shelf, type 3 takes it off.
            Type type = new TypeToken<List<Map<String, Object>>>() { }.getType();
            List<Map<String, Object>> ops = Data.GSON.fromJson(r.text(), type);
            if (ops == null) {
                return map("code", 1, "msg", "没有书架数据");
            }
            Data.User u = d().user;
            for (Map<String, Object> op : ops) {
                Data.Book b = d().book(String.valueOf(op.get("bookId")));
                if (b == null) {
                    continue;
                }
                if ("3".equals(op.get("syncType"))) {
                    // the app sends type 3 for the books deleted from its shelf
                    u.shelf.remove(b.id);
                    continue;
                }
                Map<String, Object> entry = u.shelf.computeIfAbsent(b.id, k -> shelfBook(r, b));
                entry.putIfAbsent("createTime", System.currentTimeMillis());
                for (String key : new String[]{"chapterId", "lastChapterId", "readPercent", "progressParagraph", "progressWord", "lastReadTime"}) {
                    Object v = op.get(key);
                    if (v != null && !"".equals(v)) {
                        entry.put(key, v instanceof Double ? (Object) ((Double) v).longValue() : v);
                    }
                }
                if ("4".equals(op.get("syncType")) || op.get("groupName") != null && !"".equals(op.get("groupName"))) {
                    entry.put("groupName", op.get("groupName"));
                }
            }
            u.syncTime = System.currentTimeMillis();
            return map("code", 0, "data", map("sycnTimeStamp", u.syncTime));
        });
        BackendServer.route("138", "/api/v1/bookshelf/getUserBookshelf", r -> map("code", 0,
                "data", map("sycnTimeStamp", d().user.syncTime, "books", new ArrayList<>(d().user.shelf.values()))));
    }

    static List<Object> defaultShelf(BackendServer.Req r, List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            Data.Book b = d().book(id);
            if (b != null) {
                out.add(shelfBook(r, b));
            }
        }
        return out;
    }
}
