/*
 * Base holder for one reward cell in a grid of rank items. It binds a label, a count, an optional
 * badge and an action text, sizes the cell from the parent width and opens the reward flow on tap.
 * bindData runs four steps for the item at listIndex: subclass extra binding, text binding, a
 * posted resize that uses the list size to pick columns, then the click listener. The resize is
 * posted, so the width is read after the bind returns and not during it.
 */
package app.rank;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder;

import app.ui.shape.ViewBackgrounds;
import app.util4.ClickUtils;
import app.util4.DisplayUtils;

import java.util.ArrayList;

public abstract class RewardViewHolder
        extends CommRecyclerViewViewHolder<ArrayList<BookRankInfo.BookRankItem>> {

    public final TextView titleView;
    public final TextView countView;
    public final TextView actionView;
    public final TextView badgeView;

    // region 构建与绑定

    public RewardViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_field1);
        countView = (TextView) itemView.findViewById(R.id.tv_field2);
        actionView = (TextView) itemView.findViewById(R.id.tv_action);
        badgeView = (TextView) itemView.findViewById(R.id.tv_badge);
    }

    @Override
    public void bindData(ArrayList<BookRankInfo.BookRankItem> list,
                          int listIndex, int relativePos) {
        // Only the item at listIndex is bound. The whole list is passed on only for its size,
        // which decides 2 or 4 columns.
        BookRankInfo.BookRankItem item = list.get(listIndex);
        bindExtraInfo(item);
        bindTexts(item);
        scheduleResize(item, list.size());
        setClickListener(item);
    }

    /**
     * 子类实现：绑定额外数据。
     */
    public abstract void bindExtraInfo(BookRankInfo.BookRankItem item);

    // endregion

    // region 视图事件

    public void setClickListener(final BookRankInfo.BookRankItem item) {
        // Only the action text is clickable. Its listener is replaced on each bind, so a recycled
        // holder acts on its current item.
        actionView.setOnClickListener(view -> {
            onItemClick(item, view);
        });
    }

    @SensorsDataInstrumented
    private void onItemClick(BookRankInfo.BookRankItem item, View v) {
        openRewardDetail(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // endregion

    // region 尺寸适配

    public void setItemSize(int module, String content) {
        // More than two items gives four columns with height ratio 1.4625; otherwise there are two
        // columns with ratio 0.37278107.
        float ratio = module > 2 ? 1.4625f : 0.37278107f;
        int columns = module > 2 ? 4 : 2;
        int span = getParentWidth();
        // Each column reserves 8 density-scaled units. For example, a width of 1080 with 8 scaled
        // to 24 px and four columns gives (1080 - 96) / 4 = 246, and a height of (int)(246 *
        // 1.4625) = 359.
        int itemSize = (span - DisplayUtils.scaleIntByAppDensity(8) * columns) / columns;

        // 四列且文本较长时加宽，高度仍按原尺寸计算
        int itemWidth = !TextUtils.isEmpty(content) && 4 == columns && content.length() > 3
                ? (int) (itemSize * 1.3f) : itemSize;

        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = (int) (itemSize * ratio);
        itemView.setLayoutParams(lp);
    }

    public void scheduleResize(BookRankInfo.BookRankItem item, int total) {
        // The lambda keeps the item and total from this bind, so a late run still uses the values
        // it was posted with.
        itemView.post(() -> resizeItem(total, item));
    }

    private void resizeItem(int module, BookRankInfo.BookRankItem item) {
        // The same value that is shown as the action text decides whether the cell widens.
        setItemSize(module, item.getIconUrl());
    }

    public final int getParentWidth() {
        // Falls back to the screen width when the parent is not a RecyclerView, including when
        // there is no parent yet.
        ViewParent p = itemView.getParent();
        return p instanceof RecyclerView
                ? ((RecyclerView) p).getWidth()
                : ClickUtils.getScreenWidth(itemView.getContext());
    }

    // endregion

    // region 文本绑定

    public void bindTexts(BookRankInfo.BookRankItem item) {
        titleView.setText(item.getLabel());

        // Type 3 shows the exact level. Other types go through formatCount, which caps the
        // display, so 150 shows "150" and 201 shows "200+".
        if (3 == item.getBadgeCount()) {
            countView.setText(String.valueOf(item.getLevel()));
        } else {
            countView.setText(formatCount(item.getLevel()));
        }

        // The badge shows only for highlighted type 4 items. Its yellow background has three 14dp
        // radii and one of 0.
        if (4 == item.getBadgeCount() && item.isHighlighted()) {
            badgeView.setVisibility(View.VISIBLE);
            ViewBackgrounds.setCornerRadiiBackground(
                    badgeView,
                    ClickUtils.getColor(R.color.yellow_ff7b18),
                    ClickUtils.dpToPx(14.0f),
                    ClickUtils.dpToPx(14.0f),
                    ClickUtils.dpToPx(14.0f),
                    0.0f
            );
        } else {
            badgeView.setVisibility(View.GONE);
        }

        actionView.setText(item.getIconUrl());
    }

    /**
     * 格式化数量显示（可被子类重写）。
     */
    public String formatCount(int count) {
        return count <= 200 ? String.valueOf(count) : 200 + "+";
    }

    // endregion

    // region 打赏动作

    public final void openRewardDetail(BookRankInfo.BookRankItem item) {
        // A context that is not an Activity makes the tap do nothing, because openReward needs an
        // Activity.
        if (!(itemView.getContext() instanceof Activity)) {
            return;
        }
        RewardActions.openReward((Activity) itemView.getContext(), item);
    }

    // endregion
}
