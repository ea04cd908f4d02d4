package com.dranoren.gm.db;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The Room queries over circles and the rows that hang off them; CirclesDao_Impl runs them.
 */
public interface CirclesDao {
    Completable insertCircleData(DbCircle circle);

    Completable insertMembers(List<DbCircleMember> members);

    Completable insertProfile(DbAnProfile anProfile);

    Completable insertSchedule(DbAnSchedule schedule);

    void deleteCircle(DbCircle circle);

    Completable setCircleSaved(String circleDid);

    Single<List<DbCircleMember>> loadCircleMembers(String circleDid);

    Single<DbCircleWithMembers> loadCircle(String circleDid);

    Single<List<DbCircleWithMembers>> loadCircles();
}
