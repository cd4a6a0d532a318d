package com.telsavo.reader.ui.buy;

import android.widget.CompoundButton;

/**
 * The check boxes of the chapter list: a real change of state selects or drops the row's chapter.
 */
class AutoOrderCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivityBuyChapter activity;

    AutoOrderCheckListener(ActivityBuyChapter activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int position = (Integer) button.getTag();
        if (activity.selectedIds.contains(activity.chapters.get(position).getChapterId()) != checked) {
            activity.setChapterChecked(position, checked);
        }
    }
}
