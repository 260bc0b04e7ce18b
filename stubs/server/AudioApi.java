/*
 * Stand-in for the app's backend (not available here): the audio-book routes of the test server
 * (home, categories, lists, detail, chapters, play sign, VIP flag) over data/audio.json and the
 * chapter audio files under data/media/v<bookId>/<chapterId>.mp3 (a VIP chapter's only for a VIP user).
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class AudioApi {
    private AudioApi() {
    }

    private static Data d() {
        return BackendServer.data;
    }

    private static Map<String, Object> map(Object... kv) {
        return BackendServer.map(kv);
    }

    /** Length of an 8 kbit/s mp3 in seconds. */
    static int seconds(File mp3) {
        return (int) Math.max(1, Math.round(mp3.length() * 8 / 8000.0));
    }

    private static Data.AudioBook book(String id) {
        for (Data.AudioBook b : d().audio.books) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    private static String categoryName(int id) {
        for (Data.AudioCategory c : d().audio.categories) {
            if (c.id == id) {
                return c.name;
            }
        }
        return "";
    }

    private static String cover(BackendServer.Req r, Data.AudioBook b) {
        return r.base + "/img/voice/" + b.id + ".png";
    }

    /** A book in the home sections, the "more" lists and "still listening". */
    private static Map<String, Object> listBook(BackendServer.Req r, Data.AudioBook b) {
        return map("bookId", b.id, "bookName", b.name, "imgUrl", cover(r, b), "bookStatus", b.status, "bookType", 2,
                "intro", b.intro, "introduction", b.intro, "authorName", b.author, "lecturer", b.lecturer,
                "categoryName", categoryName(b.categoryId), "categoryId", b.categoryId, "isLimitFree", 0, "isSpecial", 0,
                "status", b.offShelf ? 0 : 1, "bookStatusName", b.status == 3 ? "完结" : "连载");
    }

    private static List<Object> chapters(BackendServer.Req r, Data.AudioBook b) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < b.chapters.size(); i++) {
            Data.AudioChapter c = b.chapters.get(i);
            File mp3 = d().media("v" + b.id + "/" + c.id + ".mp3");
            out.add(map("id", c.id, "bookId", b.id, "title", c.title, "lecturer", b.lecturer,
                    "audioUrl", r.base + "/media/v" + b.id + "/" + c.id + ".mp3", "audioTime", mp3 == null ? 0 : seconds(mp3),
                    "chapSize", mp3 == null ? 0 : mp3.length() / 1048576.0, "index", i + 1, "payStatus", c.pay ? (d().user.isVip == 1 ? 1 : 2) : 0, "price", c.pay ? b.price : 0,
                    "status", mp3 == null ? 2 : 1, "updateDate", "2024-06-01"));
        }
        return out;
    }

    /** A home section's list: its books turned by "turn" places (the "change batch" button). */
    private static Map<String, Object> bangdan(BackendServer.Req r, Data.AudioSection s, int turn) {
        List<Object> books = new ArrayList<>();
        for (int i = 0; i < s.books.size(); i++) {
            books.add(listBook(r, book(s.books.get(Math.floorMod(i + turn, s.books.size())))));
        }
        return map("id", s.keyId, "bookType", 2, "name", s.name, "bookNum", books.size(), "showNameFlag", 1, "freshFlag", 0,
                "moreFlag", s.moreFlag, "moreContent", s.moreContent, "bookFrom", 0, "driveId", 0, "bangStyle", s.bangStyle, "showIconFlag", 0,
                "grouping", 0, "groupingAbout", 0, "bookIds", String.join(",", s.books), "bangdanBookVos", books,
                "currentRandomkey", turn);
    }

    private static Data.AudioSection section(int keyId) {
        for (Data.AudioSection s : d().audio.home) {
            if (s.keyId == keyId && s.books != null) {
                return s;
            }
        }
        return null;
    }

    /** Whether a file under /media may go to the user: a VIP chapter's audio only to a VIP user. */
    static boolean servable(String path) {
        String[] parts = path.replace("/media/v", "").replace(".mp3", "").split("/");
        Data.AudioBook b = path.startsWith("/media/v") && parts.length == 2 ? book(parts[0]) : null;
        for (int i = 0; b != null && i < b.chapters.size(); i++) {
            if (String.valueOf(b.chapters.get(i).id).equals(parts[1])) {
                return !b.chapters.get(i).pay || d().user.isVip == 1;
            }
        }
        return true;
    }

    static void register() {
        BackendServer.route(null, "/audio/home", r -> {
            List<Object> items = new ArrayList<>();
            for (Data.AudioSection s : d().audio.home) {
                Map<String, Object> item = map("id", s.id, "name", s.name, "type", s.type, "pageType", 0, "idx", items.size(),
                        "keyId", s.keyId, "showBookNum", s.showBookNum);
                if (s.banners != null) {
                    List<Object> banners = new ArrayList<>();
                    for (Map<String, String> b : s.banners) {
                        banners.add(map("imgUrl", BackendServer.url(r, b.get("img")), "url", r.base + "/voiceBookDetail?bookId=" + b.get("book")));
                    }
                    item.put("audioBannerPosition", map("type", 1, "banners", banners));
                } else {
                    item.put("audioBangdan", bangdan(r, s, 0));
                }
                items.add(item);
            }
            return map("code", 0, "info", "", "data", items);
        });
        BackendServer.route(null, "/audio/bangdanRandomBooks", r -> {
            Data.AudioSection s = section(r.i("keyId", -1));
            return s == null ? map("code", 1, "info", "没有这个榜单")
                    : map("code", 0, "info", "", "data", bangdan(r, s, r.i("currentRandomkey", 0) + 1));
        });
        BackendServer.route(null, "/audio/bangdanMoreBooksByPaging", r -> {
            Data.AudioSection s = section(r.i("keyId", -1));
            if (s == null) {
                return map("code", 1, "info", "没有这个榜单");
            }
            List<Object> books = new ArrayList<>();
            for (String id : s.books) {
                books.add(listBook(r, book(id)));
            }
            int size = r.i("pageSize", 10);
            return map("code", 0, "info", "", "data", map("pageNo", r.i("pageNo", 1), "pages", BackendServer.pages(books.size(), size),
                    "dataList", BackendServer.page(books, r.i("pageNo", 1), size)));
        });
        BackendServer.route(null, "/category/getAudioCategoryList", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.AudioCategory c : d().audio.categories) {
                if (String.valueOf(c.parentId).equals(r.p("parentId"))) {
                    out.add(map("id", String.valueOf(c.id), "name", c.name));
                }
            }
            return map("code", 0, "info", "", "data", out);
        });
        BackendServer.route(null, "/category/getAudioCategoryBookList", r -> {
            List<Object> books = new ArrayList<>();
            for (Data.AudioBook b : d().audio.books) {
                // an off-shelf book leaves the lists; only its own page still answers (with status 0)
                if (String.valueOf(b.categoryId).equals(r.p("categoryId")) && !b.offShelf) {
                    books.add(map("id", books.size() + 1, "bookId", b.id, "title", b.name, "imgUrl", cover(r, b),
                            "introduction", b.intro, "lecturer", b.lecturer, "categoryName", categoryName(b.categoryId),
                            "audioStatus", b.status, "isLimitFree", 0, "isSpecial", 0));
                }
            }
            int page = r.i("pageNo", 1);
            int size = r.i("pageSize", 10);
            return map("code", 0, "info", "", "data", map("pageNo", page, "hasNextPage", page * size < books.size(),
                    "audioBookList", BackendServer.page(books, page, size)));
        });
        BackendServer.route(null, "/audio/bookDetail", r -> {
            Data.AudioBook b = book(r.p("bookId"));
            if (b == null) {
                return map("code", 1, "info", "书籍不存在");
            }
            Map<String, Object> detail = listBook(r, b);
            detail.putAll(map("price", b.price, "specialPrice", b.price, "isPay", d().user.bought.contains(b.id) ? 1 : 0,
                    "payType", b.payType, "sameBookId", b.sameBookId));
            return map("code", 0, "info", "", "data", detail);
        });
        BackendServer.route(null, "/audio/stillListening", r -> {
            // The other books, those of the same category first.
            List<Data.AudioBook> books = new ArrayList<>(d().audio.books);
            books.removeIf(b -> b.id.equals(r.p("bookId")) || b.offShelf);
            books.sort(java.util.Comparator.comparing((Data.AudioBook b) -> !String.valueOf(b.categoryId).equals(r.p("categoryId"))));
            List<Object> out = new ArrayList<>();
            for (Data.AudioBook b : books) {
                out.add(listBook(r, b));
            }
            return map("code", 0, "info", "", "data", out);
        });
        BackendServer.route(null, "/audio/chapterListPage", r -> {
            Data.AudioBook b = book(r.p("bookId"));
            if (b == null) {
                return map("code", 1, "info", "书籍不存在");
            }
            List<Object> all = chapters(r, b);
            int size = r.i("pageSize", 20);
            return map("code", 0, "info", "", "data", map("dataList", BackendServer.page(all, r.i("pageNo", 1), size),
                    "pageNo", r.i("pageNo", 1), "pages", BackendServer.pages(all.size(), size), "total", all.size()));
        });
        BackendServer.route(null, "/audio/chapterListAll", r -> {
            Data.AudioBook b = book(r.p("bookId"));
            return b == null ? map("code", 1, "info", "书籍不存在") : map("code", 0, "info", "", "data", chapters(r, b));
        });
        BackendServer.route(null, "/getUserSign", r -> {
            // Base64 of "sign|timestamp"; the sign ties the user id to the time it was given.
            long now = System.currentTimeMillis();
            String sign = Integer.toHexString((r.p("uid") + "|" + now).hashCode());
            return map("code", 0, "data", Base64.getEncoder().encodeToString((sign + "|" + now).getBytes(StandardCharsets.UTF_8)));
        });
        BackendServer.route(null, "/user/getVipFlag", r -> map("retCode", "0000", "result", map("vipFlag", d().user.isVip)));
        BackendServer.route(null, "/chapter/getStatus", r -> {
            // 1 when the chapter's audio can be had, else 0.
            Data.AudioBook b = book(r.p("bookId"));
            return map("retCode", "0000", "result", b != null && d().media("v" + b.id + "/" + r.p("chapterId") + ".mp3") != null ? 1 : 0);
        });
    }
}
