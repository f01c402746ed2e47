/*
 * Holds a single timestamped completion of a habit, linked to its habit by habitId. The
 * two-argument constructor fills in the weekday name from the date, and the remaining accessors
 * only copy values in and out.
 */
package com.valnorex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One completion of a habit, as stored in the completions table.
 */
public class HabitCompletion {
    private long id;
    private long habitId;
    private Date completionDate;
    /**
     * Stored text rather than computed on read, so it keeps the language of the default locale at
     * the time the object was built. setCompletionDate does not update it.
     */
    private String dayOfWeek;
    private String notes;

    /**
     * Leaves every field at its default, including a null dayOfWeek, for filling in through the
     * setters.
     */
    public HabitCompletion() {
    }

    /**
     * Also sets the weekday's full name from the date, e.g. "Monday".
     */
    public HabitCompletion(long habitId, Date completionDate) {
        this.habitId = habitId;
        this.completionDate = completionDate;
        // "EEEE" gives the full weekday name in the default locale, so on a device set to French
        // the value would be "lundi" instead of "Monday".
        this.dayOfWeek = new SimpleDateFormat("EEEE", Locale.getDefault()).format(completionDate);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getHabitId() {
        return habitId;
    }

    public void setHabitId(long habitId) {
        this.habitId = habitId;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
