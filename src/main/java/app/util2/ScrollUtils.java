package app.util2;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.display.adapter.DataDeveloperAdapter;

/**
 * Keeps the debug panel's record list on its newest (last) entry after the records change.
 */
public class ScrollUtils {

    /**
     * With reload the adapter takes the registry's current list first; otherwise its rows are only
     * bound again.
     */
    public static void scrollToBottom(DataDeveloperAdapter adapter, RecyclerView recyclerView, boolean reload) {
        if (reload) {
            adapter.reloadData();
        } else {
            adapter.notifyDataSetChanged();
        }
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
