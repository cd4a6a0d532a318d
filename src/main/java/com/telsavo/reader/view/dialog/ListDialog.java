/*
 * Shows the given strings as rows of a ListView that serves as the dialog's custom view. A row tap
 * reports this dialog, with the tap's parent, view, position and id, to the listener, or dismisses
 * the dialog when there is none.
 */
package com.telsavo.reader.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A titled list of choices; a tap on a row goes to the listener (which closes the dialog).
 */
public class ListDialog extends AlertDialog {

    public interface ItemClickListener {
        void onItemClick(ListDialog dialog, AdapterView<?> parent, View view, int position, long id);
    }

    public ListDialog(Context context, String title, List<String> items, final ItemClickListener listener) {
        super(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        ListView listView = new ListView(context);
        // The row position equals the index in items; for example, a tap on the third row reports
        // position 2.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(this, parent, view, position, id);
            } else {
                dismiss();
            }
        });
        setView(listView);
    }
}
