// Stand-in for the app's backend API (tests and the start only): every endpoint the app calls,
// each answer built from the in-memory state seeded from seed.json.
package com.peltezo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.peltezo.backend.Data.*;
import java.lang.reflect.InvocationTargetException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers each endpoint from the Seed objects held in memory and changes them there. No call in
 * this class sends an email, push or SMS message or schedules anything, so replies that promise
 * one are text only.
 */
final class Api {
    static final List<String> WEEK = List.of("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat");
    static final String TOKEN_ERROR = "Your session has expired. Please log in again.";

    final Seed s;
    final String base;          // "http://127.0.0.1:PORT/"
    String currentVersion;
    int nextId = 1000;
    private final SecureRandom rnd = new SecureRandom();
    /** Endpoints (without ".json"): each is the method of that name; OPEN ones need no userId+token check. */
    static final List<String> OPEN = List.of("login", "forgotPassword", "versionCheck", "confirmActiveReminder");
    static final List<String> AUTHED = List.of("saveTour", "dashboard", "saveAlert", "questions", "saveAnswer", "reminders",
            "saveReminder", "upgrades", "saveUpgrade", "content", "article", "answerQuiz", "energyhandbook", "store", "saveProgramVisit",
            "redeemCashback", "community", "organization", "submitUserTestimonial", "program", "saveMultiFamilyForm", "uploadImage",
            "saveRewardGoal", "myaccount", "myusage", "help");

    Api(Seed seed, String base) {
        this.s = seed;
        this.base = base;
        this.currentVersion = seed.appVersion;
    }

    boolean knows(String name) { return OPEN.contains(name) || AUTHED.contains(name); }

    /** Answers endpoint {@code name} (without ".json"); the caller checked {@link #knows}. */
    JsonObject handle(String name, Map<String, String> p) {
        try {
            if (OPEN.contains(name)) return (JsonObject) Api.class.getDeclaredMethod(name, Map.class).invoke(this, p);
            User u = userById(p.get("userId"));
            if (u == null || u.token == null || !u.token.equals(p.get("token"))) {
                JsonObject f = env(0, "Invalid session", new JsonObject());
                f.addProperty("tokenError", TOKEN_ERROR);
                return f;
            }
            return (JsonObject) Api.class.getDeclaredMethod(name, User.class, Map.class).invoke(this, u, p);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- JSON and lookups

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String x) return new JsonPrimitive(x);
        if (v instanceof Number x) return new JsonPrimitive(x);
        if (v instanceof Boolean x) return new JsonPrimitive(x);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object x : c) a.add(el(x));
            return a;
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

    static JsonObject env(int key, String message, JsonObject result) {
        return o("responseKey", key, "message", message, "tokenError", "", "result", result);
    }

    static JsonObject ok(String message, JsonObject result) { return env(1, message, result); }

    static JsonObject fail(String message) { return env(0, message, new JsonObject()); }

    static int num(String v, int dflt) {
        try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return dflt; }
    }

    static boolean blank(String v) { return v == null || v.isBlank(); }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    static String amount(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : money(v); }

    static double round(double v, int places) { double f = Math.pow(10, places); return Math.round(v * f) / f; }

    static LocalDate today() { return LocalDate.now(); }

    String img(String name) { return base + "img/" + name; }

    /** The two image bases, followed by more keys and values. */
    JsonObject bases(Object... kv) {
        JsonObject r = o(kv);
        r.addProperty("IMG_URL", base + "img/");
        r.addProperty("CROOGO_DIR", base + "uploads/");
        return r;
    }

    String link(String path) { return blank(path) ? "" : base + path; }

    User userById(String id) {
        for (User u : s.users) if (String.valueOf(u.id).equals(id)) return u;
        return null;
    }

    User userByEmail(String email) {
        for (User u : s.users) if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    Category category(String name) {
        for (Category c : s.categories) if (c.name.equals(name)) return c;
        return null;
    }

    Tip tip(int id) { for (Tip t : s.tips) if (t.id == id) return t; return null; }

    Reward reward(int id) { for (Reward r : s.rewards) if (r.id == id) return r; return null; }

    Org org(int id) { for (Org x : s.organizations) if (x.id == id) return x; return null; }

    Program program(int id) { for (Program x : s.programs) if (x.id == id) return x; return null; }

    Article article(int id) { for (Article a : s.articles) if (a.id == id) return a; return null; }

    /** Image bases and the blocks most reads carry. */
    JsonObject common(User u, Map<String, String> p) {
        JsonObject r = bases("versionCheck", versionBlock(p.get("appVersion")));
        if (u.resetPending) r.add("reset_password", o("reset", 1, "msg_title", s.texts.get("resetTitle"), "msg_text", s.texts.get("resetText")));
        return r;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    boolean outdated(String v) { return !blank(v) && compareVersions(v, currentVersion) < 0; }

    String upgradeMessage() { return "Version " + currentVersion + " of the app is available. Please update."; }

    /** {} while the app is current (or did not say); a recommendation when it is older. */
    JsonObject versionBlock(String appVersion) {
        if (!outdated(appVersion)) return new JsonObject();
        return o("result", o("msg", upgradeMessage(), "forceUpgrade", false, "recommendUpgrade", true));
    }

    // ---------------------------------------------------------------- levels and points

    int levelIndex(int pts) {
        for (int i = 0; i < s.levels.size(); i++) if (pts < s.levels.get(i).threshold) return i;
        return s.levels.size() - 1;
    }

    Badge badge(int pts) {
        Badge b = s.badges.get(0);
        for (Badge x : s.badges) if (pts >= x.min) b = x;
        return b;
    }

    JsonObject levelState(User u, String cat) {
        int pts = u.catPoints(cat), i = levelIndex(pts);
        Level l = s.levels.get(i);
        String progress = pts < l.threshold ? (l.threshold - pts) + " points to level " + (i + 2) : "Top level reached";
        return o("current_level", String.valueOf(i + 1), "progress_text", progress, "total_points", pts,
                "Level", o("img", l.img, "multiplier", l.multiplier, "points_threshold", l.threshold));
    }

    JsonObject levels(User u) {
        Badge b = badge(u.points);
        JsonObject j = o("UserBadge", o("title", b.title, "title_s", b.title_s, "img", b.img));
        for (Category c : s.categories) j.add(c.name, levelState(u, c.name));
        return j;
    }

    JsonObject categoryDetails() {
        JsonObject j = new JsonObject();
        for (Category c : s.categories)
            j.add(c.name, o("category", c.name, "category_s", c.name_s, "icon_img", c.icon, "background_img", c.background));
        return j;
    }

    double multiplier(User u, String cat) {
        return Double.parseDouble(s.levels.get(levelIndex(u.catPoints(cat))).multiplier);
    }

    /** Credits raw x the category's multiplier; answers the updateResult block of a saved answer. */
    JsonObject credit(User u, String cat, int raw) {
        int lvBefore = levelIndex(u.catPoints(cat));
        Badge bBefore = badge(u.points);
        int pts = (int) Math.round(raw * multiplier(u, cat));
        u.points += pts;
        u.categoryPoints.merge(cat, pts, Integer::sum);
        int lvAfter = levelIndex(u.catPoints(cat));
        Badge bAfter = badge(u.points);
        JsonObject r = o("newPts", pts, "levels", levelState(u, cat));
        if (lvAfter > lvBefore || bAfter.level > bBefore.level) {
            JsonObject nb = bAfter.level > bBefore.level ? o("img", bAfter.img, "title", bAfter.title, "title_s", bAfter.title_s,
                    "description", bAfter.description, "description_s", bAfter.description_s, "badge_level", String.valueOf(bAfter.level)) : null;
            r.add("level_up", o("new_level", lvAfter + 1, "category", cat, "newBadge", nb));
        }
        return r;
    }

    // ---------------------------------------------------------------- JSON of catalogue items

    JsonObject questionJson(Question q) {
        Category c = category(q.category);
        List<JsonObject> answers = new ArrayList<>();
        for (List<String> a : q.answers)
            answers.add(o("id", num(a.get(0), 0), "question_id", q.id, "answer", a.get(1), "answer_s", a.get(2)));
        return o("Question", o("id", String.valueOf(q.id), "question", q.q, "question_s", q.q_s, "help_tip", q.tip, "help_tip_s", q.tip_s,
                "points", q.points, "question_category", q.category, "question_category_s", c.name_s), "Answer", answers);
    }

    List<Question> openQuestions(User u, String cat) {
        List<Question> l = new ArrayList<>();
        for (Question q : s.questions)
            if (!u.answers.containsKey(q.id) && (cat == null || cat.equals(q.category))) l.add(q);
        return l;
    }

    JsonObject tipJson(Tip t, User u) {
        Category c = category(t.category);
        String prog = t.program != null && u.programs.contains(t.program) ? String.valueOf(t.program) : "null";
        return o("tip_id", String.valueOf(t.id), "program_id", prog, "tip_category", t.category, "tip_category_s", c.name_s,
                "tip_title", t.title, "tip_title_s", t.title_s, "tip_desc", t.desc, "tip_desc_s", t.desc_s,
                "tip_saving", t.saving, "tip_saving_$", t.saving_usd, "tip_type", t.type, "tip_type_s", t.upgrade() ? "Mejoras" : "Hábitos",
                "season", "All year", "season_s", "Todo el año", "points", String.valueOf(t.points), "image", c.icon,
                "help_tip", t.desc, "help_tip_s", t.desc_s, "deleted", "0", "task", t.upgrade() ? "upgrade" : "habit");
    }

    /** "-1" no quiz answer yet, "0" some answer wrong, "1" all answers right. */
    String readState(User u, Article a) {
        boolean any = false;
        for (Quiz q : a.quiz) {
            Boolean ok = u.quiz.get(q.id);
            if (ok != null) { any = true; if (!ok) return "0"; }
        }
        return any ? "1" : "-1";
    }

    JsonObject articleJson(Article a, User u) {
        return o("id", String.valueOf(a.id), "category", a.category, "article_image", a.image, "title", a.title, "title_s", a.title_s,
                "excerpt", a.excerpt, "excerpt_s", a.excerpt_s, "points", String.valueOf(a.points), "read", readState(u, a));
    }

    JsonObject rewardRef(Reward r) {
        return o("id", String.valueOf(r.id), "organization_id", String.valueOf(r.org), "cost", amount(r.cost), "name", r.name);
    }

    JsonObject profile(User u) {
        return o("display_preference", u.displayPreference, "meter_type", u.meterType, "points", String.valueOf(u.points),
                "cashback", money(u.cashback), "language", u.language, "projpoints", projectedPoints(u), "user_name", u.name);
    }

    /** Points now plus the raw points still to be had from open questions, upgrades and quizzes. */
    int projectedPoints(User u) {
        int p = u.points;
        for (Question q : openQuestions(u, null)) p += q.points;
        for (Tip t : s.tips) if (t.upgrade() && !u.upgradesDone.contains(t.id)) p += t.points;
        for (Article a : s.articles) if (!u.creditedArticles.contains(a.id)) p += a.points;
        return p;
    }

    // ---------------------------------------------------------------- session endpoints

    JsonObject login(Map<String, String> p) {
        if (blank(p.get("email")) || blank(p.get("password"))) return fail("Please enter your email and password.");
        User u = userByEmail(p.get("email"));
        String pw = p.get("password");
        if (u == null || !(pw.equals(u.password) || pw.equals(u.tempPassword))) return fail("Wrong email or password.");
        if (u.token == null) u.token = hex(16);
        String firstVisit = u.loggedInBefore ? "0" : "1";
        u.loggedInBefore = true;
        JsonObject visit = o("login_credited", 0);
        if (u.dailyLoginCredit && !today().equals(u.lastCreditDay)) {
            u.lastCreditDay = today();
            u.points += s.loginCredit.points;
            boolean spa = "spa".equals(u.language);
            visit = o("login_credited", 1, "login_title", spa ? s.loginCredit.title_s : s.loginCredit.title,
                    "login_msg", String.format(spa ? s.loginCredit.msg_s : s.loginCredit.msg, s.loginCredit.points), "img", s.loginCredit.img);
        }
        JsonObject tour = o("active", u.tourDone ? 0 : 1);
        if (!u.tourDone) {
            List<JsonObject> qs = new ArrayList<>();
            for (Question q : openQuestions(u, null)) if (q.tour) qs.add(questionJson(q));
            List<JsonObject> copy = new ArrayList<>();
            for (Tour t : s.tour)
                if (!"7".equals(t.id) || !qs.isEmpty())
                    copy.add(o("id", t.id, "title", t.title, "body", t.body, "disclaimer", "", "button", t.button, "img", t.img,
                            "mobile_background_img", t.bg, "mobile_inside_img", t.inside));
            List<Integer> mask = new ArrayList<>();
            for (int m : s.tourMask) mask.add(m);
            tour = o("active", 1, "mask", mask, "copy", copy, "questions", qs);
        }
        return ok("Login successful", o("IMG_URL", base + "img/", "CROOGO_DIR", base + "uploads/", "THEME_IMG_URL", base + "theme/",
                "firstVisit", firstVisit, "program_name", s.programName, "tour", tour, "email", u.email, "id", String.valueOf(u.id),
                "user_name", u.name, "title", u.title, "language", u.language, "token", u.token, "siteVisitImplement", visit));
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    JsonObject forgotPassword(Map<String, String> p) {
        User u = userByEmail(p.get("email"));
        if (u == null) return fail("We could not find an account with that email.");
        // Only the temporary password is stored. Despite the reply, no email leaves this code, so
        // the new password can be read only from the User object.
        u.tempPassword = hex(4);
        u.resetPending = true;
        return ok("We sent a temporary password to " + u.email + ".", o("email_sent", "1", "email", u.email));
    }

    JsonObject versionCheck(Map<String, String> p) {
        boolean old = outdated(p.get("appVersion"));
        return ok(old ? upgradeMessage() : "Your app is up to date.",
                o("msg", old ? upgradeMessage() : "", "forceUpgrade", false, "recommendUpgrade", old));
    }

    JsonObject saveTour(User u, Map<String, String> p) {
        u.tourDone = true;
        u.tourEndedAt = blank(p.get("tourId")) ? "7" : p.get("tourId");
        return ok("Tour saved", new JsonObject());
    }

    // ---------------------------------------------------------------- dashboard and alert

    JsonObject dashboard(User u, Map<String, String> p) {
        JsonObject r = common(u, p);
        r.add("FAQ", o("link", link(s.links.get("faq")), "title", s.links.get("faqTitle")));
        r.add("TC", o("link", link(s.links.get("tc")), "title", s.links.get("tcTitle")));
        r.add("UserProfile", profile(u));
        r.add("levels", levels(u));
        r.add("category_details", categoryDetails());
        List<JsonObject> articles = new ArrayList<>();
        for (Article a : s.articles)
            if (articles.size() < 3 && "-1".equals(readState(u, a))) articles.add(o("task", "read", "Article", articleJson(a, u)));
        r.add("content_preview", el(articles));
        List<JsonObject> programs = new ArrayList<>();
        for (int id : u.programs) {
            Program pr = program(id);
            programs.add(o("id", String.valueOf(id), "title", pr.title, "title_s", pr.title_s));
        }
        List<JsonObject> menu = new ArrayList<>();
        for (String t : List.of("Dashboard", "Energy Handbook", "My Usage", "My Offerings", "My Community", "Store", "Marketplace", "Settings", "Help", "Logout")) {
            JsonObject e = o("title", t);
            if (t.equals("My Offerings")) e.add("user_programs", el(programs));
            if (t.equals("Marketplace")) e.addProperty("url", link(s.links.get("marketplace")));
            menu.add(e);
        }
        r.add("side_menu", o("android", menu));
        List<JsonObject> preview = new ArrayList<>(); // the first open question of each category, up to 3
        for (Category c : s.categories) {
            List<Question> open = openQuestions(u, c.name);
            if (preview.size() < 3 && !open.isEmpty()) preview.add(questionJson(open.get(0)));
        }
        r.add("handbook_preview", el(preview));
        List<JsonObject> rewards = new ArrayList<>();
        for (Reward w : s.rewards) {
            JsonObject j = o("id", String.valueOf(w.id), "title", w.title, "name", w.name, "cost", amount(w.cost), "points", w.points,
                    "image", img(w.image), "category", w.category, "category_s", w.category_s);
            if (u.rewardGoal != null && u.rewardGoal == w.id) rewards.add(0, j); else rewards.add(j);
        }
        r.add("RewardsDetails", o("rewardId", u.rewardGoal == null ? null : String.valueOf(u.rewardGoal), "rewardsList", rewards));
        r.add("progressbar", progressbar(u));
        r.add("currAlert", u.alert == null ? null : o("id", String.valueOf(u.alert.id), "user_id", String.valueOf(u.id), "active", "1",
                "threshold_value", u.alert.value, "type", u.alert.type, "notification", u.alert.notification));
        Reminder rem = activeReminder(u);
        List<JsonObject> tips = new ArrayList<>(); // one open tip per category, upgrades and habits in turn, up to 3
        for (int i = 0; i < s.categories.size() && tips.size() < 3; i++) {
            Tip first = null, preferred = null;
            for (Tip t : s.tips)
                if (t.category.equals(s.categories.get(i).name) && !u.upgradesDone.contains(t.id) && (rem == null || rem.habitId != t.id)) {
                    if (first == null) first = t;
                    if (preferred == null && t.upgrade() == (i % 2 == 0)) preferred = t;
                }
            if (first != null) tips.add(tipJson(preferred != null ? preferred : first, u));
        }
        r.add("tips_preview", el(tips));
        List<JsonObject> active = new ArrayList<>();
        if (rem != null) {
            Tip t = tip(rem.habitId);
            active.add(o("id", rem.id, "time", rem.time, "title", t.title, "description", t.desc, "image", img(category(t.category).icon),
                    "points", t.points, "category", t.category));
        }
        r.add("ongoingReminders", o("responseKey", 1, "completed", String.valueOf(rem == null ? 0 : rem.completed),
                "total", String.valueOf(rem == null ? 0 : rem.total()), "result", o("active", active)));
        return ok("", r);
    }

    JsonObject usageTriple(User u, double kwh) {
        return o("format", fmt(u, kwh), "usage", String.valueOf(round(kwh, 1)), "price", money(kwh * s.usage.pricePerKwh));
    }

    JsonObject progressbar(User u) {
        LocalDate t = today();
        int day = t.getDayOfMonth(), dim = t.lengthOfMonth();
        double actual = 0;
        for (int d = 1; d <= day; d++) actual += orZero(kwh(u, t.withDayOfMonth(d)));
        double target = u.monthlyTargetKwh, toDate = target * day / dim, projected = actual / day * dim;
        JsonObject a = usageTriple(u, actual);
        a.add("title", el(List.of("spa".equals(u.language) ? "En lo que va del mes" : "So far this month")));
        return o("value", money(actual * 100 / target) + "%", "color", actual <= toDate ? "#09DD89" : "#FF9420",
                "title", "Usage through " + t.format(DateTimeFormatter.ofPattern("MMM d", Locale.US)),
                "actual", a, "target", usageTriple(u, target), "targetToDate", usageTriple(u, toDate),
                "usageInsights", o("currTargetPercentage", money(actual * 100 / toDate),
                        "projected_savings", o("$", round((target - projected) * s.usage.pricePerKwh, 2), "kwh", round(target - projected, 1))));
    }

    static final List<String> ALERT_TYPES = List.of("targetPercent", "dollarsUsed", "dailyAlert");

    JsonObject saveAlert(User u, Map<String, String> p) {
        if (!"1".equals(p.get("save"))) {
            if (u.alert == null) return ok("You have no usage alert.", o("success", 0));
            u.alert = null;
            return ok("Alert cancelled", o("success", 1, "title", "Alert cancelled", "msg", "You will no longer get usage alerts."));
        }
        String type = p.getOrDefault("type", ""), val = p.getOrDefault("val", "").trim(), n = p.getOrDefault("notification", "");
        if (!ALERT_TYPES.contains(type)) return ok("Please choose an alert type.", o("success", 0));
        List<String> ways = new ArrayList<>();
        for (String w : List.of("Push", "Email", "SMS")) if (List.of(n.split(",")).contains(w)) ways.add(w);
        if (ways.isEmpty()) return ok("Please choose how we should alert you.", o("success", 0));
        if (type.equals("dailyAlert")) val = "-1";
        else {
            try { if (Double.parseDouble(val) <= 0) throw new NumberFormatException(); }
            catch (NumberFormatException e) { return ok("Please enter a number above zero.", o("success", 0)); }
        }
        Alert a = new Alert();
        a.id = u.alert == null ? nextId++ : u.alert.id;
        a.type = type; a.value = val; a.notification = String.join(",", ways);
        // The alert is only stored. Nothing in this class checks usage against it or sends the
        // notification that the reply describes.
        u.alert = a;
        String what = switch (type) {
            case "targetPercent" -> "when you reach " + val + "% of your monthly target";
            case "dollarsUsed" -> "when you have used $" + val + " this month";
            default -> "every day with your usage";
        };
        return ok("Alert saved", o("success", 1, "title", "Alert saved", "msg", "We will notify you " + what + " (" + a.notification + ")."));
    }

    // ---------------------------------------------------------------- category tabs

    JsonObject categoryFail(String cat) { return fail("Unknown category: " + cat); }

    JsonObject questions(User u, Map<String, String> p) {
        String cat = p.get("category");
        if (category(cat) == null) return categoryFail(cat);
        List<Question> open = openQuestions(u, cat);
        int total = 0;
        for (Question q : s.questions) if (q.category.equals(cat)) total++;
        JsonObject qs = o("details", o("answered", total - open.size(), "total", total));
        for (Question q : open) qs.add("q" + q.id, questionJson(q));
        JsonObject r = common(u, p);
        r.add("category_details", categoryDetails());
        r.add("handbook_questions", o("Questions", qs, "info", levelState(u, cat)));
        return ok("", r);
    }

    JsonObject saveAnswer(User u, Map<String, String> p) {
        int qid = num(p.get("questionId"), -1), aid = num(p.get("answerId"), -1);
        Question q = null;
        for (Question x : s.questions) if (x.id == qid) q = x;
        if (q == null) return fail("Unknown question.");
        boolean valid = false;
        for (List<String> a : q.answers) valid |= num(a.get(0), 0) == aid;
        if (!valid) return fail("That answer does not belong to this question.");
        if (u.answers.containsKey(qid)) return fail("You already answered this question.");
        u.answers.put(qid, aid);
        int raw = Math.max(0, Math.min(num(p.get("pointsVal"), q.points), q.points));
        JsonObject ur = credit(u, q.category, raw);
        int got = ur.get("newPts").getAsInt();
        String msg = got > 0 ? "Thanks! You earned " + got + " points." : "Thanks for your answer.";
        return ok(msg, bases("message", msg, "updateResult", ur));
    }

    /** The user's reminder while it runs; an ended or fully confirmed one is dropped. */
    Reminder activeReminder(User u) {
        Reminder r = u.reminder;
        if (r != null && (today().isAfter(r.end) || r.completed >= r.total())) u.reminder = r = null;
        return r;
    }

    JsonObject reminders(User u, Map<String, String> p) {
        String cat = p.get("category");
        if (category(cat) == null) return categoryFail(cat);
        Reminder rem = activeReminder(u);
        List<JsonObject> active = new ArrayList<>(), habits = new ArrayList<>();
        for (Tip t : s.tips) {
            if (t.upgrade() || !t.category.equals(cat)) continue;
            JsonObject j = tipJson(t, u);
            if (rem != null && rem.habitId == t.id) {
                List<String> n = new ArrayList<>();
                for (String x : rem.notification) n.add(x.equals("SMS") ? "Sms/Text" : x);
                j.addProperty("time", rem.time);
                j.addProperty("finalReminder", rem.end.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)));
                j.addProperty("days", String.join(",", rem.days));
                j.addProperty("notification", String.join(",", n));
                active.add(j);
            } else habits.add(j);
        }
        JsonObject r = common(u, p);
        r.add("handbook_habits", o("ActiveHabit", active, "Habits", habits, "info", levelState(u, cat)));
        r.add("category_details", categoryDetails());
        r.addProperty("disclaimer", s.texts.get("disclaimer"));
        return ok("", r);
    }

    static List<String> list(Map<String, String> p, String key) {
        List<String> l = new ArrayList<>();
        for (int i = 0; p.containsKey(key + "[" + i + "]"); i++) if (!blank(p.get(key + "[" + i + "]"))) l.add(p.get(key + "[" + i + "]").trim());
        if (l.isEmpty() && !blank(p.get(key))) for (String x : p.get(key).split(",")) if (!x.isBlank()) l.add(x.trim());
        return l;
    }

    JsonObject saveReminder(User u, Map<String, String> p) {
        if ("1".equals(p.get("cancelFlag"))) {
            if (activeReminder(u) == null) return fail("You have no active reminder.");
            u.reminder = null;
            return ok("Reminder cancelled", o("msg", "Your reminder was cancelled."));
        }
        Tip t = tip(num(p.get("habit_id"), -1));
        if (t == null || t.upgrade()) return fail("Unknown habit.");
        List<String> days = new ArrayList<>(), given = list(p, "days"), ways = new ArrayList<>(), n = list(p, "notification");
        for (String d : WEEK) if (given.contains(d)) days.add(d);
        for (String w : List.of("Push", "Email", "SMS")) if (n.contains(w) || (w.equals("SMS") && n.contains("Sms/Text"))) ways.add(w);
        if (days.isEmpty()) return fail("Please pick at least one day.");
        if (ways.isEmpty()) return fail("Please pick how we should remind you.");
        int weeks = num(p.get("weeks"), 2);
        if (weeks < 2 || weeks > 8) return fail("Please pick 2 to 8 weeks.");
        String time = p.get("time");
        if (blank(time) && !blank(p.get("utc_time"))) {
            try {
                ZoneId zone = blank(p.get("timezone")) ? ZoneOffset.UTC : ZoneId.of(p.get("timezone"));
                time = today().atTime(LocalTime.parse(p.get("utc_time"))).atOffset(ZoneOffset.UTC).atZoneSameInstant(zone)
                        .format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
            } catch (RuntimeException e) { time = null; }
        }
        if (blank(time)) return fail("Please pick a time.");
        Reminder r = new Reminder();
        r.id = nextId++; r.habitId = t.id; r.weeks = weeks; r.days = days; r.notification = ways; r.time = time;
        r.utcTime = p.get("utc_time"); r.timezone = p.get("timezone");
        r.start = today(); r.end = r.start.plusWeeks(weeks);
        // The reminder is kept on the user. This class schedules no reminder, and
        // confirmActiveReminder only counts the answers that come in.
        u.reminder = r;
        return ok("Reminder saved", o("msg", "Reminder saved: " + t.title + " at " + time + " on " + String.join(", ", days)
                + " for " + weeks + " weeks."));
    }

    JsonObject confirmActiveReminder(Map<String, String> p) {
        User u = null;
        for (User x : s.users) if (x.token != null && x.token.equals(p.get("token"))) u = x;
        if (u == null) {
            JsonObject f = env(0, TOKEN_ERROR, o("success", "0"));
            f.addProperty("tokenError", TOKEN_ERROR);
            return f;
        }
        Reminder r = activeReminder(u);
        if (r == null || r.id != num(p.get("responseId"), -1)) return env(0, "This reminder is no longer active.", o("success", "0"));
        if (today().equals(r.lastAnswered)) return env(0, "You already answered this reminder today.", o("success", "0"));
        r.lastAnswered = today();
        Tip t = tip(r.habitId);
        if (!"true".equalsIgnoreCase(p.get("completedStatus"))) {
            r.skipped++;
            return ok("No problem, we will remind you next time.", o("success", "1"));
        }
        r.completed++;
        JsonObject ur = credit(u, t.category, t.points);
        String msg = "Great job! You earned " + ur.get("newPts").getAsInt() + " points. Reminders completed: " + r.completed + "/" + r.total() + "."
                + (r.completed >= r.total() ? " You finished this reminder!" : "");
        return ok(msg, o("success", "1", "updateResult", ur));
    }

    JsonObject upgrades(User u, Map<String, String> p) {
        String cat = p.get("category");
        if (category(cat) == null) return categoryFail(cat);
        List<JsonObject> ups = new ArrayList<>();
        for (Tip t : s.tips)
            if (t.upgrade() && t.category.equals(cat) && !u.upgradesDone.contains(t.id)) ups.add(tipJson(t, u));
        JsonObject r = common(u, p);
        r.add("handbook_upgrades", o("Upgrades", ups, "info", levelState(u, cat)));
        r.add("UserProfile", profile(u));
        r.add("category_details", categoryDetails());
        r.addProperty("disclaimer", s.texts.get("disclaimer"));
        return ok("", r);
    }

    JsonObject saveUpgrade(User u, Map<String, String> p) {
        Tip t = tip(num(p.get("upgradeId"), -1));
        if (t == null || !t.upgrade()) return fail("Unknown upgrade.");
        if (u.upgradesDone.contains(t.id)) return fail("You already marked this upgrade as done.");
        u.upgradesDone.add(t.id);
        JsonObject ur = credit(u, t.category, Math.max(0, Math.min(num(p.get("pointsVal"), t.points), t.points)));
        String msg = "Nice upgrade! You earned " + ur.get("newPts").getAsInt() + " points.";
        return ok(msg, bases("message", msg, "updateResult", ur));
    }

    // ---------------------------------------------------------------- handbook articles

    JsonObject content(User u, Map<String, String> p) {
        String cat = p.get("category");
        if (category(cat) == null) return categoryFail(cat);
        List<JsonObject> items = new ArrayList<>();
        for (Article a : s.articles) if (a.category.equals(cat)) items.add(o("Article", articleJson(a, u)));
        JsonObject r = common(u, p);
        r.addProperty("handbook_category", cat);
        r.addProperty("multiplier", s.levels.get(levelIndex(u.catPoints(cat))).multiplier);
        r.add("handbook_content", o("Content", items, "info", levelState(u, cat)));
        r.add("category_details", categoryDetails());
        return ok("", r);
    }

    JsonObject article(User u, Map<String, String> p) {
        Article a = article(num(p.get("id"), -1));
        if (a == null) return fail("Article not found.");
        List<JsonObject> quiz = new ArrayList<>();
        for (Quiz q : a.quiz) {
            if (u.quiz.containsKey(q.id)) continue;
            List<JsonObject> answers = new ArrayList<>();
            for (List<Object> x : q.answers)
                answers.add(o("id", ((Number) x.get(0)).intValue(), "quiz_question_id", q.id, "answer_text", x.get(1), "answer_text_s", x.get(2),
                        "correct_answer", x.get(3)));
            quiz.add(o("id", q.id, "question_text", q.q, "question_text_s", q.q_s, "status", 0, "node_id", a.id, "QuizAnswer", answers));
        }
        JsonObject r = common(u, p);
        r.add("UserProfile", profile(u));
        r.add("handbook_article", el(List.of(o("Article", o("id", String.valueOf(a.id), "category", a.category, "article_image", a.image,
                "points", String.valueOf(a.points), "title", a.title, "title_s", a.title_s, "body", a.body, "body_s", a.body_s), "QuizQuestion", quiz))));
        r.add("levels", levels(u));
        r.add("category_details", categoryDetails());
        r.addProperty("handbook_category", a.category);
        return ok("", r);
    }

    JsonObject answerQuiz(User u, Map<String, String> p) {
        int qid = num(p.get("questionId"), -1), aid = num(p.get("answerId"), -1);
        Article art = null;
        Quiz quiz = null;
        for (Article a : s.articles) for (Quiz q : a.quiz) if (q.id == qid) { art = a; quiz = q; }
        if (quiz == null || (!blank(p.get("nodeId")) && num(p.get("nodeId"), -1) != art.id)) return fail("Unknown quiz question.");
        List<Object> chosen = null;
        String right = "";
        for (List<Object> x : quiz.answers) {
            if (((Number) x.get(0)).intValue() == aid) chosen = x;
            if (Boolean.TRUE.equals(x.get(3))) right = "spa".equals(u.language) ? (String) x.get(2) : (String) x.get(1);
        }
        if (chosen == null) return fail("That answer does not belong to this question.");
        if (u.quiz.containsKey(qid)) return fail("You already answered this question.");
        boolean correct = Boolean.TRUE.equals(chosen.get(3));
        u.quiz.put(qid, correct);
        JsonObject r = bases("title", correct ? "Correct!" : "Not quite", "correct", correct ? 1 : 0);
        String msg = correct ? "That's right." : "The right answer is: " + right;
        if (correct && u.creditedArticles.add(art.id)) {
            JsonObject ur = credit(u, art.category, art.points);
            r.add("updateResult", ur);
            msg = "That's right! You earned " + ur.get("newPts").getAsInt() + " points.";
        }
        return ok(msg, r);
    }

    JsonObject energyhandbook(User u, Map<String, String> p) {
        List<JsonObject> items = new ArrayList<>();
        for (Article a : s.articles) items.add(o("Article", articleJson(a, u)));
        JsonObject r = common(u, p);
        r.add("content_preview", el(items));
        r.addProperty("points_text", "You have <b>" + u.points + "</b> points. Read an article and answer its quiz to earn more.");
        return ok("", r);
    }

    // ---------------------------------------------------------------- store, rewards, community

    JsonObject store(User u, Map<String, String> p) {
        List<JsonObject> products = new ArrayList<>();
        for (Reward w : s.rewards)
            products.add(o("title", w.title, "title_s", w.title_s, "cost", amount(w.cost), "image", img(w.image),
                    "qualify", u.cashback + 1e-9 >= w.cost ? 1 : 0, "name", w.name, "Reward", rewardRef(w)));
        JsonObject r = common(u, p);
        r.add("products", o("confirmation_text", s.texts.get("storeConfirm"), "Products", products));
        r.add("MarketplaceAd", o("id", String.valueOf(s.marketplace.id), "url", link(s.marketplace.url), "img", s.marketplace.img));
        return ok("", r);
    }

    JsonObject saveProgramVisit(User u, Map<String, String> p) {
        if (!blank(p.get("programId")) && program(num(p.get("programId"), -1)) == null) return fail("Unknown program.");
        if (!blank(p.get("marketplaceId")) && num(p.get("marketplaceId"), -1) != s.marketplace.id) return fail("Unknown marketplace.");
        Map<String, String> v = new LinkedHashMap<>(p);
        v.remove("token");
        v.put("date", today().toString());
        u.visits.add(v);
        return ok("Visit recorded", new JsonObject());
    }

    JsonObject redeemCashback(User u, Map<String, String> p) {
        Reward w = reward(num(p.get("rewardId"), -1));
        if (w == null) return fail("Please select another item.");
        if (u.cashback + 1e-9 < w.cost)
            return fail("You need $" + money(w.cost) + " of cashback for this; you have $" + money(u.cashback) + ".");
        u.cashback = round(u.cashback - w.cost, 2);
        u.redemptions.add(Map.of("rewardId", String.valueOf(w.id), "cost", money(w.cost), "date", today().toString()));
        // No email is sent here, whatever the message says. The reward is recorded only in the
        // user's redemptions.
        String msg = "Enjoy your " + w.name + "! We emailed it to " + u.email + ".";
        if (w.donation()) {
            Org g = org(w.org);
            g.donated += w.cost;
            g.donorUsers.add(u.id);
            msg = "Thank you for donating $" + money(w.cost) + " to " + g.title + "!";
        }
        return ok(msg, o("success", 1, "message", msg));
    }

    double totalDonated() {
        double t = 0;
        for (Org g : s.organizations) t += g.donated;
        return t;
    }

    JsonObject community(User u, Map<String, String> p) {
        List<JsonObject> orgs = new ArrayList<>();
        for (Org g : s.organizations) {
            // A vendor (an organisation with gift rewards) is not listed; a charity whose donation
            // is not set up yet is listed with an empty Reward array.
            List<JsonObject> rw = new ArrayList<>();
            boolean vendor = false;
            for (Reward w : s.rewards) if (w.org == g.id) { if (w.donation()) rw.add(rewardRef(w)); else vendor = true; }
            if (!vendor)
                orgs.add(o("Organizations", o("id", String.valueOf(g.id), "title", g.title, "title_s", g.title_s, "body", g.body,
                        "body_s", g.body_s, "img", g.img), "Reward", rw));
        }
        List<JsonObject> ts = new ArrayList<>();
        for (Testimonial t : s.testimonials)
            ts.add(o("UserTestimonial", o("id", String.valueOf(t.id), "user_id", String.valueOf(t.userId), "text", t.text,
                    "unixtimestamp", String.valueOf(t.time)), "UserProfile", o("user_name", t.userName)));
        JsonObject r = common(u, p);
        r.add("Organizations", o("totalDonatedCashback", "$" + money(totalDonated()), "donation_text", s.texts.get("donationText"), "Organizations", orgs));
        r.addProperty("confirmation_text", s.texts.get("donateConfirm"));
        r.add("Community", o("img", s.community.img, "title", s.community.title, "title_s", s.community.title_s));
        r.add("UserTestimonial", el(ts));
        return ok("", r);
    }

    JsonObject organization(User u, Map<String, String> p) {
        Org g = blank(p.get("orgId")) ? s.organizations.get(0) : org(num(p.get("orgId"), -1));
        if (g == null) return fail("Organization not found.");
        int donors = g.donors + g.donorUsers.size();
        JsonObject r = common(u, p);
        r.add("Organizations", o("id", String.valueOf(g.id), "title", g.title, "title_s", g.title_s, "body", g.body, "body_s", g.body_s,
                "img", g.img, "title_text", donors + " members donated $" + money(g.donated), "button_text", "Donate",
                "totalDonatedCashback", "$" + money(g.donated)));
        return ok("", r);
    }

    JsonObject submitUserTestimonial(User u, Map<String, String> p) {
        String text = p.getOrDefault("testimonial", "").trim();
        if (text.isEmpty()) return fail("Please write your testimonial first.");
        Testimonial t = new Testimonial();
        t.id = nextId++; t.userId = u.id; t.userName = u.name; t.text = text; t.time = System.currentTimeMillis() / 1000;
        s.testimonials.add(0, t);
        return ok("Thank you!", o("success", 1, "messageText", "Thank you for sharing your story!"));
    }

    JsonObject saveRewardGoal(User u, Map<String, String> p) {
        Reward w = reward(num(p.get("rewardId"), -1));
        if (w == null) return fail("Unknown reward.");
        u.rewardGoal = w.id;
        return ok("Goal saved", o("success", 1, "title", "Reward goal saved", "msg", "Your new goal is " + w.name + " (" + w.points + " points)."));
    }

    // ---------------------------------------------------------------- programs

    JsonObject program(User u, Map<String, String> p) {
        Program g = program(num(p.get("programId"), -1));
        if (g == null) return fail("Program not found.");
        if (!u.programs.contains(g.id)) return fail("This program is not available for your account.");
        JsonObject r = common(u, p);
        r.add("Program", o("id", String.valueOf(g.id), "title", g.title, "title_s", g.title_s, "excerpt", g.excerpt, "excerpt_s", g.excerpt_s,
                "body", g.body, "body_s", g.body_s, "img", g.img, "url", link(g.url), "program_dependency_id", "",
                "disclaimer", g.disclaimer, "disclaimer_s", g.disclaimer_s));
        JsonObject d = new JsonObject();
        if (g.id == 1) {
            d.addProperty("completed", u.landlordForm != null ? "1" : "0");
            d.addProperty("message", u.landlordForm != null ? g.formThanks : "");
            d.addProperty("checkbox_label", g.formCheckbox);
        }
        if (g.banner != null) d.addProperty("message", g.banner);
        if (g.locations != null) {
            d.add("user", o("latitude", String.valueOf(u.lat), "longitude", String.valueOf(u.lng)));
            List<JsonObject> l = new ArrayList<>();
            for (Location x : g.locations)
                l.add(o("id", String.valueOf(x.id), "title", x.title, "address", x.address, "city", x.city, "state", x.state,
                        "zipcode", x.zipcode, "latitude", String.valueOf(x.lat), "longitude", String.valueOf(x.lng), "discount", x.discount));
            d.add("locations", el(l));
        }
        if (g.cert != null) d.addProperty("cert_language", g.cert);
        if (g.rebates != null) {
            List<JsonObject> l = new ArrayList<>();
            for (Rebate x : g.rebates)
                l.add(o("ProgramRebates", o("id", String.valueOf(x.id), "url", link(x.url), "tip_id", String.valueOf(x.tip), "title", x.title,
                        "title_s", x.title_s, "excerpt", x.excerpt, "excerpt_s", x.excerpt_s, "body", x.body, "body_s", x.body_s,
                        "img", x.img, "rebate_type", x.type)));
            d.add("rebates_tips", el(l));
        }
        if (d.size() > 0) r.add("detail", d);
        return ok("", r);
    }

    JsonObject saveMultiFamilyForm(User u, Map<String, String> p) {
        if (!blank(p.get("programId")) && !"1".equals(p.get("programId").trim())) return fail("This form belongs to program 1.");
        if (blank(p.get("landlord_name"))) return fail("Please enter the landlord's name.");
        if (!blank(p.get("landlord_email")) && !p.get("landlord_email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return fail("Please enter a valid email address.");
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : List.of("landlord_name", "landlord_email", "landlord_phone", "is_landlord")) f.put(k, p.getOrDefault(k, "").trim());
        u.landlordForm = f;
        return ok("Form saved", o("messageText", program(1).formThanks, "save", "1",
                "type", "1".equals(f.get("is_landlord")) ? "landlord" : "tenant", "title", "Thank you"));
    }

    JsonObject uploadImage(User u, Map<String, String> p) {
        Rebate rebate = null;
        for (Program g : s.programs) if (g.rebates != null) for (Rebate x : g.rebates) if (String.valueOf(x.id).equals(p.get("rebate_id"))) rebate = x;
        if (rebate == null) return fail("Unknown rebate.");
        if (blank(p.get("model_number"))) return fail("Please enter the model number.");
        if (num(p.get("img_data.size"), 0) <= 0) return fail("Please attach a photo of your receipt.");
        Map<String, String> claim = new LinkedHashMap<>(p);
        claim.remove("token");
        // The claim, minus the token, is only appended to the user's uploads. No review follows in
        // this class, and no image bytes are read, only the img_data.size value.
        u.uploads.add(claim);
        String msg = "We received your claim for the " + rebate.title.toLowerCase(Locale.US) + ". We will review it within 10 days.";
        return ok("Claim received", o("message", msg));
    }

    // ---------------------------------------------------------------- account, usage, help

    JsonObject myaccount(User u, Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        if (action.equals("save")) {
            String name = p.getOrDefault("user_name", "").trim(), email = p.getOrDefault("email", "").trim();
            if (name.isEmpty()) return fail("Please enter your name.");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email address.");
            User other = userByEmail(email);
            if (other != null && other != u) return fail("That email is already in use.");
            String lang = p.getOrDefault("language", u.language), pref = p.getOrDefault("display_preference", u.displayPreference);
            if (!List.of("en", "spa").contains(lang)) return fail("Unknown language.");
            if (!List.of("$", "kWh").contains(pref)) return fail("Please select a display preference.");
            String mail = yesNo(p.get("emailnotification"), u.emailNotify), push = yesNo(p.get("pushnotification"), u.push);
            if (mail.equals("No") && push.equals("No")) return fail("Please keep email or push notifications on.");
            u.name = name; u.email = email; u.language = lang; u.displayPreference = pref;
            u.emailNotify = mail; u.push = push; u.sms = yesNo(p.get("smsnotification"), u.sms);
            return ok("Your settings were saved.", o("UserProfileSave", "1"));
        }
        if (action.equals("password")) {
            String old = p.getOrDefault("oldpassword", ""), nw = p.getOrDefault("newpassword", "");
            if (!old.equals(u.password) && !old.equals(u.tempPassword)) return fail("Your current password is wrong.");
            if (nw.length() < 6) return fail("The new password must have at least 6 characters.");
            if (!nw.equals(p.get("retype_password"))) return fail("The new passwords do not match.");
            u.password = nw; u.tempPassword = null; u.resetPending = false;
            return ok("Your password was changed.", new JsonObject());
        }
        if (!action.isEmpty()) return fail("Unknown action.");
        JsonObject r = common(u, p);
        r.add("UserProfile", profile(u));
        r.add("UserDetails", o("address", u.address, "state", u.state, "city", u.city, "user_name", u.name, "email", u.email,
                "phone", u.phone, "display_preference", u.displayPreference, "language", u.language,
                "smsnotification", u.sms, "emailnotification", u.emailNotify, "pushnotification", u.push));
        return ok("", r);
    }

    static String yesNo(String v, String dflt) { return "Yes".equalsIgnoreCase(v) ? "Yes" : "No".equalsIgnoreCase(v) ? "No" : dflt; }

    /** kWh of that day, NaN outside the year of readings that ends today. */
    double kwh(User u, LocalDate d) {
        if (d.isAfter(today()) || d.isBefore(today().minusDays(364))) return Double.NaN;
        return s.usage.kwh[Math.min(d.getDayOfYear(), 365) - 1] * u.usageScale;
    }

    static double orZero(double v) { return Double.isNaN(v) ? 0 : v; }

    String fmt(User u, double kwh) {
        return "$".equals(u.displayPreference) ? "$" + money(kwh * s.usage.pricePerKwh) : Math.round(kwh) + " kWh";
    }

    double display(User u, double kwh) {
        return "$".equals(u.displayPreference) ? round(kwh * s.usage.pricePerKwh, 2) : round(kwh, 1);
    }

    /** Estimated cashback: 10% of the dollars saved against the target. */
    double cashbackFor(double actualKwh, double targetKwh) { return Math.max(0, (targetKwh - actualKwh) * s.usage.pricePerKwh * 0.1); }

    JsonObject myusage(User u, Map<String, String> p) {
        YearMonth ym;
        try { ym = YearMonth.of(num(p.get("YearVal"), -1), num(p.get("monthVal"), -1)); }
        catch (RuntimeException e) { ym = YearMonth.from(today()); }
        LocalDate t = today();
        int dim = ym.lengthOfMonth();
        double perDay = u.monthlyTargetKwh / dim, sum = 0, maxUse = 0, minT = 999, maxT = -999;
        int counted = 0;
        List<Integer> ticks = new ArrayList<>();
        List<Double> use = new ArrayList<>(), weather = new ArrayList<>();
        List<JsonObject> weeks = new ArrayList<>();
        double wk = 0; int wkDays = 0; LocalDate wkStart = null;
        for (int d = 1; d <= dim; d++) {
            ticks.add(d);
            LocalDate date = ym.atDay(d);
            // the whole month's temperatures (a forecast for the days to come): the app's weather
            // axis reads the third one
            double temp = s.usage.tempF[Math.min(date.getDayOfYear(), 365) - 1];
            weather.add(temp);
            minT = Math.min(minT, temp); maxT = Math.max(maxT, temp);
            if (date.isAfter(t)) continue;
            double k = kwh(u, date);
            if (!Double.isNaN(k)) { sum += k; counted++; maxUse = Math.max(maxUse, display(u, k)); }
            use.add(display(u, orZero(k)));
            if (!Double.isNaN(k)) {
                if (wkStart == null) wkStart = date;
                wk += k; wkDays++;
            }
            if ((date.getDayOfWeek() == DayOfWeek.SATURDAY || d == dim || date.equals(t)) && wkStart != null) {
                weeks.add(o("date", wkStart.format(DateTimeFormatter.ofPattern("MMM d", Locale.US)), "price", "$" + money(wk * s.usage.pricePerKwh),
                        "usage", String.valueOf(Math.round(wk)), "predicted_price", "$" + money(perDay * wkDays * s.usage.pricePerKwh),
                        "predicted_usage", Math.round(perDay * wkDays) + " kWh", "cashback", "$" + money(cashbackFor(wk, perDay * wkDays))));
                wk = 0; wkDays = 0; wkStart = null;
            }
        }
        // past days without readings are 0, also in a month with none: the app's chart needs at least one point
        if ("1".equals(p.get("fill_empty"))) while (use.size() < dim) use.add(0.0);
        boolean current = ym.equals(YearMonth.from(t));
        List<String> currWeek = new ArrayList<>();
        if (current) {
            LocalDate sunday = t.minusDays(t.getDayOfWeek().getValue() % 7);
            for (int i = 0; i < 7; i++) currWeek.add(String.valueOf(sunday.plusDays(i).getDayOfMonth()));
        }
        double target = display(u, perDay);
        JsonObject chart = o("flags", o("hourFlag", 0, "dayFlag", 1, "monthFlag", 0, "yearFlag", 0, "weatherFlag", weather.isEmpty() ? 0 : 1,
                        "ticksFlag", 1, "axisFlag", 1, "fill_empty", num(p.get("fill_empty"), 0)),
                "ticks", o("daily", ticks, "currWeek", currWeek), "usage", o("daily", use), "weather", o("daily", weather),
                "monthTargetDaily", target, "currMonthFlag", current ? 1 : 0,
                "y1_axis", o("daily", o("min", 0, "max", (int) Math.ceil(Math.max(maxUse, target) * 1.2) + 1)),
                "y2_axis", o("daily", o("min", weather.isEmpty() ? 0 : (int) minT - 5, "max", weather.isEmpty() ? 100 : (int) maxT + 5)));
        String month = ym.getMonth().getDisplayName(java.time.format.TextStyle.FULL, Locale.US);
        double projected = current && counted > 0 ? sum / counted * dim : sum;
        JsonObject summary = o("headers", List.of("Forecast for " + month, "Estimated cashback for " + month),
                "weekEstimate", counted == 0 ? "No data" : fmt(u, projected),
                "prevMonthPercent", change(u, ym, ym.minusMonths(1)), "prevYearPercent", change(u, ym, ym.minusYears(1)),
                "monthCashback", "$" + money(cashbackFor(sum, perDay * counted)));
        JsonObject r = common(u, p);
        r.add("UserProfile", profile(u));
        r.addProperty("disclaimer", s.texts.get("usageDisclaimer"));
        r.addProperty("footnote", s.texts.get("usageFootnote"));
        r.add("UsageSummary", summary);
        r.add("UsageResponse", chart);
        r.add("UsageBreakdown", el(weeks));
        r.add("UsageBreakdownHeaders", el(List.of("Week", "Actual", "Target", "Est. <b>cashback</b>")));
        return ok("", r);
    }

    /** Change of the average daily use of month a against month b, e.g. "+4%", or "n/a". */
    String change(User u, YearMonth a, YearMonth b) {
        double[] x = average(u, a), y = average(u, b);
        if (x[1] == 0 || y[1] == 0) return "n/a";
        long pct = Math.round((x[0] / x[1] - y[0] / y[1]) * 100 / (y[0] / y[1]));
        return (pct > 0 ? "+" : "") + pct + "%";
    }

    double[] average(User u, YearMonth m) {
        double sum = 0; int n = 0;
        for (int d = 1; d <= m.lengthOfMonth(); d++) {
            double k = kwh(u, m.atDay(d));
            if (!Double.isNaN(k)) { sum += k; n++; }
        }
        return new double[] {sum, n};
    }

    JsonObject help(User u, Map<String, String> p) {
        if (blank(p.get("subject")) || blank(p.get("message"))) return fail("Please enter a subject and a message.");
        int ticket = nextId++;
        // The message is kept only in the user's helpMessages. No email is sent, and nothing here
        // answers it.
        u.helpMessages.add(Map.of("ticket", String.valueOf(ticket), "subject", p.get("subject").trim(), "message", p.get("message").trim()));
        return ok("Thanks for your message. We will answer by email within two business days.", o("ticket", String.valueOf(ticket)));
    }
}
