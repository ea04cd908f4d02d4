/*
 * Parcelable view model for a family entry that adds no fields of its own to UiPolicyContainer. It
 * stores its avatar tag in the alias and converts to a managed family by name through the policy
 * manager.
 */
package com.dranoren.gm;

import android.os.Parcel;
import android.os.Parcelable;

public class UiFamily extends UiPolicyContainer implements Parcelable {
    public static final transient String EDIT_ACTION_NAME = "editUiFamily";
    public static final transient CircleType KIND = CircleType.family;

    public UiFamily(String avatarTag, String alias, String configTag) {
        super(avatarTag, alias, configTag);
    }

    @Override
    public Family toManagedCircle(PolicyManager policyManager) {
        return policyManager.family(getName());
    }

    @Override
    public void setAvatarTag(String tag) {
        // Setting the avatar tag overwrites the alias, and reading the avatar tag returns the
        // alias, so the two cannot differ.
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
    public UiFamily(android.os.Parcel in) {
        // Reads only the superclass part, matching writeToParcel, which writes nothing extra.
        super(in);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UiFamily> CREATOR
            = new Parcelable.Creator<UiFamily>() {
        public UiFamily createFromParcel(android.os.Parcel in) {
            return new UiFamily(in);
        }

        public UiFamily[] newArray(int size) {
            return new UiFamily[size];
        }
    };
}
