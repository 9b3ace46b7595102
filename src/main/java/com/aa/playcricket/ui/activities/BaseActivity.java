/*
 * Base screen for the app's activities: each time one is created, three typefaces are loaded from
 * the app's assets into the shared FontCache, and subclasses read them back through the font
 * getters. It also offers shared helpers for a fatal error dialog that closes the app, a blocking
 * sleep, and two styles of Snackbar message. The font getters and showMessage rely on onCreate
 * having run first, since that is when the cache is filled.
 */
package com.aa.playcricket.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.aa.playcricket.R;
import com.aa.playcricket.ui.cache.FontCache;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String LOG_TAG = "PlayCricket.BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super runs first so the activity is set up before initializeFont reads its assets.
        super.onCreate(savedInstanceState);
        initializeFont();
    }

    /**
     * Shows a dialog with the given message. Pressing Ok finishes the activity and then ends the
     * process with System.exit(0).
     */
    protected void showErrorAndExit(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMsg).setTitle("PlayCricket");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                System.exit(0);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs on every onCreate, so each new activity loads the three typefaces from their asset
     * files again and stores them under the same FontName keys.
     */
    private void initializeFont() {
        FontCache fontCache = FontCache.getInstance();
        fontCache.cacheFont(FontCache.FontName.RALEWAY_REGULAR, Typeface.createFromAsset(getAssets(), "fonts/Raleway-v4020-Regular.otf"));
        fontCache.cacheFont(FontCache.FontName.RALEWAY_BOLD, Typeface.createFromAsset(getAssets(), "fonts/Raleway-v4020-Bold.otf"));
        fontCache.cacheFont(FontCache.FontName.FONT_AWESOME, Typeface.createFromAsset(getAssets(), "fonts/FontAwesome.otf"));
    }

    public Typeface getRalewayFont() {
        return FontCache.getInstance().getFont(FontCache.FontName.RALEWAY_REGULAR);
    }

    public Typeface getRalewayBoldFont() {
        return FontCache.getInstance().getFont(FontCache.FontName.RALEWAY_BOLD);
    }

    public Typeface getFontAwesome() {
        return FontCache.getInstance().getFont(FontCache.FontName.FONT_AWESOME);
    }

    /**
     * Blocks the calling thread for the given number of milliseconds. An interrupt ends the wait
     * early and is ignored.
     */
    protected void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Shows a long-duration message in the given layout. The bar and its text view get the same
     * background colour, and the text is white and bold in the cached RALEWAY_REGULAR face.
     */
    public void showMessage(final CoordinatorLayout homeContainer, String msg) {
        Snackbar snackbar = Snackbar.make(homeContainer, msg, Snackbar.LENGTH_LONG);
        final View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#FFA000"));
        // R.id.snackbar_text is the design library's id for the message view, which is taken to be
        // a TextView.
        TextView tvMsg = sbView.findViewById(R.id.snackbar_text);
        tvMsg.setBackgroundColor(Color.parseColor("#FFA000"));
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTypeface(getRalewayFont(), Typeface.BOLD);
        snackbar.show();
    }

    /**
     * Shows a message that stays until it is dismissed or replaced, with a Retry action that runs
     * clickListener. The action text is red and the message text is yellow.
     */
    public void showErrorWithRetry(final CoordinatorLayout homeContainer, String msg, View.OnClickListener clickListener) {
        Snackbar snackbar = Snackbar.make(homeContainer, msg, Snackbar.LENGTH_INDEFINITE).setAction("Retry", clickListener);
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
}
