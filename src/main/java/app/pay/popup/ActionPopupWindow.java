/*
 * Shows a popup with a single action item centred above an anchor view. showAboveAnchor stores the
 * listener and places the window; tapping the item calls onActionClick and then dismisses, and any
 * call to dismiss notifies onDismiss.
 */
package app.pay.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

/**
 * 单按钮操作弹窗，显示在锚点上方
 */
public class ActionPopupWindow extends PopupWindow implements View.OnClickListener {

    public Context context;
    public View contentView;
    public ActionListener listener;

    public ActionPopupWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ppw_download_action, null);

        contentView.findViewById(R.id.tv_download_delete).setOnClickListener(this);

        // Paired with outside-touchable so taps outside the window close it.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
    }

    public void showAboveAnchor(View anchor, ActionListener listener) {
        this.listener = listener;

        // Zero specs measure unconstrained, giving the content's natural size before it is shown.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // 计算 PopupWindow 的左上角位置，使其居中显示在锚点上方
        int x = location[0] + anchor.getWidth() / 2 - width / 2;
        // An anchor at (200,500) that is 100 wide, with an 80x40 popup, gives x 210 and y 460.
        int y = location[1] - height;

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_download_delete) {
            // Without a listener a tap leaves the window open.
            if (listener != null) {
                listener.onActionClick();
                dismiss();
            }
        }
        // Click tracking runs for every click, matched or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Callbacks come in order: onActionClick, then onDismiss from the dismiss that follows.
     */
    public interface ActionListener {
        void onActionClick();

        void onDismiss();
    }
}
