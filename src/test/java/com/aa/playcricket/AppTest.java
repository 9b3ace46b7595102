package com.aa.playcricket;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.aa.playcricket.ui.activities.HomeActivityNew;
import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GameServer;

/** Tests start the app through AppHost against the stand-in server, with its data fresh and nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshServer() throws Exception {
        GameServer.start();
        GameServer.reset();
        LoginManager.getInstance().logOut();
    }

    /** Starts the app, signs in with the button and gives the home screen that opens. */
    protected static HomeActivityNew signIn() throws Exception {
        AppHost.launch(MainActivity.class, null);
        AppHost.next().findViewById(R.id.loginBtn).performClick();
        AppHost.settle();
        return (HomeActivityNew) AppHost.next();
    }

    protected static String snackbar(Activity activity) {
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    protected static void retry(Activity activity) {
        activity.findViewById(R.id.snackbar_action).performClick();
        AppHost.settle();
    }

    protected static void menu(Activity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.myToolbar)).getMenu().performIdentifierAction(itemId, 0);
        AppHost.settle();
    }
}
