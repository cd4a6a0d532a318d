package app.reader.chapterpanel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.DallaNixBean;

import app.util4.TimeFormatter;

/**
 * 目录里的书签列表：章节名、书签处的文字和添加时间。
 */
public class BookmarkAdapter extends ViewHolderAdapter<DallaNixBean, BookmarkAdapter.ViewHolder> {

    public int chapterNameColor = R.color.p200dip;
    public int contentColor = R.color.p200dip;
    public int timeColor = R.color.p343dip;
    public int dividerColor = R.color.p468dip;
    public int chapterIconResId = R.drawable.bookmark_arrow_drawable;
    public int contentIconResId = R.drawable.bookmark_arrow_drawable;

    public BookmarkAdapter(Context context) { super(context); }

    @Override
    public int getLayoutId() { return R.layout.layout_catalogue_mark_list_item; }

    @Override
    public ViewHolder createHolder() { return new ViewHolder(); }

    /** 顺序 [章节名, 书签文字, 时间, 分隔线]，长度不是 4 时不处理 */
    public void setTextColors(int[] colors) {
        if (colors != null && colors.length == 4) {
            chapterNameColor = colors[0];
            contentColor = colors[1];
            timeColor = colors[2];
            dividerColor = colors[3];
        }
    }

    /** 顺序 [章节名图标, 书签文字图标]，长度不是 2 时不处理 */
    public void setIconIds(int[] iconIds) {
        if (iconIds != null && iconIds.length == 2) {
            chapterIconResId = iconIds[0];
            contentIconResId = iconIds[1];
        }
    }

    @Override
    public void initHolder(ViewHolder holder, View container) {
        holder.chapterIcon = container.findViewById(R.id.mark_chapter_icon);
        holder.chapterNameView = container.findViewById(R.id.mark_chapter_name);
        holder.timeView = container.findViewById(R.id.mark_time);
        holder.contentIcon = container.findViewById(R.id.mark_content_icon);
        holder.contentView = container.findViewById(R.id.mark_content);
        holder.dividerView = container.findViewById(R.id.mark_divider);
    }

    @Override
    public void fillData(ViewHolder holder, DallaNixBean mark) {
        setTextViewsColor(chapterNameColor, holder.chapterNameView);
        setTextViewsColor(contentColor, holder.contentView);
        setTextViewsColor(timeColor, holder.timeView);
        setViewsBackgroundColor(dividerColor, holder.dividerView);
        setViewsImageResource(chapterIconResId, holder.chapterIcon);
        setViewsImageResource(contentIconResId, holder.contentIcon);
    }

    @Override
    public void bindItem(ViewHolder holder, DallaNixBean mark, int position) {
        holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.chapterNameView.setText(mark.getChapter_name());
        holder.contentView.setText(mark.getMark_content());
        holder.timeView.setText(TimeFormatter.formatSpacedDateTime(mark.getCreated_time()));
    }

    public static class ViewHolder {
        public ImageView chapterIcon;
        public TextView chapterNameView;
        public TextView timeView;
        public ImageView contentIcon;
        public TextView contentView;
        public View dividerView;
    }
}
