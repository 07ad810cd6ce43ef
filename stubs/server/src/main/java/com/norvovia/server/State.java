package com.norvovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in server's state, in memory while it runs: accounts and sessions, matches, places, groups,
 * wallets, bookings, and the fixed data in seed.json (nationalities, teams, terms, establishments,
 * achievements) that the app can only read.
 */
final class State {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** The last code sent to each phone number or e-mail address; it stays valid as the login credential. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Match> matches = new LinkedHashMap<>();
    final Map<String, JsonObject> places = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> establishments = new LinkedHashMap<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    final Map<String, JsonObject> sharedLinks = new HashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final List<JsonObject> suggestions = new ArrayList<>();
    /** The last code sent to each phone number or e-mail address, whatever it was for. */
    final Map<String, String> sent = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence = 100;

    State() {
        seed = new JsonParser().parse(new InputStreamReader(State.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("establishments")) {
            establishments.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    static final class Session {
        final String token;
        final String userId;
        final String type;

        Session(String token, String userId, String type) {
            this.token = token;
            this.userId = userId;
            this.type = type;
        }
    }

    static final class User {
        String id;
        /** The profile under the app's own keys (fullName, nickname, email, phone, position, gender...). */
        final JsonObject p = new JsonObject();
        boolean manual;
        String socialNetwork;
        String socialKey;
        boolean termsAccepted;
        boolean rated;
        int preferredTab = 1;
        int xp;
        String pictureHash;
        String createDate;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
        final List<JsonObject> notifications = new ArrayList<>();

        String s(String key) {
            JsonElement e = p.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int level() {
            return 1 + xp / 100;
        }
    }

    static final class Player {
        final String userId;
        String state;
        String team;
        boolean paid;
        boolean noShow;
        boolean manager;
        int goals;
        int assists;
        int saves;
        boolean scored;
        boolean rated;

        Player(String userId, String state) {
            this.userId = userId;
            this.state = state;
        }
    }

    static final class Match {
        String id;
        String organizerId;
        String referralCode;
        String pictureHash;
        String series;
        /** What the organizer set, under the app's own keys (name, date, startTime, spots, price...). */
        JsonObject info = new JsonObject();
        String description = "";
        boolean manualApproval;
        boolean cancelled;
        String cancelReason;
        boolean finished;
        boolean statsApproved;
        boolean rankingClosed;
        final Map<String, Player> players = new LinkedHashMap<>();
        final List<JsonObject> reports = new ArrayList<>();
        /** voter -> (player -> stars) */
        final Map<String, Map<String, Integer>> votes = new LinkedHashMap<>();
        /** voter -> {positive, review, date} about the organizer */
        final Map<String, JsonObject> organizerReviews = new LinkedHashMap<>();
        final Map<String, Integer> placeStars = new LinkedHashMap<>();
        final Set<String> resumeViewed = new LinkedHashSet<>();

        String s(String key) {
            JsonElement e = info.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int spots() {
            JsonElement e = info.get("spots");
            return e == null || e.isJsonNull() ? Integer.MAX_VALUE : e.getAsInt();
        }

        LocalDateTime start() {
            try {
                return LocalDate.parse(s("date").substring(0, 10)).atTime(LocalTime.parse(s("startTime")));
            } catch (RuntimeException e) {
                return LocalDateTime.now();
            }
        }

        LocalDateTime end() {
            JsonElement minutes = info.get("finishTimeMinutes");
            return start().plusMinutes(minutes == null || minutes.isJsonNull() ? 60 : minutes.getAsInt());
        }

        /** 20 scheduled, 30 being played, 40 over (ranking open), 45 ranking's two days over (the organizer approves the statistics), 50 results. */
        int status() {
            if (rankingClosed) return 50;
            LocalDateTime now = LocalDateTime.now();
            if (!now.isBefore(end().plusDays(2))) return 45;
            if (finished || !now.isBefore(end())) return 40;
            return now.isBefore(start()) ? 20 : 30;
        }

        long confirmed() {
            return players.values().stream().filter(p -> "X".equals(p.state)).count();
        }

        boolean isManager(String userId) {
            Player p = players.get(userId);
            return userId.equals(organizerId) || (p != null && p.manager);
        }
    }

    static final class Group {
        String id;
        String name;
        String organizerId;
        String referralCode;
        String pictureHash;
        String createDate;
        final Set<String> managers = new LinkedHashSet<>();
        /** member -> true for a recurring (monthly) player, false for a one-time player */
        final Map<String, Boolean> members = new LinkedHashMap<>();
        /** "member|month" for each paid month */
        final Set<String> paid = new LinkedHashSet<>();
        final List<JsonObject> wallet = new ArrayList<>();
    }

    static final class Booking {
        String id;
        String userId;
        String establishmentId;
        JsonObject field;
        String date;
        String startTime;
        int duration;
        String bookingType;
        double price;
        String phone;
        boolean cancelled;
        String cancelReason;
    }

    synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    String code() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** "Sends" a code by SMS or e-mail: prints it to the log, where a person can read it. */
    void send(String channel, String to, String text, String code) {
        sent.put(ProfileRoutes.key(to), code);
        System.out.println(channel + " to " + to + ": " + text);
    }

    String referral() {
        return UUID.randomUUID().toString().substring(0, 8).toUpperCase();
    }

    Session newSession(String userId, String type) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), userId, type);
        sessions.put(session.token, session);
        return session;
    }

    /** Stores a picture sent as base64 under images/kind/id and returns its hash, or the old hash if none was sent. */
    String savePicture(String kind, String id, String base64, String oldHash) {
        if (base64 == null || base64.isEmpty()) return oldHash;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", ""));
            pictures.put(kind + "/" + id, bytes);
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hash.append(String.format("%02x", b));
            return hash.toString();
        } catch (IllegalArgumentException | NoSuchAlgorithmException e) {
            return oldHash;
        }
    }

    User findUser(String phoneOrEmail) {
        if (phoneOrEmail == null || phoneOrEmail.isEmpty()) return null;
        for (User u : users.values()) {
            if (!u.manual && (phoneOrEmail.equalsIgnoreCase(u.s("email")) || samePhone(phoneOrEmail, u.s("phone")))) return u;
        }
        return null;
    }

    static boolean samePhone(String a, String b) {
        if (a == null || b == null) return false;
        String da = a.replaceAll("\\D", ""), db = b.replaceAll("\\D", "");
        return !da.isEmpty() && (da.endsWith(db) || db.endsWith(da)) && Math.min(da.length(), db.length()) >= 8;
    }

    /** A player as the app's lists show one; userID, userId and id all carry the id, as the app's models differ. */
    JsonObject card(User u, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("userID", u.id);
        o.addProperty("userId", u.id);
        o.addProperty("id", u.id);
        for (String key : new String[]{"fullName", "nickname", "position", "pictureFile"}) {
            if (u.p.has(key)) o.add(key, u.p.get(key));
        }
        if (!o.has("nickname")) o.add("nickname", u.p.get("fullName"));
        o.addProperty("level", u.level());
        o.addProperty("pictureHash", u.pictureHash);
        o.addProperty("isManual", u.manual);
        o.addProperty("isMe", u.id.equals(me));
        return o;
    }

    void notify(String userId, String type, String title, String text, String data) {
        User u = users.get(userId);
        if (u == null || u.manual) return;
        LocalDateTime now = LocalDateTime.now();
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId());
        n.addProperty("name", title);
        n.addProperty("notificationType", type);
        n.addProperty("notificationTitle", title);
        n.addProperty("notificationText", text);
        n.addProperty("data", data);
        n.addProperty("icon", type);
        n.addProperty("createDate", now.toLocalDate().toString());
        n.addProperty("createTime", now.toLocalTime().withNano(0).toString());
        n.addProperty("notificationRead", false);
        n.addProperty("notificationTapped", false);
        n.addProperty("seeMore", false);
        u.notifications.add(0, n);
    }

    static String name(User u) {
        return u == null ? "" : u.s("nickname") != null ? u.s("nickname") : String.valueOf(u.s("fullName"));
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
