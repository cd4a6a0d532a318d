/*
 * Binds reward messages into a timeline list: title, formatted time, and connector lines above and
 * below each entry. The first entry hides its top line and gets 180dp of top padding, and the last
 * entry hides its bottom line. A task run 100 ms after binding sizes the bottom line from the
 * title's line count. It memoizes heights per line count in heightCache, which every row shares.
 */
package app.friends.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.util4.DensityUtils;
import app.util4.TimeFormatter;
import com.telsavo.reader.R;
import com.telsavo.reader.model.UserRewardBean;

import java.util.Map;
import java.util.TreeMap;

public class RewardAdapter extends BaseListAdapter<UserRewardBean> {

    /** 缓存lineCount对应的bottomLine的height */
    public Map<Integer, Integer> heightCache = new TreeMap<>();
    public RewardAdapter(Context context, int itemView) {
        super(context, itemView);
    }

    @Override
    public void bindView(final int position, View view) {
        final RelativeLayout parent = (RelativeLayout) viewCache.findView(view, R.id.parent);
        final TextView titleView = (TextView) viewCache.findView(view, R.id.title);
        TextView timeView = (TextView) viewCache.findView(view, 2131300218);

        final View topLine = viewCache.findView(view, R.id.top_view);
        final View bottomLine = viewCache.findView(view, R.id.bottom_line_view);

        UserRewardBean message = getItem(position);

        titleView.setText(message.getTitle());
        timeView.setText(TimeFormatter.formatDateTimeSmart(message.getTime()));

        // Padding is reset in the else branch because a recycled first-row view would otherwise
        // keep the 180dp gap.
        if (position == 0) {
            topLine.setVisibility(View.INVISIBLE);
            /** 第一项顶部留出180dp的间距 */
            parent.setPadding(0, DensityUtils.dpToPixelSize(context, 180), 0, 0);
        } else {
            topLine.setVisibility(View.VISIBLE);
            parent.setPadding(0, 0, 0, 0);
        }

        // The last entry drops its bottom line entirely (GONE), so nothing trails below the final
        // entry.
        if (position == getCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }

        /** 根据titleView的lineCount调整bottomLine的height */
        titleView.postDelayed(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                // Read after the delay because the title must be laid out first; before that
                // TextView reports 0 lines.
                final int lineCount = titleView.getLineCount();
                if (heightCache.get(lineCount) == null) {
                    // Both specs 0 mean UNSPECIFIED, so the result is the line's natural height.
                    bottomLine.measure(0, 0);
                    // The cast binds to getTextSize alone, so the size is truncated before
                    // multiplying: measured 20px, size 42.5f, 2 lines gives 20 + 42 * 2 = 104.
                    final int messageLayoutHeight = bottomLine.getMeasuredHeight() + (int) titleView.getTextSize() * lineCount;
                    heightCache.put(lineCount, messageLayoutHeight);
                }
                /** 根据lineCount直接从heightCache取height */
                if (heightCache.get(lineCount) != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
                    // The height stored for a line count on first use is reused for every later
                    // row with that count.
                    lp.height = heightCache.get(lineCount);
                    bottomLine.setLayoutParams(lp);
                }
            }
        }, 100);
    }
}
