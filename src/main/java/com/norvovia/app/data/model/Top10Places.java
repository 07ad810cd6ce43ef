/*
 * Holds a nullable Boolean error flag, a message and a list of places. PlacesBean is Parcelable,
 * so a single place can travel in an Intent or Bundle. A place can also be built by hand from an
 * id, a name, an address and coordinates. In that case subLocation, city and state stay null and
 * distance stays 0.0. Writing and reading a Parcel follow one fixed field order.
 */
package com.norvovia.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The places near a point, or those a search found. The error flag stays null when the response
 * leaves it out.
 */
public class Top10Places {

    /**
     * Boxed Boolean. Unboxing getError() into a boolean throws NullPointerException when the flag
     * is null, whereas Boolean.TRUE.equals(getError()) reads a missing flag as false.
     */
    private Boolean error;
    private String message;
    private List<PlacesBean> places;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<PlacesBean> getPlaces() {
        return places;
    }

    /**
     * A place; distance is in metres from the point asked for.
     */
    public static class PlacesBean implements Parcelable {

        private String id;
        private String name;
        private String address;
        private String subLocation;
        private String city;
        private String state;
        private double latitude;
        private double longitude;
        private double distance;

        /**
         * Builds a place without a distance: subLocation, city and state stay null and distance is
         * 0.0. Such a place cannot be told apart from one lying right at the point asked for.
         */
        public PlacesBean(String id, String name, String address, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Reads six strings and then three doubles, in the order writeToParcel writes them.
         * Changing the order on one side only gives every later field the wrong value.
         */
        protected PlacesBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            address = in.readString();
            subLocation = in.readString();
            city = in.readString();
            state = in.readString();
            // Doubles read back exactly as written. The order latitude, longitude, distance must
            // match the writing side, since all three have the same type and a swap would not
            // fail, only give wrong coordinates.
            latitude = in.readDouble();
            longitude = in.readDouble();
            distance = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(subLocation);
            dest.writeString(city);
            dest.writeString(state);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeDouble(distance);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this field by the exact name CREATOR. createFromParcel delegates to the
         * protected Parcel constructor.
         */
        public static final Creator<PlacesBean> CREATOR = new Creator<PlacesBean>() {
            @Override
            public PlacesBean createFromParcel(Parcel in) {
                return new PlacesBean(in);
            }

            @Override
            public PlacesBean[] newArray(int size) {
                return new PlacesBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getSubLocation() {
            return subLocation;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getDistance() {
            return distance;
        }
    }
}
