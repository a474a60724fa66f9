package com.brirazo.easyview.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brirazo.easyview.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app under Robolectric as a user does: main screen, drawer, the next started screen. */
final class AppRun {

    private AppRun() {
    }

    static ActivityController<MainActivity> main() {
        // idle() runs what the main screen posted while it was set up.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Opens Settings from the drawer; the main screen goes to the background. */
    static SettingsActivity settings(ActivityController<MainActivity> main) {
        drawer(main.get(), 1);
        // Robolectric does not move the covered activity on by itself, so the main screen is
        // paused and stopped here.
        main.pause().stop();
        return next(SettingsActivity.class);
    }

    /** Leaves a screen with back, back to the main screen. */
    static void back(Activity screen, ActivityController<MainActivity> main) {
        // finish() alone does not bring the main screen back. Restart, start and resume follow the
        // order a stopped activity goes through.
        screen.finish();
        main.restart().start().resume();
        idle();
    }

    /** Taps the drawer entry of that group (1 Settings, 2 About). */
    static void drawer(MainActivity main, int group) {
        ExpandableListView list = main.findViewById(R.id.elv_items);
        // performItemClick takes a flat list position. That differs from the group index when a
        // group above it is expanded.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // A fresh row from the adapter, so the click works even when that row is not laid out.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Starts the activity that the last one started, as the system does. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The shown row of a list that holds a view with that id. */
    static View row(ViewGroup list, int id) {
        // Only rows attached to the list are searched; a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
        }
        throw new AssertionError("No row with " + id);
    }

    static void idle() {
        // Runs only the tasks that are already due; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
