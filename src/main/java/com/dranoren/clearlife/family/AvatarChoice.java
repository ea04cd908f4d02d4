package com.dranoren.clearlife.family;

/**
 * One avatar a member can pick: its drawable and its tag, such as "Person-3".
 */
public class AvatarChoice {
    private final int resourceId;
    private final String tag;

    public AvatarChoice(int resourceId, String tag) {
        this.resourceId = resourceId;
        this.tag = tag;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getTag() {
        return tag;
    }
}
