/*
 * Adapter over a chapter list and a selected-id set that it shares with its owner by reference.
 * Each row is a CheckBox whose label, enabled state and check state are recomputed from these on
 * every getView.
 */
package com.telsavo.reader.ui.buy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telsavo.reader.net.bean.ChapterBean;

import java.util.List;
import java.util.Set;

/**
 * The rows of ActivityBuyChapter: one check box per chapter, checked while its id is selected. A
 * chapter already readable (status 1) can't be chosen. The box's tag is its row position.
 */
class ChapterBuyAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChapterBean> chapters;
    private final Set<Integer> selectedIds;
    private final CompoundButton.OnCheckedChangeListener checkListener;

    ChapterBuyAdapter(Context context, List<ChapterBean> chapters, Set<Integer> selectedIds,
            CompoundButton.OnCheckedChangeListener checkListener) {
        this.context = context;
        this.chapters = chapters;
        this.selectedIds = selectedIds;
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are chapter ids.
        return chapters.get(position).getChapterId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused only when they are CheckBoxes.
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        ChapterBean bean = chapters.get(position);
        // Detached while the state is set, so the recycled box's setChecked does not report a
        // change for the wrong row; it is reattached at the end.
        box.setOnCheckedChangeListener(null);
        // For example, an unbought chapter priced 10 shows its name, two spaces and 10币, while a
        // bought chapter shows 已购.
        box.setText(bean.getName() + "  " + (bean.getStatus() == 1 ? "已购" : bean.getPrice() + "币"));
        box.setEnabled(bean.getStatus() != 1);
        box.setChecked(selectedIds.contains(bean.getChapterId()));
        box.setTag(position);
        box.setOnCheckedChangeListener(checkListener);
        return box;
    }
}
