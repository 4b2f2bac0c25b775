// Stand-in for the app's own backend, which can't be had here (see stubs/backend/README.md).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: the in-memory state behind {@link Backend}. Everything here is
 * built from the seed file and then changed only by requests; nothing is kept on disk.
 * Times are Unix seconds, money is BigDecimal with 2 decimals.
 */
class State {
    static final BigDecimal ZERO = new BigDecimal("0.00");

    static class User {
        int id; String token, account, name = "无名氏", headPic = "", province = "", location = "";
        int payType = 2, authAli, authWx, star, starOut, helpNum;
        boolean matched, giftOffered, starUpdated;
        User inviter;
        Set<User> friends = new java.util.LinkedHashSet<>();
    }

    static class Goods {
        JsonObject j; int id, points, stock, type, isShuai, starValue, activeStar, unlockStar, helpLimit, luckRound, quickFinish, sale;
        long start, end; BigDecimal price, luck, heroBonus; String name; List<Integer> tags = new ArrayList<>();
        boolean heroPaid;
    }

    /** One user's play on one goods (the owner's "甩购"), with its rounds, events and messages. */
    static class Shuai {
        User owner; Goods g; int num, refund, lockThrough; long lockUntil, lockedAt, created = now();
        boolean luckTaken; User unlockBy; long unlockAt; Order order;
        List<Round> rounds = new ArrayList<>(); List<Rec> recs = new ArrayList<>(); List<Msg> msgs = new ArrayList<>();
        Map<User, Long> helperLock = new HashMap<>();
    }

    /** kind 2: a paid round; 1: a helper answers to unlock the owner; 4: a helper unlocks with star value. */
    static class Round {
        int id, kind, qid, result; // result 0 open, 1 right, 2 wrong, 3 passed without question
        Shuai s; User payer; String orderNo; BigDecimal price = ZERO; boolean paid; long time = now();
    }

    static class Rec { int type, rank; String status = "0"; BigDecimal money = ZERO; User who; long time = now(); List<User> failed = new ArrayList<>(); }
    static class Msg { int kind, result, curNum; User who; long time = now(); boolean read; }
    static class Red { int id, type, cash, status, curNum; User u; BigDecimal money; Shuai s; long time = now(), got; }
    static class Order { int id, status = 1; Shuai s; Address addr; String remark; BigDecimal money; boolean starGiven; long time = now(); }
    static class Address { int id, def; User u; String consignee, phone, province, city, area, address; }
    static class StarLog { User u; String mark, markStr, goodsName = "", curNum = "", desc, useType; int num; long time = now(); }
    static class Question { int id, right; String problem; List<String> answer = new ArrayList<>(); }

    final List<User> users = new ArrayList<>();
    final Map<String, User> byToken = new HashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final List<Shuai> shuais = new ArrayList<>();
    final Map<Integer, Round> rounds = new HashMap<>();
    final List<Red> reds = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<StarLog> starLogs = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Set<String> activated = new HashSet<>();
    int seq = 100, lockSeconds = 120, newUserStar;
    BigDecimal newUserRed = ZERO;
    JsonObject latest = new JsonObject();

    static long now() { return System.currentTimeMillis() / 1000; }
    static String m2(BigDecimal b) { return b.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }
    static int gi(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); }
    static String gs(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static BigDecimal gm(JsonObject o, String k) { String s = gs(o, k); return s.isEmpty() ? ZERO : new BigDecimal(s).setScale(2, java.math.RoundingMode.HALF_UP); }

    User newUser(String account, String token) {
        User u = new User();
        u.id = ++seq; u.account = account; u.token = token;
        users.add(u); byToken.put(token, u);
        return u;
    }

    User user(String token) { return token == null ? null : byToken.get(token); }

    void befriend(User a, User b) { if (a != null && b != null && a != b) { a.friends.add(b); b.friends.add(a); } }

    // ---------------------------------------------------------------- goods and plays

    Shuai find(User owner, Goods g) {
        for (Shuai s : shuais) if (s.owner == owner && s.g == g) return s;
        return null;
    }

    /** The stored play, or an empty unregistered one so views of a goods not yet played show zeros. */
    Shuai view(User owner, Goods g) {
        Shuai s = find(owner, g);
        if (s != null) return s;
        s = new Shuai(); s.owner = owner; s.g = g;
        return s;
    }

    Shuai open(User owner, Goods g) {
        Shuai s = find(owner, g);
        if (s == null) { s = view(owner, g); shuais.add(s); }
        return s;
    }

    List<Shuai> playsOf(Goods g) {
        List<Shuai> l = new ArrayList<>();
        for (Shuai s : shuais) if (s.g == g) l.add(s);
        l.sort((a, b) -> b.num != a.num ? b.num - a.num : Long.compare(a.created, b.created));
        return l;
    }

    boolean finished(Shuai s) { return s.num >= s.g.points; }
    boolean locked(Shuai s) { return s.lockUntil > now(); }
    boolean soldOut(Goods g) { return g.sale >= g.stock; }
    boolean ended(Goods g) { return now() > g.end; }
    long helperLock(Shuai s, User u) { Long t = s.helperLock.get(u); return t == null || t <= now() ? 0 : t; }
    boolean ordered(Shuai s) { return s.order != null && s.order.status == 1; }
    int progress(Shuai s) { return ordered(s) ? 2 : finished(s) ? 1 : 0; }
    boolean luckReady(Shuai s) { return s.g.luck.signum() > 0 && !s.luckTaken && s.num >= s.g.luckRound && !finished(s) && s.refund == 0; }
    int unlockStatus(Shuai s) { return s.g.unlockStar > 0 && locked(s) ? 1 : 0; }

    /** Money of paid rounds that bought no refund: it stays with the play (零钱) until settled or exchanged. */
    BigDecimal pool(Shuai s, User payer) {
        BigDecimal t = ZERO;
        for (Round r : s.rounds) if (r.kind == 2 && (r.result == 2 || r.result == 3) && (payer == null || r.payer == payer)) t = t.add(r.price);
        return t;
    }

    Set<User> helpers(Shuai s) {
        Set<User> h = new java.util.LinkedHashSet<>();
        for (Round r : s.rounds) if (r.payer != s.owner && (r.paid || r.result != 0)) h.add(r.payer);
        return h;
    }

    /** The payer's round of this play that is not answered yet, paid or not. */
    Round openRound(Shuai s, User payer) {
        for (Round r : s.rounds) if (r.kind == 2 && r.payer == payer && r.result == 0) return r;
        return null;
    }

    Round newRound(Shuai s, User payer, int kind, BigDecimal price) {
        Round r = new Round();
        r.id = ++seq; r.kind = kind; r.s = s; r.payer = payer; r.price = price;
        r.orderNo = "SSL" + System.currentTimeMillis() + r.id;
        s.rounds.add(r); rounds.put(r.id, r);
        return r;
    }

    /** Why this user may not pay the next round now, or null when he may. */
    String shakeRefusal(User me, Shuai s) {
        Goods g = s.g;
        if (g.isShuai == 0) return "感谢关注本商品，不支持甩购";
        if (now() < g.start) return "抢购未开始";
        if (ended(g)) return "甩购已结束";
        if (soldOut(g)) return "商品已抢完";
        if (s.refund > 0) return "已停甩结算";
        if (finished(s)) return "甩付次数已满";
        if (locked(s)) return me == s.owner ? "锁定时间内不能甩付" : "甩客被锁定，请先帮解锁";
        if (me != s.owner) {
            if (helperLock(s, me) > 0) return "被锁定不能继续帮甩";
            if (g.points - s.num == 1) return "最后一甩留给甩客自己吧！";
        }
        if (g.activeStar > 0 && !activated.contains(me.id + ":" + g.id) && me.star < g.activeStar) return "星光值不足";
        return null;
    }

    /** True when the owner has used up his solo rounds and no friend has helped yet (answered with err_code 201). */
    boolean needsHelper(User me, Shuai s) {
        if (me != s.owner || s.g.helpLimit <= 0 || !helpers(s).isEmpty()) return false;
        int own = 0;
        for (Round r : s.rounds) if (r.kind == 2 && r.payer == me && r.result != 0) own++;
        return own >= s.g.helpLimit;
    }

    /** Marks a round paid: activates star value once, and the last round (or a once-to-end goods) passes at once. */
    void pay(Round r) {
        if (r.paid) return;
        r.paid = true;
        Shuai s = r.s; Goods g = s.g;
        String key = r.payer.id + ":" + g.id;
        if (g.activeStar > 0 && activated.add(key)) star(r.payer, -g.activeStar, "激活甩付", g, s.num + 1, "1");
        if (g.quickFinish == 1 || g.points - s.num == 1) {
            r.result = 3;
            s.num = g.quickFinish == 1 ? g.points : s.num + 1;
            if (g.quickFinish == 1) rec(s, 16, r.payer, s.num);
            passed(s);
        }
    }

    void passed(Shuai s) { if (finished(s)) rec(s, 10, null, s.num); }

    Rec rec(Shuai s, int type, User who, int rank) {
        Rec e = new Rec(); e.type = type; e.who = who; e.rank = rank;
        s.recs.add(e);
        return e;
    }

    void msg(Shuai s, int kind, User who, int result, int curNum) {
        Msg m = new Msg(); m.kind = kind; m.who = who; m.result = result; m.curNum = curNum;
        s.msgs.add(m);
    }

    Red red(User u, int type, BigDecimal money, Shuai s, int curNum) {
        Red r = new Red();
        r.id = ++seq; r.u = u; r.type = type; r.money = money; r.s = s; r.curNum = curNum;
        reds.add(r);
        return r;
    }

    void star(User u, int delta, String desc, Goods g, int curNum, String useType) {
        u.star += delta;
        if (delta < 0) u.starOut -= delta;
        u.starUpdated = true;
        StarLog l = new StarLog();
        l.u = u; l.mark = delta < 0 ? "-" : "+"; l.num = Math.abs(delta); l.markStr = delta < 0 ? "消耗" : "获得";
        l.desc = desc; l.useType = useType;
        if (g != null) { l.goodsName = g.name; l.curNum = String.valueOf(curNum); }
        starLogs.add(l);
    }

    void unlock(Shuai s, User by) {
        s.lockUntil = 0;
        if (by != null) { s.unlockBy = by; s.unlockAt = now(); }
    }

    /** Stop and settle: every payer gets back what his failed rounds left in the play, once. */
    void settle(Shuai s, int refundStatus, int recType, int redType) {
        if (s.refund != 0 || ordered(s)) return;
        s.refund = refundStatus;
        Set<User> payers = new java.util.LinkedHashSet<>();
        for (Round r : s.rounds) payers.add(r.payer);
        for (User p : payers) {
            BigDecimal back = pool(s, p);
            if (back.signum() > 0) red(p, redType, back, s, s.num);
        }
        rec(s, recType, null, s.num);
    }

    /** Time-driven changes, applied before each request: locks running out, goods ending or selling out. */
    void sweep() {
        long t = now();
        for (Shuai s : shuais) {
            if (s.lockUntil > 0 && s.lockUntil <= t) {
                s.lockUntil = 0;
                rec(s, 5, null, s.num);
                msg(s, 0, null, 1, s.num);
            }
            if (s.refund == 0 && !ordered(s)) {
                if (ended(s.g)) settle(s, 2, 12, 5);
                else if (soldOut(s.g)) settle(s, 3, 11, 6);
            }
        }
        for (Goods g : goods.values()) {
            if (g.type == 8 && ended(g) && !g.heroPaid && g.heroBonus.signum() > 0) {
                g.heroPaid = true;
                List<Shuai> l = playsOf(g);
                if (!l.isEmpty() && l.get(0).num > 0) red(l.get(0).owner, 7, g.heroBonus, l.get(0), l.get(0).num);
            }
        }
    }

    // ---------------------------------------------------------------- questions and answers

    Question question(int id) {
        for (Question q : questions) if (q.id == id) return q;
        return null;
    }

    Map<String, Object> topic(Round r) {
        if (r.qid == 0) r.qid = questions.get(r.id % questions.size()).id;
        Question q = question(r.qid);
        return Backend.m("id", q.id, "through_id", r.id, "problem", q.problem, "answer", q.answer);
    }

    /** Settles the answer to a round; returns the reply for AnswerBean. */
    Map<String, Object> answer(User me, Round r, String trueAns) {
        Shuai s = r.s; Goods g = s.g; User owner = s.owner;
        boolean right = trueAns.equals(String.valueOf(question(r.qid).right));
        long lock = now() + lockSeconds;
        Map<String, Object> d = Backend.m("user_name", owner.name, "head_pic", Backend.url(owner.headPic));
        if (r.kind == 2) {
            s.num++;
            r.result = right ? 1 : 2;
            Rec e = rec(s, me == owner ? 1 : 2, me == owner ? null : me, s.num);
            e.status = right ? "3" : "1";
            if (right) {
                e.money = r.price;
                d.put("refund_money", m2(r.price));
                if (r.price.signum() > 0) d.put("sort_num", String.valueOf(red(me, me == owner ? 1 : 8, r.price, s, s.num).id));
            } else if (me == owner) {
                s.lockUntil = lock; s.lockedAt = now(); s.lockThrough = r.id;
            } else s.helperLock.put(me, lock);
            if (me != owner) { me.helpNum++; msg(s, 2, me, right ? 1 : 0, s.num); }
            passed(s);
            d.put("lock_time", right ? "" : String.valueOf(lock));
            return right ? Backend.ok(me == owner ? "闯关成功" : "帮甩成功", d) : Backend.fail("回答错误", d);
        }
        r.result = right ? 1 : 2;
        if (!right) {
            s.helperLock.put(me, lock);
            for (int i = s.recs.size() - 1; i >= 0; i--) if (s.recs.get(i).type == 1 && "1".equals(s.recs.get(i).status)) { s.recs.get(i).failed.add(me); break; }
            msg(s, 1, me, 0, s.num);
            d.put("lock_time", String.valueOf(lock));
            return Backend.fail("回答错误，帮解锁失败", d);
        }
        if (!locked(s)) return Backend.ok("甩客已解锁", d);
        if (r.kind == 4 && g.unlockStar > 0) star(me, -g.unlockStar, "帮好友解锁", g, s.num, "3");
        unlock(s, me);
        me.helpNum++;
        rec(s, 6, me, s.num);
        msg(s, 1, me, 1, s.num);
        return Backend.ok("帮解锁成功", d);
    }
}
