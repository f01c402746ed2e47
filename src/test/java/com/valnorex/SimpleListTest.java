/*
 * Tests MainActivity, which is started by an explicit intent, and Habit.markCompleted on its own.
 * store writes habits with a preset streak and last completion date so that each test begins from
 * a known history. The tests then check what a tap does to the stored values and how the
 * last-completed label reads at different ages.
 */
package com.valnorex;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, the simple list started by an explicit intent, with the values stored on each habit. */
@RunWith(RobolectricTestRunner.class)
public class SimpleListTest {
    private final HabitDatabase database = new HabitDatabase(RuntimeEnvironment.getApplication());

    private static Date daysAgo(int days) {
        // Keeps the current time of day and moves only the date back.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return day.getTime();
    }

    /**
     * Sets the streak and the last completion directly on the habit row, with no completion rows
     * behind them.
     */
    private long store(String name, int streak, Date lastCompleted) {
        Habit habit = new Habit(name, "");
        habit.setStreak(streak);
        habit.setLastCompletedDate(lastCompleted);
        return database.addHabit(habit);
    }

    private MainActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void checkMarksCompletedAndLongPressDeletes() {
        // A streak of 2 last completed yesterday becomes 3 after one tap, following the
        // consecutive-day rule in Habit.markCompleted.
        long id = store("Read", 2, daysAgo(1));
        MainActivity activity = start();
        View button = MainScreenTest.row(activity, 0).findViewById(R.id.completeButton);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Habit stored = database.getHabit(id);
        assertTrue(stored.isCompletedToday());
        assertEquals(3, stored.getStreak());
        assertEquals(1, database.getHabitCompletions(id).size());
        assertTrue(System.currentTimeMillis() - stored.getLastCompletedDate().getTime() < 60_000);
        // The button is disabled once the habit is done today, so this screen offers no way to
        // uncheck it.
        assertFalse(MainScreenTest.row(activity, 0).findViewById(R.id.completeButton).isEnabled());

        // On this screen, confirming the long-press dialog deletes the habit and brings back the
        // empty text.
        MainScreenTest.row(activity, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(database.getAllHabits().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyStateText).getVisibility());
    }

    @Test
    public void lastCompletedReadsTodayYesterdayOrDaysAgo() {
        // Old is stored first and Today last, so newest-first ordering puts Today at row 0 and Old
        // at row 2.
        store("Old", 1, daysAgo(3));
        store("Yesterday", 1, daysAgo(1));
        store("Today", 1, new Date());
        MainActivity activity = start();
        assertEquals("Last completed: " + activity.getString(R.string.today),
                MainScreenTest.text(MainScreenTest.row(activity, 0), R.id.lastCompletedText));
        assertEquals("Last completed: " + activity.getString(R.string.yesterday),
                MainScreenTest.text(MainScreenTest.row(activity, 1), R.id.lastCompletedText));
        assertEquals("Last completed: " + activity.getString(R.string.days_ago, 3),
                MainScreenTest.text(MainScreenTest.row(activity, 2), R.id.lastCompletedText));
    }

    @Test
    public void completingAfterAGapStartsTheStreakAgain() {
        Habit habit = new Habit("Read", "");
        habit.setStreak(5);
        habit.setLastCompletedDate(daysAgo(2));
        // Last completed two days ago gives a day difference of 2, so the streak of 5 starts again
        // at 1. No database is involved.
        habit.markCompleted();
        assertEquals(1, habit.getStreak());
    }
}
