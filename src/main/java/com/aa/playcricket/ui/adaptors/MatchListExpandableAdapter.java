/*
 * Presents series as groups and their matches as children, reading both from SeriesCache, with
 * each match drawn as a card holding two team radio buttons. A tap on a team writes that team's
 * name into the Match's UserMatch, creating the UserMatch if absent. getMatchSelection later
 * gathers these picks by match key. Child views are cached per position instead of recycled, so
 * each card keeps its listeners and checked state until clearViewCache. isEnabled, getWinnerText
 * and getLoserText are hooks that a subclass overrides to make the list read-only and change its
 * result wording.
 */
package com.aa.playcricket.ui.adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.aa.playcricket.R;
import com.aa.playcricket.model.Match;
import com.aa.playcricket.model.UserMatch;
import com.aa.playcricket.ui.cache.FontCache;
import com.aa.playcricket.ui.components.SeriesCache;

import java.util.HashMap;
import java.util.Map;

public class MatchListExpandableAdapter extends BaseExpandableListAdapter {
    private static final String LOG_TAG = "MatchListExpandableAdapter";
    private Context context;
    private Typeface ralewayRegular, ralewayBold, fontAwesome;
    /**
     * Keyed by "group-child", so the card for series 0, match 3 is stored under "0-3". Entries
     * stay until clearViewCache.
     */
    private Map<String, View> viewCache = new HashMap<String, View>();

    public MatchListExpandableAdapter(final Context context) {
        this.context = context;
        ralewayRegular = FontCache.getInstance().getFont(FontCache.FontName.RALEWAY_REGULAR);
        ralewayBold = FontCache.getInstance().getFont(FontCache.FontName.RALEWAY_BOLD);
        fontAwesome = FontCache.getInstance().getFont(FontCache.FontName.FONT_AWESOME);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return SeriesCache.getInstance().getMatch(groupPosition, childPosition);
    }

    /**
     * Keys are the match key as a string, and values are the picked team name. Matches with no
     * UserMatch are skipped, and a UserMatch with no pick yields a null value.
     */
    public Map<String, String> getMatchSelection() {
        Map<String, String> result = new HashMap<>();
        for (Match match : SeriesCache.getInstance().getAllMatches()) {
            if (match.getUserMatch() != null) {
                result.put("" + match.getKey(), match.getUserMatch().getSelectedTeam());
            }
        }
        return result;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // The id is only the child position, so children in different groups share ids. This is
        // why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, final ViewGroup parent) {
        // If anything below throws, the error is logged and v is returned as it stands: null when
        // the failure comes before a view is found or inflated.
        View v = null;
        try {
            final Match match = (Match) getChild(groupPosition, childPosition);
            final String viewId = groupPosition + "-" + childPosition;
            MatchViewHolder holder = null;
            // convertView is ignored. A position always gets back its own cached card, so a radio
            // button checked on one card never shows up on another.
            v = viewCache.get(viewId);
            if (v == null) {
                final LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = infalInflater.inflate(R.layout.match_record_adaptor, null);
                holder = new MatchViewHolder();
                // The listeners read team1Str and team2Str at click time. They therefore use the
                // names written on the latest bind, while the match they update is the one
                // captured when the card was first built.
                final MatchViewHolder holder2 = holder;
                holder.matchNo = v.findViewById(R.id.matchNo);
                holder.matchDateAndPlace = v.findViewById(R.id.matchDateAndPlace);
                holder.teamRadioGroup = v.findViewById(R.id.teamRadioGroup);
                holder.cardHeaderRow = v.findViewById(R.id.cardHeaderRow);
                holder.cardHeaderRow2 = v.findViewById(R.id.cardHeaderRow2);
                holder.team1 = v.findViewById(R.id.team1);
                holder.team1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The RadioGroup updates the checked button itself. The listener only
                        // records the pick on the model.
                        if (match.getUserMatch() == null) {
                            match.setUserMatch(new UserMatch());
                        }
                        match.getUserMatch().setSelectedTeam(holder2.team1Str);
                    }
                });
                holder.team2 = v.findViewById(R.id.team2);
                holder.team2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (match.getUserMatch() == null) {
                            match.setUserMatch(new UserMatch());
                        }
                        match.getUserMatch().setSelectedTeam(holder2.team2Str);
                    }
                });
                holder.winner = v.findViewById(R.id.winner);
                holder.point = v.findViewById(R.id.point);
                v.setTag(holder);
                viewCache.put(viewId, v);
            } else {
                holder = (MatchViewHolder) v.getTag();
            }

            // Restores the checked button from the stored pick, but only when picks are editable
            // or the match is old. A read-only subclass therefore shows picks for old matches
            // only. A pick equal to neither team name leaves the group as it is.
            if (match.getUserMatch() != null && (isEnabled() || match.isOldMatch())) {
                final String selectedTeam = match.getUserMatch().getSelectedTeam();
                if (match.getTeam1().equals(selectedTeam)) {
                    holder.teamRadioGroup.check(holder.team1.getId());
                } else if (match.getTeam2().equals(selectedTeam)) {
                    holder.teamRadioGroup.check(holder.team2.getId());
                }
            }

            holder.matchNo.setText("Match " + match.getMatchNo());
            holder.matchDateAndPlace.setText(match.getMatchDateAndTimeStr() + " at " + match.getPlace());
            holder.team1Str = match.getTeam1();
            holder.team2Str = match.getTeam2();
            // The ratio follows the name in brackets, so team "A" with ratio 2 reads "A (2)".
            holder.team1.setText(holder.team1Str + " (" + match.getTeam1Ratio() + ")");
            holder.team2.setText(holder.team2Str + " (" + match.getTeam2Ratio() + ")");
            holder.point.setText(match.getPoint() + " Points");
            setWinner(holder, match);
            setFont(holder);
            // Only disables the buttons. Nothing here re-enables them, since old matches are also
            // disabled in setWinner.
            if (!isEnabled()) {
                holder.team1.setEnabled(false);
                holder.team2.setEnabled(false);
            }
        } catch (final Exception e) {
            Log.i(LOG_TAG, "Error in getView", e);
        }
        return v;
    }

    private void setFont(MatchViewHolder holder) {
        holder.matchNo.setTypeface(fontAwesome);
        holder.point.setTypeface(fontAwesome);
        holder.matchDateAndPlace.setTypeface(fontAwesome);
        holder.team1.setTypeface(ralewayRegular);
        holder.team2.setTypeface(ralewayRegular);
    }

    /**
     * Chooses the text colour from the result. The default is normal, which is used for non-old
     * matches and shows no text. An old match with a winner gets the win colour and winner text
     * when the user's point is above 0. Otherwise it gets the lose colour and loser text,
     * including when there is no UserMatch or its point is null. An old match with no winner gets
     * no text.
     */
    private void setWinner(MatchViewHolder holder, Match match) {
        String winnerStr = null;
        int backgroundColor = ContextCompat.getColor(context, R.color.card_title_bg_color_normal);
        UserMatch userMatch = match.getUserMatch();
        if (match.isOldMatch()) {
            if (match.getWinner() != null) {
                if (userMatch != null && userMatch.getPoint() != null
                        && userMatch.getPoint() > 0) { // user won
                    backgroundColor = ContextCompat.getColor(context, R.color.card_title_bg_color_win);
                    winnerStr = getWinnerText(match);
                } else { // user lost
                    backgroundColor = ContextCompat.getColor(context, R.color.card_title_bg_color_lose);
                    winnerStr = getLoserText(match);
                }
            } else {
                backgroundColor = ContextCompat.getColor(context, R.color.card_title_bg_color_undecided);
            }
            // do not allow editing
            holder.team1.setEnabled(false);
            holder.team2.setEnabled(false);
        }
        // The winner view is only touched when there is text. Otherwise it keeps what the layout
        // or an earlier bind set.
        if (winnerStr != null) {
            holder.winner.setTextColor(backgroundColor);
            holder.winner.setVisibility(View.VISIBLE);
            holder.winner.setText(winnerStr);
        }
    }

    /**
     * Overridden by the read-only subclass to drop the "you" wording.
     */
    public String getLoserText(final Match match) {
        return match.getWinner() + " won match, but you lost";
    }

    public String getWinnerText(final Match match) {
        return "You and " + match.getWinner() + " won match";
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return SeriesCache.getInstance().getMatchCount(groupPosition);
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return SeriesCache.getInstance().getSeriesName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return SeriesCache.getInstance().getSeriesCount();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);

        // Group headers use normal convertView recycling, as they hold no per-row state beyond the
        // title.
        if (convertView == null) {
            final LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.series_group, null);
        }
        final TextView seriesHeader = convertView.findViewById(R.id.seriesHeader);
        seriesHeader.setTypeface(fontAwesome);
        seriesHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /**
     * Cached cards keep listeners tied to the Match they were first built for. Clearing makes the
     * next getChildView inflate fresh cards bound to the current data.
     */
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Controls whether team buttons stay clickable and whether picks show on matches that are not
     * old. Subclasses return false for a read-only view.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * team1Str and team2Str hold the plain team names, without the ratio text, for the click
     * listeners.
     */
    static class MatchViewHolder {
        String team1Str;
        String team2Str;
        TextView matchNo;
        TextView matchDateAndPlace;
        TextView venue;
        TableRow cardHeaderRow;
        TableRow cardHeaderRow2;
        RadioGroup teamRadioGroup;
        RadioButton team1;
        RadioButton team2;
        TextView winner;
        TextView point;
    }
}
