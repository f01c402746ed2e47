/*
 * Exercises HabitDatabase directly, with no activity involved. complete inserts a completion a
 * given number of days back and at a given hour, and the tests then check the streak, the daily
 * reset and the upgrade from a version-1 file through the public query methods.
 */
package com.valnorex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HabitDatabase's streak, daily reset and upgrade, on a device set to Arabic, whose digits are not
 * ASCII. instrumentedPackages gives the class a sandbox of its own, so HabitDatabase's formats are
 * made under that locale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar", instrumentedPackages = "com.valnorex")
public class HabitDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final HabitDatabase database = new HabitDatabase(context);

    private void complete(long habitId, int daysAgo, int hour) {
        // Keeps the current minutes and seconds; only the day and the hour are changed.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, hour);
        database.addHabitCompletion(new HabitCompletion(habitId, day.getTime()));
    }

    @Test
    public void streakCountsConsecutiveDaysEndingToday() {
        long habit = database.addHabit(new Habit("Read", ""));
        // A new habit with no completions has a streak of 0.
        assertEquals(0, database.calculateStreak(habit));
        complete(habit, 1, 9);
        complete(habit, 2, 9);
        // Yesterday and the day before give 0 because nothing was done today, so only a run that
        // ends today counts.
        assertEquals(0, database.calculateStreak(habit));
        // Hour 0 still falls on today's date, so the completion counts for today.
        complete(habit, 0, 0);
        assertTrue(database.isHabitCompletedToday(habit));
        complete(habit, 1, 20);
        complete(habit, 4, 9);
        // Today, yesterday (twice) and two days ago give 3. The second entry for yesterday adds
        // nothing, and the gap at three days ago stops the count before the entry four days back.
        assertEquals(3, database.calculateStreak(habit));
    }

    @Test
    public void resetClearsTodaysFlagsAndKeepsHistory() {
        Habit habit = new Habit("Read", "");
        // The flag is set before insertion so that the reset has a stored true to clear.
        habit.setCompletedToday(true);
        long id = database.addHabit(habit);
        complete(id, 0, 0);
        database.resetDailyCompletions();
        assertFalse(database.getHabit(id).isCompletedToday());
        // The reset clears only the flag on the habit row; the completion row stays.
        assertEquals(1, database.getHabitCompletions(id).size());
    }

    @Test
    public void upgradeFromVersionOneAddsCompletionsAndKeepsHabits() {
        // Writes a version-1 file with only the habits table before database has been queried, so
        // the first query below meets the old schema.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("habits.db"), null);
        old.execSQL("CREATE TABLE habits (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, description TEXT, "
                + "created_date TEXT, last_completed_date TEXT, streak INTEGER DEFAULT 0, completed_today INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO habits (name, created_date) VALUES (?, ?)", new Object[]{"Read", "2026-01-05 08:00:00"});
        old.setVersion(1);
        old.close();

        Habit kept = database.getAllHabits().get(0);
        assertEquals("Read", kept.getName());
        // -1 would mean the insert failed, which is what would happen with no completions table
        // after the upgrade.
        assertTrue(database.addHabitCompletion(new HabitCompletion(kept.getId(), new Date())) != -1);
        assertEquals(1, database.getHabitCompletions(kept.getId()).size());
    }
}
