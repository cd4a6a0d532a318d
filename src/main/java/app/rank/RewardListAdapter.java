/*
 * Recycler adapter over BookRankInfo data that hands all item-type binding to a BookRankPresenter
 * delegate.
 */
package app.rank;

import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewAdapter;

import app.popup.list.MultiTypeAdapter;

public class RewardListAdapter extends CommRecyclerViewAdapter<BookRankInfo> {

    public RewardListAdapter(BookRankInfo data) {
        super(data);
    }

    @Override
    public MultiTypeAdapter<BookRankInfo> createDelegate() {
        return new BookRankPresenter();
    }

}
