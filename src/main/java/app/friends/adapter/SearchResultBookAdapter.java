/*
 * Shows book search results with a plain BaseAdapter and a view holder. Each row has a rounded
 * cover, a name, a description and an info line joined by '·' with author, serial state, category
 * and word count. setBooks replaces the result list and addBooks appends a further page. Text
 * colors follow the dark-theme flag fixed in the constructor and are applied once for each
 * inflated row.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.SearchResultBookBean;

import app.util4.ColorDrawableUtils;
import app.util4.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class SearchResultBookAdapter extends BaseAdapter {

    public final boolean isDarkTheme;
    public final Context context;
    /**
     * Null until the first setBooks or addBooks call; getCount and getItem treat null as an empty
     * list.
     */
    public List<SearchResultBookBean> books;


    public SearchResultBookAdapter(Context context,boolean isDarkTheme) {
        this.context = context;
        this.isDarkTheme = isDarkTheme;
    }

    /**
     * A null page is ignored. The first non-null page is kept as the list itself and later pages
     * are added to it, so that first list must support addAll.
     */
    public void addBooks(List<SearchResultBookBean> books){
        if (books == null){
            return;
        }
        if (this.books == null){
            this.books = books;
        }else {
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list outright; a null list shows as zero rows.
     */
    public void setBooks(List<SearchResultBookBean> books){
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books != null?books.size():0;
    }

    @Override
    public Object getItem(int position) {
        return books != null?books.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        SearchResultBookBean bean = books.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_book_item, parent, false);
            viewHolder = new ViewHolder(convertView,isDarkTheme);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (bean != null) {
            // The cover's last loaded URL is kept as a view tag, so a recycled row showing the
            // same URL skips the reload. A missing or different tag loads the image, passing 6 for
            // the rounding, and stores the new URL.
            String tag = (String) ViewHolder.getCover(viewHolder).getTag(R.id.result_book_cover_url);
            if (tag == null || !tag.equals(bean.getPicUrl())){
                ImageLoader.getInstance().loadRoundedImageNoListener(context, ViewHolder.getCover(viewHolder), bean.getPicUrl(), 6);
                ViewHolder.getCover(viewHolder).setTag(R.id.result_book_cover_url,bean.getPicUrl());
            }

            ViewHolder.getName(viewHolder).setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
            ViewHolder.getDescription(viewHolder).setText(TextUtils.isEmpty(bean.getDescription()) ? "" : bean.getDescription());
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(bean.getAuthorName())) {
                builder.append(bean.getAuthorName());
                builder.append("·");
            }
            // A serialStatus of 0 shows 连载; any other value shows 完结.
            if (bean.getSerialStatus() == 0) {
                builder.append("连载");
            } else {
                builder.append("完结");
            }
            if (!TextUtils.isEmpty(bean.getCategoryName())){
                builder.append("·");
                builder.append(bean.getCategoryName());
            }
            builder.append("·");
            // Counts above 10000 are shown in 万 with one decimal: 123456 / 10000.0 is 12.3456,
            // which formats as "12.3万字", while exactly 10000 stays "10000字". So author "A", status
            // 0, no category and 5000 words give "A·连载·5000字".
            if (bean.getTotalWord() > 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                builder.append(df.format(bean.getTotalWord() / 10000.0));
                builder.append("万字");
            } else {
                builder.append(bean.getTotalWord());
                builder.append("字");
            }
            ViewHolder.getInfo(viewHolder).setText(builder);
        }
        return convertView;
    }

    /**
     * Holds the four row views, found once per inflated row; the static getters just return the
     * fields.
     */
    public static class ViewHolder {
        public final ImageView cover;
        public final TextView name;
        public final TextView info;
        public final TextView description;

        public static ImageView getCover(ViewHolder viewHolder){
            return viewHolder.cover;
        }

        public static TextView getName(ViewHolder viewHolder){
            return viewHolder.name;
        }

        public static TextView getInfo(ViewHolder viewHolder){
            return viewHolder.info;
        }

        public static TextView getDescription(ViewHolder viewHolder){
            return viewHolder.description;
        }

        /**
         * Text colors are set here, once per inflated view, not in getView. isDarkTheme picks the
         * night colors; otherwise the light colors are used.
         */
        public ViewHolder(View view,boolean isDarkTheme){
            cover = view.findViewById(R.id.result_book_cover);
            name = view.findViewById(R.id.result_book_name);
            description = view.findViewById(R.id.result_book_description);
            info = view.findViewById(R.id.result_book_info);
            Context context = name.getContext();
            if(isDarkTheme){
                name.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.title_bar_fg_night_color));
                info.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_676767));
                description.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_676767));
            }else{
                name.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.tv_author_name_color));
                info.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_808080));
                description.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_808080));
            }
        }
    }
}
