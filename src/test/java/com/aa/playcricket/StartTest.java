/*
 * Covers start-up from MainActivity: its check of the app version against GameServer's
 * latestVersion, the sign-in screen it opens, Facebook sign-in driven by the facebook.user system
 * property that AccessToken reads, and logout back to MainActivity. Each test reads the activities
 * the app starts through AppHost.next, which returns null once none is pending.
 */
package com.aa.playcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.ui.activities.HomeActivityNew;
import com.aa.playcricket.ui.activities.LoginActivity;
import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.GameServer;

/** Jobs 1 and 2, and Logout: the version check at start, sign-in, and back to sign-in. */
public class StartTest extends AppTest {

    @Test
    public void currentVersionOpensSignIn() throws Exception {
        AppHost.launch(MainActivity.class, null);
        // With the server's version unchanged, MainActivity opens sign-in directly.
        assertTrue(AppHost.next() instanceof LoginActivity);
    }

    @Test
    public void newerVersionAsksToUpdate() throws Exception {
        // Raising the server's versionCode to 2 gives a newer version, so an update dialog opens;
        // it can't be cancelled, and its positive button opens the store page.
        GameServer.data().getAsJsonObject("latestVersion").addProperty("versionCode", 2);
        AppHost.launch(MainActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skip", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals("market://details?id=com.aa.playcricket",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreachableServerOffersRetry() throws Exception {
        GameServer.stop();
        Activity main = AppHost.launch(MainActivity.class, null);
        assertEquals(InternetConnectionError.MESSAGE, snackbar(main));
        // Nothing starts while the check has failed.
        assertNull(AppHost.next());
        GameServer.start();
        main.findViewById(R.id.snackbar_action).performClick();
        // back in the app while the retry runs: still one check and one sign-in screen
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppHost.settle();
        // Exactly one LoginActivity follows, so resuming during the retry did not start a second
        // check.
        assertTrue(AppHost.next() instanceof LoginActivity);
        assertNull(AppHost.next());
    }

    @Test
    public void signInOpensHomeAndIsKept() throws Exception {
        assertTrue(signIn() instanceof HomeActivityNew);
        // Facebook keeps the login: the next start signs in without the button
        AppHost.launch(MainActivity.class, null);
        // The first next() is the sign-in screen; it finds the kept token in onCreate and signs in
        // by itself.
        AppHost.next();
        assertTrue(AppHost.next() instanceof HomeActivityNew);
    }

    @Test
    public void cancelledOrRefusedSignInStays() throws Exception {
        AppHost.launch(MainActivity.class, null);
        Activity login = AppHost.next();
        String user = System.getProperty("facebook.user");
        try {
            // With facebook.user cleared, the button click ends in the cancel message.
            System.clearProperty("facebook.user");
            login.findViewById(R.id.loginBtn).performClick();
            AppHost.settle();
            assertEquals("Sign in was cancelled", snackbar(login));
            // A user the server doesn't know passes Facebook but is refused, so no screen starts.
            System.setProperty("facebook.user", "fb-unknown");
            login.findViewById(R.id.loginBtn).performClick();
            AppHost.settle();
            assertNull(AppHost.next());
        } finally {
            // Restored so later tests still sign in as the configured user.
            System.setProperty("facebook.user", user);
        }
        // Read from the whole screen's text, where the refusal message now shows.
        assertTrue(AppHost.screen(login).contains("Could not sign in, please try again"));
    }

    @Test
    public void unreachableSignInOffersRetry() throws Exception {
        AppHost.launch(MainActivity.class, null);
        Activity login = AppHost.next();
        // Stopped after the sign-in screen is open, so only the login request fails.
        GameServer.stop();
        login.findViewById(R.id.loginBtn).performClick();
        AppHost.settle();
        assertEquals(InternetConnectionError.MESSAGE, snackbar(login));
        GameServer.start();
        retry(login);
        assertTrue(AppHost.next() instanceof HomeActivityNew);
    }

    @Test
    public void logoutLeadsBackToSignIn() throws Exception {
        HomeActivityNew home = signIn();
        menu(home, R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // Logout clears the Facebook token, so MainActivity's restart leads to a sign-in screen
        // that waits for the button.
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(AppHost.next() instanceof MainActivity);
        Activity login = AppHost.next();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginBtn).getVisibility());
        assertNull(AppHost.next());
    }
}
