/*
 * One list section holding the ranking cells, with a flag that picks both its layout and its view
 * holder: highlighted sections use RankHighlightViewHolder, the others RankItemViewHolder. The
 * layout id doubles as the view type, so holders of the two kinds are never recycled into each
 * other.
 */
package app.rank;

import android.view.View;

import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder;

import app.popup.list.ListItem;

import java.util.ArrayList;

public class RankSection extends ListItem<ArrayList<BookRankInfo.BookRankItem>> {

    public final boolean highlighted;

    public RankSection(ArrayList<BookRankInfo.BookRankItem> data, boolean highlighted) {
        super(data);
        this.highlighted = highlighted;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        ArrayList<BookRankInfo.BookRankItem> data = getData();
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public int getLayoutId() {
        if (highlighted) {
            return 2131493252;
        } else {
            return 2131493251;
        }
    }

    @Override
    public int getViewType() {
        return getLayoutId();
    }

    @Override
    public CommRecyclerViewViewHolder<ArrayList<BookRankInfo.BookRankItem>> createViewHolder(View itemView) {
        if (highlighted) {
            return new RankHighlightViewHolder(itemView);
        } else {
            return new RankItemViewHolder(itemView);
        }
    }
}
