/*
 * Holds a list of players, each with an id, a name, a picture hash and two boxed Boolean flags.
 * Only the manager flag has a setter, so it is the one value a screen can change on a row it
 * already holds. players has no initializer and stays null until something fills it.
 */
package com.norvovia.app.data.model;

import java.util.List;

/**
 * The players in or out of a match, for choosing its managers.
 */
public class InOutPlayers {

    private List<Player> players;

    public List<Player> getPlayers() {
        return players;
    }

    public static class Player {

        private String userID;
        private String fullName;
        private String pictureHash;
        /**
         * These are boxed Booleans, so null means absent. Unboxing getIsManager() or getIsManual()
         * into a boolean throws NullPointerException when the value is null.
         */
        private Boolean isManager;
        private Boolean isManual;

        public String getUserID() {
            return userID;
        }

        public String getFullName() {
            return fullName;
        }

        public String getPictureHash() {
            return pictureHash;
        }

        public Boolean getIsManager() {
            return isManager;
        }

        /**
         * Changes the flag on the shared Player object itself, so every list holding that object
         * sees the new value.
         */
        public void setIsManager(Boolean isManager) {
            this.isManager = isManager;
        }

        public Boolean getIsManual() {
            return isManual;
        }
    }
}
