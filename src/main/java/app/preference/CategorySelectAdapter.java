/*
 * Shows reading-preference categories as selectable text chips and keeps the selection capped at
 * five. bindView paints each row from its item's selected flag and records the ids of selected
 * items. A click goes through onCategoryClick to toggleCategory, which flips the flag, adjusts
 * selectedCount and selectedIds, redraws the list and reports the new state to the listener. The
 * selection is held in three places that must agree: each item's selected flag, selectedCount, and
 * the string ids in selectedIds.
 */
package app.preference;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ReadingPreferencesBookCategory;

import app.friends.adapter.BaseListAdapter;

import java.util.HashSet;

public class CategorySelectAdapter extends BaseListAdapter<ReadingPreferencesBookCategory> {

    /**
     * Ids are stored as decimal strings, so id 12 becomes "12", and any lookup against this set
     * must use the same form.
     */
    public HashSet<String> selectedIds = new HashSet<>();

    /**
     * The count is taken from the constructor, not counted from the items, so the caller must pass
     * how many are already selected or the five-item cap starts from the wrong number.
     */
    public int selectedCount;

    public OnSelectListener listener;

    public CategorySelectAdapter(Context context, int layout, int initialCount){
        super(context, layout);
        this.selectedCount = initialCount;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void bindView(int position, View convertView) {
        final TextView categoryName = (TextView) BaseListAdapter.ViewHolder.get(convertView, R.id.category_name);
        final ReadingPreferencesBookCategory category = getItem(position);
        categoryName.setText(category.getCateName());
        // Binding also adds the id of each selected item; because this is a set, rebinding the
        // same row adds no duplicate.
        if (category.getSelected() == 1) {
            categoryName.setBackgroundDrawable(context.getResources().getDrawable(2131232905));
            categoryName.setTextColor(context.getResources().getColor(2131099784));
            selectedIds.add(category.getCateId() + "");
        } else {
            categoryName.setBackgroundDrawable(context.getResources().getDrawable(2131232904));
            categoryName.setTextColor(context.getResources().getColor(2131100003));
        }
        categoryName.setOnClickListener(v -> {
            onCategoryClick(category, v);
        });
    }

    @SensorsDataInstrumented
    private void onCategoryClick(ReadingPreferencesBookCategory category, View v) {
        toggleCategory(category);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    public final void toggleCategory(ReadingPreferencesBookCategory category) {
        if (category.getSelected() == 1) {
            category.setSelected(0);
            selectedCount--;
            toggleSelectedId(category.getCateId());
        } else {
            // at most five categories can be selected
            if (selectedCount == 5) {
                // Returning here skips both notifyDataSetChanged and the listener, so a refused
                // sixth pick leaves the view and the caller untouched.
                return;
            }
            selectedCount++;
            toggleSelectedId(category.getCateId());
            category.setSelected(1);
        }

        // The redraw makes bindView repaint every row with its flipped flag.
        this.notifyDataSetChanged();

        if (null != listener) {
            listener.onSelectionChanged(selectedCount, selectedIds);
        }

    }

    /**
     * Adds the id when it is absent and removes it when present, so each call must pair with
     * exactly one flag change in toggleCategory or the set drifts from the flags.
     */
    public final void toggleSelectedId(int id){
        if (selectedIds.contains(id+"")){
            selectedIds.remove(id+"");
        }else {
            selectedIds.add(id+"");
        }
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelectionChanged(int newSelectedCount, HashSet<String> selectedIds);
    }
}
