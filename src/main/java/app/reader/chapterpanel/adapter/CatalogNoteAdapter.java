/*
 * Shows each note in the catalog list as a row: the note text, a quote block with an icon holding
 * the quoted passage or the chapter name, and a divider. Public fields hold the color and image
 * resources, and the three setters overwrite them. initHolder looks up the row views, fillData
 * applies the current fields to them, and bindItem sets the text and visibility from the note and
 * its position.
 */
package app.reader.chapterpanel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CatalogNoteBean;

/**
 * 目录里的笔记列表：笔记内容，下面是所引用的段落原文。
 */
public class CatalogNoteAdapter extends ViewHolderAdapter<CatalogNoteBean, CatalogNoteAdapter.ViewHolder> {

    /**
     * fillData reads these resource ids each time it runs, so a change affects only rows filled
     * after it. They are public, so callers can also set them directly.
     */
    public int contentColor = R.color.p200dip;
    public int quoteColor = R.color.p343dip;
    public int dividerColor = R.color.p468dip;
    public int quoteIconResId = R.drawable.zhic_ic_notelist_comment;
    public int quoteBadgeResId = 0;

    public CatalogNoteAdapter(Context context) { super(context); }

    @Override
    public int getLayoutId() { return R.layout.layout_catalogue_note_list_item; }

    @Override
    public ViewHolder createHolder() { return new ViewHolder(); }

    /** 顺序 [笔记内容, 引用原文, 分隔线]，长度不是 3 时不处理 */
    public void setTextColors(int[] colors) {
        // Only an array of exactly three entries applies. Null or any other length leaves all
        // three colors as they were; for example, a two-entry array changes nothing.
        if (colors != null && colors.length == 3) {
            contentColor = colors[0];
            quoteColor = colors[1];
            dividerColor = colors[2];
        }
    }

    /** [引用原文前的图标] */
    public void setIconIds(int[] iconIds) {
        // Exactly one entry is required. Null, empty or longer arrays are ignored and the current
        // icon stays.
        if (iconIds != null && iconIds.length == 1) {
            quoteIconResId = iconIds[0];
        }
    }

    /** [引用原文的底图] */
    public void setBadgeIcons(int[] badgeIds) {
        if (badgeIds != null && badgeIds.length == 1) {
            quoteBadgeResId = badgeIds[0];
        }
    }

    @Override
    public void initHolder(ViewHolder holder, View container) {
        holder.contentView = container.findViewById(R.id.note_content);
        holder.quoteLayout = container.findViewById(R.id.note_quote_layout);
        holder.quoteIcon = container.findViewById(R.id.note_quote_icon);
        holder.quoteView = container.findViewById(R.id.note_quote);
        holder.dividerView = container.findViewById(R.id.note_divider);
    }

    @Override
    public void fillData(ViewHolder holder, CatalogNoteBean note) {
        setTextViewsColor(contentColor, holder.contentView);
        setTextViewsColor(quoteColor, holder.quoteView);
        setViewsBackgroundColor(dividerColor, holder.dividerView);
        setViewsImageResource(quoteIconResId, holder.quoteIcon);
        setViewsBackgroundResource(quoteBadgeResId, holder.quoteLayout);
    }

    @Override
    public void bindItem(ViewHolder holder, CatalogNoteBean note, int position) {
        // Position 0 hides the divider and every later row shows it, so no line appears above the
        // first note.
        holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.contentView.setText(note.getContent());
        // 有引用原文时显示原文，否则显示段落原文提示
        String quote = TextUtils.isEmpty(note.getRefChapterContent()) ? note.getRefChapterName() : note.getRefChapterContent();
        // The quote falls back to the chapter name when the quoted content is empty. When both are
        // empty the whole quote block is hidden; with empty content and the name "Ch 3", the row
        // shows "Ch 3".
        holder.quoteLayout.setVisibility(TextUtils.isEmpty(quote) ? View.GONE : View.VISIBLE);
        holder.quoteView.setText(quote);
    }

    public static class ViewHolder {
        public TextView contentView;
        public View quoteLayout;
        public ImageView quoteIcon;
        public TextView quoteView;
        public View dividerView;
    }
}
