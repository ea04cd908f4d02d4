/*
 * A ManagedCircle of type family; the tags-only constructor names it "Family", and
 * fromManagedCircle rewraps an existing circle as a Family.
 */
package com.dranoren.gm;

public class Family extends ManagedCircle {
    Family(PolicyManager manager, String[] tags, String name) {
        super(manager, tags, name, CircleType.family);
    }

    Family(PolicyManager manager, String[] tags) {
        super(manager, tags, "Family", CircleType.family);
    }

    Family(PolicyManager manager, Circle circle) {
        super(manager, circle);
    }

    static Family fromManagedCircle(ManagedCircle circle) {
        return new Family(circle.getManager(), circle.getCircle());
    }
}
