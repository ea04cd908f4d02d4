/*
 * Keeps a fixed array of circles and swaps in a new array on every change instead of editing it in
 * place. Circles are matched by DID: addUniqueOrUpdate checks the DID set, drops any match through
 * remove, then appends through add.
 */
package com.dranoren.gm;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CircleList {

    private static final String TAG = "CircleList";

    private Circle[] circles;

    public CircleList(Circle[] circles) {
        this.circles = circles;
    }

    public Circle[] getCircles() {
        return this.circles;
    }

    Set<String> getCircleNames() {
        Set<String> names = new HashSet<>();
        for (Circle c : circles) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Duplicate DIDs collapse into one set entry; remove and addUniqueOrUpdate use the set only as
     * a membership test.
     */
    Set<String> getCircleDids() {
        Set<String> names = new HashSet<>();
        for (Circle c : circles) {
            names.add(c.getDid());
        }
        return names;
    }

    public int size() {
        return this.circles.length;
    }


    /**
     * Does nothing when no circle has this DID; otherwise every circle with that DID is dropped,
     * so three circles with one match leave two.
     */
    void remove(Circle circleToRemove) {
        if (getCircleDids().contains(circleToRemove.getDid())) {
            List<Circle> circles = new ArrayList<>();
            for (Circle c : this.circles) {
                if (!circleToRemove.getDid().equals(c.getDid())) {
                    circles.add(c);
                }
            }
            this.circles = circles.toArray(new Circle[0]);
        }
    }

    void add(Circle circle) {
        List<Circle> circles = new ArrayList<>(Arrays.asList(this.circles));
        circles.add(circle);
        this.circles = circles.toArray(new Circle[0]);
    }

    /**
     * Adds the circle, replacing any existing circle with the same DID.
     * @param circle circle to add or update
     */
    void addUniqueOrUpdate(final Circle circle) {
        // The replacing circle lands at the end of the array, not at the old one's index.
        if (getCircleDids().contains(circle.getDid())) {
            Log.d(TAG, String.format("Removing existing circle %s with DID %s", circle, circle.getDid()));
            remove(circle);
        }

        Log.d(TAG, String.format("Adding existing circle %s with DID %s", circle, circle.getDid()));
        add(circle);
    }
}
