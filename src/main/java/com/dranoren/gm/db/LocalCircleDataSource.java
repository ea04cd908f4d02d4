package com.dranoren.gm.db;

import android.util.Log;

import androidx.room.EmptyResultSetException;

import com.dranoren.an.AnProfile;
import com.dranoren.gm.Circle;
import com.dranoren.gm.CircleMember;
import com.dranoren.gm.CirclePolicy;
import com.dranoren.gm.PolicyHierarchy;
import com.dranoren.gm.PolicyManager;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalCircleDataSource implements CircleDataSource {
    private static final String TAG = "LocalCircleDataSource";
    private final CirclesDao circlesDao;

    // Circle DID -> whether an auto-insert was already tried during a conditional update
    private final Map<String, Boolean> conditionalUpdateInsertTried = new ConcurrentHashMap<>();

    public LocalCircleDataSource(CirclesDao circlesDao) {
        this.circlesDao = circlesDao;
    }

    @Override
    public Completable conditionalUpdateCircle(Circle circle, PolicyManager policyManager) {
        try {
            // Blocks the calling thread on the lookup. EmptyResultSetException signals that no row
            // exists for this DID.
            Single<DbCircleWithMembers> dbCircleSingle = circlesDao.loadCircle(circle.getDid());
            DbCircleWithMembers dbCircle = dbCircleSingle.blockingGet();
            // Only rows not marked unsaved are overwritten. For an unsaved row null is returned,
            // as on the failure paths below, so callers must handle a null Completable.
            if (!dbCircle.getCircle().isUnsaved())
                return circlesDao.insertCircleData(new DbCircle(circle));
            else {
                return null;
            }
        } catch (EmptyResultSetException e) {
            // If an auto-insert was already tried for this circle, give up.
            if (conditionalUpdateInsertTried.containsKey(circle.getDid()) && conditionalUpdateInsertTried.get(circle.getDid())) {
                Log.w(TAG, "Cannot auto-insert the missing circle into the local database.");
                return null;
            }

            Log.w(TAG, "The circle to conditionally update does not exist. Inserting it.");
            // The flag is set before the insert, so the retry below recurses at most once per DID.
            // Nothing in this class removes it, so later calls for the same DID that again find no
            // row also give up.
            conditionalUpdateInsertTried.put(circle.getDid(), true);
            // blockingGet on a Completable returns the error, or null on success.
            Throwable t = insertCircle(circle, policyManager)
                    .subscribeOn(Schedulers.io())
                    .blockingGet();
            if (t != null) {
                Log.e(TAG, "Error auto-inserting the missing circle into local DB.", t);
                return null;
            } else {
                // Retry conditional update after insertion
                return conditionalUpdateCircle(circle, policyManager);
            }
        }
    }

    @Override
    public Completable setCircleSaved(Circle circle) {
        return circlesDao.setCircleSaved(circle.getDid());
    }

    /**
     * Return a completable which inserts the policy/profile data into the local database.
     * @param parentDid DID of the parent entity (circle/circle fragment) to which this policy belongs.
     */
    @Override
    public Completable saveCirclePolicy(CirclePolicy policy, String parentDid) {
        // Insert the profile data
        AnProfile latestProfile = policy.getLatestProfile();

        Log.v(TAG, String.format("Inserting circle policy/profile %s under parent %s", policy, parentDid));

        // Without a latest profile nothing is stored and null is returned.
        if (latestProfile != null) {
            // For a scheduled profile the schedule row is inserted before the profile row. Both
            // run only when the returned Completable is subscribed.
            if (latestProfile.isSchedule()) {
                DbAnSchedule schedule = new DbAnSchedule(latestProfile.getSchedule());
                schedule.setParentDid(parentDid);
                return circlesDao.insertSchedule(schedule)
                        .andThen(circlesDao.insertProfile(new DbAnProfile(latestProfile, parentDid)));
            } else {
                return circlesDao.insertProfile(new DbAnProfile(latestProfile, parentDid));
            }
        } else {
            return null;
        }
    }

    @Override
    public Completable insertCircle(Circle circle, PolicyManager policyManager) {
        Log.i(TAG, String.format("Inserting circle %s with %s into local database.", circle, circle.getDid()));

        // Convert the circle members to a list of database objects
        List<DbCircleMember> dbCircleMembers = new ArrayList<>();
        // Each member needs an added date, tags and a parent circle for the conversion.
        for (CircleMember member : circle.getMembers()) {
            dbCircleMembers.add(new DbCircleMember(member));
        }

        // On subscription the steps run in order: the circle row, then its members and policy,
        // which refer to it.
        DbCircle dbCircle = new DbCircle(circle);
        // The policy is filed under the DID of the policy hierarchy found for this circle, which
        // may differ from the circle's own DID; a circle not yet in a hierarchy files its own.
        PolicyHierarchy hierarchy = policyManager.findPolicyHierarchy(dbCircle.getDid());
        String id = (hierarchy != null) ? hierarchy.getDid() : dbCircle.getDid();

        // First the circle row, then its members
        Completable completable = circlesDao.insertCircleData(dbCircle)
                .andThen(circlesDao.insertMembers(dbCircleMembers));

        // Chain profile insertion
        if (circle.getPolicy() != null) {
            Completable saveCompletable = saveCirclePolicy(circle.getPolicy(), id);

            if (saveCompletable != null) {
                Log.v(TAG, "Circle policy save completable is being chained now for " + id);
                completable = completable.andThen(saveCompletable);
            } else {
                Log.v(TAG, "Error creating completable for policy save; can't save circle policy for " + id);
            }
        } else {
            Log.v(TAG, String.format("Skipping circle policy save for parent %s: no policy.", id));
        }

        return completable;
    }

    @Override
    public void deleteCircle(Circle circle) {
        circlesDao.deleteCircle(new DbCircle(circle));
    }

    @Override
    public Single<Circle> loadCircle(String did, PolicyManager policyManager) {
        // The DAO query is awaited as soon as this is called, through DbCircleConverter.
        return circlesDao.loadCircle(did).compose(new DbCircleConverter(policyManager));
    }

    @Override
    public Single<List<Circle>> loadCircles(PolicyManager policyManager) {
        // Rows are converted inside flatMap, so conversion happens on subscription, in list order.
        return circlesDao.loadCircles().flatMap(dbCircleList -> {
            List<Circle> result = new ArrayList<>();

            for (DbCircleWithMembers dbCircle : dbCircleList) {
                result.add(dbCircle.asCircle(policyManager));
            }

            return Single.just(result);
        });
    }
}
