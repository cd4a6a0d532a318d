/*
 * Backs a search-suggestion list. setAssociations puts an entry built from the typed query at the
 * front, stores the list and the query, and refreshes. getView then draws row 0 as a taller "搜索
 * <query>" row with its hint shown, and every later row as a shorter plain suggestion. Each row
 * highlights the query and may show a coloured badge. Row views are recycled through a
 * SuggestViewHolder kept in the view tag.
 */
package app.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.telsavo.reader.net.bean.SearchAssociationBean;
import com.telsavo.reader.net.bean.SearchSugIconBean;

import app.util4.ColorDrawableUtils;
import app.util4.DisplayUtils;
import app.util4.HtmlUtils;

import java.util.List;

public class SearchSuggestAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public List<SearchAssociationBean> associations;
    public String queryText;

    /**
     * Changes the caller's list in place by inserting at index 0; a null list is left as it is, so
     * the adapter stays empty.
     */
    public void addKeywordFragment(List<SearchAssociationBean> list, String keyword) {
        if (list == null) {
            return;
        }
        SearchAssociationBean bean = new SearchAssociationBean();
        bean.setSw(keyword);
        bean.setWord(keyword);
        bean.setType(0);
        list.add(0, bean);
    }

    public SearchSuggestAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setAssociations(List<SearchAssociationBean> associations, String queryText) {
        // Inserting before storing is what gives getView its query row at position 0; passing the
        // same list object twice would insert the query twice.
        addKeywordFragment(associations, queryText);
        this.associations = associations;
        this.queryText = queryText;
        notifyDataSetChanged();
    }

    /**
     * The height is given in density-independent units and scaled by the app density, for example
     * 45 for suggestion rows and 55 for the query row.
     */
    public final void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DisplayUtils.scaleIntByAppDensity(height);
        view.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return associations == null ? 0 : associations.size();
    }

    @Override
    public Object getItem(int position) {
        // getCount reports 0 while associations is null, so a list view asks for items only after
        // a list has been set.
        return associations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAssociationBean item = associations.get(position);
        SuggestViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_suggestion_view, null);
            holder = new SuggestViewHolder();
            holder.keywordText = convertView.findViewById(R.id.t_suggestion);
            holder.hintText = convertView.findViewById(R.id.t_search_hint);
            holder.iconText = convertView.findViewById(R.id.t_sug_text_icon);
            holder.container = convertView.findViewById(R.id.cl_search_suggest_item);
            convertView.setTag(holder);
        } else {
            holder = (SuggestViewHolder) convertView.getTag();
        }

        SpannableStringBuilder keyword;
        // Only row 0, the inserted query entry, gets the "搜索 " prefix, the visible hint and the
        // taller height; the height is reset on every bind because rows are recycled.
        if (position > 0) {
            keyword = HtmlUtils.highlightWithDefaultColor(context, item.getSw(), queryText);
            holder.hintText.setVisibility(View.GONE);
            setViewHeight(holder.container, 45);
        } else {
            keyword = HtmlUtils.highlightWithDefaultColor(context, "搜索 " + item.getSw(), queryText);
            holder.hintText.setVisibility(View.VISIBLE);
            setViewHeight(holder.container, 55);
        }

        SearchSugIconBean icon = item.getIcon();
        // The badge is hidden when there is no icon or its text is empty.
        if (icon == null || TextUtils.isEmpty(icon.getText())) {
            holder.iconText.setVisibility(View.GONE);
        } else {
            holder.iconText.setVisibility(View.VISIBLE);
            // mutate() gives this view its own drawable state, so setting the colour does not
            // change other rows that share the same background.
            GradientDrawable background = (GradientDrawable) holder.iconText.getBackground().mutate();
            // parseColorOrDefault receives the badge's colour string and a colour resource id; the
            // text colour below is handled the same way.
            background.setColor(ColorDrawableUtils.parseColorOrDefault(item.getIcon().getBc(), R.color.gift_receive_bg));
            holder.iconText.setText(item.getIcon().getText());
            holder.iconText.setTextColor(ColorDrawableUtils.parseColorOrDefault(item.getIcon().getC(), R.color.white));
        }
        holder.keywordText.setText(keyword);
        return convertView;
    }

    public static class SuggestViewHolder {
        public TextView keywordText;
        public TextView hintText;
        public TextView iconText;
        public ConstraintLayout container;
    }
}
