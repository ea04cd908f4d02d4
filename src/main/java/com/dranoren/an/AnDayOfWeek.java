/*
 * Days numbered 0 for Sunday through 6 for Saturday. valueOfDay scans every constant for the
 * matching number, so 3 gives WEDNESDAY and anything outside 0–6, such as 7, gives null.
 */
package com.dranoren.an;

public enum  AnDayOfWeek {
    SUNDAY(0),
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6);

    // Simple utility lists.
    public static AnDayOfWeek[] weekdays(){
        return new AnDayOfWeek[] {MONDAY, TUESDAY, WEDNESDAY, THURSDAY};
    }

    public static AnDayOfWeek[] weekend(){
        return new AnDayOfWeek[] {FRIDAY, SATURDAY, SUNDAY};
    }

    private final int id;

    AnDayOfWeek(int id){
        this.id = id;
    }

    public int getValue(){
        return this.id;
    }

    public static AnDayOfWeek valueOfDay(int day){
        for (AnDayOfWeek dow : AnDayOfWeek.values()){
            if (dow.id == day){
                return dow;
            }
        }

        return null;
    }
}
