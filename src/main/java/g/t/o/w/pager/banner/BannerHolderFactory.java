/*
 * Creates banner holders for each view type, binds each position's item into its holder, and picks
 * the type for each position.
 */
package g.t.o.w.pager.banner;

import android.content.Context;
import android.view.ViewGroup;

public interface BannerHolderFactory<T> {

    BannerViewHolder createHolder(Context context, ViewGroup parent, int resource, int viewType);

    void bindHolder(Context context, BannerViewHolder holder, int position, T item);

    int getItemType(int position);

}
