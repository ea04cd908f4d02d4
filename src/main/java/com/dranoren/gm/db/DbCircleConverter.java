package com.dranoren.gm.db;

import com.dranoren.gm.Circle;
import com.dranoren.gm.PolicyManager;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;

// Convert a single DbCircleWithMembers to a regular Circle object.
public class DbCircleConverter implements SingleTransformer<DbCircleWithMembers, Circle> {
    private final PolicyManager manager;

    DbCircleConverter(PolicyManager manager) {
        this.manager = manager;
    }

    @Override
    public Single<Circle> apply(Single<DbCircleWithMembers> upstream) {
        // The upstream is mapped here, so the conversion runs when it emits after subscription,
        // and its errors reach the subscriber through onError.
        return upstream.map(dbCircle -> dbCircle.asCircle(manager));
    }
}
