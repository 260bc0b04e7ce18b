/*
 * Stand-in for the app's backend (not available here): the account routes of the test server —
 * sidebar and user, VIP (never paid unless a test calls /__test/vip), points, tasks, sign-in,
 * point records, messages, version check, popups, the avatar upload — plus the own image ads and the log uploads.
 */
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserApi {
    private static final int PAGE = 10;

    private UserApi() {
    }

    private static Data d() {
        return BackendServer.data;
    }

    private static Map<String, Object> map(Object... kv) {
        return BackendServer.map(kv);
    }

    /** The user as the app's AccountData reads it. */
    static Map<String, Object> account(BackendServer.Req r) {
        Data.User u = d().user;
        return map("id", u.id, "name", u.name, "nickName", u.nickName, "logo", u.logo, "sex", u.sex,
                "birthday", u.birthday, "isVip", u.isVip, "chargeVipDate", u.chargeVipDate,
                // 1: the membership ends within three days (the app then reminds once per end date)
                "vipPopupStatus", u.isVip == 1 && u.chargeVipDate - System.currentTimeMillis() < 3L * 24 * 3600 * 1000 ? 1 : 0,
                "isBind", u.isBind, "loginNum", 1, "lastLoginTime", Data.now(), "integral", u.integral,
                "inteDouble", u.integral / 100f, "isNew", u.isNew, "isShieldAd", 0, "isTopShieldAd", 0);
    }

    /** Marks a task done today and pays its award: code 0, 1003 when already done, 1 for an unknown task. */
    private static Object finishTask(BackendServer.Req r) {
        int id = r.i("taskId", -1);
        for (Data.Task t : d().tasks.tasks) {
            if (t.id == id) {
                if (Data.today().equals(d().user.tasksDone.get(id))) {
                    return map("code", 1003, "msg", "任务已完成");
                }
                d().user.tasksDone.put(id, Data.today());
                d().addPoints(t.awardNum, "完成任务：" + t.taskName, "earn", null);
                return map("code", 0, "data", map("userIntegral", d().user.integral, "addIntegral", t.awardNum));
            }
        }
        return map("code", 1, "msg", "没有这个任务");
    }

    private static Object records(BackendServer.Req r, String kind, String listKey) {
        List<Object> rows = new ArrayList<>();
        int today = 0;
        for (Data.Entry e : d().user.ledger) {
            if (e.kind.equals(kind)) {
                Data.Book b = e.bookId == null ? null : d().book(e.bookId);
                String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(e.time));
                rows.add(b == null ? map("unitIntegral", e.amount, "createTime", time, "comment", e.comment)
                        : map("bookName", b.name, "bookCover", BookApi.cover(r, b), "price", String.valueOf(-e.amount),
                        "integral", -e.amount, "createTime", time));
                if (time.startsWith(Data.today())) {
                    today += e.amount;
                }
            }
        }
        int page = r.i("curpage", 1);
        return map("result", 1, "totalPage", BackendServer.pages(rows.size(), PAGE), "dayIntegral", today,
                listKey, BackendServer.page(rows, page, PAGE));
    }

    static void register() {
        BackendServer.route("46", "/cx/itf/mySidebar", r -> {
            // A device without this user's id gets the account, and with it the default shelf books.
            boolean first = r.i("uid", -1) != d().user.id;
            Data.Sidebar s = d().sidebar;
            return map("code", 0, "data", s.menu, "user", account(r), "hotWords", s.hotWords, "intervalTime", s.intervalTime,
                    "packageFlag", false, "defaultBooklist", first ? BookApi.defaultShelf(r, s.defaultBooks) : List.of(),
                    "festivalActivities", "",
                    // a new user who is not VIP is offered the new-user gift bag
                    "popup", d().user.isNew == 1 && d().user.isVip != 1 ? map("isVip", 0, "giftBag", s.giftBag) : null);
        });
        BackendServer.route("103", "/cx/user/vipInfo", r -> map("code", 0, "data", map("isVip", d().user.isVip)));
        BackendServer.Handler orderStatus = r -> map("code", 1, "orderStatus", 0, "msg", "没有已支付的订单");
        BackendServer.route("40", "/cx/vip/order/status", orderStatus);
        BackendServer.route("140", "/cx/vip/order/status", orderStatus);
        BackendServer.route("133", "/cx/user/oneClickBind", r -> map("code", 1, "info", "一键绑定暂不可用，请用手机号登录"));
        BackendServer.route("48", "/cx/itf/updateBirthDay", r -> {
            // BirthdayRequest sends the chosen date as "type".
            String date = r.p("type");
            if (date.isEmpty()) {
                return map("code", 1, "msg", "请选择生日");
            }
            d().user.birthday = date;
            return map("code", 0);
        });
        BackendServer.route("49", "/cx/itf/uploadIcon", r -> {
            // The picture comes base64-encoded as "icon"; it becomes the user's logo, served at /img/icon.
            byte[] icon;
            try {
                icon = java.util.Base64.getMimeDecoder().decode(r.p("icon"));
            } catch (IllegalArgumentException e) {
                icon = new byte[0];
            }
            if (icon.length == 0 || r.i("uid", -1) != d().user.id) {
                return map("code", 1, "errorMsg", "没有收到头像");
            }
            d().user.icon = icon;
            d().user.logo = r.base + "/img/icon?uid=" + d().user.id + "&t=" + System.currentTimeMillis();
            return map("code", 0, "logo", d().user.logo);
        });
        BackendServer.route(null, "/img/icon", r -> d().user.icon == null ? null : new BackendServer.Raw("image/jpeg", d().user.icon));
        BackendServer.route("81", "/cx/itf/updateNickName", r -> {
            String name = r.p("nickName").isEmpty() ? r.p("nickname") : r.p("nickName");
            if (name.isEmpty()) {
                return map("code", "1", "errorMsg", "昵称不能为空");
            }
            d().user.nickName = name;
            return map("code", "0", "data", map("code", 0, "addIntegral", 0));
        });
        BackendServer.route("117", "/cx/user/updateCity", r -> {
            d().user.city = r.p("city");
            return map("code", 0);
        });
        BackendServer.route("128", "/cx/user/integral", r -> map("code", 0, "data", d().user.integral));
        BackendServer.route("63", "/cx/itf/taskInfo", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Task t : d().tasks.tasks) {
                if (r.p("id").isEmpty() || r.p("id").equals(String.valueOf(t.id))) {
                    out.add(map("id", t.id, "type", t.type, "taskName", t.taskName, "taskNum", t.taskNum,
                            "awardNum", t.awardNum, "status", Data.today().equals(d().user.tasksDone.get(t.id)) ? 1 : 0,
                            "readtime", 0));
                }
            }
            return map("code", 0, "data", out);
        });
        BackendServer.route("127", "/cx/userFinishTask", UserApi::finishTask);
        BackendServer.route("108", "/cx/userscore/receiveTaskOrReward", r -> {
            if (!r.p("taskId").isEmpty()) {
                return finishTask(r);
            }
            // An earn task (btId): the first report takes it (status 1), later ones find it taken.
            int bt = r.i("btId", -1);
            Integer known = d().user.earnTasks.get(bt);
            d().user.earnTasks.putIfAbsent(bt, d().user.earnTasks.size() + 1);
            return map("code", 0, "data", map("status", 1, "myTaskId", known == null ? d().user.earnTasks.get(bt) : known));
        });
        BackendServer.route("107", "/cx/userscore/taskStatus", r -> {
            List<Object> out = new ArrayList<>();
            d().user.earnTasks.forEach((bt, mine) -> out.add(map("id", bt, "type", 2, "myTaskId", mine, "readtime", 0,
                    "datatime", Data.today())));
            return map("code", 0, "data", out);
        });
        BackendServer.route(null, "/cx/userscore/dailySign", r -> {
            Data.User u = d().user;
            String msg;
            if (u.signDays.add(Data.today())) {
                d().addPoints(d().tasks.signIn, "每日签到", "earn", null);
                msg = "签到成功，积分 +" + d().tasks.signIn;
            } else {
                msg = "今天已经签到过了";
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>每日签到</title></head><body><h3>" + msg
                    + "</h3><p>当前积分：" + u.integral + "</p></body></html>";
            return new BackendServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        BackendServer.route("56", "/cx/itf/addIntegral", r -> {
            // The body is RSA-encrypted with the maker's public keys; without their private keys it cannot be read.
            d().upload(r.path);
            return map("code", 1, "msg", "无法解读加密的赚积分请求");
        });
        BackendServer.route("29", "/cx/integral/earnList", r -> records(r, "earn", "dataList"));
        BackendServer.route("30", "/cx/integral/conversionList", r -> {
            // The prizes exchanged in the points shop, newest first, as the exchange record reads them.
            List<Object> rows = new ArrayList<>();
            for (Data.Prize p : d().user.prizes) {
                rows.add(0, map("id", p.id, "prizeName", p.name, "prizeImg", BackendServer.url(r, p.img), "kcIntegral", p.integral,
                        "updateTime", p.time));
            }
            return map("result", 1, "totalPage", BackendServer.pages(rows.size(), PAGE), "datalist",
                    BackendServer.page(rows, r.i("curpage", 1), PAGE));
        });
        BackendServer.route("31", "/cx/integral/subsidyList", r -> records(r, "book", "datalist"));
        BackendServer.route("142", "/api/v1/message/getPageList", r -> {
            List<Map<String, Object>> all = new ArrayList<>(d().messages);
            all.sort((a, b) -> Double.compare((Double) b.get("sendTime"), (Double) a.get("sendTime")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : BackendServer.page(all, r.i("pageNo", 1), r.i("pageSize", PAGE))) {
                Data.Book b = d().book((String) m.get("pageValue"));
                out.add(map("id", m.get("id"), "content", m.get("content"), "pageType", ((Double) m.get("pageType")).intValue(),
                        "pageValue", m.get("pageValue"), "sendTime", ((Double) m.get("sendTime")).longValue(),
                        "bookName", b == null ? "" : b.name, "bookCover", b == null ? "" : BookApi.cover(r, b),
                        "bookAuthor", b == null ? "" : b.author));
            }
            return map("code", 0, "dataList", out);
        });
        // The version request carries only a signed blob (wv), so the client's build can't be read: the newest published
        // build, if any, is offered to every client (type 2 = a forced update); the data's is newer than the manifest's.
        BackendServer.route("68", "/cx/itf/checkVersion", r -> {
            Map<String, Object> rel = d().release;
            return rel == null ? map("code", 0, "isUpdate", 0, "type", 0, "url", "", "versionInfo", "")
                    : map("code", 0, "isUpdate", 1, "type", ((Number) rel.get("type")).intValue(), "url", BackendServer.url(r, (String) rel.get("url")),
                    "versionInfo", rel.get("versionInfo"));
        });
        BackendServer.route("134", "/cx/popupInit", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : d().popups) {
                if (((Double) p.get("endTime")).longValue() > System.currentTimeMillis()) {
                    out.add(map("id", ((Double) p.get("id")).intValue(), "popupName", p.get("popupName"),
                            "urlType", ((Double) p.get("urlType")).intValue(), "url", BackendServer.url(r, (String) p.get("url")),
                            "imgUrl", BackendServer.url(r, (String) p.get("img")), "frequency", ((Double) p.get("frequency")).intValue(),
                            "popupCount", ((Double) p.get("popupCount")).intValue(), "endTime", ((Double) p.get("endTime")).longValue(),
                            "popupPlace", p.get("popupPlace")));
                }
            }
            return map("code", 0, "data", out);
        });
        BackendServer.route("62", "/cx/itf/gtInfo", r -> {
            d().user.pushId = r.p("jgcid");
            return map("code", 0);
        });
        registerAds();
    }

    // ---- ads and uploads ----

    /** The own ad of a slot (the index-th of its list, absolute image and link URLs), or {} when the data has none for it: no ad. */
    static Object advert(BackendServer.Req r) {
        JsonElement slot = d().ads.getAsJsonObject("slots").get(r.p("advId"));
        if (slot == null || slot.getAsJsonArray().size() == 0) {
            return map();
        }
        int size = slot.getAsJsonArray().size();
        JsonObject ad = slot.getAsJsonArray().get(Math.floorMod(r.i("index", 0), size)).getAsJsonObject().deepCopy();
        ad.addProperty("advId", r.p("advId"));
        // The app's ad views load imageUrl as it comes (only the shelf's in-list ad prefixes a relative path).
        for (String field : new String[]{"quoteUrl", "imageUrl"}) {
            if (ad.has(field)) {
                ad.addProperty(field, BackendServer.url(r, ad.get(field).getAsString()));
            }
        }
        return ad;
    }

    private static void registerAds() {
        BackendServer.route("119", "/getAd", UserApi::advert);
        BackendServer.route("118", "/adConfigure/getAdConfigure", r -> map("code", 0, "data", d().ads.get("init")));
        BackendServer.route("60", "/cx/itf/list_sdk_info", r -> map("code", 0, "data", d().ads.get("sdk")));
        BackendServer.route("8", "/cx/newUserIgnoreChannel", r -> map("code", 0, "message", "", "isNew", d().user.isNew == 1,
                "isVip", d().user.isVip == 1, "data", map("channelId", r.p("cnid"), "advId", d().ads.get("shield"))));
        BackendServer.route("123", "/cx/ContendAppList", r -> map("code", 0, "data", d().sidebar.contendApps));
        BackendServer.Handler store = r -> {
            d().upload(r.path);
            return map("code", 0, "isupdate", 0);
        };
        // Ad show/click reports, click logs (protobuf), crashes, earn-task logs, device data, user actions.
        for (String[] p : new String[][]{{"120", "/pvuvreport"}, {"7", "/cx/event"}, {null, "/cx/itf/reportError"},
                {"58", "/cx/itf/clickAdLog"}, {null, "/cx/itf/clientData"}, {null, "/cx/itf/userAction"},
                {"125", "/cx/insertContendAppLog"}}) {
            BackendServer.route(p[0], p[1], store);
        }
    }
}
