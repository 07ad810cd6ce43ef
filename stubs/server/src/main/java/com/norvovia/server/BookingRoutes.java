package com.norvovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvovia.server.StandInServer.Fail;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in's Booking/* routes: the establishments of seed.json, their courts' free times and prices,
 * favourites, and bookings made with the access code sent by SMS or e-mail.
 */
final class BookingRoutes {
    /** Establishments within this distance count as near. */
    private static final double NEAR_KM = 50;

    private BookingRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        for (JsonObject e : st.establishments.values()) {
            JsonObject place = new JsonObject();
            place.add("id", e.get("placeId"));
            place.add("name", e.get("name"));
            place.add("address", e.get("address"));
            place.add("city", e.get("addressCity"));
            place.add("latitude", e.get("latitude"));
            place.add("longitude", e.get("longitude"));
            st.places.put(e.get("placeId").getAsString(), place);
        }

        s.on("Booking/ADQuadrasEstablishmentsToMain", r -> {
            JsonObject o = new JsonObject();
            o.add("establishments", cards(st, r, e -> true));
            o.add("bookings", next(st, r));
            return o;
        });
        s.on("Booking/AdQuadrasByLatLong", r -> {
            JsonObject o = new JsonObject();
            o.add("establishments", cards(st, r, e -> true));
            return o;
        });
        s.on("Booking/NextBookings_v2", r -> {
            JsonObject o = new JsonObject();
            o.add("bookings_v2", next(st, r));
            return o;
        });
        s.on("Booking/SearchEstablishments", r -> {
            String text = String.valueOf(r.str("searchString")).toLowerCase(Locale.ROOT);
            JsonObject o = new JsonObject();
            o.add("establishments", cards(st, r, e -> (e.get("name").getAsString() + " " + e.get("address").getAsString()
                    + " " + e.get("addressCity").getAsString()).toLowerCase(Locale.ROOT).contains(text)));
            return o;
        });
        s.on("Booking/GetFavorites", r -> {
            State.User me = r.me();
            JsonObject o = new JsonObject();
            o.add("favorites", cards(st, r, e -> me.favorites.contains(e.get("id").getAsString())));
            return o;
        });
        s.on("Booking/SaveFavoriteEstablishment", r -> {
            State.User me = r.me();
            String id = establishment(st, r.need("objectID")).get("id").getAsString();
            if (!me.favorites.remove(id)) me.favorites.add(id);
            return ProfileRoutes.ok(id);
        });
        s.on("Booking/GetEstablishmentDetails", r -> {
            JsonObject e = establishment(st, r.need("objectID"));
            JsonObject o = e.deepCopy();
            o.remove("fields");
            o.addProperty("isFavorite", r.session.userId != null && r.me().favorites.contains(e.get("id").getAsString()));
            o.addProperty("stars", RankingRoutes.placeStars(st, e.get("placeId").getAsString()));
            o.addProperty("reviews", reviews(st, e));
            return o;
        });
        s.on("Booking/RegisterAnalytic", r -> {
            JsonObject e = establishment(st, r.need("objectID"));
            String key = "views:" + r.str("type");
            e.addProperty(key, e.has(key) ? e.get(key).getAsInt() + 1 : 1);
            return true;
        });
        s.on("Booking/GetBookingAdQuadrasAndManagerAvailable", r -> {
            boolean near = cards(st, r, e -> true).size() > 0;
            JsonObject o = new JsonObject();
            o.addProperty("bookingAvailable", near);
            o.addProperty("bookingAdQuadrasAvailable", near);
            return o;
        });
        s.on("Booking/getBookingServiceAvailable", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("bookingAvailable", cards(st, r, e -> true).size() > 0);
            return o;
        });

        // Free times: each court's slots of the asked duration, from the asked start to closing time. Without a date
        // (the courts tab as it opens, before a search) the courts alone, with no times.
        s.on("Booking/GetTimeAvailableToBooking_v2", r -> {
            JsonObject e = establishment(st, r.need("establishmentId"));
            String date = r.str("date") == null ? null : MatchRoutes.day(r.str("date"));
            JsonArray fields = new JsonArray();
            for (JsonElement f : e.getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject().deepCopy();
                field.add("times", date == null ? new JsonArray() : slots(st, e, field, date, r.str("startTime"), r.integer("duration", 60), 8));
                field.remove("price");
                fields.add(field);
            }
            JsonObject o = new JsonObject();
            o.add("fields", fields);
            return o;
        });
        s.on("Booking/GetEstablishmentsToBooking_v2", r -> {
            String date = MatchRoutes.day(r.need("date"));
            int duration = r.integer("duration", 60);
            JsonArray out = new JsonArray();
            for (JsonElement c : cards(st, r, e -> true)) {
                JsonObject card = c.getAsJsonObject();
                JsonObject e = st.establishments.get(card.get("id").getAsString());
                JsonArray times = new JsonArray();
                for (JsonElement f : e.getAsJsonArray("fields")) {
                    times.addAll(slots(st, e, f.getAsJsonObject(), date, r.str("startTime"), duration, 1));
                }
                if (times.size() == 0) continue;
                card.add("times", times);
                card.add("latitude", e.get("latitude"));
                card.add("longitude", e.get("longitude"));
                card.addProperty("price", (int) Math.round(e.get("price").getAsDouble() * duration / 60));
                card.addProperty("best", out.size() == 0);
                out.add(card);
            }
            JsonObject o = new JsonObject();
            o.add("establishments", out);
            return o;
        });
        s.on("Booking/BookingPrice", r -> {
            JsonObject[] found = field(st, r.need("fieldId"));
            int duration = r.integer("duration", 60);
            double price = found[1].get("price").getAsDouble() * duration / 60;
            int weeks = weeks(r.integer("bookingType", 1));
            JsonObject o = new JsonObject();
            o.addProperty("price", price);
            o.addProperty("avgPrice", price);
            o.addProperty("totalContractPrice", price * weeks);
            return o;
        });

        // Booking: the access code comes by SMS (SendAccessCode) or e-mail (Profile/SendEmailCodeBooking).
        s.on("Booking/SendAccessCode", r -> {
            State.User me = r.me();
            String code = st.code();
            st.codes.put("access:" + me.id, code);
            st.send("SMS", me.s("phone"), "booking access code " + code, code);
            return ProfileRoutes.ok(me.id);
        });
        s.on("Booking/CreateBooking_V2", r -> {
            State.User me = r.me();
            String code = st.codes.get("access:" + me.id);
            if (code == null || !code.equals(r.str("acessCode"))) throw new Fail("Invalid access code");
            JsonObject[] found = field(st, r.need("objectID"));
            String date = MatchRoutes.day(r.need("date"));
            String start = r.need("startTime");
            int duration = r.integer("duration", 60);
            if (!free(st, found[1], date, LocalTime.parse(start), duration)) throw new Fail("This time is no longer available");
            State.Booking b = new State.Booking();
            b.id = st.nextId();
            b.userId = me.id;
            b.establishmentId = found[0].get("id").getAsString();
            b.field = found[1];
            b.date = date;
            b.startTime = start;
            b.duration = duration;
            b.bookingType = String.valueOf(r.integer("bookingType", 1));
            b.price = found[1].get("price").getAsDouble() * duration / 60;
            b.phone = r.str("phone");
            st.bookings.put(b.id, b);
            st.codes.remove("access:" + me.id);
            return ProfileRoutes.ok(b.id);
        });
        s.on("Booking/GetBookingDetails", r -> {
            State.Booking b = booking(st, r);
            JsonObject e = st.establishments.get(b.establishmentId);
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("date", b.date);
            o.addProperty("dateFormat", LocalDate.parse(b.date).atTime(LocalTime.parse(b.startTime)).atZone(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")));
            o.addProperty("firstBookingDate", b.date);
            o.addProperty("startTime", b.startTime);
            o.addProperty("finishTime", LocalTime.parse(b.startTime).plusMinutes(b.duration).toString());
            o.addProperty("bookingDuration", b.duration);
            o.addProperty("bookingType", Integer.parseInt(b.bookingType));
            o.addProperty("price", b.price);
            o.addProperty("avgPrice", b.price);
            o.addProperty("totalContractPrice", b.price * weeks(Integer.parseInt(b.bookingType)));
            o.addProperty("billingDate", 5);
            o.add("fieldID", b.field.get("fieldId"));
            o.add("fieldName", b.field.get("name"));
            o.add("fieldType", b.field.get("fieldType"));
            o.add("capacity", b.field.get("capacity"));
            o.addProperty("establishmentID", b.establishmentId);
            o.add("establishmentName", e.get("name"));
            o.add("address", e.get("address"));
            o.add("latitude", e.get("latitude"));
            o.add("longitude", e.get("longitude"));
            o.add("placeID", e.get("placeId"));
            o.addProperty("pictureHash", (String) null);
            if (b.cancelled) {
                o.addProperty("error", true);
                o.addProperty("message", "This booking was cancelled");
            }
            return o;
        });
        s.on("Booking/CancelBooking", r -> {
            State.Booking b = booking(st, r);
            if (b.cancelled) throw new Fail("This booking is already cancelled");
            if (!LocalDate.parse(b.date).atTime(LocalTime.parse(b.startTime)).isAfter(java.time.LocalDateTime.now())) throw new Fail("This booking has already started");
            b.cancelled = true;
            b.cancelReason = r.str("reason");
            return ProfileRoutes.ok(b.id);
        });
    }

    private static JsonObject establishment(State st, String id) {
        JsonObject e = st.establishments.get(id);
        if (e == null) throw new Fail("No such establishment");
        return e;
    }

    /** The establishment and the court with this id. */
    private static JsonObject[] field(State st, String fieldId) {
        for (JsonObject e : st.establishments.values()) {
            for (JsonElement f : e.getAsJsonArray("fields")) {
                if (f.getAsJsonObject().get("fieldId").getAsString().equals(fieldId)) return new JsonObject[]{e, f.getAsJsonObject()};
            }
        }
        throw new Fail("No such court");
    }

    private static State.Booking booking(State st, Req r) {
        State.Booking b = st.bookings.get(r.need("bookingId"));
        if (b == null || !b.userId.equals(r.me().id)) throw new Fail("No such booking");
        return b;
    }

    /** Weeks paid for by a booking type: 1 one-off; 9, 5, 6 and 7 monthly for 1, 3, 6 and 12 months. */
    private static int weeks(int bookingType) {
        switch (bookingType) {
            case 9: return 4;
            case 5: return 13;
            case 6: return 26;
            case 7: return 52;
            default: return 1;
        }
    }

    private static int reviews(State st, JsonObject e) {
        int count = 0;
        for (State.Match m : st.matches.values()) {
            if (e.get("placeId").getAsString().equals(m.s("placeID"))) count += m.placeStars.size();
        }
        return count;
    }

    /** The establishments near the caller's position (all, when it sent none), nearest first. */
    private static JsonArray cards(State st, Req r, java.util.function.Predicate<JsonObject> keep) {
        double[] at = MatchRoutes.position(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : st.establishments.values()) {
            if (!keep.test(e)) continue;
            double km = Double.isNaN(at[0]) ? 0 : MatchRoutes.distanceKm(at[0], at[1], e.get("latitude").getAsDouble(), e.get("longitude").getAsDouble());
            if (km > NEAR_KM) continue;
            JsonObject c = new JsonObject();
            for (String k : new String[]{"id", "name", "address", "pictureHash"}) {
                if (e.has(k)) c.add(k, e.get(k));
            }
            c.addProperty("distance", Math.round(km * 1000)); // metres, as the establishment card reads it
            c.addProperty("stars", RankingRoutes.placeStars(st, e.get("placeId").getAsString()));
            c.addProperty("reviews", reviews(st, e));
            c.addProperty("isEasyQuadras", true);
            c.addProperty("isFavorite", r.session.userId != null && st.users.get(r.session.userId).favorites.contains(e.get("id").getAsString()));
            found.add(c);
        }
        found.sort(Comparator.comparingDouble(c -> c.get("distance").getAsDouble()));
        return State.array(found);
    }

    private static JsonArray next(State st, Req r) {
        JsonArray out = new JsonArray();
        if (r.session.userId == null) return out;
        List<State.Booking> mine = new ArrayList<>();
        for (State.Booking b : st.bookings.values()) {
            if (b.userId.equals(r.session.userId) && !b.cancelled && !LocalDate.parse(b.date).isBefore(LocalDate.now())) mine.add(b);
        }
        mine.sort(Comparator.comparing((State.Booking b) -> b.date).thenComparing(b -> b.startTime));
        double[] at = MatchRoutes.position(r);
        for (State.Booking b : mine) {
            JsonObject e = st.establishments.get(b.establishmentId);
            JsonObject o = new JsonObject();
            o.addProperty("bookingID", b.id);
            o.addProperty("date", LocalDate.parse(b.date).atTime(LocalTime.parse(b.startTime)).format(State.DATE_TIME));
            o.addProperty("startTime", b.startTime);
            o.addProperty("finishTime", LocalTime.parse(b.startTime).plusMinutes(b.duration).toString());
            o.addProperty("establishmentID", b.establishmentId);
            o.add("establishmentName", e.get("name"));
            o.add("placeID", e.get("placeId"));
            o.add("placeName", e.get("name"));
            o.add("fieldID", b.field.get("fieldId"));
            o.addProperty("price", b.price);
            o.addProperty("typeBooking", Integer.parseInt(b.bookingType));
            o.addProperty("stars", RankingRoutes.placeStars(st, e.get("placeId").getAsString()));
            o.addProperty("reviews", reviews(st, e));
            o.addProperty("distance", Double.isNaN(at[0]) ? 0 : Math.round(MatchRoutes.distanceKm(at[0], at[1], e.get("latitude").getAsDouble(), e.get("longitude").getAsDouble()) * 1000));
            out.add(o);
        }
        return out;
    }

    /** Whether a court is open and not booked for this slot. */
    private static boolean free(State st, JsonObject field, String date, LocalTime start, int duration) {
        LocalTime end = start.plusMinutes(duration);
        if (end.isBefore(start) || !open(st, field, date, start, end)) return false;
        for (State.Booking b : st.bookings.values()) {
            if (b.cancelled || b.field != field || !b.date.equals(date)) continue;
            LocalTime bs = LocalTime.parse(b.startTime), be = bs.plusMinutes(b.duration);
            if (start.isBefore(be) && bs.isBefore(end)) return false;
        }
        return !LocalDate.parse(date).atTime(start).isBefore(java.time.LocalDateTime.now());
    }

    private static boolean open(State st, JsonObject field, String date, LocalTime start, LocalTime end) {
        int weekday = LocalDate.parse(date).getDayOfWeek().getValue() % 7 + 1; // 1 Sunday to 7 Saturday, as the app numbers them
        for (JsonObject e : st.establishments.values()) {
            if (!e.getAsJsonArray("fields").contains(field)) continue;
            for (JsonElement t : e.getAsJsonArray("times")) {
                JsonObject time = t.getAsJsonObject();
                if (time.get("weekday").getAsInt() != weekday) continue;
                return !time.get("isClosed").getAsBoolean() && !start.isBefore(LocalTime.parse(time.get("startTime").getAsString()))
                        && !end.isAfter(LocalTime.parse(time.get("finishTime").getAsString()));
            }
        }
        return false;
    }

    private static JsonArray slots(State st, JsonObject e, JsonObject field, String date, String from, int duration, int max) {
        JsonArray times = new JsonArray();
        LocalTime start;
        try {
            start = from == null || from.isEmpty() ? LocalTime.of(0, 0) : LocalTime.parse(from);
        } catch (RuntimeException ex) {
            start = LocalTime.of(0, 0);
        }
        double price = field.get("price").getAsDouble() * duration / 60;
        for (int step = 0; step < 48 && times.size() < max; step++) {
            LocalTime slot = start.plusMinutes(30L * step);
            if (slot.isBefore(start)) break;
            if (!free(st, field, date, slot, duration)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("date", date);
            t.addProperty("startTime", slot.toString());
            t.addProperty("finishTime", slot.plusMinutes(duration).toString());
            t.addProperty("price", price);
            t.addProperty("isPromotional", false);
            t.add("fieldId", field.get("fieldId"));
            times.add(t);
        }
        return times;
    }
}
