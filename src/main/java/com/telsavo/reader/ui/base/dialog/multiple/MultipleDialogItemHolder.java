/*
 * Shows one DialogListRow in a grid cell. bindData takes the row at the given position and sets
 * its click listener at once, then posts the text, text colour, selected state and icon to the
 * item view.
 */
package com.telsavo.reader.ui.base.dialog.multiple;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder;

import app.ui.dialog.list.DialogListRow;

import java.util.ArrayList;

/**
 * 多功能Dialog枚举子Item 显示ViewHolder
 */
public class MultipleDialogItemHolder extends CommRecyclerViewViewHolder<ArrayList<DialogListRow>> {

    public final TextView textView;
    public final ImageView imageView;

    public MultipleDialogItemHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(2131297346);
        imageView = itemView.findViewById(2131297340);
    }

    @Override
    public void bindData(ArrayList<DialogListRow> data, int position, int type) {
        DialogListRow item = data.get(position);
        // The content is applied on a post, so a reused holder shows its previous row's text and
        // icon until the posted update runs, while the click listener already belongs to the new
        // row.
        itemView.post(() -> updateItemView(item));
        itemView.setOnClickListener(item.getClickListener());
    }

    private void updateItemView(DialogListRow item) {
        textView.setText(item.getText());
        textView.setTextColor(ContextCompat.getColorStateList(TelsaVoApp.mApp, item.getTextColor()));
        // The row's checkable flag drives the selected state, which lets the colour state list
        // pick its selected colour.
        textView.setSelected(item.isCheckable());
        imageView.setImageResource(item.getIconRes());
    }
}
