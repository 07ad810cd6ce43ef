/*
 * Holds an error flag, a message and a list of player rows. Each row mixes read-only profile
 * fields (id, name, position, level, pictures) with per-match values that have setters: stars,
 * goals, assists, saves and no-show. A screen can therefore write its ratings into the same row
 * objects it got, instead of building new ones. isMe has only a getter, so the flag for the user's
 * own row cannot be changed here.
 */
package com.norvovia.app.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The players of a match to be rated. A player's stars stay 0 until rated.
 */
public class PlayersForRankingModel {

    private boolean error;
    private String message;
    /**
     * Starts as an empty list rather than null, so a caller iterating getPlayers() gets no entries
     * when nothing replaces it.
     */
    private List<PlayersBean> players = new ArrayList<>();

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<PlayersBean> getPlayers() {
        return players;
    }

    public static class PlayersBean {

        private String id;
        private String fullName;
        private String position;
        private int level;
        private String pictureHash;
        private String pictureFile;
        private float stars;
        /**
         * goals, assists and saves start at 0. They are plain ints, and no range is checked here,
         * so a setter accepts negative values as given.
         */
        private int goals;
        private int assists;
        private int saves;
        /**
         * noShow is false until setNoShow changes it.
         */
        private boolean noShow;
        /**
         * isMe has no setter, so only whatever fills the row decides which player is the current
         * user.
         */
        private boolean isMe;

        public String getId() {
            return id;
        }

        public String getFullName() {
            return fullName;
        }

        public String getPosition() {
            return position;
        }

        public int getLevel() {
            return level;
        }

        public String getPictureHash() {
            return pictureHash;
        }

        public String getPictureFile() {
            return pictureFile;
        }

        public float getStars() {
            return stars;
        }

        public void setStars(float stars) {
            this.stars = stars;
        }

        public int getGoals() {
            return goals;
        }

        public void setGoals(int goals) {
            this.goals = goals;
        }

        public int getAssists() {
            return assists;
        }

        public void setAssists(int assists) {
            this.assists = assists;
        }

        public int getSaves() {
            return saves;
        }

        public void setSaves(int saves) {
            this.saves = saves;
        }

        public boolean isNoShow() {
            return noShow;
        }

        public void setNoShow(boolean noShow) {
            this.noShow = noShow;
        }

        public boolean isMe() {
            return isMe;
        }
    }
}
