/*
 * Focusable popup window whose content is a list inflated from a layout and backed by an
 * OptionAdapter. Tapping a row closes the popup and then reports the tapped position to the
 * registered index listener. The adapter has to be attached with setAdapter before
 * notifyItemChosen can push items to it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telsavo.display.R;

import app.display.adapter.OptionAdapter;

import java.util.List;

/**
 * 下拉弹窗
 */
public class DropdownPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    public OptionAdapter adapter;
    public final Context context;
    public ListView listView;
    public OptionAdapter.OnIndexChangedListener itemClickListener;

    public DropdownPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Runs from the constructor, so listView already exists when setAdapter is called.
     */
    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.m, null);
        setContentView(view);
        setFocusable(true);
        // Fully transparent, so no frame shows behind the list.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView = view.findViewById(R.id.R);
        listView.setOnItemClickListener(this);

    }

    public void notifyItemChosen(List<String> items, int selectedIndex) {
        // Skipped when items is null, when the index is -1, or when no adapter is attached yet.
        // For example, a call made before setAdapter is dropped and is not replayed later.
        if (null != items && selectedIndex != -1 && adapter != null) {
            adapter.setItems(items, selectedIndex);
        }
    }


    public void setAdapter(OptionAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setItemClickListener(OptionAdapter.OnIndexChangedListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying, so the listener runs with the popup already closed. Position
        // is the row index within the list view.
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onIndexChanged(position);
        }
    }
}
