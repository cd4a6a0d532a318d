/*
 * Shows a list of scored book entries as rows, each with a rounded cover, the book name, score and
 * rank text, an optional count label and an optional level badge. Tapping a row opens the book
 * cover screen. Data arrives through addScores, which appends, or setScores, which replaces, and
 * both refresh the list. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * so every visibility it toggles is set in both branches.
 */
package app.elratec;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ElraTecBean;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.util4.ClickUtils;
import app.util4.ImageLoader;

import java.util.List;

public class ElraTecAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Backing list, null until the first add or set, which getCount reports as zero rows.
     * addScores appends into whatever list object is held here, so the list passed to setScores or
     * to the first addScores is shared with its caller.
     */
    public List<ElraTecBean.ElraTec> scores;
    public Context context;

    public ElraTecAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    // 新增数据
    public void addScores(List<ElraTecBean.ElraTec> scores) {
        // A null batch is ignored and triggers no refresh.
        if (scores == null) {
            return;
        }
        // The first batch becomes the backing list itself and later batches are appended to it,
        // e.g. 10 items then 5 gives 15 rows.
        if (this.scores == null) {
            this.scores = scores;
        } else {
            this.scores.addAll(scores);
        }
        notifyDataSetChanged();
    }

    // 清除原数据，设置新数据
    public void setScores(List<ElraTecBean.ElraTec> scores) {
        // Null is accepted here and empties the list, since getCount then returns 0.
        this.scores = scores;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (scores == null) {
            return 0;
        } else {
            return scores.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when setScores reorders or
        // replaces data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ElraTecBean.ElraTec score = scores.get(position);
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; recycled rows carry their
        // ViewHolder in the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(2131493327, null);
            holder = new ViewHolder();
            holder.bookCover = convertView.findViewById(R.id.iv_book_cover);
            holder.bookName = convertView.findViewById(R.id.tv_book_name);
            holder.scoreView = convertView.findViewById(R.id.tv_score);
            holder.rankView = convertView.findViewById(R.id.tv_rank);
            holder.levelBadge = convertView.findViewById(R.id.iv_badge);
            holder.showNumLayout = convertView.findViewById(R.id.layout_show_close);
            holder.showNumView = convertView.findViewById(R.id.tv_show_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().loadRoundedImageNoListener(context, holder.bookCover, score.getPicUrl(),
                6);
        holder.bookName.setText(score.getBookName());
        // Score and rank are plain string concatenation, e.g. score 87 shows "87 分" and rank 3
        // shows "第 3位".
        holder.scoreView.setText(score.getUserScore()+" 分");
        holder.rankView.setText("第 " + score.getUserScoreRank() + "位");
        // The layout and its text view are switched together in both branches, so a reused row
        // never keeps the previous item's visibility.
        if (!TextUtils.isEmpty(score.getShowNum())){
            holder.showNumLayout.setVisibility(View.VISIBLE);
            holder.showNumView.setVisibility(View.VISIBLE);
            holder.showNumView.setText(score.getShowNum());
        }else {
            holder.showNumView.setVisibility(View.GONE);
            holder.showNumLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(score.getScoreLevelImg())){
            holder.levelBadge.setVisibility(View.GONE);
        }else {
            holder.levelBadge.setVisibility(View.VISIBLE);
            // The badge is scaled to a height of 20dp, converted to pixels for the current screen
            // density.
            ImageLoader.getInstance().loadBitmapScaledHeight(context, holder.levelBadge, score.getScoreLevelImg(),ClickUtils.dp2px(20.0F));
        }
        // A new listener is set on every bind, so the captured score always matches the item now
        // shown in the row.
        convertView.setOnClickListener(v -> openBookCover(score,v));
        return convertView;
    }




    @SensorsDataInstrumented
    private void openBookCover(ElraTecBean.ElraTec elraTec, View view) {

        // The id is narrowed to int, and only a positive id opens the cover screen, but the click
        // is tracked either way.
        int bookId = (int) elraTec.getBookId();
        if (bookId > 0) {
            BookCoverActivity.startActivity(context, bookId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Holds the child views of one row, so the lookups run once for each inflated row.
     */
    public static class ViewHolder {
        public ImageView bookCover;
        public TextView bookName;
        public TextView scoreView;
        public TextView rankView;
        public ImageView levelBadge;
        public LinearLayout showNumLayout;
        public TextView showNumView;
    }
}
