/*
 * Stores a profile as a Room row in the "profiles" table, keyed by the pair of profile id and
 * parent circle DID, and deleted by cascade with the circle row whose did it names. The
 * constructor taking an AnProfile flattens its bundle ids and IP rules into ";"-joined strings,
 * and asAnProfile splits them back into arrays when the row becomes a domain object again. The
 * constructor taking every field copies values as stored, with no joining or splitting, and is the
 * one Room can use since the other is marked @Ignore. asCirclePolicy wraps a freshly rebuilt
 * profile as the latest profile of a new CirclePolicy.
 */
package com.dranoren.gm.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;

import com.dranoren.an.AnProfile;
import com.dranoren.an.AnProfileMode;
import com.dranoren.gm.CirclePolicy;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Since the key pairs profileId with parentDid, one profile id can have a row under each of
 * several circles, and saving it again under the same circle targets the same key. The index on
 * parentDid serves lookups of a circle's profile and the cascading delete.
 */
@Entity(tableName = "profiles",
        foreignKeys = {
                @ForeignKey(
                        entity = DbCircle.class,
                        parentColumns = "did",
                        childColumns = "parentDid",
                        onDelete = ForeignKey.CASCADE
                )
        },
        indices = { @Index("parentDid") },
        primaryKeys = {"profileId", "parentDid"}
)
public class DbAnProfile {
    // Must equal the did of an existing row in "circles" when this row is inserted, because of the
    // foreign key above.
    @NonNull private String parentDid;
    private boolean readOnly;
    private boolean allowRequestUnblock;
    private String object;
    @NotNull private String name;
    private long networkId;
    private long updateAt;
    @NotNull private long profileId;
    // Bundle ids as decimal strings joined by ";", for example ids 3 and 17 stored as "3;17"; no
    // ids give an empty string.
    private String bundles;
    private boolean deleted;
    private boolean isDefault;
    private long lastModified;
    private String features;
    private AnProfileMode mode;
    private long clientId;
    // IP rules joined by ";", or null when the source profile had none.
    private String ipRules;
    private boolean isSchedule;
    private long defaultBundleId;
    private boolean blockWan;

    @NotNull
    public String getParentDid() {
        return parentDid;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isAllowRequestUnblock() {
        return allowRequestUnblock;
    }

    public String getObject() {
        return object;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public long getNetworkId() {
        return networkId;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    @NotNull
    public long getProfileId() {
        return profileId;
    }

    public String getBundles() {
        return bundles;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getFeatures() {
        return features;
    }

    public AnProfileMode getMode() {
        return mode;
    }

    public long getClientId() {
        return clientId;
    }

    public String getIpRules() {
        return ipRules;
    }

    public boolean isSchedule() {
        return isSchedule;
    }

    public long getDefaultBundleId() {
        return defaultBundleId;
    }

    public boolean isBlockWan() {
        return blockWan;
    }

    /**
     * Construct a database AnProfile from an actual AnProfile
     * @param from the AnProfile instance to construct the database data from
     * @param did the DID of the parent circle of the AnProfile
     */
    @Ignore
    public DbAnProfile(AnProfile from, String did) {
        // Essential properties
        this.parentDid = did;
        this.readOnly = from.isReadOnly();
        this.allowRequestUnblock = from.isAllowRequestUnblock();
        this.object = from.getObject();
        this.name = from.getName();
        this.networkId = from.getNetworkId();
        this.updateAt = from.getUpdateAt();
        this.profileId = from.getProfileId();
        this.bundles = Arrays.stream(from.getBundleIds()).mapToObj(Long::toString).collect(Collectors.joining(";"));
        this.deleted = from.isDeleted();
        this.isDefault = from.isDefault();
        this.lastModified = from.getLastModified();
        this.features = from.getFeatures();
        this.mode = from.getMode();
        this.clientId = from.getClientId();
        // Guarded because String.join throws NullPointerException on a null array; the field then
        // stays null, which asAnProfile reads back as an empty array. Rules are split on ";" on
        // the way back, so each comes back unchanged only if it holds no ";".
        if (from.getIpRules() != null)
            this.ipRules = String.join(";", from.getIpRules());
        this.isSchedule = from.isSchedule();
        this.defaultBundleId = from.getDefaultBundleId();
        this.blockWan = from.isBlockWan();
    }

    /**
     * Constructor taking all the arguments, but keeping in mind that some may be null.
     * Convenient construction of DbAnProfile objects from cursors etc.
     */
    public DbAnProfile(boolean readOnly, boolean allowRequestUnblock, String object, String name,
                       long networkId, long updateAt, long profileId, String bundles,
                       boolean deleted, boolean isDefault, long lastModified, String features,
                       AnProfileMode mode, long clientId, String ipRules, boolean isSchedule,
                       long defaultBundleId, boolean blockWan, @NotNull String parentDid) {
        // No conversion here: bundles and ipRules must already be in the ";"-joined form the other
        // constructor writes.
        this.readOnly = readOnly;
        this.allowRequestUnblock = allowRequestUnblock;
        this.object = object;
        this.name = name;
        this.networkId = networkId;
        this.updateAt = updateAt;
        this.profileId = profileId;
        this.bundles = bundles;
        this.deleted = deleted;
        this.isDefault = isDefault;
        this.lastModified = lastModified;
        this.features = features;
        this.mode = mode;
        this.clientId = clientId;
        this.ipRules = ipRules;
        this.isSchedule = isSchedule;
        this.defaultBundleId = defaultBundleId;
        this.blockWan = blockWan;
        this.parentDid = parentDid;
    }

    public AnProfile asAnProfile() {
        // Splitting "3;17" gives ids 3 and 17; the empty string stored for no bundles splits into
        // one empty token, which the filter drops so the array is empty instead of failing in
        // Long.parseLong.
        AnProfile original = new AnProfile(name, mode,
                Stream.of(bundles.split(";"))
                        .filter(s -> !s.isEmpty())
                        .mapToLong(Long::parseLong)
                        .toArray(),
                defaultBundleId
        );
        original.setNetworkId(networkId);
        original.setProfileId(profileId);
        original.setDefault(isDefault);
        original.setLastModified(lastModified);

        // The remaining fields are copied through chained setters; a null ipRules becomes an empty
        // array.
        original
                .setReadOnly(readOnly)
                .setAllowRequestUnblock(allowRequestUnblock)
                .setObject(object)
                .setUpdateAt(updateAt)
                .setDeleted(deleted)
                .setFeatures(features)
                .setClientId(clientId)
                .setIpRules(ipRules==null ? new String[0] : ipRules.split(";"))
                .setSchedule(isSchedule)
                .setBlockWan(blockWan);
        return original;
    }

    // Each call rebuilds the profile through asAnProfile, so two calls return policies holding
    // distinct AnProfile objects.
    public CirclePolicy asCirclePolicy() {
        return new CirclePolicy()
                .setLatestProfile(asAnProfile())
                ;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setAllowRequestUnblock(boolean allowRequestUnblock) {
        this.allowRequestUnblock = allowRequestUnblock;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    // Expects the same ";"-joined id form, since asAnProfile parses every non-empty token as a
    // long.
    public void setBundles(String bundles) {
        this.bundles = bundles;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setMode(AnProfileMode mode) {
        this.mode = mode;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public void setIpRules(String ipRules) {
        this.ipRules = ipRules;
    }

    public void setSchedule(boolean schedule) {
        isSchedule = schedule;
    }

    public void setDefaultBundleId(long defaultBundleId) {
        this.defaultBundleId = defaultBundleId;
    }

    public void setBlockWan(boolean blockWan) {
        this.blockWan = blockWan;
    }

    // parentDid is part of both the primary key and the foreign key, so changing it moves the row
    // under another circle, which must exist when the row is saved.
    public void setParentDid(@NotNull String parentDid) {
        this.parentDid = parentDid;
    }
}
