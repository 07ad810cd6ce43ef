/*
 * Holds one result page: an error flag, a message and the users found. Each user has an id, names,
 * a position, picture fields and a friend flag. usersFound has no initializer, so it is null until
 * filled in, and callers must check for null before iterating.
 */
package com.norvovia.app.data.model;

import java.util.List;

/**
 * One page of the users a search found.
 */
public class SearchUserModel {

    private boolean error;
    private String message;
    private List<UsersFoundBean> usersFound;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<UsersFoundBean> getUsersFound() {
        return usersFound;
    }

    public static class UsersFoundBean {

        private String userID;
        private String fullName;
        private String nickname;
        private String position;
        private String pictureHash;
        private String pictureFile;
        private boolean isFriend;

        public String getUserID() {
            return userID;
        }

        public String getFullName() {
            return fullName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPosition() {
            return position;
        }

        public String getPictureHash() {
            return pictureHash;
        }

        public String getPictureFile() {
            return pictureFile;
        }

        public boolean isFriend() {
            return isFriend;
        }

        /**
         * The only setter in the class, so the friend flag is the one value a screen can change on
         * a row it already holds.
         */
        public void setFriend(boolean friend) {
            isFriend = friend;
        }
    }
}
