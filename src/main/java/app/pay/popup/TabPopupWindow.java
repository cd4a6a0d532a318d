/*
 * Shows a full-width popup with four tabs; tapping one highlights it, resets the others, reports
 * its index 0 to 3 to the listener and closes the window. applySelection highlights a tab from a
 * separate page-position numbering, where 0 and 9 mean the first tab, 4 the second, 6 the third
 * and 7 the fourth. showAtAnchor must run first, since it stores the listener and clicks do
 * nothing without one.
 */
package app.pay.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

public class TabPopupWindow extends PopupWindow implements View.OnClickListener{

    /**
     * The indexes 0 to 3 sent to onTabSelected follow this field order.
     */
    public TextView firstTab;
    public TextView secondTab;
    public TextView thirdTab;
    public TextView fourthTab;

    public View contentView;
    public Context context;
    /**
     * Set by showAtAnchor; every dismiss notifies it and every tab click needs it.
     */
    public OnTabSelectedListener listener;

    public TabPopupWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ppw_home_tab, null);

        firstTab = contentView.findViewById(R.id.tv_tab_shelf);
        secondTab = contentView.findViewById(R.id.tv_tab_audio);
        thirdTab = contentView.findViewById(R.id.tv_tab_hot);
        fourthTab = contentView.findViewById(R.id.tv_tab_categories);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);

        // Spans the full width, with the height taken from the inflated content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setContentView(contentView);
    }

    // 根据页面位置高亮对应标签；未知位置不做任何修改
    public void applySelection(int position) {
        // Colour lookup needs a context, so without one nothing changes.
        if (context == null) {
            return;
        }

        // Everything starts at the default look, so the switch only has to mark the chosen tab.
        int firstBackground = R.drawable.bg_default;
        int secondBackground = R.drawable.bg_default;
        int thirdBackground = R.drawable.bg_default;
        int fourthBackground = R.drawable.bg_default;

        int selectedColor = ContextCompat.getColor(context, R.color.color_FF6002);
        int defaultColor = ContextCompat.getColor(context, R.color.color_262626);

        int firstTextColor = defaultColor;
        int secondTextColor = defaultColor;
        int thirdTextColor = defaultColor;
        int fourthTextColor = defaultColor;

        // The onTabSelected indexes do not match these positions except 0: passing back 1, 2 or 3
        // reaches default and changes nothing.
        switch (position) {
            case 0:
            case 9:
                firstTextColor = selectedColor;
                firstBackground = R.drawable.bg_click;
                break;
            case 4:
                secondTextColor = selectedColor;
                secondBackground = R.drawable.bg_click;
                break;
            case 6:
                thirdTextColor = selectedColor;
                thirdBackground = R.drawable.bg_click;
                break;
            case 7:
                fourthTextColor = selectedColor;
                fourthBackground = R.drawable.bg_click;
                break;
            default:
                return;
        }

        // All four tabs are rewritten, so whichever tab was highlighted before returns to the
        // default look.
        if (firstTab != null) {
            firstTab.setTextColor(firstTextColor);
        }
        if (secondTab != null) {
            secondTab.setTextColor(secondTextColor);
        }
        if (thirdTab != null) {
            thirdTab.setTextColor(thirdTextColor);
        }
        if (fourthTab != null) {
            fourthTab.setTextColor(fourthTextColor);
        }

        if (firstTab != null) {
            firstTab.setBackgroundResource(firstBackground);
        }
        if (secondTab != null) {
            secondTab.setBackgroundResource(secondBackground);
        }
        if (thirdTab != null) {
            thirdTab.setBackgroundResource(thirdBackground);
        }
        if (fourthTab != null) {
            fourthTab.setBackgroundResource(fourthBackground);
        }
    }

    public void showAtAnchor(View anchor, OnTabSelectedListener listener) {
        this.listener = listener;

        // Zero specs measure unconstrained so the content reports its natural size.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Holds the anchor's width, not the screen's.
        int screenWidth = anchor.getWidth();

        // The left edge lands half the popup width right of the anchor's centre and the top lands
        // half the popup height below the anchor's top; an anchor at (20,100) that is 200 wide,
        // with a 160x300 popup, gives x 200 and y 250.
        int x = location[0] + screenWidth / 2 + width / 2;
        int y = location[1] + height / 2;

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Fires on every dismiss call, including the one that follows a tab click.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();

        // Tab ids map to indexes 3, 2, 1 and 0 in the order the cases appear, and every branch
        // follows the same steps.
        switch (id) {
            case R.id.tv_tab_categories:
                // A click without a listener leaves the highlight and the window unchanged.
                if (listener != null) {
                    // The tapped tab is highlighted and the rest reset before the callback, so the
                    // listener sees onTabSelected before onDismiss from the dismiss that follows.
                    updateTabSelection(fourthTab, R.color.color_FF6002, R.drawable.bg_click);
                    updateTabSelection(firstTab, R.color.color_262626, R.drawable.bg_default);
                    updateTabSelection(secondTab, R.color.color_262626, R.drawable.bg_default);
                    updateTabSelection(thirdTab, R.color.color_262626, R.drawable.bg_default);
                    listener.onTabSelected(3);
                    dismiss();
                }
                break;
            case R.id.tv_tab_hot:
                if (listener != null) {
                    updateTabSelection(thirdTab, R.color.color_FF6002, R.drawable.bg_click);
                    updateTabSelection(firstTab, R.color.color_262626, R.drawable.bg_default);
                    updateTabSelection(secondTab, R.color.color_262626, R.drawable.bg_default);
                    updateTabSelection(fourthTab, R.color.color_262626, R.drawable.bg_default);
                    listener.onTabSelected(2);
                    dismiss();
                }
                break;
            case R.id.tv_tab_audio:
                if (listener != null) {
                    updateTabSelection(secondTab, R.color.color_FF6002, R.drawable.bg_click);
                    updateTabSelection(firstTab, R.color.color_262626, R.drawable.bg_default);
                    updateTabSelection(thirdTab, R.color.color_262626, R.drawable.bg_default);
                    updateTabSelection(fourthTab, R.color.color_262626, R.drawable.bg_default);
                    listener.onTabSelected(1);
                    dismiss();
                }
                break;
            case R.id.tv_tab_shelf:
                if (listener != null) {
                    updateTabSelection(firstTab, R.color.color_FF6002, R.drawable.bg_click);
                    updateTabSelection(secondTab, R.color.color_262626, R.drawable.bg_default);
                    updateTabSelection(thirdTab, R.color.color_262626, R.drawable.bg_default);
                    updateTabSelection(fourthTab, R.color.color_262626, R.drawable.bg_default);
                    listener.onTabSelected(0);
                    dismiss();
                }
                break;
            default:
                break;
        }
        // Tracking runs for every click, including unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Resolves the colour on each call and assumes both the tab and the context are non-null.
     */
    private void updateTabSelection(TextView tab, int textColorRes, int bgDrawable) {
        tab.setTextColor(ContextCompat.getColor(context, textColorRes));
        tab.setBackgroundResource(bgDrawable);
    }

    /**
     * Callbacks from tab clicks and dismissal; for a click, onTabSelected always precedes
     * onDismiss.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
        void onDismiss();
    }
}
