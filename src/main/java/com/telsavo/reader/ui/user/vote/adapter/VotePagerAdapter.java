/*
 * Supplies the vote pager's fragments: page 0 is a new FragmentMonthVote, every other page a new
 * FragmentRecommendVote, and the page count and titles come from the titles array.
 */
package com.telsavo.reader.ui.user.vote.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavo.reader.ui.user.vote.fragment.FragmentMonthVote;
import com.telsavo.reader.ui.user.vote.fragment.FragmentRecommendVote;

public class VotePagerAdapter extends FragmentPagerAdapter {

	public String[] titles;
	public VotePagerAdapter(Context context, FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Only position 0 is special, so a titles array with three entries would give two
		// FragmentRecommendVote pages.
		if(position == 0) {
			return FragmentMonthVote.newInstance();
		}else {
			return FragmentRecommendVote.newInstance();
		}
	}

	@Override
	public int getCount() {
		// titles must be non-null, and its length alone sets how many pages exist.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
	     return titles[position];
	    }
    
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment)object;
		super.setPrimaryItem(container, position, object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every page changed, so notifyDataSetChanged removes
		// and re-adds each page instead of keeping it in place.
		return POSITION_NONE;
	}

    /*
	* 忽略 finishUpdate 中抛出的空指针异常
	*/
	@Override
	public void finishUpdate(ViewGroup container) {
		try{
			super.finishUpdate(container);
		}catch(NullPointerException e){
			// Only NullPointerException is caught and logged at debug level; any other exception
			// from the base class still propagates.
			Log.d("VotePagerAdapter", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
		}
	}



}
