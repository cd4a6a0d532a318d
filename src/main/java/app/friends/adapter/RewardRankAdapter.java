/*
 * Binds reward leaderboard rows: the avatar, the nickname, and the amount shortened by
 * formatWanCount in orange HTML, followed by the currency label. The first three positions show a
 * medal image and later ones show "NO." with the one-based rank, and the last row hides its
 * separator line.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.RewardTopBean;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.util4.ImageLoader;
import app.util4.StringUtils;

public class RewardRankAdapter extends BaseListAdapter<RewardTopBean>  {

    public RewardRankAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, View convertView) {
        ImageView ivSmallRank = ViewCache.findView(convertView, R.id.iv_smallRank_rank);
        TextView tvBigRank = ViewCache.findView(convertView, R.id.tv_bigRank_top);
        CircleImageView headBoy = ViewCache.findView(convertView, R.id.iv_headBoy_rank);
        TextView tvNickBoy = ViewCache.findView(convertView, R.id.tv_nickBoy_rank);
        TextView tvScore = ViewCache.findView(convertView, R.id.tv_score_top);
        View line = ViewCache.findView(convertView, R.id.line);
        RewardTopBean rankInfo = getItem(position);

        ImageLoader.getInstance().loadAvatar(context, rankInfo.getCoverUrl(), headBoy);
        tvNickBoy.setText(rankInfo.getNickName());
        // Html.fromHtml turns the font tag into a colored span and the two &nbsp; entities into
        // spaces.
        tvScore.setText(Html.fromHtml("<font color='#FF832F'>" + StringUtils.formatWanCount(rankInfo.getAmount()) + "</font>&nbsp;&nbsp;书币"));

        // Each branch sets the visibility of both rank views because a recycled row may come from
        // the other kind.
        if (position == 0) {
            ivSmallRank.setVisibility(View.VISIBLE);
            tvBigRank.setVisibility(View.GONE);

            ImageLoader.getInstance().loadResourceImage(context, ivSmallRank, R.drawable.ic_rank1);
        } else if (position == 1) {
            ivSmallRank.setVisibility(View.VISIBLE);
            tvBigRank.setVisibility(View.GONE);
            ImageLoader.getInstance().loadResourceImage(context, ivSmallRank, R.drawable.ic_rank2);
        } else if (position == 2) {
            ivSmallRank.setVisibility(View.VISIBLE);
            tvBigRank.setVisibility(View.GONE);
            ImageLoader.getInstance().loadResourceImage(context, ivSmallRank, R.drawable.ic_rank3);
        } else {
            // The size follows the rank's digit count: position 3 shows NO.4 at 15, position 9
            // shows NO.10 at 13, and position 99 shows NO.100 at 12.
            if (position < 9) {
                tvBigRank.setTextSize(15);
            } else if (position < 99) {
                tvBigRank.setTextSize(13);
            } else {
                tvBigRank.setTextSize(12);
            }
            ivSmallRank.setVisibility(View.GONE);
            tvBigRank.setVisibility(View.VISIBLE);
            tvBigRank.setText("NO." + (position + 1));
        }
        //最后一项隐藏横线
        if (getCount() - 1 == position) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

    }
}
