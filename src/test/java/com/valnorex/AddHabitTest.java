/*
 * Runs the add-habit flow the way a user would under Robolectric. The main screen's add button is
 * clicked, the recorded intent is used to build AddHabitActivity, its fields are filled in, and
 * its buttons are pressed. A separate HabitDatabase on the same application context then checks
 * what was stored.
 */
package com.valnorex;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a habit from the main screen's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddHabitTest {
    /**
     * Reads the same database file the activities write to, because it is built on the same
     * application context.
     */
    private final HabitDatabase database = new HabitDatabase(RuntimeEnvironment.getApplication());

    private AddHabitActivity openFrom(EnhancedMainActivity main) {
        main.findViewById(R.id.addHabitButton).performClick();
        // Robolectric records the started intent but does not launch the activity, so the test
        // builds it from that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddHabitActivity.class, intent).setup().get();
    }

    private static void type(AddHabitActivity activity, String name, String description) {
        ((EditText) activity.findViewById(R.id.habitNameEditText)).setText(name);
        ((EditText) activity.findViewById(R.id.habitDescriptionEditText)).setText(description);
    }

    @Test
    public void savedHabitIsStoredAndListedOnReturn() {
        ActivityController<EnhancedMainActivity> main = Robolectric.buildActivity(EnhancedMainActivity.class).setup();
        AddHabitActivity activity = openFrom(main.get());
        // The name has spaces around it; the assertion below expects "Read", which shows the name
        // is trimmed before it is saved.
        type(activity, " Read ", "Ten pages");
        activity.findViewById(R.id.saveButton).performClick();

        assertEquals("Habit added successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Habit stored = database.getAllHabits().get(0);
        assertEquals("Read", stored.getName());
        assertEquals("Ten pages", stored.getDescription());
        assertNotNull(stored.getCreatedDate());
        // Pausing and resuming the main screen makes it reload its list, and idling the looper
        // lets the rebuilt rows be laid out before they are read.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Read", MainScreenTest.text(MainScreenTest.row(main.get(), 0), R.id.habitNameText));
    }

    @Test
    public void blankNameOrCancelStoresNothing() {
        EnhancedMainActivity main = Robolectric.buildActivity(EnhancedMainActivity.class).setup().get();
        AddHabitActivity activity = openFrom(main);
        // A name made only of spaces counts as empty. The field shows an error, the activity stays
        // open, and nothing is stored.
        type(activity, "   ", "Ten pages");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Habit name is required", ((EditText) activity.findViewById(R.id.habitNameEditText)).getError().toString());
        assertTrue(!activity.isFinishing() && database.getAllHabits().isEmpty());

        type(activity, "Read", "");
        // Cancel stores nothing even after a valid name has been typed.
        activity.findViewById(R.id.cancelButton).performClick();
        assertTrue(activity.isFinishing() && database.getAllHabits().isEmpty());
    }
}
