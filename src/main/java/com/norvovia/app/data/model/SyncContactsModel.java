/*
 * Wraps an error flag, a message and an ArrayList of friend rows that starts empty rather than
 * null. FriendsBean is Parcelable, and an ArrayList of Parcelables is the type
 * Bundle.putParcelableArrayList accepts. The rows can therefore travel between screens as a whole
 * list.
 */
package com.norvovia.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The footbuddies found by a contacts or Facebook sync.
 */
public class SyncContactsModel {

    private boolean error;
    private String message;
    private ArrayList<FriendsBean> friends = new ArrayList<>();

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<FriendsBean> getFriends() {
        return friends;
    }

    /**
     * Its only constructor reads a Parcel and is protected. Code outside this package and its
     * subclasses cannot build a row with new; it gets rows from a Parcel through CREATOR.
     */
    public static class FriendsBean implements Parcelable {

        private String userID;
        private String fullName;
        private String nickname;
        private String position;
        private String pictureHash;

        /**
         * Reads the five strings in the same order writeToParcel writes them. A field added to one
         * method must go at the same place in the other, or every later string shifts by one.
         */
        protected FriendsBean(Parcel in) {
            userID = in.readString();
            fullName = in.readString();
            nickname = in.readString();
            position = in.readString();
            pictureHash = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userID);
            dest.writeString(fullName);
            dest.writeString(nickname);
            dest.writeString(position);
            dest.writeString(pictureHash);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this creator by the exact name CREATOR. createFromParcel calls the Parcel
         * constructor, and newArray lets typed arrays of rows be rebuilt.
         */
        public static final Creator<FriendsBean> CREATOR = new Creator<FriendsBean>() {
            @Override
            public FriendsBean createFromParcel(Parcel in) {
                return new FriendsBean(in);
            }

            @Override
            public FriendsBean[] newArray(int size) {
                return new FriendsBean[size];
            }
        };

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
    }
}
