// Stand-in for the game-center backend: the write endpoints and the reads that compute fields. A GET
// of a name with no handler here answers the state entry of that name (e.g. app_init).
package com.daltedex.stub.server;

import static com.daltedex.stub.server.GameCenterServer.add;
import static com.daltedex.stub.server.GameCenterServer.game;
import static com.daltedex.stub.server.GameCenterServer.n;
import static com.daltedex.stub.server.GameCenterServer.now;
import static com.daltedex.stub.server.GameCenterServer.obj;
import static com.daltedex.stub.server.GameCenterServer.on;
import static com.daltedex.stub.server.GameCenterServer.str;
import static com.daltedex.stub.server.GameCenterServer.today;

import com.daltedex.stub.server.GameCenterServer.Fail;
import com.daltedex.stub.server.GameCenterServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

class Endpoints {
    private static final Random RND = new Random();

    static void register() {
        // ----- home -----
        on("GET recommend_tab", r -> {
            JsonObject t = r.o("recommend_tab").deepCopy();
            // Seed configs may be null, and may hold null items or items with a null or no detail.
            if (t.get("configs").isJsonArray()) for (JsonElement c : t.getAsJsonArray("configs")) {
                if (!c.isJsonObject() || !(c.getAsJsonObject().get("detail") instanceof JsonObject)) continue;
                JsonObject d = c.getAsJsonObject().getAsJsonObject("detail");
                if (d.has("expireTime")) d.addProperty("expireTime", now() + 7200);
                if (d.has("endTime")) d.addProperty("endTime", now() + GameCenterServer.secondsToMidnight());
            }
            return t;
        });
        on("GET recent_play", Endpoints::recent);
        on("POST recent_play", r -> {
            String code = r.str("code");
            if (code == null || game(r.s, code) == null) throw new Fail(4000, "unknown game");
            JsonArray old = r.s.getAsJsonArray("recent"), list = new JsonArray();
            list.add(obj("code", code, "lastPlayTime", now()));
            for (JsonElement e : old) if (list.size() < 10 && !code.equals(str(e.getAsJsonObject(), "code"))) list.add(e);
            r.s.add("recent", list);
            return recent(r);
        });

        // ----- lottery -----
        on("GET lottery_info", r -> {
            JsonObject l = r.o("lottery_info"), out;
            // Seed "online": false = the activity is over (20093).
            if (l.has("online") && !l.get("online").getAsBoolean()) throw new Fail(20093, "活动已下线");
            JsonArray days = l.getAsJsonObject("signInfo").getAsJsonArray("itemList");
            boolean open = false;
            for (JsonElement d : days) open |= n(d.getAsJsonObject(), "status") == 0;
            if (!open && !today().equals(str(l, "signDate"))) for (JsonElement d : days) {
                if (n(d.getAsJsonObject(), "status") == 1) {
                    d.getAsJsonObject().addProperty("status", 0);
                    break;
                }
            }
            out = l.deepCopy();
            out.remove("signDate");
            out.remove("signAwards");
            // The round ends at midnight, "roundEndDays" (seed) days after today.
            out.addProperty("leftSeconds", GameCenterServer.secondsToMidnight() + n(l, "roundEndDays") * 86400);
            l.add("receiveSigninReward", JsonNull.INSTANCE);
            l.addProperty("receiveGameTicketNum", 0);
            return out;
        });
        on("POST lottery_lock_video", r -> {
            // The videos are locked only once the round's cards are complete.
            JsonObject l = r.o("lottery_info");
            boolean ok = n(l, "ticketNum") >= n(l, "totalTicketNum");
            if (ok) l.addProperty("hasLockVideo", true);
            return obj("res", ok);
        });
        on("POST lottery_video", r -> {
            // A video counts while the videos are locked and not all watched, once per tag that btn_log issued.
            JsonObject l = r.o("lottery_info");
            long tag = r.num("tag", 0);
            boolean ok = "true".equals(str(l, "hasLockVideo")) && n(l, "videoNum") < n(l, "totalVideoNum")
                    && tag > n(l, "videoTag") && tag <= n(r.s, "next_tag");
            if (ok) {
                add(l, "videoNum", 1);
                l.addProperty("videoTag", tag);
            }
            return obj("res", ok);
        });
        on("POST lottery", r -> {
            JsonObject l = r.o("lottery_info");
            if (n(l, "ticketNum") < n(l, "totalTicketNum") || n(l, "videoNum") < n(l, "totalVideoNum")) throw new Fail(20001, "条件未满足");
            // The prizes drawn from: the seed's "prizePool" when set (it may differ from the panel), else the panel's list.
            JsonArray rewards = l.getAsJsonArray(l.has("prizePool") ? "prizePool" : "rewardList");
            JsonObject p = rewards.get(RND.nextInt(rewards.size())).getAsJsonObject();
            long icon = n(p, "iconType"), num = n(p, "rewardNum");
            String type = icon == 1 || icon == 2 ? "coupon" : icon == 3 ? "cash" : "thanks";
            // Seed "couponDailyLimit": coupon prizes a day; past it the draw is refused (20052) and uses nothing up.
            if (type.equals("coupon") && l.has("couponDailyLimit")) {
                if (!today().equals(str(l, "couponDate"))) l.addProperty("couponWins", 0);
                l.addProperty("couponDate", today());
                if (n(l, "couponWins") >= n(l, "couponDailyLimit")) throw new Fail(20052, "当日提现券领取已达上限");
                add(l, "couponWins", 1);
            }
            if (type.equals("coupon")) add(r.user(), "coupons", num);
            if (type.equals("cash")) add(r.user(), "cash", num);
            l.addProperty("ticketNum", 0);
            l.addProperty("videoNum", 0);
            l.addProperty("hasLockVideo", false);
            add(l, "rounds", 1);
            return obj("id", p.get("id"), "rewardType", type, "rewardNum", num);
        });
        on("POST lottery_sign", r -> {
            JsonObject l = r.o("lottery_info"), sign = l.getAsJsonObject("signInfo");
            JsonArray items = sign.getAsJsonArray("itemList");
            int day = (int) r.num("sign_day", 0);
            if (day < 1 || day > items.size() || n(items.get(day - 1).getAsJsonObject(), "status") != 0) throw new Fail(20001, "签到失败");
            JsonObject item = items.get(day - 1).getAsJsonObject();
            JsonObject award = l.getAsJsonObject("signAwards").getAsJsonObject(String.valueOf(n(item, "iconType")));
            item.addProperty("status", 2);
            l.addProperty("signDate", today());
            add(sign, "signedDays", 1);
            grant(r, l, str(award, "award_type"), n(award, "award_num"));
            return award;
        });
        on("POST add_ticket", r -> {
            JsonObject l = r.o("lottery_info");
            String code = r.str("game_code");
            l.addProperty("ticketNum", Math.min(n(l, "totalTicketNum"), n(l, "ticketNum") + 1));
            l.addProperty("todayTicketNum", Math.min(n(l, "todayTotalTicketNum"), n(l, "todayTicketNum") + 1));
            JsonObject t = r.o("ticket_status");
            t.addProperty("claim_date", today());
            t.addProperty("cur_missions", 0);
            if (code != null) for (JsonElement g : l.getAsJsonArray("gameList")) {
                JsonObject go = g.getAsJsonObject();
                if (("game:" + code).equals(str(go, "game")) && n(go, "status") != 2) {
                    go.addProperty("status", 2);
                    add(l, "receiveGameTicketNum", 1);
                }
            }
            return obj("ticket_num", n(l, "ticketNum"), "lottery_need_tickets", n(l, "totalTicketNum") - n(l, "ticketNum"));
        });
        on("GET ticket_status", r -> {
            JsonObject l = r.o("lottery_info"), t = r.o("ticket_status").deepCopy();
            // 2: today's ticket was claimed; 1: the missions for a ticket are done; else the stored status.
            t.addProperty("status", today().equals(str(t, "claim_date")) ? 2 : n(t, "cur_missions") >= n(t, "need_missions") ? 1 : n(t, "status"));
            t.remove("claim_date");
            t.add("rounds", l.get("rounds"));
            t.add("days", l.get("days"));
            t.add("ticket_num", l.get("ticketNum"));
            t.add("total_ticket_num", l.get("totalTicketNum"));
            return t;
        });
        on("POST btn_log", r -> obj("tag", add(r.s, "next_tag", 1)));
        on("GET get_next_prize_info", r -> {
            // The missions still needed for the next ticket.
            JsonObject t = r.o("ticket_status"), p = r.o("get_next_prize_info").deepCopy();
            p.addProperty("need_missions", Math.max(0, n(t, "need_missions") - n(t, "cur_missions")));
            return p;
        });

        // ----- game-center sign-in -----
        on("GET signin_info", Endpoints::signinInfo);
        on("POST signin", r -> {
            JsonObject si = r.o("signin_info");
            if (today().equals(str(si, "signDate"))) throw new Fail(20001, "今日已签到");
            si.addProperty("signDate", today());
            add(si, "signedDays", 1);
            add(r.user(), "cash", n(si, "todayRewardCash"));
            return signinInfo(r);
        });

        // ----- coupons, coins, beans -----
        on("POST coupon", r -> {
            long c = r.num("count", 1);
            return obj("count", c, "total", add(r.user(), "coupons", c));
        });
        on("POST send_coupon", r -> {
            String key = r.str("pkg_name") != null ? r.str("pkg_name") : "source_" + r.str("source");
            if (!r.s.has("coupon_granted")) r.s.add("coupon_granted", new JsonObject());
            JsonObject granted = r.o("coupon_granted");
            // Seed "coupon_rules": "closed" sources answer 20051 with their message; "source_daily" caps a source's grants a day (20062).
            JsonObject rules = r.o("coupon_rules"), closed = rules == null ? null : rules.getAsJsonObject("closed");
            JsonObject caps = rules == null ? null : rules.getAsJsonObject("source_daily");
            String src = r.str("source"), dayKey = "day_" + src + "_" + today();
            if (closed != null && closed.has(src)) throw new Fail(20051, str(closed, src));
            if (today().equals(str(granted, key))) throw new Fail(20052, "当日领取已达上限");
            if (caps != null && caps.has(src) && n(granted, dayKey) >= n(caps, src)) throw new Fail(20062, "该分类今日领取已达上限");
            granted.addProperty(key, today());
            add(granted, dayKey, 1);
            long c = r.num("count", 1);
            return obj("count", c, "total", add(r.user(), "coupons", c));
        });
        // The account's amount of the reward type (a key of "user": coins, coupons, beans, cash, cups).
        on("GET get_reward_info", r -> obj("coins", n(r.user(), String.valueOf(r.str("reward_type"))), "total_coins", n(r.user(), "coins")));
        on("POST send_user_coins", Endpoints::coins);
        on("POST send_coins", Endpoints::coins);
        on("POST video_reward", r -> {
            long c = byEcpm(r, "video_reward");
            return obj("coins", c, "total_coins", add(r.user(), "coins", c));
        });
        on("POST receive_bean", r -> {
            long b = byEcpm(r, "receive_bean");
            return obj("bean_amount", b, "total_beans", add(r.user(), "beans", b));
        });
        on("POST extra_cups", r -> {
            // The cups the request sends are granted once more.
            long c = r.num("cups", 0);
            add(r.user(), "cups", c);
            return obj("cups", c);
        });
        on("POST upload_fight", r -> {
            // The rank among the scores stored so far (the seed's "fight_scores" and the ones uploaded).
            long score = r.num("score", 0), rank = 1;
            JsonArray scores = r.s.getAsJsonArray("fight_scores");
            for (JsonElement e : scores) if (e.getAsLong() > score) rank++;
            scores.add(score);
            return obj("rank", rank);
        });
        on("GET user_profile", r -> r.user().deepCopy());
        on("POST watch_video_strategy", r -> {
            JsonObject w = r.o("watch_video_strategy");
            add(w, "watched_count", 1);
            return w.deepCopy();
        });

        // ----- puzzle levels (BenefitService) -----
        on("POST pass_level", r -> {
            JsonObject m = mission(r);
            boolean ok = n(m, "claimed") == 0;
            // A level passed for the first time counts as a mission towards the next lottery ticket.
            if (n(m, "passed") == 0) add(r.o("ticket_status"), "cur_missions", 1);
            m.addProperty("passed", 1);
            return obj("is_success", ok, "mission", r.num("mission", 0));
        });
        on("POST pass_game_reward", r -> fightReward(r, r.num("times", 1)));
        on("POST get_user_fight_reward", r -> fightReward(r, 1));

        // ----- withdraw -----
        on("GET withdraw_status", r -> {
            JsonObject w = r.o("withdraw_status").deepCopy();
            w.addProperty("bean_amount", n(r.user(), "beans"));
            w.add("user_info", userInfo(r));
            return w;
        });
        on("POST withdraw", r -> {
            long cash = r.num("cash_amount", 0), need = r.num("need_bean_amount", 0), id = r.num("task_id", 0);
            JsonObject info = r.o("withdraw_status").getAsJsonObject("bean_info"), opt = null;
            for (JsonElement e : info.getAsJsonArray("withdraw_list")) if (n(e.getAsJsonObject(), "id") == id) opt = e.getAsJsonObject();
            if (opt == null) throw new Fail(4000, "unknown option");
            // A fixed option's amounts are its own; the custom one (id 0) takes them from the request.
            if (id != 0) {
                cash = n(opt, "cash_amount");
                need = n(opt, "need_bean_amount");
            }
            if (n(r.user(), "beans") < need) throw new Fail(20071, "乐豆不足");
            JsonArray range = info.getAsJsonArray("cash_amount_range");
            if (id == 0 && (cash < range.get(0).getAsLong() || cash > range.get(1).getAsLong())) throw new Fail(4000, "金额超出范围");
            long left = add(r.user(), "beans", -need);
            if (n(opt, "discount") < 100) opt.addProperty("used_discount", true);
            r.s.getAsJsonArray("withdraw_history").add(obj("cash_amount", cash, "bean_amount", need, "status", 0, "time", now()));
            return obj("cash_amount", cash, "bean_amount", left);
        });
        on("GET withdraw_history", r -> {
            JsonArray h = r.s.getAsJsonArray("withdraw_history"), out = new JsonArray();
            for (int i = h.size() - 1; i >= 0; i--) out.add(h.get(i));
            return obj("records", out);
        });
        on("POST update_user_info", r -> {
            if (r.str("nickname") != null) r.user().addProperty("nickname", r.str("nickname"));
            return userInfo(r);
        });
        on("POST upload_avatar", r -> {
            byte[] img = filePart(r);
            if (img == null) throw new Fail(4000, "no avatar");
            String id = Integer.toHexString(r.token.hashCode()) + "_" + now();
            GameCenterServer.putAvatar(id, img);
            r.user().addProperty("avatar", "/avatar/" + id + ".jpg");
            return userInfo(r);
        });
    }

    private static Object recent(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : r.s.getAsJsonArray("recent")) {
            JsonObject g = game(r.s, str(e.getAsJsonObject(), "code"));
            if (g == null) continue;
            g.add("lastPlayTime", e.getAsJsonObject().get("lastPlayTime"));
            list.add(g);
        }
        return obj("list", list);
    }

    private static Object signinInfo(Req r) {
        JsonObject si = r.o("signin_info").deepCopy();
        si.addProperty("hasSigned", today().equals(str(si, "signDate")));
        si.remove("signDate");
        return si;
    }

    /** The eCPM packed into the request's en_params (Base64 of "ts:ecpm:check", see CrazyUtil) times the seed's rate. */
    private static long byEcpm(Req r, String endpoint) {
        String[] p = new String(Base64.getDecoder().decode(String.valueOf(r.str("en_params"))), StandardCharsets.UTF_8).split(":");
        return Math.round(Long.parseLong(p[1]) * r.o("ecpm_rates").get(endpoint).getAsDouble());
    }

    private static Object coins(Req r) {
        long c = r.num("count", r.num("coins", 10));
        return obj("coins", c, "total_coins", add(r.user(), "coins", c));
    }

    private static void grant(Req r, JsonObject lottery, String type, long num) {
        if ("ticket".equals(type)) lottery.addProperty("ticketNum", Math.min(n(lottery, "totalTicketNum"), n(lottery, "ticketNum") + num));
        else if ("cash".equals(type)) add(r.user(), "cash", num);
        else if ("coins".equals(type)) add(r.user(), "coins", num);
    }

    private static JsonObject mission(Req r) {
        String key = r.str("game_type") + "_" + r.num("mission", 0);
        JsonObject all = r.o("missions");
        if (!all.has(key)) all.add(key, new JsonObject());
        return all.getAsJsonObject(key);
    }

    private static Object fightReward(Req r, long times) {
        JsonObject m = mission(r);
        long coins = 0;
        if (n(m, "passed") == 1 && n(m, "claimed") == 0) {
            coins = 10 * Math.max(1, times);
            m.addProperty("claimed", 1);
        }
        return obj("mission", r.num("mission", 0), "coins", coins, "total_coins", add(r.user(), "coins", coins));
    }

    private static JsonObject userInfo(Req r) {
        return obj("nickname", r.user().get("nickname"), "avatar", r.user().get("avatar"));
    }

    /** The bytes of the first file part of a multipart/form-data body. */
    private static byte[] filePart(Req r) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("\r\n--" + r.contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String raw = new String(r.raw, StandardCharsets.ISO_8859_1);
        int part = raw.indexOf("filename=");
        int start = part < 0 ? -1 : raw.indexOf("\r\n\r\n", part);
        if (start < 0) return null;
        int end = raw.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start + 4);
        return raw.substring(start + 4, end < 0 ? raw.length() : end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
