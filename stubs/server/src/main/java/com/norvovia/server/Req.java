/*
 * Reads request values through el, which searches the JSON body before the query and skips body
 * keys set to JSON null; the lenient getters give null, a fallback, false or an empty result on a
 * missing or unparsable value, while the lookups of a required value, the caller, a user, a match
 * or a group throw Fail instead.
 */
package com.norvovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in server: the caller's session, the query and the body. Keys are looked up
 * without regard to case, since the app names one value matchId, matchID or MatchID depending on the call.
 */
final class Req {
    final State state;
    final State.Session session;
    final Map<String, String> query;
    final JsonObject body;

    Req(State state, State.Session session, Map<String, String> query, JsonObject body) {
        this.state = state;
        this.session = session;
        this.query = query;
        this.body = body;
    }

    JsonElement el(String key) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue();
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) return new com.google.gson.JsonPrimitive(e.getValue());
        }
        return null;
    }

    String str(String key) {
        JsonElement e = el(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** A value the caller must send. */
    String need(String key) {
        String value = str(key);
        if (value == null || value.isEmpty()) throw new StandInServer.Fail("Missing " + key);
        return value;
    }

    int integer(String key, int fallback) {
        String value = str(key);
        try {
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    double dbl(String key, double fallback) {
        String value = str(key);
        try {
            return value == null || value.isEmpty() ? fallback : Double.parseDouble(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    boolean bool(String key) {
        String value = str(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    List<String> list(String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = el(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) out.add(item.getAsString());
            }
        }
        return out;
    }

    JsonArray array(String key) {
        JsonElement e = el(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The logged-in caller; an anonymous session gets an error answer. */
    State.User me() {
        if (session == null || session.userId == null) throw new StandInServer.Fail("Log in first");
        return state.users.get(session.userId);
    }

    State.User user(String key) {
        State.User user = state.users.get(str(key));
        if (user == null) throw new StandInServer.Fail("No such user");
        return user;
    }

    State.Match match(String key) {
        State.Match match = state.matches.get(str(key));
        if (match == null) throw new StandInServer.Fail("No such match");
        return match;
    }

    State.Group group(String key) {
        State.Group group = state.groups.get(str(key));
        if (group == null) throw new StandInServer.Fail("No such group");
        return group;
    }
}
