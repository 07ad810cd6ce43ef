/*
 * Registers handlers on the given server for the token grant and the Profile routes, each reading
 * or changing the server's shared State: users, sessions, login codes, matches, shared links and
 * seed lists. Login codes are stored under key(), so a phone number's digits or a lower-cased
 * address reach the same entry, and the SMS and e-mail helpers reuse a code already stored there.
 * The EML grant, account creation without a social network, and an edit that changes the phone or
 * e-mail all compare smsCode against those stored codes. Statistics, records and achievements are
 * recounted from the matches on each call.
 */
package com.norvovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvovia.server.StandInServer.Fail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The stand-in's token grants and Profile/* routes: accounts, codes, profiles, friends, notifications, links. */
final class ProfileRoutes {
    /** The profile keys that account creation and editing store as sent. */
    private static final String[] PROFILE_KEYS = {"fullName", "nickname", "email", "phone", "position", "gender",
            "nationalityID", "supportedTeamID", "attack", "defense", "skill", "strength"};

    private ProfileRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;

        s.on("token", r -> {
            String grant = String.valueOf(r.str("grant_type")).toUpperCase(Locale.ROOT);
            State.User user = null;
            String code = null;
            switch (grant) {
                case "TKN":
                    break;
                case "EML": {
                    String login = r.str("phoneOrEmail");
                    String sent = st.codes.get(key(login));
                    JsonObject notFound = new JsonObject();
                    notFound.addProperty("SMSCodeNotFound", true);
                    if (sent == null) throw new Fail("No code was sent to " + login, notFound);
                    if (!sent.equals(r.str("smsCode"))) throw new Fail("Invalid code");
                    user = st.findUser(login);
                    code = sent;
                    break;
                }
                case "FAC":
                case "GOO":
                    for (State.User u : st.users.values()) {
                        if (grant.equals(u.socialNetwork) && u.socialKey != null && u.socialKey.equals(r.str("socialkey"))) user = u;
                    }
                    code = "";
                    break;
                default:
                    throw new Fail("Unsupported grant_type " + grant);
            }
            if (user == null && !grant.equals("TKN")) {
                JsonObject extra = new JsonObject();
                extra.addProperty("existingUser", false);
                throw new Fail("No account for these credentials", extra);
            }
            State.Session session = st.newSession(user == null ? null : user.id, grant);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", session.token);
            o.addProperty("token_type", "bearer");
            o.addProperty("expires_in", 3600);
            o.addProperty("level", user == null ? 0 : user.level());
            if (user != null) {
                o.addProperty("id", user.id);
                o.addProperty("phone", user.s("phone"));
                o.addProperty("email", user.s("email"));
                o.addProperty("fullname", user.s("fullName"));
                o.addProperty("nickname", user.s("nickname"));
                o.addProperty("SMSCode", code);
                o.addProperty("socialKey", user.socialKey);
                o.addProperty("PreferredTab", user.preferredTab);
            }
            o.addProperty("existingUser", user != null);
            o.addProperty("logged", user != null);
            o.addProperty("SMSCodeNotFound", false);
            return o;
        });

        // Codes sent by SMS or e-mail: kept per phone number and address, and printed to the log.
        s.on("Profile/SendSmsLogin", r -> sms(st, r.need("phone")));
        s.on("Profile/SendSmsConfirmationAccount", r -> sms(st, r.need("phone")));
        // To log in, the code goes to the e-mail of the account that the phone number or address names.
        s.on("Profile/SendEmailCodeLogin", r -> {
            State.User u = st.findUser(r.need("phoneOrEmail"));
            if (u == null || u.s("email") == null) throw new Fail("No account with an e-mail for " + r.str("phoneOrEmail"));
            return email(st, u.s("email"), r.str("phoneOrEmail"));
        });
        s.on("Profile/SendEmailCodeCreateAccount", r -> email(st, r.need("email"), r.str("phone")));
        s.on("Profile/SendEmailCodeEditAccount", r -> email(st, r.need("email"), r.str("phone")));
        s.on("Profile/SendEmailCodeBooking", r -> {
            State.User me = r.me();
            String code = st.code();
            st.codes.put("access:" + me.id, code);
            st.send("E-mail", me.s("email"), "booking access code " + code, code);
            JsonObject o = new JsonObject();
            o.addProperty("email", me.s("email"));
            return o;
        });

        s.on("Profile/CheckIfExistsUser", r -> {
            State.User found = null;
            if (r.str("socialKey") != null) {
                for (State.User u : st.users.values()) {
                    if (r.str("socialKey").equals(u.socialKey) && String.valueOf(r.str("socialNetwork")).equalsIgnoreCase(u.socialNetwork)) found = u;
                }
            } else {
                found = st.findUser(r.str("phone") != null ? r.str("phone") : r.str("email"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("exists", found != null);
            if (found != null) o.addProperty("id", found.id);
            return o;
        });
        s.on("Profile/CheckPhone_v2", r -> exists(st.findUser(r.need("phone")), r));
        s.on("Profile/CheckPhone", r -> exists(st.findUser(r.need("phone")), r));
        s.on("Profile/CheckEmail_v2", r -> exists(st.findUser(r.need("email")), r));
        s.on("Profile/CheckEmail", r -> exists(st.findUser(r.need("email")), r));
        s.on("Profile/CheckNickname_v2", r -> exists(byNickname(st, r.need("nickname")), r));
        s.on("Profile/CheckNickname", r -> exists(byNickname(st, r.need("nickname")), r));

        s.on("Profile/CreateAccount_v2", r -> createAccount(st, r));
        s.on("Profile/CreateAccount", r -> createAccount(st, r));
        s.on("Profile/EditUserAccount_v2", r -> editAccount(st, r));
        s.on("Profile/EditUserAccount", r -> editAccount(st, r));

        // A new number for an account found by its network and key, or by its e-mail (the stand-in keeps no passwords).
        s.on("Profile/UpdatePhoneVersionOne", r -> {
            State.User found = null;
            for (State.User u : st.users.values()) {
                if (r.str("socialKey") != null ? r.str("socialKey").equals(u.socialKey) && String.valueOf(r.str("socialNetwork")).equalsIgnoreCase(u.socialNetwork)
                        : !u.manual && r.need("email").equalsIgnoreCase(u.s("email"))) found = u;
            }
            if (found == null) throw new Fail("Account not found");
            State.User other = st.findUser(r.need("phone"));
            if (other != null && other != found) throw new Fail("This number belongs to another account");
            found.p.addProperty("phone", r.need("phone"));
            return ok(found.id);
        });

        s.on("Profile/GetNationalities", r -> nationalities(st, false));
        s.on("Profile/GetNationalitiesWithSupportedTeams", r -> nationalities(st, true));
        s.on("Profile/GetSupportedTeams", r -> {
            JsonArray teams = new JsonArray();
            for (JsonElement t : st.seed.getAsJsonArray("teams")) {
                if (t.getAsJsonObject().get("nationalityID").getAsString().equals(r.str("NationalityID"))) teams.add(t);
            }
            JsonObject o = new JsonObject();
            o.add("teams", teams);
            return o;
        });
        s.on("Profile/GetTermsAndConditions_v2", r -> st.seed.getAsJsonObject("terms").deepCopy());
        s.on("Profile/AcceptTermsAndConditions", r -> {
            r.me().termsAccepted = true;
            return ok(r.me().id);
        });

        s.on("Profile/CheckProfile", r -> {
            // The app reads forceUpdate only from an error answer.
            if (s.updateRequired) {
                JsonObject update = new JsonObject();
                update.addProperty("forceUpdate", true);
                throw new Fail("Update the app to go on", update);
            }
            JsonObject o = new JsonObject();
            State.User me = r.session.userId == null ? null : r.me();
            if (me != null) {
                o.addProperty("id", me.id);
                o.addProperty("profileCompleted", me.s("nickname") != null && me.s("position") != null);
                o.addProperty("lastTermAccepted", me.termsAccepted);
                o.addProperty("needTokenRefresh", me.pushTokens.isEmpty());
                o.addProperty("preferredTab", me.preferredTab);
            }
            // The app asks to be rated by a player who has played a match and not rated it yet.
            o.addProperty("showAvaliationPopUp", me != null && !me.rated && totals(st, me.id)[0] > 0);
            o.addProperty("forceUpdate", false);
            o.addProperty("underMaintenance", s.underMaintenance);
            return o;
        });
        // No user named (the main screen's card opens the profile with an empty one): the caller's own.
        s.on("Profile/GetProfile", r -> profile(st, r.str("userId") == null || r.str("userId").isEmpty() ? r.me() : r.user("userId"), r));
        s.on("Profile/GetProfile_v2", r -> {
            State.User me = r.me();
            JsonObject o = me.p.deepCopy();
            o.addProperty("id", me.id);
            String fullName = String.valueOf(me.s("fullName"));
            o.addProperty("firstName", fullName.split(" ")[0]);
            o.addProperty("lastName", fullName.contains(" ") ? fullName.substring(fullName.indexOf(' ') + 1) : "");
            o.addProperty("pictureHash", me.pictureHash);
            o.addProperty("acceptTerms", me.termsAccepted);
            JsonObject nationality = find(st.seed.getAsJsonArray("nationalities"), "nationalityID", me.s("nationalityID"));
            if (nationality != null) {
                o.add("nacionalityEmoji", nationality.get("emoji"));
                o.add("nationalityName", nationality.get("name"));
            }
            JsonObject team = find(st.seed.getAsJsonArray("teams"), "id", me.s("supportedTeamID"));
            if (team != null) {
                o.add("teamName", team.get("name"));
                o.add("teamCountryID", team.get("nationalityID"));
                JsonObject country = find(st.seed.getAsJsonArray("nationalities"), "nationalityID", team.get("nationalityID").getAsString());
                if (country != null) o.add("teamCountryEmoji", country.get("emoji"));
            }
            return o;
        });
        s.on("Profile/GetProfileToMain_v3", r -> {
            State.User me = r.me();
            JsonObject o = st.card(me, me.id);
            if (me.p.has("nationalityID")) o.add("nationalityID", me.p.get("nationalityID"));
            ratings(me, o);
            JsonObject nationality = find(st.seed.getAsJsonArray("nationalities"), "nationalityID", me.s("nationalityID"));
            if (nationality != null) o.add("emoji", nationality.get("emoji"));
            career(me, o);
            o.addProperty("cardColor", Math.min(1 + me.level() / 5, 6)); // the card's rank colour, 1 (none) to 6 (diamond)
            o.addProperty("id", me.id);
            return o;
        });
        s.on("Profile/GetUserLevel", r -> {
            State.User me = r.me();
            JsonObject o = new JsonObject();
            o.addProperty("level", me.level());
            o.addProperty("totalXP", me.xp);
            o.addProperty("startXP", (me.level() - 1) * 100);
            o.addProperty("endXP", me.level() * 100);
            o.addProperty("progress", me.xp % 100);
            return o;
        });
        s.on("Profile/UserCareer", r -> {
            JsonObject o = new JsonObject();
            career(r.me(), o);
            return o;
        });

        s.on("Profile/SetAbout", r -> {
            r.me().p.remove("about"); // the text sent replaces the old one; a cleared text is sent as no about
            return set(r, "about");
        });
        s.on("Profile/SetAvailability", r -> set(r, "availability"));
        s.on("Profile/SetGameType", r -> {
            r.me().p.add("fieldTypes", r.array("gameTypes"));
            return ProfileRoutes.ok(r.me().id);
        });
        s.on("Profile/SetMeasures", r -> set(r, "shirtNumber", "weight", "height", "birthday"));
        s.on("Profile/SetNationality", r -> set(r, "nationalityID"));
        s.on("Profile/SetPreferredTab", r -> {
            r.me().preferredTab = r.integer("preferredtab", 1);
            return ok(r.me().id);
        });
        s.on("Profile/SetAvaliation", r -> {
            r.me().rated = true;
            return ok(r.me().id);
        });
        s.on("Profile/SendSuggestion", r -> {
            JsonObject suggestion = r.body.deepCopy();
            suggestion.addProperty("userID", r.me().id);
            st.suggestions.add(suggestion);
            System.out.println("Suggestion from " + r.me().id + ": " + r.str("message"));
            return ok(r.me().id);
        });
        s.on("Profile/SavePushToken_v2", r -> {
            r.me().pushTokens.add(r.need("token"));
            return ok(r.me().id);
        });
        s.on("Profile/LogoffUser", r -> {
            r.me().pushTokens.remove(r.str("token"));
            st.sessions.remove(r.session.token);
            return ok(r.session.userId);
        });

        // Friends.
        s.on("Profile/GetUserFriends_v2", r -> {
            State.User me = r.me();
            JsonObject o = new JsonObject();
            // The user ranked among their footbuddies by XP (the app marks its own row and counts it).
            List<String> ranked = new ArrayList<>(me.friends);
            ranked.add(me.id);
            ranked.sort((a, b) -> Integer.compare(st.users.get(b).xp, st.users.get(a).xp));
            o.add("friends", page(cards(st, ranked, me.id), r.integer("skip", 0), r.integer("take", 1000)));
            return o;
        });
        s.on("Profile/AddFriend_v2", r -> {
            State.User me = r.me(), friend = r.user(friendKey(r));
            if (friend.id.equals(me.id)) throw new Fail("You can't add yourself");
            if (me.friends.add(friend.id)) st.notify(friend.id, "fsr", "New footbuddy", State.name(me) + " added you", me.id);
            return ok(friend.id);
        });
        s.on("Profile/RemoveFriend_v2", r -> {
            r.me().friends.remove(r.user(friendKey(r)).id);
            return ok(r.str(friendKey(r)));
        });
        s.on("Profile/AddContacts", r -> {
            State.User me = r.me();
            List<String> found = new ArrayList<>();
            for (String number : r.list("contactsList")) {
                State.User u = st.findUser(number);
                if (u != null && !u.id.equals(me.id) && me.friends.add(u.id)) found.add(u.id);
            }
            JsonObject o = new JsonObject();
            o.add("friends", cards(st, found, me.id));
            return o;
        });
        s.on("Profile/AddFacebookContacts", r -> {
            State.User me = r.me();
            me.socialKey = me.socialKey == null ? r.str("socialKey") : me.socialKey;
            if (me.socialNetwork == null) me.socialNetwork = "FAC";
            // The friend list would come from the social network, which can't be reached: nobody is added.
            JsonObject o = new JsonObject();
            o.add("friends", new JsonArray());
            return o;
        });
        s.on("Profile/SearchUsers", r -> {
            State.User me = r.me();
            String text = String.valueOf(r.str("SearchString")).toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (State.User u : st.users.values()) {
                if (u.manual || u.id.equals(me.id)) continue;
                String names = (u.s("fullName") + " " + u.s("nickname")).toLowerCase(Locale.ROOT);
                if (names.contains(text)) {
                    JsonObject c = st.card(u, me.id);
                    c.addProperty("isFriend", me.friends.contains(u.id));
                    found.add(c);
                }
            }
            JsonObject o = new JsonObject();
            o.add("usersFound", page(found, r.integer("skip", 0), r.integer("take", 1000)));
            return o;
        });

        // Statistics and achievements, counted from the matches played.
        s.on("Profile/GetPlayerStatistics", r -> {
            State.User u = r.str("userID") == null ? r.me() : r.user("userID");
            int[] t = totals(st, u.id);
            JsonObject o = new JsonObject();
            o.addProperty("matches", t[0]);
            o.addProperty("goals", t[1]);
            o.addProperty("assists", t[2]);
            o.addProperty("saves", t[3]);
            o.addProperty("noShows", t[4]);
            o.addProperty("mvp", t[5]);
            return o;
        });
        s.on("Profile/GetPlayerRecords", r -> {
            // The own profile asks with an empty id.
            String id = r.str("userId") == null || r.str("userId").isEmpty() ? r.me().id : r.user("userId").id;
            int goals = 0, assists = 0, saves = 0;
            for (State.Match m : st.matches.values()) {
                State.Player p = m.players.get(id);
                if (p != null && p.scored) {
                    goals = Math.max(goals, p.goals);
                    assists = Math.max(assists, p.assists);
                    saves = Math.max(saves, p.saves);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("goals", goals);
            o.addProperty("assists", assists);
            o.addProperty("saves", saves);
            return o;
        });
        s.on("Profile/Achievements", r -> {
            State.User u = r.str("userID") == null ? r.me() : r.user("userID");
            JsonObject o = new JsonObject();
            o.add("categories", achievements(st, u));
            return o;
        });
        s.on("Profile/TotalAchievements", r -> {
            State.User u = r.str("userID") == null ? r.me() : r.user("userID");
            int total = 0, got = 0;
            for (JsonElement c : achievements(st, u)) {
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("achievements")) {
                    total++;
                    if (a.getAsJsonObject().get("got").getAsBoolean()) got++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", total);
            o.addProperty("totalUser", got);
            o.addProperty("progress", total == 0 ? 0 : got * 100 / total);
            return o;
        });

        // Notifications.
        s.on("Profile/ListUserNotifications_V2", r -> {
            State.User me = r.me();
            JsonArray list = new JsonArray();
            for (JsonObject n : me.notifications) {
                // The chat messages (ch*) have their own list: onlyChat true; the other notifications: false.
                if (r.bool("onlyChat") == n.get("notificationType").getAsString().startsWith("ch")) list.add(n.deepCopy());
            }
            me.notifications.forEach(n -> n.addProperty("notificationRead", true));
            JsonObject o = new JsonObject();
            o.add("notifications", page(list, r.integer("skip", 0), r.integer("take", 1000)));
            return o;
        });
        s.on("Profile/GetNumberUserNotificationsNotRead", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", r.me().notifications.stream().filter(n -> !n.get("notificationRead").getAsBoolean()).count());
            return o;
        });

        // Shared links: a link the app made (a Branch URL) and who used it.
        s.on("Profile/SaveSharedLink", r -> {
            JsonObject link = new JsonObject();
            link.addProperty("type", r.str("type"));
            link.addProperty("userID", r.me().id);
            link.add("usedBy", new JsonArray());
            st.sharedLinks.put(r.need("objectID"), link);
            return ok(r.str("objectID"));
        });
        s.on("Profile/UseSharedLink", r -> {
            JsonObject link = st.sharedLinks.get(r.need("objectID"));
            if (link == null) throw new Fail("Unknown link");
            link.getAsJsonArray("usedBy").add(r.me().id);
            State.User owner = st.users.get(link.get("userID").getAsString());
            if (owner != null && !owner.id.equals(r.me().id)) owner.friends.add(r.me().id);
            return ok(r.str("objectID"));
        });
    }

    static JsonObject ok(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    /** A phone number or e-mail address as the codes are kept: digits only, or the address in lower case. */
    static String key(String phoneOrEmail) {
        if (phoneOrEmail == null) return "";
        return phoneOrEmail.contains("@") ? phoneOrEmail.trim().toLowerCase(Locale.ROOT) : phoneOrEmail.replaceAll("\\D", "");
    }

    private static JsonObject sms(State st, String phone) {
        JsonObject o = new JsonObject();
        boolean invalid = phone.replaceAll("\\D", "").length() < 8;
        o.addProperty("invalidPhone", invalid);
        // An invalid number is an answer, not an error: the app then asks for the number again.
        if (invalid) return o;
        // A number keeps the code it was sent: sending again, by SMS or by e-mail, sends the same one.
        String code = st.codes.computeIfAbsent(key(phone), k -> st.code());
        st.send("SMS", phone, "code " + code, code);
        return o;
    }

    private static JsonObject email(State st, String address, String phone) {
        boolean withPhone = phone != null && !phone.isEmpty();
        String code = st.codes.computeIfAbsent(key(withPhone ? phone : address), k -> st.code());
        st.codes.put(key(address), code);
        if (withPhone) st.codes.put(key(phone), code);
        st.send("E-mail", address, "code " + code, code);
        JsonObject o = new JsonObject();
        o.addProperty("email", address);
        return o;
    }

    private static JsonObject exists(State.User found, Req r) {
        boolean mine = found != null && r.session.userId != null && found.id.equals(r.session.userId);
        JsonObject o = new JsonObject();
        o.addProperty("exists", found != null && !mine);
        o.addProperty("isExists", found != null && !mine);
        return o;
    }

    private static State.User byNickname(State st, String nickname) {
        for (State.User u : st.users.values()) {
            if (!u.manual && nickname.equalsIgnoreCase(u.s("nickname"))) return u;
        }
        return null;
    }

    private static void checkCode(State st, Req r) {
        String code = r.str("smsCode");
        for (String login : new String[]{r.str("phone"), r.str("email")}) {
            if (login != null && code != null && code.equals(st.codes.get(key(login)))) return;
        }
        throw new Fail("Invalid code");
    }

    private static JsonObject createAccount(State st, Req r) {
        String network = r.str("socialNetwork");
        boolean social = "FAC".equalsIgnoreCase(network) || "GOO".equalsIgnoreCase(network);
        if (!social) checkCode(st, r);
        if (st.findUser(r.str("phone")) != null || st.findUser(r.str("email")) != null) throw new Fail("An account with this phone or e-mail already exists");
        if (r.str("nickname") != null && byNickname(st, r.str("nickname")) != null) throw new Fail("This nickname is taken");
        State.User u = new State.User();
        u.id = st.nextId();
        u.createDate = LocalDate.now().toString();
        for (String k : PROFILE_KEYS) copy(r, u.p, k);
        if (r.str("birthDate") != null) u.p.addProperty("birthday", r.str("birthDate"));
        if (social) {
            u.socialNetwork = network.toUpperCase(Locale.ROOT);
            u.socialKey = r.str("socialKey");
        }
        u.termsAccepted = r.bool("acceptTerms");
        u.pictureHash = st.savePicture("profile", u.id, r.str("pictureBase64"), null);
        st.users.put(u.id, u);
        JsonObject o = ok(u.id);
        o.addProperty("level", u.level());
        o.addProperty("smsCode", r.str("smsCode"));
        o.addProperty("existingUser", false);
        o.addProperty("phone", u.s("phone"));
        o.addProperty("email", u.s("email"));
        o.addProperty("fullName", u.s("fullName"));
        o.addProperty("nickname", u.s("nickname"));
        o.addProperty("socialKey", u.socialKey);
        return o;
    }

    private static JsonObject editAccount(State st, Req r) {
        State.User me = r.me();
        boolean phoneChanged = r.str("phone") != null && !State.samePhone(r.str("phone"), me.s("phone"));
        boolean emailChanged = r.str("email") != null && !r.str("email").equalsIgnoreCase(me.s("email"));
        if (phoneChanged || emailChanged) checkCode(st, r);
        State.User other = byNickname(st, String.valueOf(r.str("nickname")));
        if (other != null && other != me) throw new Fail("This nickname is taken");
        for (String k : PROFILE_KEYS) copy(r, me.p, k);
        if (r.str("birthDate") != null) me.p.addProperty("birthday", r.str("birthDate"));
        if (r.el("acceptTerms") != null) me.termsAccepted = r.bool("acceptTerms");
        me.pictureHash = st.savePicture("profile", me.id, r.str("pictureBase64"), me.pictureHash);
        return ok(me.id);
    }

    private static void copy(Req r, JsonObject to, String key) {
        JsonElement e = r.el(key);
        if (e != null) to.add(key, e);
    }

    private static JsonObject set(Req r, String... keys) {
        State.User me = r.me();
        for (String k : keys) copy(r, me.p, k);
        return ok(me.id);
    }

    private static JsonObject nationalities(State st, boolean withTeams) {
        JsonArray list = new JsonArray();
        for (JsonElement n : st.seed.getAsJsonArray("nationalities")) {
            if (!withTeams) {
                list.add(n);
                continue;
            }
            for (JsonElement t : st.seed.getAsJsonArray("teams")) {
                if (t.getAsJsonObject().get("nationalityID").equals(n.getAsJsonObject().get("nationalityID"))) {
                    list.add(n);
                    break;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("nationalities", list);
        return o;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject profile(State st, State.User u, Req r) {
        JsonObject o = u.p.deepCopy();
        String me = r.session.userId;
        // A profile never filled in still has these: no birthday ("0001-01-01"), measures of "0" (unset, for the
        // measures widget), no game types, and a week with no period marked (the profile screens read them all).
        if (!o.has("birthday")) o.addProperty("birthday", "0001-01-01");
        for (String k : new String[]{"weight", "height", "shirtNumber"}) {
            if (!o.has(k) || o.get(k).isJsonNull()) o.addProperty(k, "0");
        }
        ratings(u, o);
        if (!o.has("fieldTypes")) o.add("fieldTypes", new JsonArray());
        if (!o.has("availability")) {
            JsonArray week = new JsonArray();
            for (String day : new String[] {"mon", "tue", "wed", "thu", "fri", "sat", "sun"}) {
                JsonObject d = new JsonObject();
                d.addProperty("day", day);
                d.addProperty("isMorning", false);
                d.addProperty("isAfternoon", false);
                d.addProperty("isNight", false);
                week.add(d);
            }
            o.add("availability", week);
        }
        o.addProperty("id", u.id);
        o.addProperty("level", u.level());
        o.addProperty("totalXP", u.xp);
        o.addProperty("pictureHash", u.pictureHash);
        o.addProperty("createDate", u.createDate);
        o.addProperty("memberSinceAt", u.createDate);
        String last = null;
        for (State.Match m : st.matches.values()) {
            State.Player p = m.players.get(u.id);
            if (p != null && "X".equals(p.state) && m.status() >= 40 && (last == null || m.s("date").compareTo(last) > 0)) last = m.s("date");
        }
        o.addProperty("lastPlayedAt", last);
        o.addProperty("isYourself", u.id.equals(me));
        State.User caller = me == null ? null : st.users.get(me);
        o.addProperty("isFootBuddy", caller != null && caller.friends.contains(u.id));
        o.addProperty("bookingAvailable", true);
        career(u, o);
        if (!u.id.equals(me)) {
            o.remove("phone");
            o.remove("email");
        }
        return o;
    }

    /** The player's ratings as numbers, 0 where none was given (sign-up sends none; the card and statistics print them). */
    private static void ratings(State.User u, JsonObject o) {
        for (String k : new String[]{"attack", "defense", "skill", "strength"}) {
            o.add(k, u.p.has(k) ? u.p.get(k) : new JsonPrimitive(0));
        }
    }

    /** The app's screens send the footbuddy as objectID (RemovePlayerPost's second field); userID is read too. */
    private static String friendKey(Req r) {
        return r.str("objectID") != null ? "objectID" : "userID";
    }

    private static void career(State.User u, JsonObject o) {
        String[] names = {"Rookie", "Amateur", "Semi-pro", "Pro", "Legend"};
        int step = Math.min(u.xp / 500, names.length - 1);
        o.addProperty("careerName", names[step]);
        o.addProperty("careerIcon", "career_" + step);
        o.addProperty("actualXP", u.xp);
        o.addProperty("finalXP", (step + 1) * 500);
        o.addProperty("progress", (u.xp % 500) * 100 / 500);
        o.addProperty("nextCareer", names[Math.min(step + 1, names.length - 1)]);
    }

    private static JsonArray cards(State st, Iterable<String> ids, String me) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            State.User u = st.users.get(id);
            if (u != null) a.add(st.card(u, me));
        }
        return a;
    }

    static JsonArray page(JsonArray all, int skip, int take) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, skip); i < all.size() && a.size() < take; i++) a.add(all.get(i));
        return a;
    }

    /** matches played, goals, assists, saves, no-shows, best-player awards, players who joined through the user's links */
    static int[] totals(State st, String userId) {
        int[] t = new int[7];
        for (JsonObject link : st.sharedLinks.values()) {
            if (userId.equals(link.get("userID").getAsString())) t[6] += link.getAsJsonArray("usedBy").size();
        }
        for (State.Match m : st.matches.values()) {
            State.Player p = m.players.get(userId);
            if (p == null || !"X".equals(p.state) || m.cancelled || m.status() < 40) continue;
            t[0]++;
            t[1] += p.goals;
            t[2] += p.assists;
            t[3] += p.saves;
            if (p.noShow) t[4]++;
            if (m.rankingClosed && userId.equals(RankingRoutes.best(st, m))) t[5]++;
        }
        return t;
    }

    private static JsonArray achievements(State st, State.User u) {
        int[] t = totals(st, u.id);
        JsonArray categories = new JsonArray();
        for (JsonElement c : st.seed.getAsJsonArray("achievements")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            int got = 0, xp = 0; // the category's XP earned, of all it gives (the app shows "earned/all XP")
            for (JsonElement a : category.getAsJsonArray("achievements")) {
                JsonObject item = a.getAsJsonObject();
                int value = t[item.get("stat").getAsInt()];
                int target = item.get("finalValue").getAsInt();
                item.addProperty("actualValue", Math.min(value, target));
                item.addProperty("progress", Math.min(100, value * 100 / target));
                item.addProperty("got", value >= target);
                item.addProperty("actualXP", value >= target ? item.get("finaXP").getAsInt() : 0);
                xp += item.get("finaXP").getAsInt();
                if (value >= target) got += item.get("finaXP").getAsInt();
            }
            category.addProperty("total", xp);
            category.addProperty("totalUser", got);
            categories.add(category);
        }
        return categories;
    }
}
