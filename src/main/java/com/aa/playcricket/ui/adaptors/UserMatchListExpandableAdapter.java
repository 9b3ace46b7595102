/*
 * Read-only form of the match card list that draws series and matches from UserSeriesCache instead
 * of SeriesCache. Because isEnabled returns false, team buttons are disabled and stored picks are
 * only shown for old matches. Both result texts state only the winner.
 */
package com.aa.playcricket.ui.adaptors;

import android.content.Context;

import com.aa.playcricket.model.Match;
import com.aa.playcricket.ui.components.UserSeriesCache;

public class UserMatchListExpandableAdapter extends MatchListExpandableAdapter {
    private static final String LOG_TAG = "UserMatchListExpandableAdapter";
    public UserMatchListExpandableAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return UserSeriesCache.getInstance().getMatch(groupPosition, childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return UserSeriesCache.getInstance().getMatchCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return UserSeriesCache.getInstance().getSeriesName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return UserSeriesCache.getInstance().getSeriesCount();
    }

    /**
     * Disables both team buttons on every card and hides picks on matches that are not old.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getLoserText(final Match match) {
        return match.getWinner() + " won match";
    }

    /**
     * Same text as getLoserText, so a win and a loss are told apart only by colour.
     */
    @Override
    public String getWinnerText(final Match match) {
        return match.getWinner() + " won match";
    }
}
