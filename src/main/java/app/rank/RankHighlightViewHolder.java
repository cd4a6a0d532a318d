/*
 * Styles the action button of a cell in a highlighted ranking section. A cell whose visible flag
 * is false gets the plain background and text colour; any other cell gets the highlight background
 * with white text. The rest of the cell is left as it is.
 */
package app.rank;

import android.view.View;

import com.bytedance.sdk.openadsdk.adhost.R;

import app.util4.ClickUtils;

public class RankHighlightViewHolder extends RewardViewHolder {

    public RankHighlightViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindExtraInfo(BookRankInfo.BookRankItem item) {
        if (!item.isVisible()) {
            applyPlainStyle();
        } else {
            applyHighlightStyle();
        }
    }

    public final void applyPlainStyle() {
        actionView.setBackgroundResource(2131233363);
        actionView.setTextColor(ClickUtils.getColor(2131100202));
    }

    public final void applyHighlightStyle() {
        actionView.setBackgroundResource(2131233359);
        actionView.setTextColor(ClickUtils.getColor(R.color.white));
    }
}
