package com.dranoren.gm.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;

import com.dranoren.gm.Circle;
import com.dranoren.gm.CircleMember;

import org.jetbrains.annotations.NotNull;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A member row is keyed by (did, parentDid), so one person can belong to several circles with one
 * row each. Rows go when the parent circle row is deleted.
 */
@Entity (
        tableName = "members",
        foreignKeys = @ForeignKey(
                entity = DbCircle.class,
                parentColumns = "did",
                childColumns = "parentDid",
                onDelete = ForeignKey.CASCADE
        ),
        primaryKeys = {"did", "parentDid"})
public class DbCircleMember {
    @NonNull private String did;
    private String alias;
    private String name;
    private Date added;
    private String tags;
    @NonNull private String parentDid;

    public void setDid(@NonNull String did) { this.did = did; }
    public void setAlias(String alias) { this.alias = alias; }
    public void setName(String name) { this.name = name; }
    public void setAdded(Date added) { this.added = added; }
    public void setTags(String tags) { this.tags = tags; }
    public void setParentDid(@NonNull String parentDid) { this.parentDid = parentDid; }

    public String getDid() { return did; }
    public String getAlias() { return alias; }
    public String getName() { return name; }
    public Date getAdded() { return added; }
    public String getTags() { return tags; }
    // Tags use ";;" as separator, unlike the ';' used elsewhere. For example, ["work","family"] is
    // stored as "work;;family". The returned list is fixed-size.
    public List<String> getTagsList() {
        if (tags.isEmpty()) return Arrays.<String>asList();
        return Arrays.asList(tags.split(";;").clone());
    }
    public String getParentDid() { return parentDid; }

    public DbCircleMember(@NotNull String did, String alias, String name, Date added, String tags, @NotNull String parentDid) {
        this.did = did;
        this.alias = alias;
        this.name = name;
        this.added = added;
        this.tags = tags;

        this.parentDid = parentDid;
    }

    /**
     * Construct a database representation of a member, using its unpacked field data.
     * Used e.g. by cursors to construct the representation of their data.
     */
    @Ignore
    public DbCircleMember(@NonNull String did, String alias, String name, Long addedLong, List<String> tags, @NonNull String parentDid) {
        this.did = did;
        this.alias = alias;
        this.name = name;
        // addedLong is epoch milliseconds and must be non-null, since unboxing null throws.
        this.added = Date.from(Instant.ofEpochMilli(addedLong));
        this.tags = String.join(";;", tags);

        this.parentDid = parentDid;
    }

    /**
     * Copy-constructor. Construct a database CircleMember representation from an actual CircleMember instance.
     * @param from the CircleMember object to copy
     */
    @Ignore
    public DbCircleMember(CircleMember from) {
        // Needs a member with an added date, tags and a parent circle, because each is
        // dereferenced here.
        this(from.getDid(), from.getAlias(), from.getName(), from.getAdded().getTime(), from.getTags(), from.getCircle().getDid());
    }

    /**
     * Convert database CircleMember to a regular CircleMember object.
     * @param parentCircle the parent circle that is under the same foreign key this entry is.
     */
    public CircleMember asMember(Circle parentCircle) {
        // Tags are split again here, so the stored tags must be non-null.
        CircleMember member = new CircleMember(name, alias, did, added, getTagsList());
        member.setCircle(parentCircle);
        return member;
    }
}
