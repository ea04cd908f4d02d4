/*
 * Represents one resolver query-log record, filled from short JSON keys and passed between Android
 * components as a Parcelable. The package-private constructor used by CREATOR reads fields in
 * exactly the order writeToParcel writes them. A null response comes back as an empty array,
 * because only its length of 0 is written. entryCount is transient, so it is left out of the JSON
 * form but still travels through the parcel.
 */
package com.dranoren.an;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.time.Instant;
import java.util.Date;

public class AnLogEntry implements Parcelable {
    @SerializedName(value = "q")
    private final String query;
    @SerializedName(value = "resp")
    private final String[] response;
    @SerializedName(value = "rip")
    private final String requesterIp;
    @SerializedName(value = "rs_action")
    private int action = 0;
    /**
     * Seconds since the epoch, as getLogTime converts it; e.g. 60 is one minute after the epoch.
     */
    @SerializedName(value = "t")
    private final long timestamp;
    @SerializedName(value = "rs_name")
    private final String kind;

    private transient int entryCount;

    /**
     * Reads must match writeToParcel's order exactly; moving or adding one without the matching
     * write shifts every later field.
     */
    AnLogEntry(Parcel parcel) {
        query       = parcel.readString();
        int sz      = parcel.readInt();
        response    = new String[sz];
        // readStringArray fills an array already sized to the written length, so the array is
        // allocated first and the read is skipped for zero.
        if (sz > 0)
            parcel.readStringArray(response);
        requesterIp = parcel.readString();
        action      = parcel.readInt();
        kind        = parcel.readString();
        timestamp   = parcel.readLong();
        entryCount  = parcel.readInt();
    }

    public Date getLogTime() {
        return Date.from(Instant.ofEpochSecond(timestamp));
    }

    public String getQuery() {
        return query;
    }

    public String[] getResponse() {
        return response;
    }

    public String getRequesterIp() {
        return requesterIp;
    }

    public AnLogResponseCode getAction() {
        // Maps the raw integer to its constant; unlisted values such as 16 fall back to Unknown,
        // as does the default 0.
        return AnLogResponseCode.valueOf(action).orElse(AnLogResponseCode.Unknown);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getKind() {
        return kind;
    }

    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    public int getEntryCount() {
        return entryCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(query);
        // Writing the length first lets the reader size the array before filling it.
        parcel.writeInt(null != response ? response.length : 0);
        // The reader only consumes the array when the written length is positive
        if (null != response && response.length > 0)
            parcel.writeStringArray(response);
        parcel.writeString(requesterIp);
        parcel.writeInt(action);
        parcel.writeString(kind);
        parcel.writeLong(timestamp);
        parcel.writeInt(entryCount);
    }

    public static final Parcelable.Creator<AnLogEntry> CREATOR = new Parcelable.Creator<AnLogEntry>() {
        public AnLogEntry createFromParcel(Parcel parcel) {
            return new AnLogEntry(parcel);
        }

        @Override
        public AnLogEntry[] newArray(int i) {
            return new AnLogEntry[i];
        }
    };
}
