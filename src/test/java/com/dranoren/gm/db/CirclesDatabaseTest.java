/*
 * Writes a circle with one member, a profile and a schedule through the circles DAO, reads it back
 * and checks that each part survived, including the member's Date and the profile mode enum. A
 * second circle checks that a profile saved with an empty bundle list reads back with no bundle
 * ids. Each call runs on the RxJava io scheduler and blocks the test until it is done.
 */
package com.dranoren.gm.db;

import static org.junit.Assert.assertEquals;

import com.dranoren.an.AnProfileMode;
import com.dranoren.gm.CircleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CirclesDatabaseTest {

    @Test
    public void aCircleComesBackWithItsMembersProfileAndSchedule() {
        CirclesDao dao = CirclesDatabase.getInstance(RuntimeEnvironment.getApplication()).circlesDao();
        // The inserts are chained with andThen, so each starts only after the previous one
        // completes; every row uses did:fam as its last argument.
        dao.insertCircleData(new DbCircle("did:fam", "admin", "Family", null, CircleType.family, false))
                .andThen(dao.insertMembers(Collections.singletonList(
                        new DbCircleMember("did:ann", "Ann", "Ann", new Date(1000L), "self:true", "did:fam"))))
                .andThen(dao.insertProfile(new DbAnProfile(false, true, "profile", "Bedtime", 7L, 0L, 42L,
                        "1;2", false, true, 0L, "", AnProfileMode.schedule, 3L, "", true, 0L, false, "did:fam")))
                .andThen(dao.insertSchedule(new DbAnSchedule(42L, 42L, "42", "1320", "420", "1", "did:fam")))
                .subscribeOn(Schedulers.io())
                .blockingAwait();

        DbCircleWithMembers loaded = dao.loadCircle("did:fam").subscribeOn(Schedulers.io()).blockingGet();

        assertEquals("Family", loaded.getCircle().getName());
        assertEquals(CircleType.family, loaded.getCircle().getCircleType());
        // Members are loaded separately; there must be one member, and its added date of 1000 ms
        // after the epoch must be preserved.
        assertEquals(1, dao.loadCircleMembers("did:fam").subscribeOn(Schedulers.io()).blockingGet().size());
        assertEquals(new Date(1000L), dao.loadCircleMembers("did:fam").subscribeOn(Schedulers.io()).blockingGet().get(0).getAdded());
        assertEquals(AnProfileMode.schedule, loaded.getCircleProfile().getMode());
        // The schedule's start times read back as the stored string.
        assertEquals("1320", loaded.getSchedule().getStartTimes());

        // A profile saved without bundles comes back without bundles.
        dao.insertCircleData(new DbCircle("did:kid", "member", "Kid", null, CircleType.person, false))
                .andThen(dao.insertProfile(new DbAnProfile(false, true, "profile", "Open", 7L, 0L, 43L,
                        "", false, true, 0L, "", AnProfileMode.wl, 3L, "", false, 0L, false, "did:kid")))
                .subscribeOn(Schedulers.io())
                .blockingAwait();
        // The empty bundle string must give a zero-length array, not one empty id.
        assertEquals(0, dao.loadCircle("did:kid").subscribeOn(Schedulers.io()).blockingGet()
                .getCircleProfile().asAnProfile().getBundleIds().length);
    }
}
