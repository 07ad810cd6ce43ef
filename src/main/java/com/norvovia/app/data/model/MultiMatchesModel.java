/*
 * Holds read-only match rows. The id, name, date and times are strings. Spots, reviews and star
 * rating are numbers. MatchesBean has only getters, so its values come from whatever fills the
 * fields, not from code here.
 */
package com.norvovia.app.data.model;

/**
 * Matches/MultipleMatchesSummaryCard; only the match rows are read.
 */
public class MultiMatchesModel {

    public static class MatchesBean {

        private String matchID;
        private String name;
        private String date;
        private String startTime;
        private String finishTime;
        /**
         * Spots, reviews and stars are primitives. A missing value reads as 0 or 0.0, and that
         * cannot be told apart from a real zero.
         */
        private int spots;
        private int reviews;
        private float stars;

        public String getMatchID() {
            return matchID;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public int getSpots() {
            return spots;
        }

        public int getReviews() {
            return reviews;
        }

        public float getStars() {
            return stars;
        }
    }
}
