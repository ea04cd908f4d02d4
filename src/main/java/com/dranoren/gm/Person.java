package com.dranoren.gm;

/**
 * Person represents a person in GM.
 * <p>
 * Person extends Location but adds distinction to differentiate between the concept of a
 * location (typically a place) and a person.
 * <p>
 * Person can also have Device entities assigned as members, representing the devices person uses.
 */
public class Person extends Location {

    Person(PolicyManager manager, String[] roles, String circleName) {
        super(manager, roles, circleName, CircleType.person);
    }

    Person(PolicyManager policyManager, Circle circle) {
        super(policyManager, circle);
    }

    /**
     * Builds a new Person over the same manager and circle. Fields held only on the source
     * wrapper, such as a cached config member, are not carried over.
     */
    static Person fromManagedCircle(ManagedCircle location) {
        return new Person(location.getManager(), location.getCircle());
    }
}
