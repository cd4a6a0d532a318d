/*
 * Binds a vote thread's options, each showing its text and, once results are due, a vote count, a
 * percentage and a progress bar. The page sets tapToVote, totalVoteNum, votedItem and voteStatus
 * before refreshing, and every row reads those shared values.
 */
package com.telsavo.reader.module.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CommentBean;

import java.util.List;

import app.friends.adapter.BaseListAdapter;

/**
 * 投票贴的选项列表：未投且投票进行中只显示选项；已投、刚投完或投票结束后显示票数与占比，
 * 被投的一项（从 1 起）标出。
 */
public class VoteDetailAdapter extends BaseListAdapter<CommentBean.VoteItem> {

    private boolean tapToVote;
    private int totalVoteNum;
    private int votedItem;
    private int voteStatus;

    public VoteDetailAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setTapToVote(boolean tapToVote) {
        this.tapToVote = tapToVote;
    }

    public void setTotalVoteNum(int totalVoteNum) {
        this.totalVoteNum = totalVoteNum;
    }

    /**
     * 0 为未投。
     */
    public void setVotedItem(int votedItem) {
        this.votedItem = votedItem;
    }

    /**
     * 1 为投票进行中。
     */
    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public void setData(List<CommentBean.VoteItem> data) {
        setItems(data);
    }

    @Override
    public void bindView(int position, View convertView) {
        CommentBean.VoteItem item = getItem(position);
        TextView content = ViewCache.findView(convertView, R.id.vote_item_text);
        TextView num = ViewCache.findView(convertView, R.id.vote_item_num);
        ProgressBar progress = ViewCache.findView(convertView, R.id.vote_item_progress);
        // The non-zero check keeps the unvoted state from marking an option whose item number
        // happens to be 0.
        boolean voted = votedItem != 0 && votedItem == item.getItem();
        content.setText(voted ? item.getItemContent() + "（已投）" : item.getItemContent());
        // Results show if the user just voted by tapping, had voted before, or the vote is not
        // running (status other than 1); only an open vote the user has not touched hides them.
        boolean showResult = tapToVote || votedItem != 0 || voteStatus != 1;
        if (!showResult) {
            num.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            return;
        }
        // Integer division rounds down, e.g. 1 vote of 3 gives 33, so the shares need not add up
        // to 100; a zero total gives 0 instead of dividing by zero.
        int percent = totalVoteNum > 0 ? item.getVoteNum() * 100 / totalVoteNum : 0;
        num.setVisibility(View.VISIBLE);
        num.setText(item.getVoteNum() + "票 " + percent + "%");
        progress.setVisibility(View.VISIBLE);
        // Max is set on every bind so the bar always reads as a percentage.
        progress.setMax(100);
        progress.setProgress(percent);
    }
}
