package com.dranoren.gm;

/**
 * Overall age group filter profile set.
 */
public enum UiAgeGroup {
    /**
     * Declaration order fixes each ordinal, so reordering changes ordinal() values.
     */
    kidFriendly,
    teenFriendly,
    adult
    ;
}
