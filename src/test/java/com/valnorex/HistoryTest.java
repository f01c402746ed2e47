/*
 * Drives HabitHistoryActivity through its intent extras and its uncheck buttons. open builds the
 * activity and drains the main looper, and uncheck presses a row's button and then answers the
 * confirmation dialog. After each answer the test checks the database, the total and streak texts,
 * the row count and the empty text.
 */
package com.valnorex;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HabitHistoryActivity: removing completions, and how it closes. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final HabitDatabase database = new HabitDatabase(RuntimeEnvironment.getApplication());

    private HabitHistoryActivity open(Intent intent) {
        HabitHistoryActivity activity = Robolectric.buildActivity(HabitHistoryActivity.class, intent).setup().get();
        // Drains the main looper so that any posted work has run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(HabitHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void uncheck(HabitHistoryActivity activity, int position, int answer) {
        RecyclerView list = activity.findViewById(R.id.historyRecyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.uncheckButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removingCompletionsUpdatesListTotalAndStreak() {
        long id = database.addHabit(new Habit("Read", ""));
        Calendar day = Calendar.getInstance();
        // Adds completions for today, yesterday and the day before, one per day, which gives a
        // streak of 3.
        for (int i = 0; i < 3; i++) {
            database.addHabitCompletion(new HabitCompletion(id, day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        HabitHistoryActivity activity = open(new Intent().putExtra("habit_id", id).putExtra("habit_name", "Read"));
        assertEquals(activity.getString(R.string.current_streak, 3), text(activity, R.id.currentStreakText));

        // Declining the dialog leaves all three completions in place.
        uncheck(activity, 1, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, database.getHabitCompletions(id).size());

        // Rows run newest first, so position 1 is yesterday's completion. Removing it leaves today
        // and two days ago: a total of 2, and a streak of 1 because of the new gap.
        uncheck(activity, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.total_completions, 2), text(activity, R.id.totalCompletionsText));
        assertEquals(activity.getString(R.string.current_streak, 1), text(activity, R.id.currentStreakText));

        // The row that moved up acts on its own completion.
        uncheck(activity, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, database.getHabitCompletions(id).size());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.historyRecyclerView)).getAdapter().getItemCount());

        // Removing the last completion sets the streak to 0 and shows the empty text in place of
        // the list.
        uncheck(activity, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.current_streak, 0), text(activity, R.id.currentStreakText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyHistoryText).getVisibility());
        assertTrue(database.getHabitCompletions(id).isEmpty());
    }

    @Test
    public void closesWithoutExtrasAndOnTheUpArrow() {
        // An intent with no habit extras makes the activity finish straight away.
        assertTrue(open(new Intent()).isFinishing());
        long id = database.addHabit(new Habit("Read", ""));
        HabitHistoryActivity activity = open(new Intent().putExtra("habit_id", id).putExtra("habit_name", "Read"));
        assertFalse(activity.isFinishing());
        // A habit with no completions opens to the empty text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyHistoryText).getVisibility());
        // android.R.id.home is the action bar's up arrow, and selecting it finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
