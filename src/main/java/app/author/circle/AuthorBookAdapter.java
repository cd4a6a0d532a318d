/*
 * Fills a list view with an author's books, one row per AuthorBook. Each row shows the cover,
 * title, description and a joined info line. setBooks replaces the adapter's own list and
 * refreshes the view. getView reuses recycled rows through the ViewHolder kept in the view tag.
 * Text colours are picked once per holder from the darkTheme flag given to the constructor.
 */
package app.author.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AuthorBook;

import app.util4.ColorDrawableUtils;
import app.util4.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter for author books.
 */
public class AuthorBookAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Owned by the adapter; callers change it only through setBooks, which copies the given items
     * into it.
     */
    public final List<AuthorBook> books;
    public final DecimalFormat wordCountFormat;
    public final boolean darkTheme;

    public AuthorBookAdapter(Context context, boolean darkTheme) {
        this.context = context;
        this.books = new ArrayList<>();
        // One decimal place, used for counts shown in units of ten thousand.
        this.wordCountFormat = new DecimalFormat("#.0");
        this.darkTheme = darkTheme;
    }

    /**
     * A null list empties the adapter rather than failing.
     */
    public void setBooks(List<AuthorBook> items) {
        books.clear();
        if (items != null) {
            books.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the book id, so duplicate books give duplicate ids.
        return books.get(position).getBookId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; a recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.friendscircle_item_author_book_layout, parent, false);
            holder = new ViewHolder(convertView, darkTheme);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AuthorBook item = books.get(position);

        // Load cover image.
        ImageView coverImageView = ViewHolder.getCoverView(holder);
        ImageLoader.getInstance().loadRoundedImageNoListener(
                context, coverImageView, item.getCoverUrl(), 6);

        // Book title.
        TextView nameTextView = ViewHolder.getNameView(holder);
        String bookName = item.getBookName();
        // Null or empty text is shown as an empty string, so a recycled row never keeps the
        // previous book's text.
        nameTextView.setText(TextUtils.isEmpty(bookName) ? "" : bookName);

        // Book description.
        TextView descTextView = ViewHolder.getDescView(holder);
        String desc = item.getDescription();
        descTextView.setText(TextUtils.isEmpty(desc) ? "" : desc);

        TextView infoTextView = ViewHolder.getInfoView(holder);
        StringBuilder infoBuilder = new StringBuilder();
        // Serial / finished.
        if (item.getSerialStatus() == 0) {
            infoBuilder.append("连载");
        } else {
            infoBuilder.append("完结");
        }
        // The category and its separator are added only when a category name exists.
        if (!TextUtils.isEmpty(item.getCatePname())) {
            infoBuilder.append("·").append(item.getCatePname());
        }
        infoBuilder.append("·");
        // Word count.
        if (item.getTotalWord() > 10000) {
            infoBuilder.append(wordCountFormat.format(item.getTotalWord() / 10000.0)).append("万字");
        } else {
            infoBuilder.append(item.getTotalWord()).append("字");
        }
        infoTextView.setText(infoBuilder.toString());

        return convertView;
    }

    public static class ViewHolder {
        public final ImageView coverView;
        public final TextView nameView;
        public final TextView descView;
        public final TextView infoView;

        /**
         * Colours are set only here, when the row is first inflated, so a recycled row keeps the
         * colours of this adapter's theme.
         */
        public ViewHolder(View contentView, boolean darkTheme) {
            coverView = contentView.findViewById(R.id.author_book_cover_img);
            nameView = contentView.findViewById(R.id.author_book_name_tv);
            descView = contentView.findViewById(R.id.author_book_desc_tv);
            infoView = contentView.findViewById(R.id.author_book_info_tv);

            Context context = infoView.getContext();
            if (darkTheme) {
                nameView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_ddffffff));
                infoView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_80ffffff));
                descView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_80ffffff));
            } else {
                nameView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_D9000000));
                infoView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_80000000));
                descView.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_80000000));
            }
        }

        public static ImageView getCoverView(ViewHolder holder) {
            return holder.coverView;
        }

        public static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getDescView(ViewHolder holder) {
            return holder.descView;
        }

        public static TextView getInfoView(ViewHolder holder) {
            return holder.infoView;
        }
    }
}
