package com.aa.playcricket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/**
 * The app's start under Robolectric, the README's start command (not a test): starts the stand-in
 * game server, launches MainActivity as the launcher would, starts each activity that the app asks
 * for with startActivity, as the Android host would, and prints what each screen shows. The tests
 * drive the app through the same host.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static final PausedExecutorService executor = new PausedExecutorService();

    @Test
    public void start() throws Exception {
        GameServer.start();
        for (Activity activity = launch(MainActivity.class, null); activity != null; activity = next()) {
            System.out.println(screen(activity));
        }
    }

    /** Starts an activity as Android would, then lets its background and posted work finish. */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the background tasks and the main looper's work until neither has any left. */
    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** Starts the activity that the app asked for next; null when it asked for none of its own. */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The texts that the screen shows, with its open dialog and last toast. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            text.append("-- toast\n").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(view instanceof Checkable && ((Checkable) view).isChecked() ? "[x] " : "")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
