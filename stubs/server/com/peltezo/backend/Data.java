// Stand-in for the app's backend API (tests and the start only): the shape of seed.json, read with
// Gson, plus the in-memory state that the endpoints change (transient fields, never in the file).
package com.peltezo.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Data {
    private Data() {}

    static final class Seed {
        String appVersion, programName;
        LoginCredit loginCredit;
        Map<String, String> links, texts;
        List<Level> levels;
        List<Badge> badges;
        List<Category> categories;
        List<User> users;
        List<Tour> tour;
        int[] tourMask;
        List<Question> questions;
        List<Tip> tips;
        List<Article> articles;
        List<Program> programs;
        List<Org> organizations;
        List<Reward> rewards;
        Marketplace marketplace;
        Community community;
        List<Testimonial> testimonials;
        Usage usage;
    }

    static final class LoginCredit { int points; String title, title_s, msg, msg_s, img; }
    static final class Level { int threshold; String multiplier, img; }
    static final class Badge { int level, min; String title, title_s, img, description, description_s; }
    static final class Category { String name, name_s, icon, background; }
    static final class Tour { String id, title, body, button, img, bg, inside; }
    static final class Question {
        int id, points; String category, q, q_s, tip, tip_s; boolean tour;
        List<List<String>> answers; // [id, text, text_s]
    }
    static final class Tip {
        int id, points, saving_usd; Integer program;
        String type, category, title, title_s, desc, desc_s, saving;
        boolean upgrade() { return "Upgrades".equals(type); }
    }
    static final class Article {
        int id, points; String category, title, title_s, excerpt, excerpt_s, body, body_s, image;
        List<Quiz> quiz;
    }
    static final class Quiz { int id; String q, q_s; List<List<Object>> answers; } // [id, text, text_s, correct]
    static final class Program {
        int id; String title, title_s, excerpt, excerpt_s, body, body_s, img, url, disclaimer, disclaimer_s;
        String banner, cert, formThanks, formCheckbox;
        List<Location> locations;
        List<Rebate> rebates;
    }
    static final class Location { int id; String title, address, city, state, zipcode, discount; double lat, lng; }
    static final class Rebate { int id; Integer tip; String title, title_s, excerpt, excerpt_s, body, body_s, img, url, type; }
    static final class Org {
        int id, donors; double donated; String title, title_s, body, body_s, img;
        transient Set<Integer> donorUsers = new HashSet<>();
    }
    static final class Reward {
        int id, points, org; double cost; String title, title_s, name, image, category, category_s;
        boolean donation() { return "donation".equals(category); }
    }
    static final class Marketplace { int id; String url, img; }
    static final class Community { String img, title, title_s; }
    static final class Testimonial {
        int id; long time; String userName, text;
        transient int userId;
    }
    static final class Usage { double pricePerKwh; double[] kwh, tempF; }

    static final class User {
        int id, points; double cashback, monthlyTargetKwh, usageScale, lat, lng;
        String email, password, name, title, language, displayPreference, meterType;
        String address, city, state, phone, sms, emailNotify, push;
        Map<String, Integer> categoryPoints;
        List<Integer> programs;
        boolean tourDone, dailyLoginCredit;

        // state, changed by the endpoints
        transient String token, tempPassword, tourEndedAt;
        transient boolean loggedInBefore, resetPending;
        transient LocalDate lastCreditDay;
        transient Map<Integer, Integer> answers = new LinkedHashMap<>();   // question id -> answer id
        transient Set<Integer> upgradesDone = new HashSet<>();
        transient Map<Integer, Boolean> quiz = new HashMap<>();           // quiz question id -> correct
        transient Set<Integer> creditedArticles = new HashSet<>();
        transient Reminder reminder;
        transient Alert alert;
        transient Integer rewardGoal;
        transient Map<String, String> landlordForm;
        transient List<Map<String, String>> visits = new ArrayList<>(), uploads = new ArrayList<>(),
                helpMessages = new ArrayList<>(), redemptions = new ArrayList<>();

        int catPoints(String cat) { return categoryPoints.getOrDefault(cat, 0); }
    }

    static final class Reminder {
        int id, habitId, weeks, completed, skipped;
        String time, utcTime, timezone;
        List<String> days, notification;
        LocalDate start, end, lastAnswered;
        int total() { return weeks * days.size(); }
    }

    static final class Alert { int id; String type, value, notification; }
}
