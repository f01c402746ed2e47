/*
 * Tests the launcher screen, EnhancedMainActivity, end to end. Each test stores habits or
 * completions directly through HabitDatabase, starts the activity, drives rows by click, long
 * click, touch events or dialog answers, and then checks both the database and the rebound row
 * views. row and text are package-visible so that the other screen tests can reuse them.
 */
package com.valnorex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the launcher screen, EnhancedMainActivity, run as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final HabitDatabase database = new HabitDatabase(RuntimeEnvironment.getApplication());

    private EnhancedMainActivity start() {
        EnhancedMainActivity activity = Robolectric.buildActivity(EnhancedMainActivity.class).setup().get();
        // Drains the main looper so that loading and binding posted by the activity have finished
        // before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * One completion yesterday and one now, which makes a streak of 2.
     */
    private long habitDoneYesterdayAndToday() {
        long id = database.addHabit(new Habit("Read", ""));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        database.addHabitCompletion(new HabitCompletion(id, yesterday.getTime()));
        database.addHabitCompletion(new HabitCompletion(id, new Date()));
        return id;
    }

    /**
     * Answers the most recent dialog and then drains the looper so that the list has rebound
     * before the next assertion.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the row's view at an adapter position; this fails if that position is not laid out.
     */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.habitsRecyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsStoredHabitsNewestFirstOrTheEmptyText() {
        // With no habits the empty text is shown and the list is hidden.
        EnhancedMainActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyStateText).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.habitsRecyclerView).getVisibility());

        database.addHabit(new Habit("Read", "Ten pages"));
        // Run is stored after Read and appears at position 0, so the list shows the newest habit
        // first.
        database.addHabit(new Habit("Run", "5 km"));
        EnhancedMainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.emptyStateText).getVisibility());
        View first = row(activity, 0);
        assertEquals("Run", text(first, R.id.habitNameText));
        assertEquals("5 km", text(first, R.id.habitDescriptionText));
        assertEquals(activity.getString(R.string.streak, 0), text(first, R.id.streakText));
        // "✓" marks a habit not yet done today; after completion the same button shows "✗".
        assertEquals("✓", text(first, R.id.completeButton));
        assertEquals("Read", text(row(activity, 1), R.id.habitNameText));
    }

    @Test
    public void draggedRowMovesAndItsCheckButtonActsOnItsOwnRow() {
        long read = database.addHabit(new Habit("Read", ""));
        database.addHabit(new Habit("Run", ""));
        EnhancedMainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.habitsRecyclerView);
        View run = row(activity, 0);
        View handle = run.findViewById(R.id.dragHandle);
        // The centre of the first row's drag handle in the list's coordinates: the row's top is
        // added to the handle's offset within the row.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = run.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a fifth of a row height apart, carry the finger two rows down. That
        // takes Run past Read, so the two swap.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x, y + step * run.getHeight() / 5f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + 2 * run.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Habit moved", ShadowToast.getTextOfLatestToast());
        assertEquals("Read", text(row(activity, 0), R.id.habitNameText));

        // After the swap, position 0 holds Read, and the check button there has to complete Read
        // rather than Run, the habit it was first bound to.
        row(activity, 0).findViewById(R.id.completeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(database.isHabitCompletedToday(read));
        assertEquals("✗", text(row(activity, 0), R.id.completeButton));
        assertEquals("✓", text(row(activity, 1), R.id.completeButton));
    }

    @Test
    public void tappedRowOpensItsHistory() {
        long id = habitDoneYesterdayAndToday();
        EnhancedMainActivity main = start();
        row(main, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        // The history activity is built from the intent the tap recorded, as Robolectric does not
        // launch it.
        HabitHistoryActivity history = Robolectric.buildActivity(HabitHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = history.getWindow().getDecorView();
        assertEquals("Read", text(screen, R.id.habitNameTitle));
        assertEquals(history.getString(R.string.total_completions, 2), text(screen, R.id.totalCompletionsText));
        // Completions yesterday and today give a streak of 2, matching the total.
        assertEquals(history.getString(R.string.current_streak, 2), text(screen, R.id.currentStreakText));
        List<HabitCompletion> stored = database.getHabitCompletions(id);
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row shows the date, the weekday and "at" with the time, all in the default
            // locale, and row i matches getHabitCompletions item i.
            assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(stored.get(i).getCompletionDate()), text(row, R.id.completionDateText));
            assertEquals(new SimpleDateFormat("EEEE").format(stored.get(i).getCompletionDate()), text(row, R.id.dayOfWeekText));
            assertEquals("at " + new SimpleDateFormat("HH:mm").format(stored.get(i).getCompletionDate()), text(row, R.id.completionTimeText));
        }
        // getHabitCompletions returns the newest completion first, so the list shows the same
        // order.
        assertTrue(stored.get(0).getCompletionDate().after(stored.get(1).getCompletionDate()));
    }

    @Test
    public void checkButtonRecordsTodaysCompletion() {
        long id = database.addHabit(new Habit("Read", ""));
        EnhancedMainActivity activity = start();
        row(activity, 0).findViewById(R.id.completeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A single tap on an unchecked row records the completion with no dialog.
        assertEquals(activity.getString(R.string.habit_completed), ShadowToast.getTextOfLatestToast());
        HabitCompletion completion = database.getHabitCompletions(id).get(0);
        String weekday = new SimpleDateFormat("EEEE").format(new Date());
        assertEquals(weekday, completion.getDayOfWeek());
        // The completion is stamped with the current time; one minute is allowed for the test's
        // own run time.
        assertTrue(System.currentTimeMillis() - completion.getCompletionDate().getTime() < 60_000);
        assertTrue(database.getHabit(id).getLastCompletedDate() != null);
        View row = row(activity, 0);
        assertEquals("✗", text(row, R.id.completeButton));
        assertEquals(activity.getString(R.string.streak, 1), text(row, R.id.streakText));
        assertEquals("Last completed: " + activity.getString(R.string.today), text(row, R.id.lastCompletedText));
        // The recent-completions line uses the first three letters of today's weekday, for example
        // "Mon" from "Monday".
        assertEquals(activity.getString(R.string.recent_completions, weekday.substring(0, 3)), text(row, R.id.completionHistoryText));
    }

    @Test
    public void uncheckingAfterConfirmingRemovesTodaysCompletions() {
        long id = habitDoneYesterdayAndToday();
        // A second completion today leaves the streak at 2, since the streak counts days and not
        // entries.
        database.addHabitCompletion(new HabitCompletion(id, new Date()));
        EnhancedMainActivity activity = start();
        assertEquals(activity.getString(R.string.streak, 2), text(row(activity, 0), R.id.streakText));

        // Tapping a row already done today asks for confirmation instead of recording anything.
        row(activity, 0).findViewById(R.id.completeButton).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, database.getHabitCompletions(id).size());

        row(activity, 0).findViewById(R.id.completeButton).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(database.isHabitCompletedToday(id));
        // Confirming removes both of today's completions, leaving only yesterday's. With nothing
        // done today the streak then shows 0.
        assertEquals(1, database.getHabitCompletions(id).size());
        assertEquals("✓", text(row(activity, 0), R.id.completeButton));
        assertEquals(activity.getString(R.string.streak, 0), text(row(activity, 0), R.id.streakText));
    }

    @Test
    public void longPressDeletesAfterConfirming() {
        database.addHabit(new Habit("Read", ""));
        EnhancedMainActivity activity = start();
        // A long press asks before deleting; declining keeps the habit.
        row(activity, 0).performLongClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, database.getAllHabits().size());

        row(activity, 0).performLongClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(database.getAllHabits().isEmpty());
        // After the delete the adapter is empty and the empty text comes back.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.habitsRecyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyStateText).getVisibility());
    }
}
