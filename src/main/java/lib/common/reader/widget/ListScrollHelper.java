package lib.common.reader.widget;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/**
 * Holds image loading back while a list flings and lets it go on once the list stops.
 */
public class ListScrollHelper {

    public static void onScrollStateChanged(Context context, AbsListView view, int scrollState) {
        if (context == null) {
            return;
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();
        }
    }
}
