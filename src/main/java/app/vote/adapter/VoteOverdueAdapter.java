/*
 * Binds each overdue-vote entry held by the base list adapter into a row, writing its vote count
 * and time into views found through ViewCache.
 */
package app.vote.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteOverdueBean;
import com.telsavo.reader.view.SpecialFontTextView;

import app.friends.adapter.BaseListAdapter;

public class VoteOverdueAdapter extends BaseListAdapter<VoteOverdueBean> {

    public VoteOverdueAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public void bindView(int position, View view) {
        TextView textVoteNum = (SpecialFontTextView) ViewCache.findView(view, R.id.vote_overdue_num);
        TextView textVoteTime = (TextView) ViewCache.findView(view, R.id.vote_overdue_time);
        VoteOverdueBean rb = getItem(position);
        // Concatenating with an empty string turns the vote count into a String before it reaches
        // setText.
        textVoteNum.setText("" + rb.getVoteNum());
        textVoteTime.setText(rb.getTime());
    }

}
