package com.valnorex;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the launcher screen, EnhancedMainActivity, run as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final HabitDatabase database = new HabitDatabase(RuntimeEnvironment.getApplication());

    private EnhancedMainActivity start() {
        EnhancedMainActivity activity = Robolectric.buildActivity(EnhancedMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(android.app.Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.habitsRecyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsStoredHabitsNewestFirstOrTheEmptyText() {
        EnhancedMainActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyStateText).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.habitsRecyclerView).getVisibility());

        database.addHabit(new Habit("Read", "Ten pages"));
        database.addHabit(new Habit("Run", "5 km"));
        EnhancedMainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.emptyStateText).getVisibility());
        View first = row(activity, 0);
        assertEquals("Run", text(first, R.id.habitNameText));
        assertEquals("5 km", text(first, R.id.habitDescriptionText));
        assertEquals(activity.getString(R.string.streak, 0), text(first, R.id.streakText));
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
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = run.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x, y + step * run.getHeight() / 5f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + 2 * run.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Habit moved", ShadowToast.getTextOfLatestToast());
        assertEquals("Read", text(row(activity, 0), R.id.habitNameText));

        row(activity, 0).findViewById(R.id.completeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(database.isHabitCompletedToday(read));
        assertEquals("✗", text(row(activity, 0), R.id.completeButton));
        assertEquals("✓", text(row(activity, 1), R.id.completeButton));
    }

    @Test
    public void tappedRowOpensItsHistory() {
        long id = database.addHabit(new Habit("Read", ""));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        database.addHabitCompletion(new HabitCompletion(id, yesterday.getTime()));
        database.addHabitCompletion(new HabitCompletion(id, new java.util.Date()));
        EnhancedMainActivity main = start();
        row(main, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        HabitHistoryActivity history = Robolectric.buildActivity(HabitHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Read", ((TextView) history.findViewById(R.id.habitNameTitle)).getText().toString());
        assertEquals(history.getString(R.string.total_completions, 2), ((TextView) history.findViewById(R.id.totalCompletionsText)).getText().toString());
        assertEquals(history.getString(R.string.current_streak, 2), ((TextView) history.findViewById(R.id.currentStreakText)).getText().toString());
        List<HabitCompletion> stored = database.getHabitCompletions(id);
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(new java.text.SimpleDateFormat("MMM dd, yyyy").format(stored.get(i).getCompletionDate()), text(row, R.id.completionDateText));
            assertEquals(new java.text.SimpleDateFormat("EEEE").format(stored.get(i).getCompletionDate()), text(row, R.id.dayOfWeekText));
            assertEquals("at " + new java.text.SimpleDateFormat("HH:mm").format(stored.get(i).getCompletionDate()), text(row, R.id.completionTimeText));
        }
        assertTrue(stored.get(0).getCompletionDate().after(stored.get(1).getCompletionDate()));
    }
}
