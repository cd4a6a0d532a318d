/*
 * Shows a single-choice dialog anchored at the bottom whose strings are listed by
 * SingleChoiceAdapter with one preselected row ticked, and reports taps to ItemChooseListener.
 * onCreate inflates the layout, gives its bottom part the rounded background and fills the title.
 * It then attaches the adapter and the click handler. show animates the window in with
 * dialogAnimation and stretches it to the display width.
 */
package app.shelf.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.ui.base.CustomDialog;

import java.util.List;

/**
 * 单选对话框
 */
public class SingleChoiceDialog extends CustomDialog
    implements AdapterView.OnItemClickListener {

    public final Activity activity;
    public final ItemChooseListener listener;
    public final String title;
    /**
     * Passed to the adapter once in onCreate; nothing here moves the tick when another row is
     * tapped.
     */
    public final int selectedIndex;
    public final List<String> items;

    /**
     * Receives the dialog and the AdapterView click arguments; the dialog is not dismissed for the
     * listener.
     */
    public interface ItemChooseListener {
        void onItemChosen(SingleChoiceDialog dialog, AdapterView<?> parent, View view, int position,
                          long id);
    }

    public SingleChoiceDialog(Activity activity, String title, int selectedIndex, List<String> items,
                              ItemChooseListener listener) {
        super(activity, R.style.dialogStyle);
        this.activity = activity;
        this.listener = listener;
        this.title = title;
        this.selectedIndex = selectedIndex;
        this.items = items;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 为标题栏填充数据
     */
    public final void bindTitle() {
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        View layoutTitle = this.findViewById(R.id.layoutTitle);
        // A null or empty title removes the title bar entirely with GONE.
        if (TextUtils.isEmpty(this.title)) {
            layoutTitle.setVisibility(View.GONE);
        }
        else {
            layoutTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(this.title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutBottom is looked up under the root that createLayout returns, so it must exist in
        // that layout.
        View root = this.createLayout(R.layout.dialog_single_choice, 2);

        // 设置dialog圆角背景
        View tmp = root.findViewById(R.id.layoutBottom);
        tmp.setBackgroundResource(R.drawable.dialog_bg);

        // 设置标题
        this.bindTitle();

        // 列表
        ListView listView = (ListView) this.findViewById(R.id.listView);
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(this.activity,
            R.layout.dialog_list_item_single_choice, this.selectedIndex
        );
        listView.setAdapter(adapter);
        // The adapter is built without items; they are supplied here, after it is attached to the
        // list.
        adapter.setItems(this.items);

        // 设置Item的点击事件
        listView.setOnItemClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the tap first, then records it for tracking.
        listener.onItemChosen(this, parent, view, position, id);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void show() {

        try {
            super.show();
            Window window = this.getWindow();
            // Without a window there is no gravity, animation or width change, though the dialog
            // is already shown.
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogAnimation);
            Display display = ((WindowManager) this.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Uses the default display's width in pixels, so the dialog spans the whole screen
            // width.
            lp.width = display.getWidth();
            window.setAttributes(lp);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
