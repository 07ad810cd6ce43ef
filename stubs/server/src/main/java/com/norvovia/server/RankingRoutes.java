package com.norvovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvovia.server.StandInServer.Fail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/** The stand-in's Ranking/* routes: statistics, votes on players, the organizer and the place, and the results. */
final class RankingRoutes {
    private RankingRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;

        s.on("Ranking/SetScore_v2", r -> {
            State.Match m = r.match("matchId");
            String me = r.me().id;
            State.Player p = MatchRoutes.player(m, r.need("playerID"));
            if (!p.userId.equals(me) && !m.isManager(me)) throw new Fail("Only the organizer can set another player's score");
            if (m.status() < 30) throw new Fail("The match has not started");
            if (m.statsApproved || m.rankingClosed) throw new Fail("The statistics are already closed");
            p.goals = Math.max(0, r.integer("goals", 0));
            p.assists = Math.max(0, r.integer("assists", 0));
            p.saves = Math.max(0, r.integer("saves", 0));
            p.scored = true;
            return ProfileRoutes.ok(p.userId);
        });
        s.on("Ranking/GetMyStatistics", r -> {
            State.Match m = r.match("matchId");
            JsonObject o = rankingPlayer(st, m, MatchRoutes.player(m, r.me().id), r.me().id);
            o.addProperty("isKeepRanking", m.status() == 40 && !m.votes.containsKey(r.me().id));
            return o;
        });
        s.on("Ranking/AllPlayersForRanking_v4", r -> forRanking(st, r));
        s.on("Ranking/AllPlayersForRanking_v3", r -> forRanking(st, r));
        s.on("Ranking/RankingPlayers", r -> {
            State.Match m = r.match("objectID");
            String me = r.me().id;
            State.Player mine = MatchRoutes.player(m, me);
            if (!"X".equals(mine.state)) throw new Fail("Only the match's players can rank it");
            if (m.status() < 40 || m.rankingClosed) throw new Fail("The ranking is not open");
            Map<String, Integer> votes = new LinkedHashMap<>();
            for (JsonElement e : r.array("players")) {
                JsonObject v = e.getAsJsonObject();
                String id = v.get("userVotedID").getAsString();
                if (id.equals(me)) continue;
                if (!"X".equals(MatchRoutes.player(m, id).state)) throw new Fail("This player did not play");
                votes.put(id, Math.max(0, Math.min(5, v.get("stars").getAsInt())));
            }
            if (m.votes.put(me, votes) == null) st.users.get(me).xp += 5;
            mine.rated = true;
            return ProfileRoutes.ok(m.id);
        });
        s.on("Ranking/RankingPlayer", r -> {
            State.Match m = r.match("matchID");
            String me = r.me().id;
            if (!"X".equals(MatchRoutes.player(m, me).state)) throw new Fail("Only the match's players can rank it");
            if (m.status() < 40 || m.rankingClosed) throw new Fail("The ranking is not open");
            String id = r.need("userVotedID");
            if (id.equals(me) || !"X".equals(MatchRoutes.player(m, id).state)) throw new Fail("This player can't be rated");
            if (!m.votes.containsKey(me)) st.users.get(me).xp += 5;
            m.votes.computeIfAbsent(me, k -> new LinkedHashMap<>()).put(id, Math.max(0, Math.min(5, r.integer("stars", 0))));
            return ProfileRoutes.ok(m.id);
        });
        s.on("Ranking/SetNoShow_v2", r -> {
            State.Match m = MatchRoutes.managed(r, "matchID");
            MatchRoutes.player(m, r.need("noShowId")).noShow = true;
            return ProfileRoutes.ok(m.id);
        });
        s.on("Ranking/ListPlayersInMatch", r -> {
            State.Match m = r.match("MatchID");
            JsonArray players = new JsonArray();
            for (State.Player p : m.players.values()) {
                if (!"X".equals(p.state)) continue;
                JsonObject c = st.card(st.users.get(p.userId), r.me().id);
                c.addProperty("goals", p.goals);
                c.addProperty("assists", p.assists);
                c.addProperty("saves", p.saves);
                c.addProperty("intGoals", p.goals);
                c.addProperty("intAssists", p.assists);
                c.addProperty("intSaves", p.saves);
                c.addProperty("isNoShow", p.noShow);
                c.addProperty("filledTheRanking", m.votes.containsKey(p.userId));
                players.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("players", players);
            return o;
        });

        // The place and the organizer.
        s.on("Ranking/PlaceForRanking", r -> {
            State.Match m = r.match("matchId");
            JsonObject place = st.places.get(m.s("placeID"));
            if (place == null) throw new Fail("This match has no place");
            JsonObject o = new JsonObject();
            o.add("id", place.get("id"));
            o.add("name", place.get("name"));
            o.addProperty("address", MatchRoutes.str(place, "address"));
            o.addProperty("stars", placeStars(st, place.get("id").getAsString()));
            o.addProperty("distance", 0);
            return o;
        });
        s.on("Ranking/RankingPlace", r -> {
            State.Match m = r.match("matchID");
            if (!"X".equals(MatchRoutes.player(m, r.me().id).state)) throw new Fail("Only the match's players can rank it");
            m.placeStars.put(r.me().id, Math.max(1, Math.min(5, r.integer("stars", 0))));
            return ProfileRoutes.ok(m.id);
        });
        s.on("Ranking/OrganizerToRanking_v2", r -> {
            State.Match m = r.match("matchID");
            State.User organizer = st.users.get(m.organizerId);
            JsonObject o = st.card(organizer, r.me().id);
            o.addProperty("id", organizer.id);
            o.addProperty("matchName", m.s("name"));
            o.addProperty("matchPictureHash", m.pictureHash);
            o.addProperty("date", m.start().format(State.DATE_TIME));
            JsonObject place = st.places.get(m.s("placeID"));
            if (place != null) o.add("placeName", place.get("name"));
            double[] at = MatchRoutes.position(r);
            // In metres, as the organizer step reads it; left out where the position is unknown.
            if (place != null && !Double.isNaN(at[0]) && place.has("latitude")) {
                o.addProperty("distance", Math.round(1000 * MatchRoutes.distanceKm(at[0], at[1],
                        place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble())));
            }
            return o;
        });
        s.on("Ranking/RankingOrganizer_v2", r -> rankOrganizer(st, r));
        s.on("Ranking/RankingOrganizer", r -> rankOrganizer(st, r));
        s.on("Ranking/GetRankingByOrganizer", r -> {
            State.User organizer = r.user("organizerID");
            String me = r.me().id;
            JsonArray reviews = new JsonArray();
            int organized = 0, positive = 0, negative = 0;
            for (State.Match m : st.matches.values()) {
                if (!m.organizerId.equals(organizer.id)) continue;
                organized++;
                for (Map.Entry<String, JsonObject> e : m.organizerReviews.entrySet()) {
                    JsonObject review = e.getValue().deepCopy();
                    review.addProperty("userID", e.getKey());
                    review.addProperty("nickname", State.name(st.users.get(e.getKey())));
                    review.addProperty("matchID", m.id);
                    review.addProperty("matchName", m.s("name"));
                    review.addProperty("mine", e.getKey().equals(me));
                    reviews.add(review);
                    if (review.get("positive").getAsBoolean()) positive++;
                    else negative++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", organizer.id);
            o.addProperty("fullName", organizer.s("fullName"));
            o.addProperty("picture", organizer.pictureHash);
            o.addProperty("organizedMatches", organized);
            o.addProperty("positiveReviews", positive);
            o.addProperty("negativeReviews", negative);
            o.add("reviews", reviews);
            return o;
        });
        s.on("Ranking/RemoveRankingOrganizer", r -> {
            State.Match m = r.match("matchID");
            if (m.organizerReviews.remove(r.me().id) == null) throw new Fail("You have not rated this organizer");
            return ProfileRoutes.ok(m.id);
        });

        // Results.
        s.on("Ranking/AllPlayersRankingComplete", r -> {
            State.Match m = r.match("matchId");
            JsonObject o = new JsonObject();
            o.add("players", results(st, m, r.me().id));
            return o;
        });
        s.on("Ranking/RankingResume_v2", r -> {
            State.Match m = r.match("matchId");
            JsonObject o = new JsonObject();
            o.addProperty("matchName", m.s("name"));
            o.addProperty("numberPlayersRated", m.votes.values().stream().flatMap(v -> v.keySet().stream()).distinct().count());
            o.addProperty("numberReviews", m.votes.size());
            JsonArray noShows = new JsonArray(), notRanked = new JsonArray();
            for (State.Player p : m.players.values()) {
                if (!"X".equals(p.state)) continue;
                State.User u = st.users.get(p.userId);
                if (p.noShow) noShows.add(State.name(u));
                if (!m.votes.containsKey(p.userId) && !u.manual) notRanked.add(st.card(u, r.me().id));
            }
            o.addProperty("numberNoShow", noShows.size());
            o.add("nicknamesNoShow", noShows);
            o.add("usersNotRanked", notRanked);
            State.User organizer = st.users.get(m.organizerId);
            JsonObject org = st.card(organizer, r.me().id);
            long positive = m.organizerReviews.values().stream().filter(v -> v.get("positive").getAsBoolean()).count();
            org.addProperty("stars", m.organizerReviews.isEmpty() ? 0 : Math.round(positive * 5.0 / m.organizerReviews.size()));
            o.add("organizer", org);
            JsonArray best = new JsonArray();
            addBest(st, m, best, "M", p -> average(m, p.userId), true);
            addBest(st, m, best, "S", p -> p.goals, true);
            addBest(st, m, best, "A", p -> p.assists, true);
            addBest(st, m, best, "D", p -> p.saves, true);
            addBest(st, m, best, "B", p -> average(m, p.userId), false);
            o.add("bestPlayers", best);
            return o;
        });
        s.on("Ranking/ResumeViewed", r -> {
            State.Match m = r.match("matchId");
            JsonObject o = new JsonObject();
            o.addProperty("viewed", !m.resumeViewed.add(r.me().id));
            return o;
        });

        // A group's ranking over its ranked matches, for one month (yyyy-MM in date) or all time ("General").
        s.on("Ranking/GroupRanking_v2", r -> {
            JsonObject o = new JsonObject();
            o.add("players", groupRanking(st, r));
            return o;
        });
        s.on("Ranking/MVPGroup_v2", r -> {
            JsonArray all = groupRanking(st, r), top = new JsonArray();
            for (int i = 0; i < Math.min(3, all.size()); i++) {
                JsonObject p = all.get(i).getAsJsonObject();
                p.add("rankPosition", p.get("rankingPosition"));
                top.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("players", top);
            return o;
        });
    }

    private static JsonObject rankingPlayer(State st, State.Match m, State.Player p, String me) {
        JsonObject o = st.card(st.users.get(p.userId), me);
        o.addProperty("goals", p.goals);
        o.addProperty("assists", p.assists);
        o.addProperty("saves", p.saves);
        o.addProperty("noShow", p.noShow);
        Map<String, Integer> mine = m.votes.get(me);
        o.addProperty("stars", mine == null || !mine.containsKey(p.userId) ? 0 : mine.get(p.userId));
        return o;
    }

    private static JsonObject forRanking(State st, Req r) {
        State.Match m = r.match("matchId");
        String me = r.me().id;
        JsonArray players = new JsonArray();
        for (State.Player p : m.players.values()) {
            if ("X".equals(p.state) && !p.userId.equals(me)) players.add(rankingPlayer(st, m, p, me));
        }
        JsonObject o = new JsonObject();
        o.addProperty("minRanking", Math.min(3, players.size()));
        o.add("players", players);
        return o;
    }

    private static JsonObject rankOrganizer(State st, Req r) {
        State.Match m = r.match("matchID");
        String me = r.me().id;
        if (me.equals(m.organizerId)) throw new Fail("You can't rate yourself");
        if (!"X".equals(MatchRoutes.player(m, me).state)) throw new Fail("Only the match's players can rate its organizer");
        JsonObject review = new JsonObject();
        review.addProperty("positive", r.bool("positive"));
        review.addProperty("review", r.str("review"));
        review.addProperty("date", LocalDate.now().toString());
        m.organizerReviews.put(me, review);
        return ProfileRoutes.ok(m.id);
    }

    static int placeStars(State st, String placeId) {
        int sum = 0, count = 0;
        for (State.Match m : st.matches.values()) {
            if (!placeId.equals(m.s("placeID"))) continue;
            for (int stars : m.placeStars.values()) {
                sum += stars;
                count++;
            }
        }
        return count == 0 ? 0 : Math.round((float) sum / count);
    }

    /** The average of the stars a player got in a match (0 with no votes). */
    static double average(State.Match m, String userId) {
        double sum = 0;
        int count = 0;
        for (Map<String, Integer> votes : m.votes.values()) {
            Integer stars = votes.get(userId);
            if (stars != null) {
                sum += stars;
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /** A match's best player: the best average of stars, then the most goals. */
    static String best(State st, State.Match m) {
        return m.players.values().stream().filter(p -> "X".equals(p.state) && !p.noShow)
                .max(Comparator.<State.Player>comparingDouble(p -> average(m, p.userId)).thenComparingInt(p -> p.goals))
                .map(p -> p.userId).orElse(null);
    }

    private static void addBest(State st, State.Match m, JsonArray best, String type, ToDoubleFunction<State.Player> score, boolean highest) {
        State.Player chosen = null;
        for (State.Player p : m.players.values()) {
            if (!"X".equals(p.state) || p.noShow) continue;
            if (chosen == null || (highest ? score.applyAsDouble(p) > score.applyAsDouble(chosen) : score.applyAsDouble(p) < score.applyAsDouble(chosen))) chosen = p;
        }
        if (chosen == null || (highest && score.applyAsDouble(chosen) <= 0)) return;
        JsonObject o = st.card(st.users.get(chosen.userId), null);
        o.addProperty("bestType", type);
        o.addProperty("scoreAverage", average(m, chosen.userId));
        o.addProperty("goals", chosen.goals);
        o.addProperty("assists", chosen.assists);
        o.addProperty("saves", chosen.saves);
        o.addProperty("reviews", m.votes.values().stream().filter(v -> v.containsKey(o.get("id").getAsString())).count());
        best.add(o);
    }

    /** Each player's results, with their place in the overall score and in each statistic. */
    private static JsonArray results(State st, State.Match m, String me) {
        List<State.Player> in = new ArrayList<>();
        for (State.Player p : m.players.values()) {
            if ("X".equals(p.state)) in.add(p);
        }
        JsonArray out = new JsonArray();
        for (State.Player p : in) {
            JsonObject o = st.card(st.users.get(p.userId), me);
            double score = average(m, p.userId);
            o.addProperty("overallScore", score);
            o.addProperty("points", (int) Math.round(score * 10) + p.goals * 3 + p.assists * 2 + p.saves);
            o.addProperty("goals", p.goals);
            o.addProperty("assists", p.assists);
            o.addProperty("saves", p.saves);
            o.addProperty("overallScorePosition", rank(in, p, q -> average(m, q.userId)));
            o.addProperty("goalsPosition", rank(in, p, q -> q.goals));
            o.addProperty("assistsPosition", rank(in, p, q -> q.assists));
            o.addProperty("savesPosition", rank(in, p, q -> q.saves));
            out.add(o);
        }
        List<JsonObject> sorted = new ArrayList<>();
        out.forEach(e -> sorted.add(e.getAsJsonObject()));
        sorted.sort(Comparator.comparingInt((JsonObject o) -> -o.get("points").getAsInt()));
        for (int i = 0; i < sorted.size(); i++) sorted.get(i).addProperty("rankingPosition", i + 1);
        return State.array(sorted);
    }

    private static int rank(List<State.Player> all, State.Player p, ToDoubleFunction<State.Player> score) {
        int position = 1;
        for (State.Player q : all) {
            if (score.applyAsDouble(q) > score.applyAsDouble(p)) position++;
        }
        return position;
    }

    /**
     * The group's players over its ranked matches of the year of "date" (or all, for "General"), by the app's orderBy
     * code: ASC score per game, GO/AGO goals (per game), AS/AAS assists, SA/ASA saves, MVP times best, OVR score.
     */
    private static JsonArray groupRanking(State st, Req r) {
        State.Group g = r.group("groupId");
        String date = r.str("date");
        boolean general = date == null || date.isEmpty() || "General".equalsIgnoreCase(date);
        String year = general ? null : GroupRoutes.month(date).substring(0, 4);
        Map<String, double[]> points = new LinkedHashMap<>();
        for (State.Match m : st.matches.values()) {
            if (!g.id.equals(m.s("groupID")) || !m.rankingClosed || (year != null && !m.s("date").startsWith(year))) continue;
            String best = best(st, m);
            for (State.Player p : m.players.values()) {
                if (!"X".equals(p.state)) continue;
                double[] t = points.computeIfAbsent(p.userId, k -> new double[6]);
                t[0] += average(m, p.userId) * 10 + p.goals * 3 + p.assists * 2 + p.saves;
                t[1] += p.goals;
                t[2] += p.assists;
                t[3] += p.saves;
                t[4]++;
                if (p.userId.equals(best)) t[5]++;
            }
        }
        String code = String.valueOf(r.str("orderBy")).toUpperCase(Locale.ROOT);
        int column = code.endsWith("GO") ? 1 : code.endsWith("AS") ? 2 : code.endsWith("SA") ? 3 : code.equals("MVP") ? 5 : 0;
        boolean perGame = code.equals("ASC") || code.equals("AGO") || code.equals("AAS") || code.equals("ASA");
        ToDoubleFunction<double[]> value = t -> perGame ? t[column] / t[4] : t[column];
        List<Map.Entry<String, double[]>> sorted = new ArrayList<>(points.entrySet());
        sorted.sort(Comparator.comparingDouble(e -> -value.applyAsDouble(e.getValue())));
        JsonArray out = new JsonArray();
        for (int i = 0; i < sorted.size(); i++) {
            JsonObject o = st.card(st.users.get(sorted.get(i).getKey()), r.me().id);
            double v = Math.round(value.applyAsDouble(sorted.get(i).getValue()) * 10) / 10.0;
            o.addProperty("rankingPosition", i + 1);
            o.addProperty("points", v);
            o.addProperty("pointsDecimal", v);
            out.add(o);
        }
        return out;
    }

    /** The group's best player over all its ranked matches, or null. */
    static String groupBest(State st, State.Group g) {
        Map<String, Double> points = new LinkedHashMap<>();
        for (State.Match m : st.matches.values()) {
            if (!g.id.equals(m.s("groupID")) || !m.rankingClosed) continue;
            for (State.Player p : m.players.values()) {
                if ("X".equals(p.state)) points.merge(p.userId, average(m, p.userId) * 10 + p.goals * 3 + p.assists * 2 + p.saves, Double::sum);
            }
        }
        return points.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
    }
}
