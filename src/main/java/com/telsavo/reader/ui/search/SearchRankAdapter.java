/*
 * Pages rank lists in a ViewPager2, with one SearchRankFragment per rank entry. Each page receives
 * its rank as a Serializable argument under the key rankList.
 */
package com.telsavo.reader.ui.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telsavo.reader.net.bean.SearchRankBean;

import java.util.List;

public class SearchRankAdapter extends FragmentStateAdapter {

    public final List<SearchRankBean.RanksDTO> ranks;

    public SearchRankAdapter(@NonNull FragmentActivity fragmentActivity, List<SearchRankBean.RanksDTO> ranks) {
        super(fragmentActivity);
        this.ranks = ranks;
    }

    public SearchRankBean.RanksDTO getRank(int position) {
        // Returns null for a null list or a position at or past the end, instead of throwing.
        return ranks == null ? null :  position < ranks.size() ? ranks.get(position) : null;
    }

    public int getRankCount() {
        return ranks == null ? 0 : ranks.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle bundle = new Bundle();
        SearchRankBean.RanksDTO rank = getRank(position);
        // With no rank, the page gets an empty bundle.
        if (rank != null) {
            bundle.putSerializable("rankList", rank);
        }
        Fragment fragment = new SearchRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages.
        return getRankCount();
    }

}
