package com.norvovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvovia.server.StandInServer.Fail;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** The stand-in's Matches/* routes: places, creating and listing matches, joining, players, teams, edits. */
final class MatchRoutes {
    /** The keys of CreateMatchDTO and EditMatchInformationPost that a match keeps as sent. */
    private static final String[] INFO_KEYS = {"name", "date", "startTime", "finishTimeMinutes", "fieldType", "matchType",
            "gender", "intensity", "minAge", "maxAge", "privacy", "price", "priceMonthly", "spots", "hideToNoShowPlayers",
            "organizerPhoneLocked", "placeID", "groupID", "bookingID", "recurrentDate", "playersLevel"};

    private MatchRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;

        // Places.
        s.on("Matches/CreateNewPlace", r -> {
            r.me();
            JsonObject place = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                place.add(Character.toLowerCase(e.getKey().charAt(0)) + e.getKey().substring(1), e.getValue());
            }
            if (!place.has("name")) throw new Fail("Missing name");
            for (String k : new String[]{"latitude", "longitude"}) {
                double value = r.dbl(k, Double.NaN);
                place.remove(k);
                if (!Double.isNaN(value)) place.addProperty(k, value);
            }
            String id = st.nextId();
            place.addProperty("id", id);
            st.places.put(id, place);
            return ProfileRoutes.ok(id);
        });
        s.on("Matches/searchForPlace", r -> {
            String text = String.valueOf(r.str("searchString")).toLowerCase(Locale.ROOT);
            return places(st, r, p -> (p.get("name").getAsString() + " " + str(p, "address")).toLowerCase(Locale.ROOT).contains(text), 50);
        });
        s.on("Matches/GetTop10PlacesForList", r -> places(st, r, p -> true, 10));

        // Creating a match (and its weekly repeats, when recurrentDate is set).
        s.on("Matches/CreateNewMatch_v2", r -> {
            State.User me = r.me();
            if (!st.places.containsKey(r.str("placeID"))) throw new Fail("Choose a place");
            if (r.str("groupID") != null && !r.str("groupID").isEmpty()) r.group("groupID");
            State.Match first = null;
            String series = r.str("recurrentMatchID") != null ? r.str("recurrentMatchID") : st.nextId();
            // A recurring match (matchType 2 in the app) sends recurrentDate instead of date: it is made for four weeks.
            boolean recurring = r.str("recurrentDate") != null && !r.str("recurrentDate").isEmpty();
            String date = day(recurring ? r.str("recurrentDate") : r.need("date"));
            int repeats = recurring ? 4 : 1;
            for (int i = 0; i < repeats; i++) {
                State.Match m = new State.Match();
                m.id = st.nextId();
                m.organizerId = me.id;
                m.referralCode = st.referral();
                m.series = repeats > 1 ? series : null;
                for (String k : INFO_KEYS) copy(r, m.info, k);
                m.info.addProperty("date", LocalDate.parse(date).plusWeeks(i).toString());
                State.Player organizer = new State.Player(me.id, "X");
                organizer.manager = true;
                m.players.put(me.id, organizer);
                // The app's spots are the open ones (the match detail adds the confirmed players to them): kept as a total.
                if (m.info.has("spots")) m.info.addProperty("spots", m.spots() + 1);
                State.Group group = st.groups.get(m.s("groupID"));
                if (group != null) {
                    for (Map.Entry<String, Boolean> member : group.members.entrySet()) {
                        if (member.getValue() && !m.players.containsKey(member.getKey())) m.players.put(member.getKey(), new State.Player(member.getKey(), "I"));
                    }
                }
                st.matches.put(m.id, m);
                if (first == null) first = m;
            }
            JsonObject o = ProfileRoutes.ok(first.id);
            o.addProperty("simpleData", first.referralCode);
            return o;
        });

        // Lists.
        s.on("Matches/MyNextMatches_v3", r -> {
            String me = r.me().id;
            return list(st, r, m -> m.players.containsKey(me) && !"O".equals(m.players.get(me).state) && m.status() < 40, false);
        });
        s.on("Matches/MyPastMatches_v3", r -> {
            String me = r.me().id;
            return list(st, r, m -> m.players.containsKey(me) && "X".equals(m.players.get(me).state) && m.status() >= 40, true);
        });
        s.on("Matches/MatchSuggestions_v2", r -> {
            String me = r.me().id;
            List<String> fieldTypes = r.list("fieldTypes"), genders = r.list("genders");
            return list(st, r, m -> !m.players.containsKey(me) && open(m)
                    && (fieldTypes.isEmpty() || fieldTypes.contains(m.s("fieldType")))
                    && (genders.isEmpty() || genders.contains(m.s("gender"))), false);
        });
        s.on("Matches/SearchMatch", r -> {
            String word = String.valueOf(r.str("keyword")).toLowerCase(Locale.ROOT);
            return list(st, r, m -> open(m) && String.valueOf(m.s("name")).toLowerCase(Locale.ROOT).contains(word), false);
        });
        s.on("Matches/GroupNextMatches_v3", r -> {
            String group = r.group("objectID").id;
            return list(st, r, m -> group.equals(m.s("groupID")) && m.status() < 40, false);
        });
        s.on("Matches/GroupPastMatches_v2", r -> {
            String group = r.group("objectID").id;
            return list(st, r, m -> group.equals(m.s("groupID")) && m.status() >= 40, true);
        });
        s.on("Matches/NeedPlayersByEstablishment", r -> {
            String place = establishmentPlace(st, r);
            return list(st, r, m -> place.equals(m.s("placeID")) && open(m) && m.confirmed() < m.spots(), false);
        });
        s.on("Matches/MatchesEstablishmentsByWorkday", r -> {
            String place = establishmentPlace(st, r);
            String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            JsonObject o = new JsonObject();
            for (int d = 0; d < 7; d++) {
                int weekday = d == 0 ? 7 : d;
                o.add("matches" + days[d], list(st, r, m -> place.equals(m.s("placeID")) && open(m)
                        && m.start().getDayOfWeek().getValue() == weekday, false).getAsJsonArray("matches"));
            }
            return o;
        });
        s.on("Matches/MatchFromReferral", r -> {
            for (State.Match m : st.matches.values()) {
                if (m.referralCode.equalsIgnoreCase(String.valueOf(r.str("referralCode")))) return item(st, m, r);
            }
            throw new Fail("No match for this link");
        });

        // Details.
        s.on("Matches/GetMatchDetails_v2", r -> detail(st, r.match("objectID"), r));
        s.on("Matches/GetMatchDetails", r -> detail(st, r.match("objectID"), r));

        // Joining and leaving, and the organizer's answers.
        s.on("Matches/InOut", r -> {
            State.User me = r.me();
            State.Match m = r.match("matchId");
            String state = r.integer("state", 0) == 1 ? join(st, m, me.id, false) : "O";
            m.players.computeIfAbsent(me.id, id -> new State.Player(id, "O")).state = state;
            if ("P".equals(state)) st.notify(m.organizerId, "mpa", "Request to play", State.name(me) + " wants to play " + m.s("name"), m.id);
            JsonObject o = ProfileRoutes.ok(m.id);
            o.addProperty("newStatus", state);
            return o;
        });
        s.on("Matches/ConfirmPlayerInMatch", r -> {
            State.Match m = managed(r, "objectID");
            State.Player p = player(m, r.need("confirmUserID"));
            p.state = join(st, m, p.userId, true);
            st.notify(p.userId, "mpo", "You're in", "You were confirmed in " + m.s("name"), m.id);
            return ProfileRoutes.ok(p.userId);
        });
        s.on("Matches/RefusePlayerInMatch", r -> {
            State.Match m = managed(r, "objectID");
            player(m, r.need("refuseUserId")).state = "O";
            return ProfileRoutes.ok(r.str("refuseUserId"));
        });
        s.on("Matches/ChangePlayerPaymentStatus", r -> {
            State.Player p = player(managed(r, "objectID"), r.need("paidUserID"));
            p.paid = !p.paid;
            return ProfileRoutes.ok(p.userId);
        });
        s.on("Matches/ChangePlayerNoShowStatus", r -> {
            State.Player p = player(managed(r, "objectID"), r.need("playerID"));
            p.noShow = !p.noShow;
            return ProfileRoutes.ok(p.userId);
        });
        s.on("Matches/ChangeTeam", r -> {
            State.Match m = managed(r, "matchID");
            move(player(m, r.need("playerID")), r.need("destinationTeam"));
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/ChangeTeamBlock", r -> {
            State.Match m = managed(r, "matchID");
            for (JsonElement e : r.array("items")) {
                JsonObject item = e.getAsJsonObject();
                move(player(m, item.get("playerID").getAsString()), item.get("destinationTeam").getAsString());
            }
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/SortTeams_v2", r -> {
            State.Match m = managed(r, "matchID");
            int teams = Math.max(2, Math.min(6, r.integer("numberOfTeams", 2)));
            int max = r.integer("maxNumberOfPlayers", Integer.MAX_VALUE);
            if (max <= 0) max = Integer.MAX_VALUE; // the app sends 0 when no team size was chosen
            List<State.Player> in = new ArrayList<>();
            m.players.values().stream().filter(p -> "X".equals(p.state)).forEach(in::add);
            java.util.Collections.shuffle(in);
            if (r.bool("byPosition")) in.sort(Comparator.comparing(p -> String.valueOf(st.users.get(p.userId).s("position"))));
            if (r.bool("byLevel")) in.sort(Comparator.comparingInt(p -> -st.users.get(p.userId).level()));
            int[] count = new int[teams];
            int i = 0;
            for (State.Player p : in) {
                // Snake order keeps the teams even when sorted by level or position.
                int round = i / teams, slot = i % teams, team = round % 2 == 0 ? slot : teams - 1 - slot;
                i++;
                if (count[team] >= max) {
                    p.team = "Z";
                } else {
                    count[team]++;
                    p.team = String.valueOf((char) ('A' + team));
                }
            }
            return ProfileRoutes.ok(m.id);
        });

        // Player lists.
        s.on("Matches/GetConfirmedMatchPlayersByTeam_v2", r -> {
            State.Match m = r.match("objectID");
            Map<String, JsonArray> teams = new java.util.TreeMap<>();
            for (State.Player p : m.players.values()) {
                if ("X".equals(p.state)) teams.computeIfAbsent(p.team == null ? "Z" : p.team, t -> new JsonArray()).add(player(st, m, p, r));
            }
            JsonArray list = new JsonArray();
            teams.forEach((team, players) -> {
                JsonObject t = new JsonObject();
                t.addProperty("team", team);
                t.add("players", players);
                list.add(t);
            });
            JsonObject o = new JsonObject();
            o.add("teams", list);
            return o;
        });
        s.on("Matches/GetMatchPlayersNotConfirmed", r -> {
            State.Match m = r.match("objectID");
            JsonObject o = new JsonObject();
            o.add("playersInvited", players(st, m, "I", r));
            o.add("playersOutside", players(st, m, "O", r));
            o.add("playersPending", players(st, m, "P", r));
            return o;
        });
        s.on("Matches/GetInOutPlayers", r -> admins(st, r.match("objectID")));
        s.on("Matches/GetInOutPlayers_v2", r -> admins(st, r.match("objectID")));
        s.on("Matches/SetPlayerAdmin", r -> {
            State.Match m = organized(r, "objectID");
            State.Player p = player(m, r.need("playerId"));
            p.manager = !p.manager;
            return ProfileRoutes.ok(p.userId);
        });
        s.on("Matches/SetMatchManagers", r -> {
            State.Match m = organized(r, "objectID");
            List<String> ids = r.list("playersId");
            m.players.values().forEach(p -> p.manager = ids.contains(p.userId) || p.userId.equals(m.organizerId));
            return ProfileRoutes.ok(m.id);
        });

        // Edits.
        s.on("Matches/EditMatch_v2", r -> edit(st, r));
        s.on("Matches/EditMatch", r -> edit(st, r));
        s.on("Matches/EditMatchDescription", r -> {
            State.Match m = managed(r, "objectID");
            m.description = String.valueOf(r.str("descriptionMatch"));
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/EditMatchManualApproval", r -> {
            State.Match m = managed(r, "objectID");
            m.manualApproval = r.bool("manualApproval");
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/EditMatchPrivacy", r -> {
            State.Match m = managed(r, "objectID");
            copy(r, m.info, "privacy");
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/EditMatchPicture", r -> {
            State.Match m = managed(r, "matchID");
            m.pictureHash = st.savePicture("match", m.id, r.need("pictureBase64"), m.pictureHash);
            return ProfileRoutes.ok(m.id);
        });

        // Cancelling and reporting.
        s.on("Matches/CancelMatch_v2", r -> {
            State.Match m = organized(r, "objectID");
            if (r.bool("recurrent") && m.series != null) cancelSeries(st, m, r.str("reason"));
            else cancel(st, m, r.str("reason"));
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/CancelRecurrentMatch", r -> {
            State.Match m = organized(r, "objectID");
            cancelSeries(st, m, r.str("reason"));
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/CancelledMatch", r -> {
            State.Match m = r.match("matchId");
            if (!m.cancelled) throw new Fail("This match is not cancelled");
            JsonObject o = ProfileRoutes.ok(m.id);
            o.addProperty("matchName", m.s("name"));
            o.addProperty("reason", m.cancelReason);
            return o;
        });
        s.on("Matches/ReportMatch", r -> {
            State.Match m = r.match("objectID");
            JsonObject report = new JsonObject();
            report.addProperty("userID", r.me().id);
            report.addProperty("reason", r.str("reason"));
            m.reports.add(report);
            System.out.println("Match " + m.id + " reported: " + r.str("reason"));
            return ProfileRoutes.ok(m.id);
        });

        // Live tracking and the end of a match.
        s.on("Matches/PlayersMatchOccurringByTeam_v2", r -> {
            State.Match m = r.match("matchId");
            Map<String, JsonArray> teams = new java.util.TreeMap<>();
            for (State.Player p : m.players.values()) {
                if (!"X".equals(p.state)) continue;
                JsonObject c = player(st, m, p, r);
                c.addProperty("isOrganizer", p.userId.equals(m.organizerId));
                teams.computeIfAbsent(p.noShow ? "noShow" : p.team == null ? "Z" : p.team, t -> new JsonArray()).add(c);
            }
            JsonArray list = new JsonArray();
            teams.forEach((team, players) -> {
                JsonObject t = new JsonObject();
                t.addProperty("team", team);
                t.add("players", players);
                list.add(t);
            });
            JsonObject o = new JsonObject();
            o.add("teams", list);
            return o;
        });
        s.on("Matches/FinishMatch", r -> {
            State.Match m = managed(r, "objectID");
            if (!m.finished) {
                m.finished = true;
                for (State.Player p : m.players.values()) {
                    State.User u = st.users.get(p.userId);
                    if ("X".equals(p.state) && !p.noShow) u.xp += 10;
                    if ("X".equals(p.state)) st.notify(p.userId, "rrp", "Rank the players", "Rank the players of " + m.s("name"), m.id);
                }
            }
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/FinishRankingEvaluation", r -> {
            State.Match m = managed(r, "objectID");
            if (m.status() < 40) throw new Fail("The match is not over yet");
            m.statsApproved = true;
            m.rankingClosed = true;
            return ProfileRoutes.ok(m.id);
        });
        s.on("Matches/FinishRanking", r -> {
            State.Match m = managed(r, "objectID");
            if (m.status() < 40) throw new Fail("The match is not over yet");
            m.rankingClosed = true;
            for (State.Player p : m.players.values()) {
                if ("X".equals(p.state)) st.notify(p.userId, "mrf", "Results", "The results of " + m.s("name") + " are out", m.id);
            }
            return ProfileRoutes.ok(m.id);
        });

        // Invites.
        s.on("Matches/GetUserFriends_v3", r -> GroupRoutes.friends(st, r, r.match("objectID").players.keySet(),
                st.groups.get(r.match("objectID").s("groupID"))));
        s.on("Matches/SearchUsers", r -> GroupRoutes.search(st, r, r.str("objectID") != null && st.matches.containsKey(r.str("objectID"))
                ? st.matches.get(r.str("objectID")).players.keySet() : st.groups.containsKey(r.str("objectID"))
                ? st.groups.get(r.str("objectID")).members.keySet() : java.util.Set.of()));
        s.on("Matches/NewInvitePlayersToMatch", r -> {
            State.Match m = r.match("matchId");
            State.User me = r.me();
            if (!m.players.containsKey(me.id)) throw new Fail("Join the match before inviting");
            for (String id : r.list("playersId")) {
                State.User u = r.state.users.get(id);
                if (u == null || (m.players.containsKey(id) && !"O".equals(m.players.get(id).state))) continue;
                m.players.put(id, new State.Player(id, "I"));
                st.notify(id, "min", "Match invite", State.name(me) + " invited you to " + m.s("name"), m.id);
            }
            for (State.User fake : GroupRoutes.fakes(st, r.array("fakeAccountPlayers"))) {
                m.players.put(fake.id, new State.Player(fake.id, join(st, m, fake.id, true)));
            }
            return ProfileRoutes.ok(m.id);
        });
        s.on("Profile/CreateFakeAccountForMatch", r -> {
            State.Match m = managed(r, "matchId");
            for (State.User fake : GroupRoutes.fakes(st, r.array("manualUsers"))) {
                m.players.put(fake.id, new State.Player(fake.id, r.bool("waitingList") ? "P" : join(st, m, fake.id, true)));
            }
            return ProfileRoutes.ok(m.id);
        });
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static void copy(Req r, JsonObject to, String key) {
        JsonElement e = r.el(key);
        if (e != null) to.add(key, e);
    }

    /** A date as sent: yyyy-MM-dd, a longer ISO form, or the MS-JSON "/Date(ms)/". */
    static String day(String date) {
        if (date.startsWith("/Date(")) {
            long ms = Long.parseLong(date.replaceAll("[^0-9-]", "").replaceAll("^-", ""));
            return java.time.Instant.ofEpochMilli(ms).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
        }
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    /** A public match (privacy P; F is friends, G group, O organizer) still open to join. */
    private static boolean open(State.Match m) {
        return !m.cancelled && m.status() < 30 && (m.s("privacy") == null || "P".equals(m.s("privacy")));
    }

    /** The state a player gets on asking to play (or, forced, on the organizer's yes): X, or P to wait for approval. */
    static String join(State st, State.Match m, String userId, boolean approved) {
        State.Player p = m.players.get(userId);
        if (p != null && "X".equals(p.state)) return "X";
        if (m.cancelled) throw new Fail("This match was cancelled");
        if (m.status() >= 40) throw new Fail("This match is over");
        if (m.confirmed() >= m.spots()) throw new Fail("This match is full");
        boolean invited = p != null && "I".equals(p.state);
        return approved || invited || !m.manualApproval ? "X" : "P";
    }

    private static void move(State.Player p, String team) {
        if ("noShow".equalsIgnoreCase(team)) {
            p.noShow = true;
        } else {
            p.noShow = false;
            p.team = team;
        }
    }

    static State.Match managed(Req r, String key) {
        State.Match m = r.match(key);
        if (!m.isManager(r.me().id)) throw new Fail("Only the match's organizer or managers can do this");
        return m;
    }

    private static State.Match organized(Req r, String key) {
        State.Match m = r.match(key);
        if (!m.organizerId.equals(r.me().id)) throw new Fail("Only the match's organizer can do this");
        return m;
    }

    static State.Player player(State.Match m, String userId) {
        State.Player p = m.players.get(userId);
        if (p == null) throw new Fail("This player is not in the match");
        return p;
    }

    private static void cancel(State st, State.Match m, String reason) {
        if (m.cancelled) return;
        m.cancelled = true;
        m.cancelReason = reason;
        for (State.Player p : m.players.values()) {
            if (!p.userId.equals(m.organizerId) && !"O".equals(p.state)) st.notify(p.userId, "mca", "Match cancelled", m.s("name") + ": " + reason, m.id);
        }
    }

    private static void cancelSeries(State st, State.Match from, String reason) {
        for (State.Match m : st.matches.values()) {
            if (m == from || (from.series != null && from.series.equals(m.series) && !m.start().isBefore(from.start()))) cancel(st, m, reason);
        }
    }

    private static JsonObject edit(State st, Req r) {
        State.Match m = managed(r, "matchId");
        if (r.str("placeId") != null) m.info.addProperty("placeID", r.str("placeId"));
        for (String k : INFO_KEYS) copy(r, m.info, k);
        if (r.str("date") != null) m.info.addProperty("date", day(r.str("date")));
        if (r.el("Price") != null) m.info.add("price", r.el("Price"));
        if (r.el("spots") != null) m.info.addProperty("spots", m.spots() + m.confirmed());
        if (m.confirmed() > m.spots()) throw new Fail("More players are confirmed than the new number of spots");
        for (State.Player p : m.players.values()) {
            if (!p.userId.equals(m.organizerId) && "X".equals(p.state)) st.notify(p.userId, "edt", "Match changed", m.s("name") + " was changed", m.id);
        }
        return ProfileRoutes.ok(m.id);
    }

    private static String establishmentPlace(State st, Req r) {
        JsonObject e = st.establishments.get(r.str("establishmentId"));
        if (e == null) throw new Fail("No such establishment");
        return e.get("placeId").getAsString();
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The caller's position: latitude/longitude, or lat/lon, or none (NaN). */
    static double[] position(Req r) {
        return new double[]{r.dbl("latitude", r.dbl("lat", Double.NaN)), r.dbl("longitude", r.dbl("lon", r.dbl("lng", Double.NaN)))};
    }

    private static JsonObject places(State st, Req r, Predicate<JsonObject> keep, int max) {
        double[] at = position(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : st.places.values()) {
            if (!keep.test(p)) continue;
            JsonObject c = p.deepCopy();
            double lat = p.has("latitude") ? p.get("latitude").getAsDouble() : 0, lon = p.has("longitude") ? p.get("longitude").getAsDouble() : 0;
            c.addProperty("lat", lat);
            c.addProperty("lng", lon);
            // In metres: the place list shows metres below 1000 and kilometres above.
            c.addProperty("distance", Double.isNaN(at[0]) ? 0 : Math.round(distanceKm(at[0], at[1], lat, lon) * 1000));
            found.add(c);
        }
        found.sort(Comparator.comparingDouble(c -> c.get("distance").getAsDouble()));
        JsonObject o = new JsonObject();
        o.add("places", State.array(found.subList(0, Math.min(max, found.size()))));
        return o;
    }

    private static JsonObject list(State st, Req r, Predicate<State.Match> keep, boolean newestFirst) {
        List<State.Match> found = new ArrayList<>();
        for (State.Match m : st.matches.values()) {
            if (keep.test(m)) found.add(m);
        }
        Comparator<State.Match> byStart = Comparator.comparing(State.Match::start);
        found.sort(newestFirst ? byStart.reversed() : byStart);
        JsonArray matches = new JsonArray();
        for (State.Match m : found) matches.add(item(st, m, r));
        JsonObject o = new JsonObject();
        o.add("matches", matches);
        return o;
    }

    /** The keys that a match card (MatchesItem) and the match details share. */
    private static JsonObject common(State st, State.Match m, Req r) {
        String me = r.session.userId;
        JsonObject o = new JsonObject();
        o.addProperty("matchID", m.id);
        for (String k : new String[]{"name", "startTime", "fieldType", "matchType", "privacy"}) {
            if (m.info.has(k)) o.add(k, m.info.get(k));
        }
        if (m.info.has("spots")) o.addProperty("spots", Math.max(0, m.spots() - m.confirmed()));
        LocalDateTime start = m.start();
        o.addProperty("date", start.format(State.DATE_TIME));
        o.addProperty("matchDay", start.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        o.addProperty("finishTime", m.end().toLocalTime().toString());
        Duration toStart = Duration.between(LocalDateTime.now(), start);
        o.addProperty("timeToStart", until(start));
        o.addProperty("matchAboutToStart", !toStart.isNegative() && toStart.toMinutes() <= 60);
        JsonObject place = st.places.get(m.s("placeID"));
        if (place != null) {
            o.add("placeName", place.get("name"));
            o.addProperty("address", str(place, "address"));
            double[] at = position(r);
            if (!Double.isNaN(at[0]) && place.has("latitude")) {
                o.addProperty("distance", Math.round(distanceKm(at[0], at[1], place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble())));
            }
        }
        o.addProperty("matchStatus", m.status());
        o.addProperty("cancelled", m.cancelled);
        o.addProperty("isOrganizer", m.organizerId.equals(me));
        o.addProperty("referralCode", m.referralCode);
        int reviews = m.organizerReviews.size();
        o.addProperty("reviews", reviews);
        o.addProperty("stars", m.placeStars.isEmpty() ? 0 : (int) Math.round(m.placeStars.values().stream().mapToInt(i -> i).average().orElse(0)));
        boolean voted = me != null && m.votes.containsKey(me);
        State.Player mine = me == null ? null : m.players.get(me);
        boolean ranks = mine != null && "X".equals(mine.state);
        o.addProperty("rankingStepOne", !ranks || m.placeStars.containsKey(me) || m.organizerReviews.containsKey(me));
        o.addProperty("rankingStepTwo", !ranks || mine.scored);
        o.addProperty("rankingComplete", voted); // this player has ranked the match
        if (m.status() == 40) o.addProperty("finishRanking", until(m.end().plusDays(2)));
        return o;
    }

    /** The time left until [at] as the app reads it, "hours:minutes" ("00:00" once past). */
    static String until(LocalDateTime at) {
        long minutes = Math.max(0, Duration.between(LocalDateTime.now(), at).toMinutes());
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    static JsonObject item(State st, State.Match m, Req r) {
        JsonObject o = common(st, m, r);
        String me = r.session.userId;
        State.Player mine = me == null ? null : m.players.get(me);
        o.addProperty("confirmed", m.confirmed());
        if (mine != null) o.addProperty("state", mine.state);
        o.addProperty("isSuggestion", mine == null);
        o.addProperty("pictureHash", m.pictureHash);
        o.addProperty("myProperty", m.organizerId.equals(me) ? "O" : mine != null ? mine.state : null);
        return o;
    }

    private static JsonObject detail(State st, State.Match m, Req r) {
        JsonObject o = common(st, m, r);
        String me = r.session.userId;
        State.Player mine = me == null ? null : m.players.get(me);
        o.addProperty("id", m.id);
        for (String k : INFO_KEYS) {
            if (m.info.has(k) && !o.has(k)) o.add(k, m.info.get(k));
        }
        // MatchDetailDTO.date is a day (yyyy-MM-dd): the edit screen splits it, the info tab parses it.
        o.addProperty("date", m.start().toLocalDate().toString());
        o.addProperty("myState", mine == null ? null : mine.state);
        o.addProperty("confirmed", mine != null && "X".equals(mine.state));
        o.addProperty("confirmedPlayers", m.confirmed());
        o.addProperty("isRecurrent", m.series != null);
        o.addProperty("isManualApproval", m.manualApproval);
        o.addProperty("descriptionMatch", m.description);
        o.addProperty("pictureHashMatch", m.pictureHash);
        o.addProperty("pendingChatMessages", 0);
        JsonObject place = st.places.get(m.s("placeID"));
        if (place != null) {
            o.add("latitude", place.get("latitude"));
            o.add("longitude", place.get("longitude"));
        }
        State.User organizer = st.users.get(m.organizerId);
        o.addProperty("organizerId", organizer.id);
        o.addProperty("organizerName", State.name(organizer));
        o.addProperty("pictureHashOrganizer", organizer.pictureHash);
        long positive = 0, all = 0;
        for (State.Match other : st.matches.values()) {
            if (!other.organizerId.equals(organizer.id)) continue;
            for (JsonObject review : other.organizerReviews.values()) {
                all++;
                if (review.get("positive").getAsBoolean()) positive++;
            }
        }
        o.addProperty("organizerReviews", all);
        o.addProperty("organizerScore", all == 0 ? 0 : positive * 100 / all);
        o.addProperty("topOrganizer", all >= 10 && positive * 10 >= all * 9);
        if (!Boolean.TRUE.equals(m.info.has("organizerPhoneLocked") && m.info.get("organizerPhoneLocked").getAsBoolean())
                || (mine != null && "X".equals(mine.state))) {
            o.addProperty("phone", organizer.s("phone"));
        }
        // playersLevel is the organizer's chosen level codes (0-4), kept as sent among INFO_KEYS above.
        int levels = 0, count = 0;
        for (State.Player p : m.players.values()) {
            if (!"X".equals(p.state)) continue;
            levels += st.users.get(p.userId).level();
            count++;
        }
        o.addProperty("matchLevel", count == 0 ? 0 : Math.round((float) levels / count));
        o.addProperty("timeToRank", m.status() < 40 ? until(m.end()) : null);
        if (mine != null && "I".equals(mine.state)) o.addProperty("invitorNickname", State.name(organizer));
        return o;
    }

    /** A player of a match as its player lists show one. */
    static JsonObject player(State st, State.Match m, State.Player p, Req r) {
        State.User u = st.users.get(p.userId);
        JsonObject o = st.card(u, r.session.userId);
        o.addProperty("phone", u.s("phone"));
        o.addProperty("team", p.team == null ? "Z" : p.team);
        o.addProperty("state", p.state);
        o.addProperty("isPaid", p.paid);
        o.addProperty("isManager", m.isManager(p.userId));
        o.addProperty("goals", p.goals);
        o.addProperty("assists", p.assists);
        o.addProperty("saves", p.saves);
        State.Group group = st.groups.get(m.s("groupID"));
        o.addProperty("inGroup", group != null && group.members.containsKey(p.userId));
        int noShows = 0;
        for (State.Match other : st.matches.values()) {
            State.Player q = other.players.get(p.userId);
            if (q != null && q.noShow) noShows++;
        }
        o.addProperty("haveNoShow", noShows > 0);
        o.addProperty("noShowCount", noShows);
        return o;
    }

    private static JsonArray players(State st, State.Match m, String state, Req r) {
        JsonArray a = new JsonArray();
        for (State.Player p : m.players.values()) {
            if (state.equals(p.state)) a.add(player(st, m, p, r));
        }
        return a;
    }

    private static JsonObject admins(State st, State.Match m) {
        JsonArray a = new JsonArray();
        for (State.Player p : m.players.values()) {
            if (!"X".equals(p.state) || p.userId.equals(m.organizerId)) continue;
            JsonObject c = st.card(st.users.get(p.userId), null);
            c.addProperty("isManager", p.manager);
            c.addProperty("selected", p.manager);
            a.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("players", a);
        return o;
    }
}
