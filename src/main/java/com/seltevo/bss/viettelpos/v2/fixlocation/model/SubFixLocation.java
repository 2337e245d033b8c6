/*
 * Holds a named coordinate pair that can travel in an Intent as a Parcelable, which is how
 * ListAddLocationActivity returns the new locations.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One location (a place with its coordinates) of a shop or sale plan. */
public class SubFixLocation implements Parcelable {
    private String name;
    private double latitude;
    private double longitude;

    public SubFixLocation(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in the order writeToParcel writes: name, latitude, longitude. Changing one order
     * without the other misreads every value after the change.
     */
    protected SubFixLocation(Parcel in) {
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, when a parcel is read, for example by
     * getParcelableArrayListExtra.
     */
    public static final Creator<SubFixLocation> CREATOR = new Creator<SubFixLocation>() {
        @Override
        public SubFixLocation createFromParcel(Parcel in) {
            return new SubFixLocation(in);
        }

        @Override
        public SubFixLocation[] newArray(int size) {
            return new SubFixLocation[size];
        }
    };

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
