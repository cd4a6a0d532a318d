/*
 * Binds a grid of photos picked for upload. An item whose original path is "add" is the dotted add
 * tile; every other item shows its image, a delete button and a state overlay driven by its upload
 * type. initItemSize makes each cell square from the screen width when the adapter is built, and
 * the same layout params are applied to every cell. Taps on the cell and on the delete button
 * report the position to a PhotoActionListener set by the owner.
 */
package app.friends.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.PhotoModel;

import app.util4.ActivityNavigator;
import app.util4.ImageLoader;

import java.io.File;

public class PhotoGridAdapter extends BaseListAdapter<PhotoModel> {

    /**
     * Built by initItemSize and shared by all cells; the constructor creates it, so it exists
     * before the first bind.
     */
    public AbsListView.LayoutParams layoutParams; //child 布局参数
    public PhotoActionListener listener;

    public PhotoGridAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
        // The context must be an Activity for this cast, since the screen width is read through
        // it.
        initItemSize(ActivityNavigator.getScreenWidth((Activity) context));
    }

    @Override
    public void bindView(final int position, View convertView) {
        RelativeLayout prLayout = ViewCache
                .findViewById(convertView, R.id.rl_item);
        ImageView ivPhoto = ViewCache
                .findViewById(convertView, R.id.wml_iv_photo);
        ImageView wml_iv_state = ViewCache
                .findViewById(convertView, R.id.wml_iv_state);
        ImageView wml_iv_del = ViewCache.findViewById(convertView,
                R.id.wml_iv_del);
        ProgressBar pb_progress = ViewCache.findViewById(convertView,
                R.id.pb_progress);
        TextView tv_complete = ViewCache.findViewById(convertView, R.id.tv_complete);

        prLayout.setLayoutParams(layoutParams);
        final PhotoModel photoModel = getItem(position);
        // getOriginalPath must be non-null for every item, since equals is called on it; the "add"
        // marker hides every status view.
        if (photoModel.getOriginalPath().equals("add")) {
            wml_iv_state.setVisibility(View.GONE);
            wml_iv_del.setVisibility(View.GONE);
            pb_progress.setVisibility(View.GONE);
            tv_complete.setVisibility(View.GONE);
            ImageLoader.getInstance().loadResourceImage(context, ivPhoto, R.drawable.bg_grey_dotted_line);
        } else {
            wml_iv_del.setVisibility(View.VISIBLE);
            // A remote image URL takes priority; without one, the local file at the original path
            // is loaded with rounded corners.
            if (!TextUtils.isEmpty(photoModel.getImageUrl())) {
                ImageLoader.getInstance().loadImageWithError(context, ivPhoto, photoModel.getImageUrl(), R.drawable.bg_loading_books_defualt, 2);
            } else {
                ImageLoader.getInstance().loadFileRounded(context, ivPhoto, new File(photoModel.getOriginalPath()), 2);
            }
            // Upload type 0 shows only the state icon, 1 adds a progress bar reset to 0, 2 shows
            // the state icon with the complete text, and 3 hides all three.
            switch (photoModel.getUploadType()) {
                case 0:
                    wml_iv_state.setVisibility(View.VISIBLE);
                    pb_progress.setVisibility(View.GONE);
                    tv_complete.setVisibility(View.GONE);
                    break;
                case 1:
                    wml_iv_state.setVisibility(View.VISIBLE);
                    pb_progress.setVisibility(View.VISIBLE);
                    tv_complete.setVisibility(View.GONE);
                    pb_progress.setProgress(0);
                    break;
                case 3:
                    wml_iv_state.setVisibility(View.GONE);
                    pb_progress.setVisibility(View.GONE);
                    tv_complete.setVisibility(View.GONE);
                    break;
                case 2:
                    wml_iv_state.setVisibility(View.VISIBLE);
                    pb_progress.setVisibility(View.GONE);
                    tv_complete.setVisibility(View.VISIBLE);
                    break;
            }
        }

        prLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The position is captured at bind time, so the listener gets the index this cell
                // held when it was last bound.
                if (listener != null)
                    listener.onItemClick2(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        wml_iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null)
                    listener.onRemoveClick(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    public interface PhotoActionListener {
        void onRemoveClick(int position);
        void onItemClick2(final int position);
    }

    /**
     * Four cells and three gaps fill the width. For example, a 1080px screen with 12px spacing
     * gives (1080 - 36) / 4 = 261px per side, and integer division drops any remainder.
     */
    public final void initItemSize(int screenWidth) {

        int itemSpace = context.getResources().getDimensionPixelSize(R.dimen.ztalk_excellent_thread_item_space);
        int itemWidth = (screenWidth - 3 * (itemSpace)) / 4;

        layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }
}
