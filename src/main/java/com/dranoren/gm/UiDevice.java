/*
 * Parcelable view model for a device entry, adding a network id, an optional box id and a
 * new-box-id flag to the fields kept by UiPolicyContainer. The parcel constructor must read
 * exactly what writeToParcel writes, in the same order, after the superclass part.
 */
package com.dranoren.gm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UiDevice extends UiPolicyContainer implements Parcelable {
    public static final transient CircleType KIND = CircleType.device;
    public static final transient String EDIT_ACTION_NAME = "editUiDevice";

    /**
     * Not included in the config tags; it travels only through the parcel.
     */
    private boolean newBoxId = false;

    private long networkId;

    /*
     * If we're a managed device identify it by the box id.
     */
    private String boxId;

    @Override
    public List<String> getConfigTags() {
        // Appends to the list the superclass returns. With networkId 42 and no box id, the added
        // tags are "networkId:42" and "boxId:null", since %s prints null as the word null.
        List<String> configTags = super.getConfigTags();

        configTags.add(String.format("networkId:%d", networkId));
        configTags.add(String.format("boxId:%s", boxId));

        return configTags;
    }

    public UiDevice(String avatarTag, String alias, String configTag) {
        super(avatarTag, alias, configTag);
    }

    public void setBoxId(String boxId) { this.boxId = boxId; }

    public String getBoxId() { return this.boxId; }

    public void setNetworkId(long networkId) { this.networkId = networkId; }

    public long getNetworkId() { return this.networkId; }

    public void setNewBoxId(boolean newBoxId) {
        this.newBoxId = newBoxId;
    }

    public boolean isNewBoxId() {
        return newBoxId;
    }

    @Override
    public CircleType getKind() {
        return KIND;
    }

    @Override
    public Device toManagedCircle(PolicyManager policyManager) {
        // Hands this object and its network id to the policy manager, with null as the third
        // argument.
        return policyManager.device(this, getNetworkId(), null);
    }

    // == PARCELABLE == //
    @SuppressWarnings("WeakerAccess")
    public UiDevice(android.os.Parcel in) {
        super(in);
        // Reads a long, then a string, then a boolean, matching writeToParcel; reordering either
        // side misreads every later field.
        networkId = in.readLong();
        boxId = in.readString();
        newBoxId = in.readBoolean();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(networkId);
        dest.writeString(boxId);
        dest.writeBoolean(newBoxId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UiDevice> CREATOR
            = new Parcelable.Creator<UiDevice>() {
        public UiDevice createFromParcel(android.os.Parcel in) {
            return new UiDevice(in);
        }

        public UiDevice[] newArray(int size) {
            return new UiDevice[size];
        }
    };
}
