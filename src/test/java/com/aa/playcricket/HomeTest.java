/*
 * Drives the signed-in home screens through AppHost against GameServer, whose data a test may edit
 * before launch, or stop and start to cut the connection. Rows are read by asking the list's
 * adapter for child views directly. Each click, tab change or save is followed by AppHost.settle,
 * so background loads and posted work have finished before anything is checked. Positions are
 * given as group, then child: group 0 is the first series.
 */
package com.aa.playcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.ui.activities.HomeActivity;
import com.aa.playcricket.ui.activities.HomeActivityNew;
import com.aa.playcricket.ui.activities.UserMatchSelectionActivity;
import com.aa.playcricket.ui.activities.fragement.ExpandableContentFragment;
import com.aa.playcricket.ui.components.SeriesCache;
import com.aa.playcricket.ui.components.UserImageCache;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/** Jobs 3 to 9: the home screens, picks, a friend's picks, pictures, the menu and Back. */
public class HomeTest extends AppTest {

    /**
     * Selects the tab, settles, then takes the fragment at the same position from the pager's
     * adapter and returns its list.
     */
    private static ExpandableListView tab(HomeActivityNew home, int position) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).select();
        AppHost.settle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        return ((ExpandableContentFragment) ((HomeActivityNew.Adapter) pager.getAdapter()).getItem(position)).getExpandableList();
    }

    private static View row(ExpandableListView list, int group, int child) {
        // No view is passed in to recycle, so the adapter builds the row from its current data on
        // each call.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertOutcome(View row, String text, int colour) {
        TextView winner = (TextView) row.findViewById(R.id.winner);
        assertEquals(text, winner.getText().toString());
        // The colour resource is resolved through the application context, so the check compares
        // colour values, not resource ids.
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), colour), winner.getCurrentTextColor());
    }

    private static void save(Activity home) {
        home.findViewById(R.id.saveBtn).performClick();
        // Settles after the click so the save request and its reply have run before the caller
        // checks the result.
        AppHost.settle();
    }

    @Test
    public void homeShowsSeriesTabsAndOutcomes() throws Exception {
        HomeActivityNew home = signIn();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals("Matches Friends Leaders", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        ExpandableListView matches = tab(home, 0);
        assertTrue(matches.isGroupExpanded(0) && matches.isGroupExpanded(1));
        // the series header, then finished matches 1 to 3: the list starts at match 3
        assertEquals(3, matches.getFirstVisiblePosition());
        // Child 0 of group 0 is match 1, finished and won: the picked team1 is checked, team2 is
        // disabled and the winner line uses the win colour.
        View won = row(matches, 0, 0);
        assertEquals("Match 1 | 02.Nov 14:00 at Wankhede Stadium | Mumbai (2) | 10 Points", text(won, R.id.matchNo) + " | "
                + text(won, R.id.matchDateAndPlace) + " | " + text(won, R.id.team1) + " | " + text(won, R.id.point));
        assertTrue(((CompoundButton) won.findViewById(R.id.team1)).isChecked());
        assertFalse(won.findViewById(R.id.team2).isEnabled());
        assertOutcome(won, "You and Mumbai won match", R.color.card_title_bg_color_win);
        assertOutcome(row(matches, 0, 1), "Punjab won match, but you lost", R.color.card_title_bg_color_lose);
        // Child 2's winner view is gone, so no outcome is shown for it.
        assertEquals(View.GONE, row(matches, 0, 2).findViewById(R.id.winner).getVisibility());
        assertTrue(row(matches, 0, 5).findViewById(R.id.team2).isEnabled());
        View leader = row(tab(home, 2), 0, 0);
        assertEquals("Ben Carter 20", text(leader, R.id.userName) + " " + text(leader, R.id.userPoint));
        // a home screen closed while its list loads ends the load and its dialog with it
        ActivityController<HomeActivityNew> closed = Robolectric.buildActivity(HomeActivityNew.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        closed.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The cancelled load now runs out on the executor, yet its result is never applied, so the
        // pager keeps no adapter.
        AppHost.settle();
        assertNull(((ViewPager) closed.get().findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void unreachableHomeOffersRetry() throws Exception {
        signIn();
        // Stopped after sign-in so only the home screen's own load fails.
        GameServer.stop();
        HomeActivityNew home = AppHost.launch(HomeActivityNew.class, null);
        assertEquals(InternetConnectionError.MESSAGE, snackbar(home));
        GameServer.start();
        // The retry builds a new load against the restarted server, which holds two series.
        retry(home);
        assertEquals(2, tab(home, 0).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void pickIsSavedAndRowsRebuilt() throws Exception {
        HomeActivityNew home = signIn();
        ExpandableListView matches = tab(home, 0);
        View upcoming = row(matches, 0, 5);
        // Child 5 is picked for team2, which the next assertions show is Chennai.
        upcoming.findViewById(R.id.team2).performClick();
        save(home);
        assertEquals("Selection has been saved successfully", snackbar(home));
        assertEquals("Chennai", SeriesCache.getInstance().getMatch(0, 5).getUserMatch().getSelectedTeam());
        // The rebuilt row is a different view object from the one clicked before saving.
        assertNotSame(upcoming, row(matches, 0, 5));
    }

    @Test
    public void refusedPickShowsServerMessage() throws Exception {
        HomeActivityNew home = signIn();
        // match 4 has started, though the app still offers it
        row(tab(home, 0), 0, 3).findViewById(R.id.team1).performClick();
        save(home);
        // The server's refusal text reaches the snackbar unchanged, shown with a Retry action.
        assertEquals("Match 4 has started, its selection can't be changed", snackbar(home));
        assertEquals("Retry", text(home.getWindow().getDecorView(), R.id.snackbar_action));
    }

    @Test
    public void friendsPicksOpenReadOnly() throws Exception {
        HomeActivityNew home = signIn();
        // Child 1 of the Friends tab's first group is Ben Carter; clicking it asks for
        // UserMatchSelectionActivity, which AppHost.next starts.
        row(tab(home, 1), 0, 1).performClick();
        Activity picks = AppHost.next();
        assertTrue(picks instanceof UserMatchSelectionActivity);
        assertTrue(AppHost.screen(picks).contains("Ben Carter"));
        ExpandableListView list = (ExpandableListView) picks.findViewById(R.id.userMatchList);
        View lost = row(list, 0, 0);
        // In a friend's picks the colour follows the friend's own choice: team2 picked while
        // Mumbai won shows the lose colour, and the next row shows the win colour.
        assertTrue(((CompoundButton) lost.findViewById(R.id.team2)).isChecked());
        assertOutcome(lost, "Mumbai won match", R.color.card_title_bg_color_lose);
        assertOutcome(row(list, 0, 1), "Punjab won match", R.color.card_title_bg_color_win);
        View upcoming = row(list, 0, 4);
        assertFalse(((CompoundButton) upcoming.findViewById(R.id.team2)).isChecked());
        // An open match shows no pick and is disabled, since this screen is read-only.
        assertFalse(upcoming.findViewById(R.id.team2).isEnabled());
        // A second copy built without AppHost is destroyed before its load runs, and must close
        // its dialog.
        Robolectric.buildActivity(UserMatchSelectionActivity.class, picks.getIntent()).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void picturesLoadOnceThenComeFromCache() throws Exception {
        HomeActivityNew home = signIn();
        ExpandableListView friends = tab(home, 1);
        // After the Friends tab loads, user 2's picture is already in the cache.
        assertNotNull(UserImageCache.getInstance().getImage(2L));
        GameServer.stop();
        // Ben Carter again, in the second series: no server, so only the cache can give it
        View row = row(friends, 1, 1);
        AppHost.settle();
        assertNotNull(((ImageView) row.findViewById(R.id.userPic)).getDrawable());
    }

    @Test
    public void recycledRowShowsOnlyItsUsersPicture() throws Exception {
        // Removing userPic from the third player leaves Chen Li with no picture.
        GameServer.data().getAsJsonArray("players").get(2).getAsJsonObject().remove("userPic");
        ExpandableListView friends = tab(signIn(), 1);
        ExpandableListAdapter adapter = friends.getExpandableListAdapter();
        View row = row(friends, 0, 0);
        ImageView picture = (ImageView) row.findViewById(R.id.userPic);
        assertNotNull(picture.getDrawable());
        // Asha's row recycled for Chen Li, who has no picture
        adapter.getChildView(0, 2, false, row, friends);
        // Rebinding the row clears the old picture rather than leaving Asha's in place.
        assertNull(picture.getDrawable());
        // Asha's picture, loading anew, arrives after her row was recycled for Chen Li
        Field cache = UserImageCache.class.getDeclaredField("userImageCache");
        cache.setAccessible(true);
        // Clearing the static field empties the cache, so Asha's picture has to load again.
        cache.set(null, null);
        adapter.getChildView(0, 0, false, row, friends);
        // Both binds happen before settle, so Asha's picture finishes loading only after the row
        // already shows Chen Li.
        adapter.getChildView(0, 2, false, row, friends);
        AppHost.settle();
        // The late picture is kept off the row yet still cached under Asha's key 1.
        assertNull(picture.getDrawable());
        assertNotNull(UserImageCache.getInstance().getImage(1L));
    }

    @Test
    public void menuUpdateRateAndHelp() throws Exception {
        HomeActivityNew home = signIn();
        menu(home, R.id.updateApp);
        // Update with the current version only gives a toast.
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        menu(home, R.id.rateUs);
        // Rate asks first; the positive button opens the store page for the app's package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals("market://details?id=com.aa.playcricket",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        menu(home, R.id.help);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Help", shadowOf(help).getTitle());
        // Help shows a dialog whose WebView is loaded with the help text.
        assertTrue(shadowOf((WebView) shadowOf(help).getView()).getLastLoadData().data.contains("Select your match"));
    }

    @Test
    public void backGoesToLauncher() throws Exception {
        HomeActivityNew home = signIn();
        home.onBackPressed();
        // Back opens the launcher's home screen and finishes the activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabHostHomeLoadsAndSaves() throws Exception {
        signIn();
        // The first series is renamed after sign-in so the older HomeActivity shows data it loaded
        // itself.
        GameServer.data().getAsJsonArray("series").get(0).getAsJsonObject().addProperty("name", "Premier League II");
        HomeActivity home = AppHost.launch(HomeActivity.class, null);
        ExpandableListView matches = (ExpandableListView) home.findViewById(R.id.matchList);
        assertTrue(matches.isGroupExpanded(1));
        assertEquals("Premier League II", text(matches.getExpandableListAdapter().getGroupView(0, true, null, matches), R.id.seriesHeader));
        // HomeActivity keeps matches and friends in separate lists instead of tabs.
        assertEquals("Ben Carter", text(row((ExpandableListView) home.findViewById(R.id.friendsList), 0, 1), R.id.userName));
        row(matches, 0, 5).findViewById(R.id.team1).performClick();
        save(home);
        assertEquals("Selection has been saved successfully", snackbar(home));
        // team1 of child 5 is Pune, the other side of the Chennai pick in
        // pickIsSavedAndRowsRebuilt.
        assertEquals("Pune", SeriesCache.getInstance().getMatch(0, 5).getUserMatch().getSelectedTeam());
        // Save before any list has loaded has nothing to save
        GameServer.stop();
        HomeActivity offline = AppHost.launch(HomeActivity.class, null);
        save(offline);
        // The offline screen reports the connection error as a toast, not a snackbar.
        assertEquals(InternetConnectionError.MESSAGE, ShadowToast.getTextOfLatestToast());
    }
}
