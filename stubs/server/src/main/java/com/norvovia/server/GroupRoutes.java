package com.norvovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvovia.server.StandInServer.Fail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in's Groups/* and Wallet/* routes, and the invite lists that groups and matches share. */
final class GroupRoutes {
    private GroupRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;

        s.on("Groups/saveGroupData", r -> {
            State.User me = r.me();
            State.Group g;
            String groupId = r.str("groupID");
            if (groupId == null || groupId.isEmpty()) {
                g = new State.Group();
                g.id = st.nextId();
                g.organizerId = me.id;
                g.referralCode = st.referral();
                g.createDate = LocalDate.now().toString();
                g.members.put(me.id, true);
                st.groups.put(g.id, g);
            } else {
                g = managed(r, "groupID");
            }
            if (r.str("name") != null) g.name = r.str("name");
            if (g.name == null || g.name.isEmpty()) throw new Fail("Give the group a name");
            g.pictureHash = st.savePicture("group", g.id, r.str("pictureBase64"), g.pictureHash);
            State.Match m = st.matches.get(r.str("matchID"));
            if (m != null) {
                if (!m.isManager(me.id)) throw new Fail("Only the match's organizer can add it to a group");
                m.info.addProperty("groupID", g.id);
                for (State.Player p : m.players.values()) {
                    if ("X".equals(p.state)) g.members.putIfAbsent(p.userId, true);
                }
            }
            JsonObject o = ProfileRoutes.ok(g.id);
            o.addProperty("simpleData", g.referralCode);
            return o;
        });
        s.on("Groups/MyGroups_v3", r -> {
            State.User me = r.me();
            JsonArray groups = new JsonArray();
            for (State.Group g : st.groups.values()) {
                if (!g.members.containsKey(me.id)) continue;
                JsonObject o = summary(st, g, me.id);
                State.User organizer = st.users.get(g.organizerId);
                o.addProperty("organizerID", g.organizerId);
                o.addProperty("organizerNickName", State.name(organizer));
                o.addProperty("nickname", State.name(organizer));
                o.addProperty("createDate", g.createDate);
                o.addProperty("totalWallet", total(g));
                State.Match next = null;
                for (State.Match m : st.matches.values()) {
                    if (g.id.equals(m.s("groupID")) && m.status() < 40 && (next == null || m.start().isBefore(next.start()))) next = m;
                }
                o.addProperty("hasNextMatch", next != null);
                if (next != null) {
                    State.Player mine = next.players.get(me.id);
                    o.addProperty("matchID", next.id);
                    o.addProperty("nextMatchName", next.s("name"));
                    o.addProperty("nextMatchDate", next.start().format(State.DATE_TIME));
                    o.addProperty("nextMatchTime", next.s("startTime"));
                    o.addProperty("nextMatchFinishTime", next.end().toLocalTime().toString());
                    o.addProperty("nextMatchStatus", next.status());
                    o.addProperty("nextMatchCancelled", next.cancelled);
                    o.addProperty("playerStatus", mine == null ? null : mine.state);
                }
                String best = RankingRoutes.groupBest(st, g);
                // The card always shows a best player; an empty one ("--") before any ranking.
                o.add("groupBestPlayer", best == null ? new JsonObject() : st.card(st.users.get(best), me.id));
                groups.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("groups", groups);
            return o;
        });
        s.on("Groups/MyGroupsWithoutMatch", r -> {
            State.User me = r.me();
            JsonArray groups = new JsonArray();
            for (State.Group g : st.groups.values()) {
                if (!isManager(g, me.id)) continue;
                boolean hasMatch = st.matches.values().stream().anyMatch(m -> g.id.equals(m.s("groupID")) && !m.cancelled && m.status() < 40);
                if (!hasMatch) groups.add(summary(st, g, me.id));
            }
            JsonObject o = new JsonObject();
            o.add("groups", groups);
            return o;
        });
        s.on("Groups/GroupDetail", r -> {
            State.Group g = r.group("groupId");
            JsonObject o = summary(st, g, r.me().id);
            o.addProperty("id", g.id);
            o.addProperty("createDate", g.createDate);
            o.add("hasrecurrent", o.get("hasRecurrent"));
            return o;
        });
        s.on("Groups/EnterGroup", r -> {
            State.User me = r.me();
            State.Group g = st.groups.get(r.need("objectID"));
            for (State.Group other : st.groups.values()) {
                if (g == null && other.referralCode.equalsIgnoreCase(r.str("objectID"))) g = other;
            }
            if (g == null) throw new Fail("No such group");
            if (g.members.putIfAbsent(me.id, true) == null) st.notify(g.organizerId, "ego", "New player", State.name(me) + " joined " + g.name, g.id);
            return ProfileRoutes.ok(g.id);
        });
        s.on("Groups/GetUsersGroup", r -> {
            State.Group g = r.group("groupId");
            String month = month(r.str("date"));
            JsonArray recurring = new JsonArray(), oneTime = new JsonArray();
            for (Map.Entry<String, Boolean> e : g.members.entrySet()) {
                JsonObject c = st.card(st.users.get(e.getKey()), r.me().id);
                c.addProperty("isPaid", g.paid.contains(e.getKey() + "|" + month));
                c.addProperty("isOrganizer", e.getKey().equals(g.organizerId));
                c.addProperty("isManager", isManager(g, e.getKey()));
                (e.getValue() ? recurring : oneTime).add(c);
            }
            JsonObject o = new JsonObject();
            o.add("usersGroup", recurring);
            o.add("oneTimeUsers", oneTime);
            return o;
        });
        s.on("Groups/GetGroupPlayers", r -> {
            State.Group g = r.group("objectID");
            JsonArray players = new JsonArray();
            for (String id : g.members.keySet()) {
                if (id.equals(g.organizerId)) continue;
                JsonObject c = st.card(st.users.get(id), null);
                c.addProperty("isManager", g.managers.contains(id));
                c.addProperty("selected", g.managers.contains(id));
                players.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("players", players);
            return o;
        });
        s.on("Groups/ChangeRecurringOneTime", r -> {
            State.Group g = managed(r, "groupID");
            String id = member(g, r.need("userGroupID"));
            g.members.put(id, !"o".equalsIgnoreCase(r.str("to")));
            return ProfileRoutes.ok(id);
        });
        s.on("Groups/RemovePlayer", r -> {
            State.Group g = managed(r, "groupID");
            String id = member(g, r.need("userGroupID"));
            if (id.equals(g.organizerId)) throw new Fail("The organizer can't be removed");
            g.members.remove(id);
            g.managers.remove(id);
            return ProfileRoutes.ok(id);
        });
        s.on("Groups/LeaveGroup", r -> {
            State.Group g = r.group("objectID");
            String me = member(g, r.me().id);
            g.members.remove(me);
            g.managers.remove(me);
            // An organizer who leaves hands the group to a manager, else to the member longest in it; no one left, it ends.
            if (me.equals(g.organizerId)) {
                String next = g.managers.isEmpty() ? g.members.keySet().stream().filter(id -> !st.users.get(id).manual).findFirst().orElse(null)
                        : g.managers.iterator().next();
                if (next == null) st.groups.remove(g.id);
                else g.organizerId = next;
            }
            return ProfileRoutes.ok(g.id);
        });
        s.on("Groups/ChangePlayerPaymentStatus_v2", r -> {
            State.Group g = managed(r, "objectID");
            String key = member(g, r.need("paidUserID")) + "|" + month(r.str("DataReferencia"));
            if (!g.paid.remove(key)) g.paid.add(key);
            return ProfileRoutes.ok(r.str("paidUserID"));
        });
        s.on("Groups/SetGroupManagers", r -> {
            State.Group g = r.group("objectID");
            if (!g.organizerId.equals(r.me().id)) throw new Fail("Only the group's organizer can do this");
            if (r.el("playersId") != null) {
                g.managers.clear();
                for (String id : r.list("playersId")) g.managers.add(member(g, id));
            } else {
                String id = member(g, r.need("playerId"));
                if (!g.managers.remove(id)) g.managers.add(id);
            }
            return ProfileRoutes.ok(g.id);
        });

        // Invites.
        s.on("Groups/GetUserFriends_v3", r -> {
            State.Group g = r.group(r.str("groupID") != null ? "groupID" : "objectID");
            return friends(st, r, g.members.keySet(), null);
        });
        s.on("Groups/NewGroupInvitePlayers", r -> invite(st, r, true));
        s.on("Groups/NewGroupInviteOneTimePlayers", r -> invite(st, r, false));
        s.on("Profile/CreateFakeAccountForGroup", r -> {
            State.Group g = managed(r, "groupId");
            for (State.User fake : fakes(st, r.array("manualUsers"))) g.members.put(fake.id, true);
            return ProfileRoutes.ok(g.id);
        });

        // The group's cash box: credits ("c") and invoices ("i").
        s.on("Wallet/Total", r -> {
            State.Group g = r.group("groupId");
            member(g, r.me().id);
            JsonObject o = new JsonObject();
            o.addProperty("totalValue", total(g));
            return o;
        });
        s.on("Wallet/History_v2", r -> {
            State.Group g = r.group("objectID");
            member(g, r.me().id);
            JsonArray history = new JsonArray();
            for (int i = g.wallet.size() - 1; i >= 0; i--) history.add(g.wallet.get(i));
            JsonObject o = new JsonObject();
            o.add("history", history);
            return o;
        });
        s.on("Wallet/AddValue", r -> {
            State.Group g = managed(r, "objectID");
            String type = String.valueOf(r.str("type")).toLowerCase(Locale.ROOT);
            if (!type.equals("c") && !type.equals("i")) throw new Fail("Unknown entry type " + type);
            double value = r.dbl("value", Double.NaN);
            if (Double.isNaN(value) || value <= 0) throw new Fail("Enter an amount");
            JsonObject entry = new JsonObject();
            entry.addProperty("id", st.nextId());
            entry.addProperty("date", java.time.LocalDateTime.now().format(State.DATE_TIME));
            entry.addProperty("description", r.str("description"));
            entry.addProperty("type", type);
            entry.addProperty("value", value);
            g.wallet.add(entry);
            return ProfileRoutes.ok(entry.get("id").getAsString());
        });
        s.on("Wallet/RemoveValue", r -> {
            String id = r.need("groupManualWalletID");
            for (State.Group g : st.groups.values()) {
                for (JsonObject entry : g.wallet) {
                    if (entry.get("id").getAsString().equals(id)) {
                        if (!isManager(g, r.me().id)) throw new Fail("Only the group's managers can do this");
                        g.wallet.remove(entry);
                        return ProfileRoutes.ok(id);
                    }
                }
            }
            throw new Fail("No such entry");
        });
    }

    static boolean isManager(State.Group g, String userId) {
        return g.organizerId.equals(userId) || g.managers.contains(userId);
    }

    private static State.Group managed(Req r, String key) {
        State.Group g = r.group(key);
        if (!isManager(g, r.me().id)) throw new Fail("Only the group's managers can do this");
        return g;
    }

    private static String member(State.Group g, String userId) {
        if (!g.members.containsKey(userId)) throw new Fail("This player is not in the group");
        return userId;
    }

    static double total(State.Group g) {
        double total = 0;
        for (JsonObject entry : g.wallet) {
            double value = entry.get("value").getAsDouble();
            total += "c".equals(entry.get("type").getAsString()) ? value : -value;
        }
        return total;
    }

    /** A month as yyyy-MM from the dates the app sends (yyyy-MM-dd, dd/MM/yyyy, dd-MM-yyyy...); this month if none. */
    static String month(String date) {
        if (date != null) {
            Matcher iso = Pattern.compile("(\\d{4})[-/](\\d{1,2})").matcher(date);
            if (iso.find()) return iso.group(1) + "-" + String.format("%02d", Integer.parseInt(iso.group(2)));
            Matcher dmy = Pattern.compile("\\d{1,2}[-/.](\\d{1,2})[-/.](\\d{4})").matcher(date);
            if (dmy.find()) return dmy.group(2) + "-" + String.format("%02d", Integer.parseInt(dmy.group(1)));
        }
        return LocalDate.now().toString().substring(0, 7);
    }

    private static JsonObject summary(State st, State.Group g, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("groupID", g.id);
        o.addProperty("name", g.name);
        o.addProperty("pictureHash", g.pictureHash);
        o.addProperty("referralCode", g.referralCode);
        o.addProperty("numberOfPlayers", g.members.size());
        o.addProperty("isOrganizer", isManager(g, me));
        o.addProperty("hasRecurrent", st.matches.values().stream().anyMatch(m -> g.id.equals(m.s("groupID")) && m.series != null && !m.cancelled));
        return o;
    }

    private static JsonObject invite(State st, Req r, boolean recurring) {
        State.Group g = r.group("groupId");
        State.User me = r.me();
        member(g, me.id);
        for (String id : r.list("playersId")) {
            if (!st.users.containsKey(id) || g.members.containsKey(id)) continue;
            g.members.put(id, recurring);
            st.notify(id, "gi1", "Group invite", State.name(me) + " added you to " + g.name, g.id);
        }
        for (State.User fake : fakes(st, r.array("fakeAccountPlayers"))) g.members.put(fake.id, recurring);
        return ProfileRoutes.ok(g.id);
    }

    /** Accounts for players without the app, made from ManualPlayerModel entries. */
    static List<State.User> fakes(State st, JsonArray manual) {
        List<State.User> made = new ArrayList<>();
        for (JsonElement e : manual) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("fullName") || m.get("fullName").getAsString().isBlank()) throw new Fail("Give each player a name");
            State.User u = new State.User();
            u.id = st.nextId();
            u.manual = true;
            u.createDate = LocalDate.now().toString();
            for (String k : new String[]{"fullName", "position", "pictureFile"}) {
                if (m.has(k)) u.p.add(k, m.get(k));
            }
            if (m.has("level") && !m.get("level").isJsonNull()) u.xp = Math.max(0, (m.get("level").getAsInt() - 1) * 100);
            st.users.put(u.id, u);
            made.add(u);
        }
        return made;
    }

    /** The caller's footbuddies, marked when already in the match or group; and the group's members, if any. */
    static JsonObject friends(State st, Req r, Collection<String> already, State.Group group) {
        State.User me = r.me();
        List<String> selected = r.list("list");
        JsonArray friends = new JsonArray();
        for (String id : me.friends) {
            JsonObject c = st.card(st.users.get(id), me.id);
            c.addProperty("alreadyInvited", already.contains(id));
            c.addProperty("isSelected", selected.contains(id));
            friends.add(c);
        }
        JsonArray members = new JsonArray();
        if (group != null) {
            for (String id : group.members.keySet()) {
                if (id.equals(me.id)) continue;
                JsonObject c = st.card(st.users.get(id), me.id);
                c.addProperty("alreadyInvited", already.contains(id));
                members.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.add("friends", ProfileRoutes.page(friends, r.integer("skip", 0), r.integer("take", 1000)));
        o.add("groupMembers", members);
        o.addProperty("countGroupMembers", members.size());
        return o;
    }

    static JsonObject search(State st, Req r, Collection<String> already) {
        State.User me = r.me();
        String text = String.valueOf(r.str("SearchString")).toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (State.User u : st.users.values()) {
            if (u.manual || u.id.equals(me.id)) continue;
            if ((u.s("fullName") + " " + u.s("nickname")).toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject c = st.card(u, me.id);
                c.addProperty("alreadyInvited", already.contains(u.id));
                found.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.add("usersFound", ProfileRoutes.page(found, r.integer("skip", 0), r.integer("take", 1000)));
        return o;
    }
}
