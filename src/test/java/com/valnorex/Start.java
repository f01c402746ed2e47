/*
 * Boots whatever activity the manifest declares as the launcher and writes its visible screen text
 * to standard output. start resolves the launch intent, builds and sets up that activity, and
 * drains the looper. print then walks the view tree.
 */
package com.valnorex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here: the launcher activity that the manifest names, and
 * prints the texts that its screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the activity's class name
        // is read from it rather than fixed here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Prints a header made of the activity's simple class name and its title, for example "==
        // EnhancedMainActivity (Habits)".
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks depth first, in child order. A view that is INVISIBLE or GONE is skipped together with
     * all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews as well, so their labels are printed; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
