/*
 * A ManagedCircle that defaults to type location, though one constructor accepts any CircleType.
 * addDevice attaches a Device's circle as a device-type child with the given relation and tags,
 * passing on CircleNotEnsuredException from addCircle.
 */
package com.dranoren.gm;

import java.util.List;

class Location extends ManagedCircle {
    Location(PolicyManager manager, String[] tags, String name) {
        super(manager, tags, name, CircleType.location);
    }

    Location(PolicyManager manager, String[] tags, String name, CircleType type) {
        super(manager, tags, name, type);
    }

    Location(PolicyManager manager, Circle circle) {
        super(manager, circle);
    }

    void addDevice(Device device, String relation, List<String> tags) throws CircleNotEnsuredException {
        this.addCircle(device.circle, relation, tags, CircleType.device);
    }

    static Location fromManagedCircle(ManagedCircle circle) {
        return new Location(circle.getManager(), circle.getCircle());
    }
}
