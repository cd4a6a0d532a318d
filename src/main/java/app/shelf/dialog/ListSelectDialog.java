/*
 * Shows a list dialog anchored at the bottom that lists strings through StringListAdapter and
 * reports the tapped row to ItemListener. onCreate inflates the layout, then bindTitle hides or
 * fills the title bar, then the list gets its adapter and click handler. show animates the window
 * with dialogAnimation and makes it span the full display width.
 */
package app.shelf.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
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

public class ListSelectDialog extends CustomDialog implements AdapterView.OnItemClickListener {

    public final Activity activity;
    public final ItemListener listener;
    public final String title;
    /**
     * Passed as-is to the adapter, so the dialog and its adapter share this list object.
     */
    public final List<String> items;

    /**
     * Receives the dialog together with the usual AdapterView click arguments; choosing an item
     * does not by itself dismiss the dialog.
     */
    public interface ItemListener {
        void onItemChosen(ListSelectDialog dialog, AdapterView<?> parent, View view,
                          int position, long id);
    }

    /**
     * The name callers use for an item listener.
     */
    public interface ListItemListener extends ItemListener {
    }

    public ListSelectDialog(Activity activity, String title, List<String> items,
                            ItemListener listener) {
        super(activity, R.style.dialogStyle);
        this.activity = activity;
        this.listener = listener;
        this.title = title;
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
        // Views are looked up on the dialog, so this works only after onCreate has created the
        // layout.
        TextView tvTitle = this.findViewById(R.id.tvTitle);
        View layoutTitle = this.findViewById(R.id.layoutTitle);
        // For a null or empty title the whole bar is GONE and takes no space, instead of showing
        // an empty label.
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
        this.createLayout(R.layout.dialog_list_select, 2);
        this.bindTitle();
        ListView listView = this.findViewById(R.id.listView);
        StringListAdapter adapter = new StringListAdapter(this.activity, this.items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before the click is tracked.
        this.listener.onItemChosen(this, parent, view, position, id);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void show() {

        try {
            super.show();
            Window window = this.getWindow();
            // Without a window nothing is resized, and the dialog stays shown with its default
            // attributes.
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogAnimation);
            Display display = ((WindowManager) this.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            Point size = new Point();
            // getSize fills the point with the display size in pixels; a display 1080 wide gives
            // lp.width 1080.
            display.getSize(size);
            lp.width = size.x;
            window.setAttributes(lp);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
