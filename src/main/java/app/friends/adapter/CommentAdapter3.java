/*
 * Binds CommentBean rows as one-line notes: a label from the sticky value, a text color from
 * markRed, and text taken from the title or, when there is no title, from the content with its
 * mention data. The divider is hidden on the last row, and both the text and the container open
 * the post details screen for the bound comment. Each bind creates fresh click listeners, so a
 * recycled row opens the comment it now shows.
 */
package app.friends.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.view.FaceTextView;

import app.circle.detail.CircleConfig;
import app.util4.ClickUtils;
import app.util4.EmojiManager;

public class CommentAdapter3 extends BaseListAdapter<CommentBean> {

    public CommentAdapter3(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, final View convertView) {
        RelativeLayout layoutContainer = ViewCache.findView(convertView, R.id.layout_noteparticulars_remove_square);
        TextView tvTop = ViewCache.findView(convertView, R.id.tv_top_note_remove_square);
        FaceTextView txt = ViewCache.findView(convertView, R.id.txt_note_remove_square);
        View divider = ViewCache.findView(convertView, 2131298421);

        // Reset on every bind because the same FaceTextView is reused across rows.
        txt.setMaxLines(1);

        final CommentBean commentBean = getItem(position);


        // Only sticky values 1 (pinned) and 2 (notice) set the label. Any other value clears the
        // label left by the recycled row.
        if (commentBean.getSticky() == 1) {
            tvTop.setText("置顶");
            tvTop.setTextColor(context.getResources().getColor(R.color.black10));
        } else if (commentBean.getSticky() == 2) {
            tvTop.setText("公告");
            tvTop.setTextColor(context.getResources().getColor(R.color.circle_note_top));
        } else {
            tvTop.setText("");
        }
        if (commentBean.getMarkRed() == 1) {
            txt.setTextColor(context.getResources().getColor(R.color.gray201));
        } else {
            txt.setTextColor(context.getResources().getColor(R.color.black));
        }
        // A notice (sticky 2) shows its title as is; otherwise a missing title falls back to the
        // content with mention data, and a present title is shown after EmojiManager.stripTags.
        if (commentBean.getSticky() == 2) {
            txt.setText(commentBean.getTitle());
        }
        else if (commentBean.getTitle() == null) {
            txt.setMentionText(commentBean.getContent(), commentBean.getMentionedNickNames(), commentBean.getmentionedUserIdList(), commentBean.getForumsTrends(), commentBean.getIncludeThreadDetailList()
            );
        } else {
            txt.setText(EmojiManager.getInstance(TelsaVoApp.mApp).stripTags(commentBean.getTitle()));
        }


        // Compared with the current count, so the row that was last before more items arrived gets
        // its divider back when it is rebound.
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        txt.setOnClickListener(new CommentClickListener(commentBean));
        layoutContainer.setOnClickListener(new CommentClickListener(commentBean)
        );
    }

    public class CommentClickListener implements View.OnClickListener {

        public final CommentBean comment;

        public CommentClickListener(CommentBean comment) {
            this.comment = comment;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_note_remove_square:
                case R.id.layout_noteparticulars_remove_square:
                    // isFastClick gates only the navigation; the analytics call below runs on
                    // every click, including views with other ids.
                    if (!ClickUtils.isFastClick()) {
                        ActivityPostDetails.Companion.startActivity(new CircleConfig(context, comment.getForumsId(), comment.getId(), "quanziDetail"));
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
