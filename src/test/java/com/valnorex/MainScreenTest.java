package com.valnorex;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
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
}
