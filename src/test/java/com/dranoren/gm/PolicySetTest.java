/*
 * Checks how PolicySet.override merges a family policy with a member's. scheduleOn builds a set
 * holding one profile whose schedule blocks a second profile on one day between start and stop.
 * The merged schedule must keep the times from both sides.
 */
package com.dranoren.gm;

import static org.junit.Assert.assertEquals;

import com.dranoren.an.AnDayOfWeek;
import com.dranoren.an.AnProfile;
import com.dranoren.an.AnSchedule;

import org.junit.Test;

public class PolicySetTest {

    private static PolicySet scheduleOn(AnDayOfWeek day, int start, int stop) {
        AnProfile schedule = new AnProfile("School days");
        AnProfile blocked = new AnProfile("Homework");
        schedule.setSchedule(new AnSchedule(blocked).addTime(blocked, day, start, stop));
        PolicySet set = new PolicySet();
        set.setProfiles(new AnProfile[]{schedule});
        return set;
    }

    @Test
    public void aMembersScheduleKeepsItsTimesOnADayTheFamilyLeavesFree() {
        PolicySet family = scheduleOn(AnDayOfWeek.MONDAY, 800, 1500);
        PolicySet member = scheduleOn(AnDayOfWeek.TUESDAY, 1600, 1800);

        AnSchedule merged = PolicySet.override(family, member)[0].getSchedule();

        // Monday, set only by the family, keeps 800, and Tuesday, set only by the member, keeps
        // 1600.
        assertEquals(800, merged.getTimesForDay(AnDayOfWeek.MONDAY).get(0).getStart());
        assertEquals(1600, merged.getTimesForDay(AnDayOfWeek.TUESDAY).get(0).getStart());
    }
}
