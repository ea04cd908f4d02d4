/*
 * Parcelable view model for a location entry. It adds latitude and longitude to the fields kept by
 * UiPolicyContainer and maps its avatar tag onto the alias, as the family model does. The parcel
 * constructor reads the superclass part, then latitude, then longitude, in the order writeToParcel
 * writes them.
 */
package com.dranoren.gm;

import android.os.Parcel;
import android.os.Parcelable;

public class UiLocation extends UiPolicyContainer implements Parcelable {
    public static final transient String EDIT_ACTION_NAME = "editUiLocation";
    public static final transient CircleType KIND = CircleType.location;

    /**
     * Both default to 0.0 until set; they are not validated, so any double is kept.
     */
    private double latitude;
    private double longitude;

    public UiLocation(String avatarTag, String alias, String configTag) {
        super(avatarTag, alias, configTag);
    }

    @Override
    public Location toManagedCircle(PolicyManager policyManager) {
        // The conversion uses only the name; the coordinates are not passed to the policy manager.
        return policyManager.location(getName());
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setAvatarTag(String tag) {
        // Overwrites the alias, so reading the avatar tag returns the alias.
        setAlias(tag);
    }

    @Override
    public String getAvatarTag() {
        return getAlias();
    }

    @Override
    public CircleType getKind() {
        return KIND;
    }

    // == PARCELABLE == //
    @SuppressWarnings("WeakerAccess")
    public UiLocation(android.os.Parcel in) {
        super(in);
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UiLocation> CREATOR
            = new Parcelable.Creator<UiLocation>() {
        public UiLocation createFromParcel(android.os.Parcel in) {
            return new UiLocation(in);
        }

        public UiLocation[] newArray(int size) {
            return new UiLocation[size];
        }
    };
}
