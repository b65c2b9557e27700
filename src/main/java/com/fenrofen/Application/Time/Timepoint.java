/*
 * Immutable time of day ordered by seconds since midnight; the constructor does no range checks.
 */
package com.fenrofen.Application.Time;

/**
 * A time of day: hour (0-23), minute and second.
 */
public class Timepoint implements Comparable<Timepoint> {

    private final int hour;
    private final int minute;
    private final int second;

    public Timepoint(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    @Override
    public int compareTo(Timepoint t) {
        // Example: 10:30:00 is 37800 seconds and 09:45:00 is 35100, so comparing them gives 2700.
        return (hour * 3600 + minute * 60 + second) - (t.hour * 3600 + t.minute * 60 + t.second);
    }
}
