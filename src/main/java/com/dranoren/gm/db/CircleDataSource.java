/*
 * Declares how circles are saved, loaded and deleted on the phone. Every method but deleteCircle
 * returns an RxJava Completable or Single, so its work runs only when subscribed. deleteCircle
 * returns nothing and acts when called.
 */
package com.dranoren.gm.db;

import com.dranoren.gm.Circle;
import com.dranoren.gm.CirclePolicy;
import com.dranoren.gm.PolicyManager;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Where circles are kept on the phone, with their members, profile and schedule.
 */
public interface CircleDataSource {
    Completable conditionalUpdateCircle(Circle circle, PolicyManager policyManager);

    Completable setCircleSaved(Circle circle);

    Completable saveCirclePolicy(CirclePolicy policy, String parentDid);

    Completable insertCircle(Circle circle, PolicyManager policyManager);

    void deleteCircle(Circle circle);

    Single<Circle> loadCircle(String did, PolicyManager policyManager);

    Single<List<Circle>> loadCircles(PolicyManager policyManager);
}
