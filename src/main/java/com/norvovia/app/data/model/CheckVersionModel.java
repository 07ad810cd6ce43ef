/*
 * CheckVersionModel has no members of its own; all the working code is in the nested UserBean, a
 * mutable holder that implements Parcelable so it can be put into an Intent or Bundle.
 * writeToParcel writes each field in one fixed order, and the Parcel constructor reads them back
 * in that same order. A Parcel stores no field names, so the two lists must stay aligned field by
 * field. The getters and setters only read and write the fields, with no checks and no defaults
 * beyond Java's own.
 */
package com.norvovia.app.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile/CheckIsVersionOne; nothing reads its own fields. UserBean carries the account being
 * created or updated from one screen to the next; socialMode stays null unless a social network
 * signed the user in.
 */
public class CheckVersionModel {

    /**
     * Has two constructors: the public no-argument one builds an empty holder that screens fill
     * through setters, and the protected one rebuilds a holder from a Parcel for CREATOR.
     */
    public static class UserBean implements Parcelable {

        private String userID;
        private String email;
        private String phone;
        private String fullName;
        private String nickname;
        private String gender;
        private String position;
        private Uri pictureUri;
        private String pictureUrl;
        private String pictureHash;
        private String pictureBase64;
        private String socialMode;
        private boolean isSocial;
        private String networkId;
        private String networkToken;
        private NationalitiesItem selectedNationality;
        /**
         * The four scores and selfEvaluation are primitive ints, so a holder that never had them
         * set reads 0 for each, and that cannot be told apart from a real score of 0.
         */
        private int atkScore;
        private int defScore;
        private int sklScore;
        private int strScore;
        private int selfEvaluation;

        public UserBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes. If a field is added to one side only,
         * or two fields swap places, every later read gets the wrong value, or the read fails with
         * a type mismatch.
         */
        protected UserBean(Parcel in) {
            userID = in.readString();
            email = in.readString();
            phone = in.readString();
            fullName = in.readString();
            nickname = in.readString();
            gender = in.readString();
            position = in.readString();
            // readParcelable needs a class loader that can find the stored object's class, so the
            // Uri class's loader is passed. A null written by writeParcelable comes back as null.
            pictureUri = in.readParcelable(Uri.class.getClassLoader());
            pictureUrl = in.readString();
            pictureHash = in.readString();
            pictureBase64 = in.readString();
            socialMode = in.readString();
            // The boolean travels as one byte. Any nonzero byte reads back as true, so 1 gives
            // true and 0 gives false.
            isSocial = in.readByte() != 0;
            networkId = in.readString();
            networkToken = in.readString();
            selectedNationality = in.readParcelable(NationalitiesItem.class.getClassLoader());
            atkScore = in.readInt();
            defScore = in.readInt();
            sklScore = in.readInt();
            strScore = in.readInt();
            selfEvaluation = in.readInt();
        }

        /**
         * Flattens the fields in the same order the Parcel constructor reads them. The flags are
         * passed on to the nested writeParcelable calls.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userID);
            dest.writeString(email);
            dest.writeString(phone);
            dest.writeString(fullName);
            dest.writeString(nickname);
            dest.writeString(gender);
            dest.writeString(position);
            dest.writeParcelable(pictureUri, flags);
            dest.writeString(pictureUrl);
            dest.writeString(pictureHash);
            dest.writeString(pictureBase64);
            dest.writeString(socialMode);
            // Writes 1 for true and 0 for false, the form the constructor's readByte check
            // expects.
            dest.writeByte((byte) (isSocial ? 1 : 0));
            dest.writeString(networkId);
            dest.writeString(networkToken);
            // writeParcelable writes the object's class name and then its contents, or a null
            // marker, which is why the reading side needs a class loader.
            dest.writeParcelable(selectedNationality, flags);
            dest.writeInt(atkScore);
            dest.writeInt(defScore);
            dest.writeInt(sklScore);
            dest.writeInt(strScore);
            dest.writeInt(selfEvaluation);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks this field up by the exact name CREATOR, so it must stay public, static
         * and final. newArray lets typed arrays of holders be rebuilt.
         */
        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel in) {
                return new UserBean(in);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };

        public String getUserID() { return userID; }
        public void setUserID(String userID) { this.userID = userID; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getFullName() { return fullName; }
        public void setFullName(String fullName) { this.fullName = fullName; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getGender() { return gender; }
        public void setGender(String gender) { this.gender = gender; }
        public String getPosition() { return position; }
        public void setPosition(String position) { this.position = position; }
        public Uri getPictureUri() { return pictureUri; }
        public void setPictureUri(Uri pictureUri) { this.pictureUri = pictureUri; }
        public String getPictureUrl() { return pictureUrl; }
        public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
        public String getPictureHash() { return pictureHash; }
        public void setPictureHash(String pictureHash) { this.pictureHash = pictureHash; }
        public String getPictureBase64() { return pictureBase64; }
        public void setPictureBase64(String pictureBase64) { this.pictureBase64 = pictureBase64; }
        public String getSocialMode() { return socialMode; }
        public void setSocialMode(String socialMode) { this.socialMode = socialMode; }
        public boolean isSocial() { return isSocial; }
        public void setSocial(boolean social) { isSocial = social; }
        public String getNetworkId() { return networkId; }
        public void setNetworkId(String networkId) { this.networkId = networkId; }
        public String getNetworkToken() { return networkToken; }
        public void setNetworkToken(String networkToken) { this.networkToken = networkToken; }
        public NationalitiesItem getSelectedNationality() { return selectedNationality; }
        public void setSelectedNationality(NationalitiesItem selectedNationality) { this.selectedNationality = selectedNationality; }
        public int getAtkScore() { return atkScore; }
        public void setAtkScore(int atkScore) { this.atkScore = atkScore; }
        public int getDefScore() { return defScore; }
        public void setDefScore(int defScore) { this.defScore = defScore; }
        public int getSklScore() { return sklScore; }
        public void setSklScore(int sklScore) { this.sklScore = sklScore; }
        public int getStrScore() { return strScore; }
        public void setStrScore(int strScore) { this.strScore = strScore; }
        public int getSelfEvaluation() { return selfEvaluation; }
        public void setSelfEvaluation(int selfEvaluation) { this.selfEvaluation = selfEvaluation; }
    }
}
