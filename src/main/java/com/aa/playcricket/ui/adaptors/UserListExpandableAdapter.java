/*
 * Lists each series' user point entries for one UserType, reading groups and children from
 * SeriesCache. Each row shows picture, name and points, and a tap opens UserMatchSelectionActivity
 * with that user's key and name. Rows are recycled through convertView, so the holder carries the
 * shown user's key and name, which are read by both the click listener and the picture download
 * callback. Pictures come from UserImageCache by user key, or are fetched on a background
 * AsyncTask and then stored there.
 */
package com.aa.playcricket.ui.adaptors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.playcricket.R;
import com.aa.playcricket.error.InternetConnectionError;
import com.aa.playcricket.model.UserSeriesPoint;
import com.aa.playcricket.ui.activities.UserMatchSelectionActivity;
import com.aa.playcricket.ui.cache.FontCache;
import com.aa.playcricket.ui.components.SeriesCache;
import com.aa.playcricket.ui.components.UserImageCache;
import com.aa.playcricket.ui.model.UserType;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserListExpandableAdapter extends BaseExpandableListAdapter {
    private static final String LOG_TAG = "UserListExpandableAdptr";
    private Context context;
    private UserType userType;
    private Typeface fontAwesome;
    /**
     * Intent extra names under which openUserDetails passes the user's key and name.
     */
    public static final String USER_KEY = "USER_KEY";
    public static final String USER_NAME = "USER_NAME";

    public UserListExpandableAdapter(final Context context, final UserType userType) {
        this.context = context;
        this.userType = userType;
        fontAwesome = FontCache.getInstance().getFont(FontCache.FontName.FONT_AWESOME);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Entries are picked by the userType given at construction, so two adapters with different
        // types can show different lists from the same cache.
        return SeriesCache.getInstance().getUserSeriesPoint(userType, groupPosition, childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, final ViewGroup parent) {
        try {
            final UserSeriesPoint userSeriesPoint = (UserSeriesPoint) getChild(groupPosition, childPosition);
            ViewHolder holder = null;
            if (convertView == null) {
                final LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.user_record_adaptor, null);
                holder = new ViewHolder();
                holder.imgUserPic = convertView.findViewById(R.id.userPic);
                holder.txtUserName = convertView.findViewById(R.id.userName);
                holder.txtPoint = convertView.findViewById(R.id.userPoint);
                convertView.setTag(holder);
                final ViewHolder holder2 = holder;
                // The listener is attached once, when the row is inflated. It reads the holder at
                // click time, so it opens whichever user the recycled row shows last.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserDetails(holder2.userKey, holder2.userName);
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only values starting with "http" are fetched, which covers https too. The recycled
            // row's picture is cleared first, so any other value shows no picture.
            holder.imgUserPic.setImageDrawable(null);
            if (userSeriesPoint.getUserPic() != null && userSeriesPoint.getUserPic().startsWith("http")) {
                Bitmap bitmap = UserImageCache.getInstance().getImage(userSeriesPoint.getUserKey());
                if (bitmap == null) {
                    // On a cache miss the download runs in the background. onPostExecute, on the
                    // UI thread, sets the bitmap on the holder captured here while it still shows
                    // this user, and stores it in UserImageCache.
                    loadImage(userSeriesPoint, holder);
                } else {
                    holder.imgUserPic.setImageBitmap(bitmap);
                }
            }
            // This runs before any started download can finish, because onPostExecute is posted to
            // the same UI thread. The key check in the callback therefore sees the current user
            // for this row.
            holder.userKey = userSeriesPoint.getUserKey();
            holder.userName = userSeriesPoint.getName();
            holder.txtUserName.setText(userSeriesPoint.getName());
            // Appending "" turns the point into its string form, so 12 shows as "12".
            holder.txtPoint.setText(userSeriesPoint.getPoint() + "");
            setFont(holder);
        } catch (final Exception e) {
            Log.i(LOG_TAG, "Error in getView", e);
        }
        return convertView;
    }

    private void setFont(ViewHolder holder) {
        holder.txtUserName.setTypeface(fontAwesome);
        holder.txtPoint.setTypeface(fontAwesome);
    }

    /**
     * Each call builds and runs its own task, which takes no parameters and reads the URL from the
     * captured entry. If the same user misses the cache several times before a download completes,
     * each miss starts another download.
     */
    private void loadImage(final UserSeriesPoint userSeriesPoint, final ViewHolder holder) {
        AsyncTask<String, Void, Bitmap> bitmapAsyncTask = new AsyncTask<String, Void, Bitmap>() {
            InternetConnectionError internetConnectionError;

            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    return getBitmapFromURL(userSeriesPoint.getUserPic());
                } catch (InternetConnectionError e) {
                    // The error is kept in a field of the task, so onPostExecute can tell a
                    // failure apart from a null bitmap.
                    internetConnectionError = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // A null result covers both a failed request and data BitmapFactory could not
                // decode. Neither is shown or cached.
                if (result != null && internetConnectionError == null) {
                    if (userSeriesPoint.getUserKey().equals(holder.userKey)) {
                        holder.imgUserPic.setImageBitmap(result);
                    }
                    // Stored even when the row has moved on to another user, so the next bind of
                    // this user hits the cache.
                    UserImageCache.getInstance().putImage(userSeriesPoint.getUserKey(), result);
                }
            }
        };
        bitmapAsyncTask.execute();
    }

    /**
     * Opens the URL, decodes the response stream and returns the bitmap, which is null when the
     * data cannot be decoded. Any exception, such as a malformed URL or an I/O failure, is logged
     * and rethrown as InternetConnectionError with the URL in the message.
     */
    public static Bitmap getBitmapFromURL(final String src) throws InternetConnectionError {
        try {
            final URL url = new URL(src);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            final InputStream input = connection.getInputStream();
            final Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Error in getBitmapFromURL", e);
            throw new InternetConnectionError("Not able to load image at url: " + src);
        }
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Counts come from the same userType filter as getChild, so the counts and rows match.
        return SeriesCache.getInstance().getUserCount(userType, groupPosition);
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

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed in is not an
     * Activity.
     */
    public void openUserDetails(final Long userKey, final String userName) {
        final Intent myIntent = new Intent(context, UserMatchSelectionActivity.class);
        myIntent.putExtra(USER_KEY, userKey);
        myIntent.putExtra(USER_NAME, userName);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {

        final String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            final LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.series_group, null);
        }
        final TextView seriesHeader = convertView.findViewById(R.id.seriesHeader);
        seriesHeader.setText(headerTitle);
        seriesHeader.setTypeface(fontAwesome);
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
     * userKey and userName name the user the row currently shows. They are rewritten on each bind
     * and read by the click listener and the download callback.
     */
    static class ViewHolder {
        ImageView imgUserPic;
        TextView txtUserName;
        TextView txtPoint;
        String userName;
        Long userKey;
    }
}
