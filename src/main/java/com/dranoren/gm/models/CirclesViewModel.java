/*
 * Android ViewModel that passes circle insert, delete and load requests straight to the
 * CircleDataSource given at construction. It keeps no state of its own. Insert and load hand back
 * the data source's Completable and Single unchanged for callers to subscribe to.
 */
package com.dranoren.gm.models;

import androidx.lifecycle.ViewModel;

import com.dranoren.gm.Circle;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.db.CircleDataSource;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public class CirclesViewModel extends ViewModel {
    private final CircleDataSource dataSource;

    public CirclesViewModel(CircleDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Completable insertCircle(Circle circle, PolicyManager policyManager) {
        return this.dataSource.insertCircle(circle, policyManager);
    }

    /**
     * Returns nothing, so callers get no completion or error signal here, unlike insertCircle.
     */
    public void deleteCircle(Circle circle) {
        this.dataSource.deleteCircle(circle);
    }

    public Single<Circle> loadCircle(String did, PolicyManager policyManager) {
        return this.dataSource.loadCircle(did, policyManager);
    }

    public Single<List<Circle>> loadCircles(PolicyManager policyManager) {
        return this.dataSource.loadCircles(policyManager);
    }
}
