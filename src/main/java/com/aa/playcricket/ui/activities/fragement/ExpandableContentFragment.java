/*
 * Hosts a single ExpandableListView whose adapter and expanded groups can be handed over before
 * the view exists. setAdapter and expandGroup queue their input while the view is null, and
 * onCreateView applies the queue once it has inflated the list. On the matches tab, onCreateView
 * scrolls to the row after the last leading old match of series 0. Group clicks are consumed, so
 * taps never expand or collapse a series.
 */
package com.aa.playcricket.ui.activities.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.aa.playcricket.R;
import com.aa.playcricket.model.Match;
import com.aa.playcricket.ui.activities.HomeActivityNew;
import com.aa.playcricket.ui.components.SeriesCache;

import java.util.ArrayList;
import java.util.List;

public class ExpandableContentFragment extends Fragment {
    private static final String LOG_TAG = "PlayCricket.ExpandableContentFragment";
    private String viewName;
    private ExpandableListView expandableList;
    private List<Integer> expandList = new ArrayList<Integer>();
    private ExpandableListAdapter expandableAdapter;

    public void setViewName(final String viewName) {
        this.viewName = viewName;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.i(LOG_TAG, "In onCreate - " + viewName + ", expandableList: " + expandableList);
        // The inflated list is kept in a field. A later onCreateView reuses it instead of
        // inflating a new one.
        if (expandableList == null) {
            expandableList = (ExpandableListView) inflater.inflate(R.layout.expandable_list, container, false);
        }
        if (expandableAdapter != null) {
            expandableList.setAdapter(expandableAdapter);
        }
        // expandList is never cleared, so every queued id is expanded again each time onCreateView
        // runs.
        for (Integer id : expandList) {
            expandableList.expandGroup(id);
        }
        if (HomeActivityNew.TAB_MATCHES.equals(viewName)) {
            SeriesCache seriesCache = SeriesCache.getInstance();
            if (seriesCache.getSeriesCount() > 0) {
                final List<Match> matches = seriesCache.getMatchList(0);
                // Counts only the leading run of old matches. For old flags true, true, false,
                // true, the index goes -1, 0, 1 and stops at the third match, so the selection is
                // 2. With no old first match it stays -1, and the selection is 0.
                int matchIndex = -1;
                for (Match match : matches) {
                    if (match.isOldMatch()) {
                        matchIndex++;
                    } else {
                        break;
                    }
                }
                // The series header is the list's first row, so the last old match is one below.
                expandableList.setSelection(matchIndex + 1);
            }
        }
        disableClick();
        return expandableList;
    }

    /**
     * Returning true tells ExpandableListView the click was handled, so its default toggle of the
     * group is skipped.
     */
    private void disableClick() {
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
                return true;
            }
        });
    }

    public ExpandableListView getExpandableList() {
        return expandableList;
    }

    /**
     * A stored adapter is only applied in onCreateView. Once the view exists, the adapter goes
     * straight to it and the field is left as it was.
     */
    public void setAdapter(final ExpandableListAdapter adaptor) {
        if (expandableList != null) {
            expandableList.setAdapter(adaptor);
        } else {
            expandableAdapter = adaptor;
        }
    }

    /**
     * Before the view exists, ids are only stored, and duplicates are kept. They are expanded in
     * insertion order by onCreateView.
     */
    public void expandGroup(final int id) {
        if (expandableList != null) {
            expandableList.expandGroup(id);
        } else {
            expandList.add(id);
        }
    }
}
