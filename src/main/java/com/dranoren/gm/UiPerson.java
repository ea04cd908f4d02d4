package com.dranoren.gm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UiPerson extends UiPolicyContainer implements Parcelable {
    public static final transient CircleType KIND = CircleType.person;

    // True when this person is the user of the phone the app runs on.
    private boolean self = false;

    // The AdamNet client id of the person's network, 0 until one is assigned.
    private long clientId;

    /**
     * Adds "self:true|false" and "clientId:N", which CirclePolicy reads back.
     */
    @Override
    public List<String> getConfigTags() {
        List<String> configTags = super.getConfigTags();
        configTags.add(String.format("self:%b", self));
        configTags.add(String.format("clientId:%d", clientId));
        return configTags;
    }

    public UiPerson(String parentDid, String parentName, String name) {
        super(parentDid, parentName, name);
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    @Override
    public CircleType getKind() {
        return KIND;
    }

    @Override
    public Person toManagedCircle(PolicyManager policyManager) {
        return policyManager.person(getName());
    }

    /**
     * The possessive form of a name: "Ann" gives "Ann's", "James" gives "James'".
     */
    public static String toPossessivePronoun(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return name.endsWith("s") || name.endsWith("S") ? name + "'" : name + "'s";
    }

    /**
     * The person of a circle the manager holds, with its policy and tags, or null when the
     * manager does not know the circle.
     */
    public static UiPerson fromPersonCircle(Circle circle, PolicyManager policyManager) {
        ManagedCircle managed = policyManager.findCircle(circle.getDid(), KIND);
        if (managed == null) {
            return null;
        }
        return (UiPerson) managed.getCirclePolicy().toPolicyContainer(false, true);
    }

    // == PARCELABLE == //
    @SuppressWarnings("WeakerAccess")
    public UiPerson(Parcel in) {
        // Reads must mirror writeToParcel: superclass state, then self and clientId.
        super(in);
        self = in.readBoolean();
        clientId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBoolean(self);
        dest.writeLong(clientId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UiPerson> CREATOR = new Parcelable.Creator<UiPerson>() {
        public UiPerson createFromParcel(Parcel in) {
            return new UiPerson(in);
        }

        public UiPerson[] newArray(int size) {
            return new UiPerson[size];
        }
    };
}
