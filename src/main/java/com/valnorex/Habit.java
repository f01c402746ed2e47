/*
 * Models one habit row and keeps its own streak bookkeeping in memory. The fields mirror the
 * stored columns, and HabitDatabase and the activities read and write them through the accessors.
 * markCompleted is the only method with logic: it compares the last completion's calendar day with
 * today, updates streak and the completion flags, and touches nothing outside this object, so a
 * caller must store the habit again for the change to last.
 */
package com.valnorex;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * A habit as stored in the habits table, with the streak and today's flag kept on the row.
 */
public class Habit {
    private long id;
    private String name;
    private String description;
    /**
     * Set to the moment of construction by the two-argument constructor; the no-argument
     * constructor leaves it null until setCreatedDate.
     */
    private Date createdDate;
    /**
     * Null means never completed, which markCompleted treats as a gap, so the first completion
     * gives a streak of 1.
     */
    private Date lastCompletedDate;
    private int streak;
    private boolean completedToday;

    public Habit() {
    }

    /**
     * id stays 0 here; it only gets a value through setId.
     */
    public Habit(String name, String description) {
        this.name = name;
        this.description = description;
        this.createdDate = new Date();
    }

    /**
     * Counts consecutive calendar days, as HabitDatabase.calculateStreak does: a completion the day
     * after the last one adds a day, one on the same day keeps the streak, any other starts at 1.
     */
    public void markCompleted() {
        Date now = new Date();
        // Compares calendar days in the system zone, not elapsed hours: last completed yesterday
        // at 23:00 and completed again today at 01:00 gives 1 even though only two hours passed.
        long daysSinceLast = lastCompletedDate == null ? -1 : ChronoUnit.DAYS.between(
                lastCompletedDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now());
        if (daysSinceLast == 1) {
            streak++;
        } else if (daysSinceLast != 0) {
            streak = 1;
        }
        // Both flags are set in every case, including a same-day repeat.
        completedToday = true;
        lastCompletedDate = now;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getLastCompletedDate() {
        return lastCompletedDate;
    }

    public void setLastCompletedDate(Date lastCompletedDate) {
        this.lastCompletedDate = lastCompletedDate;
    }

    public int getStreak() {
        return streak;
    }

    public void setStreak(int streak) {
        this.streak = streak;
    }

    public boolean isCompletedToday() {
        return completedToday;
    }

    public void setCompletedToday(boolean completedToday) {
        this.completedToday = completedToday;
    }
}
