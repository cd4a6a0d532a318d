/*
 * Renders book search results as cards in a list. The first and last rows get their own top and
 * bottom backgrounds and spacing, and every row in between gets the middle style. Data comes in
 * through setBooks, which replaces the list, or appendBooks, which adds to it, and both refresh
 * the list. getView recycles rows through a BookViewHolder, loads a cover only when its URL
 * changed, picks highlighted HTML or plain text according to highlightEnabled, and builds a " ·
 * "-joined info line that is passed with its parts to the shared TextTrimmer.
 */
package app.search.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.SearchResultBookBean;

import app.text.format.TextFormats;
import app.text.format.TextTrimmer;
import app.util4.DisplayUtils;
import app.util4.HtmlUtils;
import app.util4.ImageLoader;

import java.util.List;

/**
 * Adapter to show book search results
 */
public class BookResultAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * A single TextTrimmer is created with the adapter and used for every row.
     */
    public final TextTrimmer styler;
    public List<SearchResultBookBean> books;
    /**
     * Whether to show the highlighted texts
     */
    public boolean highlightEnabled = true;

    /**
     * The margin is given in density-independent units; the cast requires the view's layout params
     * to be MarginLayoutParams.
     */
    public final void setViewMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = DisplayUtils.scaleIntByAppDensity(top);
        view.setLayoutParams(params);
    }

    /**
     * A null view is skipped here, unlike in setViewMarginTop.
     */
    public final void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = DisplayUtils.scaleIntByAppDensity(height);
            view.setLayoutParams(params);
        }
    }

    public BookResultAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.styler = new TextTrimmer();
    }

    /**
     * Append search results
     */
    public void appendBooks(List<SearchResultBookBean> books) {
        // A null list is ignored. The first non-null list is kept as the same object, so later
        // appends addAll into the caller's list.
        if (books == null) {
            return;
        }
        if (this.books == null) {
            this.books = books;
        } else {
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    public void setBooks(List<SearchResultBookBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * This only stores the flag and does not call notifyDataSetChanged; rows already on screen
     * keep their text until the next refresh.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultBookBean book = books.get(position);
        BookViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_book_result, null);
            holder = new BookViewHolder();
            holder.cover = convertView.findViewById(R.id.iv_book_cover);
            holder.name = convertView.findViewById(R.id.t_book_name);
            holder.author = convertView.findViewById(R.id.t_book_author);
            holder.category = convertView.findViewById(R.id.t_book_info);
            holder.container = convertView.findViewById(R.id.cl_search_item_container);
            holder.description = convertView.findViewById(R.id.t_book_intro);
            holder.divider = convertView.findViewById(R.id.view_margin_bottom);
            convertView.setTag(holder);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }

        String targetUrl;
        String coverUrl = book.getPicUrl();
        // picUrl is preferred, and coverUrl is used when picUrl is empty.
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = book.getCoverUrl();
        }
        targetUrl = coverUrl;
        String currUrl = (String) holder.cover.getTag(R.id.target_url);
        // The tag records the URL last loaded into this ImageView, so a recycled row reloads only
        // when the cover changes; 4 is passed as the rounding argument.
        if (currUrl == null || !currUrl.equals(targetUrl)) {
            ImageLoader.getInstance().loadRoundedImageNoListener(context, holder.cover, targetUrl, 4);
            holder.cover.setTag(R.id.target_url, targetUrl);
        }

        // Position 0 is checked first, so a list with one book gets the top styling; for example,
        // books.size() == 1 at position 0 takes the top branch, not the bottom one.
        if (position == 0) {
            setViewMarginTop(holder.cover, 15);
            // Every branch sets margin, divider height and background, because a recycled row
            // still has the values from the row it last showed.
            setViewHeight(holder.divider, 10);
            holder.container.setBackgroundResource(R.drawable.shape_search_result_top);
        } else if (position == books.size() - 1) {
            setViewMarginTop(holder.cover, 10);
            setViewHeight(holder.divider, 15);
            holder.container.setBackgroundResource(R.drawable.shape_search_result_bottom);
        } else {
            setViewHeight(holder.divider, 10);
            setViewMarginTop(holder.cover, 10);
            holder.container.setBackgroundResource(R.drawable.shape_search_result_middle);
        }

        // When highlighting is on, the highlight fields are parsed as HTML; otherwise the plain
        // name, author and description are shown.
        if (highlightEnabled) {
            Spanned title = HtmlUtils.fromHtml(book.getHighlightBookName());
            holder.name.setText(title);
            Spanned author = HtmlUtils.fromHtml(book.getHighlightAuthorName());
            holder.author.setText(author);
            Spanned description = HtmlUtils.fromHtml(book.getHighlightDescription());
            holder.description.setText(description);
        } else {
            holder.name.setText(book.getName());
            holder.author.setText(book.getAuthorName());
            holder.description.setText(book.getDescription());
        }

        String wordCount;
        // A ready-made bookWord string is used when present; otherwise totalWord is formatted.
        if (TextUtils.isEmpty(book.getBookWord())) {
            wordCount = TextFormats.Formatter2.wordCount(book.getTotalWord());
        } else {
            wordCount = book.getBookWord();
        }
        String statusText = TextFormats.Formatter2.statusText(book.getSerialStatus());
        // The line starts with a separator; for example, category "A", status "B" and count "C"
        // give " · A · B · C".
        holder.category.setText(" · " + book.getCategoryName() + " · " + statusText + " · " + wordCount);

        // The author view and the info view are passed together with the separate pieces that make
        // up the info line.
        styler.trimLabels(holder.author, holder.category,
                book.getCategoryName(), statusText, wordCount);
        return convertView;
    }

    public static class BookViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView author;
        public TextView category;
        public TextView description;
        public View divider;
        public ConstraintLayout container;
    }
}
