/*
 * Styles a cell in a non-highlighted ranking section. bindExtraInfo gives hidden cells the plain
 * style and visible cells a style chosen by level: separate looks for 1, 2 and 3, and a default
 * for the rest. It then always resets the top margins of the title and count and the margins of
 * the action button. Every style method sets the same five properties, so a recycled holder never
 * keeps the previous cell's look.
 */
package app.rank;

import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.util4.ClickUtils;
import app.util4.DisplayUtils;

public class RankItemViewHolder extends RewardViewHolder {

    public RankItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindExtraInfo(BookRankInfo.BookRankItem item) {
        if (!item.isVisible()) {
            applyPlainStyle();
        } else {
            int level = item.getLevel();
            // The level is a rank from the book stats, so first, second and third place each get a
            // distinct style; level 2 applies the silver style, and level 7 the default.
            switch (level) {
                case 1:
                    applyGoldStyle();
                    break;
                case 2:
                    applySilverStyle();
                    break;
                case 3:
                    applyBronzeStyle();
                    break;
                default:
                    applyDefaultStyle();
                    break;
            }
        }
        // Runs after every style, so the margins apply whether or not the cell is visible.
        applyMargins();
    }

    public final void applyMargins() {
        // The cast assumes these views sit inside a RelativeLayout; any other parent type throws
        // ClassCastException.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.setMargins(0, DisplayUtils.getScaledDimenPx(TelsaVoApp.mApp, 2131165287), 0, 0);
        titleView.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();
        countParams.setMargins(0, DisplayUtils.getScaledDimenPx(TelsaVoApp.mApp, 2131165286), 0, 0);
        countView.setLayoutParams(countParams);

        RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) actionView.getLayoutParams();
        int px = DisplayUtils.getScaledDimenPx(TelsaVoApp.mApp, 2131165285);
        // The same dimension is used for the left, right and bottom margins, with no top margin.
        actionParams.setMargins(px, 0, px, px);
        actionView.setLayoutParams(actionParams);
    }

    /**
     * Shares the item background and the title and count colours with the default style, and
     * differs only in the action button.
     */
    public final void applyPlainStyle() {
        itemView.setBackgroundResource(2131230954);
        actionView.setBackgroundResource(2131233362);
        actionView.setTextColor(ClickUtils.getColor(2131100202));
        titleView.setTextColor(ClickUtils.getColor(2131099968));
        countView.setTextColor(ClickUtils.getColor(2131099905));
    }

    public final void applyGoldStyle() {
        itemView.setBackgroundResource(2131230951);
        actionView.setBackgroundResource(2131233358);
        actionView.setTextColor(ClickUtils.getColor(R.color.white));
        titleView.setTextColor(ClickUtils.getColor(2131100202));
        countView.setTextColor(ClickUtils.getColor(2131100202));
    }

    /**
     * Used for visible cells whose level is anything other than 1, 2 or 3; its action button
     * matches the gold style.
     */
    public final void applyDefaultStyle() {
        itemView.setBackgroundResource(2131230954);
        actionView.setBackgroundResource(2131233358);
        actionView.setTextColor(ClickUtils.getColor(R.color.white));
        titleView.setTextColor(ClickUtils.getColor(2131099968));
        countView.setTextColor(ClickUtils.getColor(2131099905));
    }

    public final void applySilverStyle() {
        itemView.setBackgroundResource(2131230952);
        actionView.setBackgroundResource(2131233360);
        actionView.setTextColor(ClickUtils.getColor(R.color.white));
        titleView.setTextColor(ClickUtils.getColor(2131100381));
        countView.setTextColor(ClickUtils.getColor(2131100381));
    }

    public final void applyBronzeStyle() {
        itemView.setBackgroundResource(2131230953);
        actionView.setBackgroundResource(2131233361);
        actionView.setTextColor(ClickUtils.getColor(R.color.white));
        titleView.setTextColor(ClickUtils.getColor(2131100382));
        countView.setTextColor(ClickUtils.getColor(2131100382));
    }
}
