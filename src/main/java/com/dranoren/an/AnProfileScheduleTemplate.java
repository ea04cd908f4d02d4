/*
 * Extends the profile template with a nested schedule template object.
 */
package com.dranoren.an;

public class AnProfileScheduleTemplate extends AnProfileTemplate {

    private AnScheduleTemplate schedule;

    public AnScheduleTemplate getSchedule() {
        return schedule;
    }
}
