/*
 * Shows one rank list, read from the rankList argument set by the pager adapter. A rank type of 1
 * shows the hot search view, 2 shows the new book view, and any other type hides both.
 * hasResStatus is passed to whichever view is bound. Its value can change through a main-thread
 * EventBus subscriber, but the views are bound only once, in onViewCreated.
 */
package com.telsavo.reader.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.SearchRankBean;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.search.view.HotSearchRankView;
import com.telsavo.reader.ui.search.view.NewBookRankView;

import common.app.core.event.SearchStateEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchRankFragment extends BaseFragment {

    /**
     * Starts as true. Only a value that arrived before onViewCreated reaches the bound view.
     */
    public boolean hasResStatus = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_rank_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        // Without arguments, both rank views keep their layout visibility and nothing is bound.
        if(getArguments() != null){
            SearchRankBean.RanksDTO ranksDTO = (SearchRankBean.RanksDTO) getArguments().getSerializable("rankList");
            NewBookRankView newBookRankView = view.findViewById(R.id.new_book_rank_view);
            HotSearchRankView hotSearchRankView = view.findViewById(R.id.hot_search_rank_view);

            // The rank type passed to bindRanks matches the branch taken: 1 here, 2 below.
            if(ranksDTO.getRankType() == 1){
                //热搜榜
                newBookRankView.setVisibility(View.GONE);
                hotSearchRankView.setVisibility(View.VISIBLE);
                hotSearchRankView.bindRanks(ranksDTO, 1,hasResStatus);
            } else if(ranksDTO.getRankType() == 2){
                //新书榜
                newBookRankView.setVisibility(View.VISIBLE);
                hotSearchRankView.setVisibility(View.GONE);
                newBookRankView.bindRanks(ranksDTO, 2,hasResStatus);
            } else {
                newBookRankView.setVisibility(View.GONE);
                hotSearchRankView.setVisibility(View.GONE);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWhetherHasResStatues(SearchStateEvent searchStateEvent) {
        // Only updates the field. Views that are already bound are not refreshed.
        hasResStatus = searchStateEvent.isEnabled();
    }
}
