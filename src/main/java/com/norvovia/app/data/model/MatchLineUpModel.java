/*
 * Both classes implement java.io.Serializable, so Player rows can be put into an Intent or Bundle
 * as Serializable. Neither declares a serialVersionUID, so the JVM derives one from the class's
 * shape.
 */
package com.norvovia.app.data.model;

/**
 * Matches/getMatchPlayersStatusList; only the player rows are read.
 */
public class MatchLineUpModel implements java.io.Serializable {

    public static class Player implements java.io.Serializable {

        private String userId;
        private String fullName;
        private String position;
        /**
         * level is a primitive int and reads 0 when no value was filled in.
         */
        private int level;
        private String pictureHash;
        private String pictureFile;

        public String getUserId() {
            return userId;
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
    }
}
