/*
 * Binds each URL string to a grid image, skipping the reload when the view already shows that URL
 * and falling back to the default cover for an empty URL.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telsavo.reader.R;

import app.util4.ImageLoader;

public class SingleImageAdapter extends BaseListAdapter<String> {

    public SingleImageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, View convertView) {
        ImageView imageView = ViewCache.findView(convertView, R.id.grid_item_image);

        String url = getItem(position);
        if (!TextUtils.isEmpty(url)) {
            String url1 = (String) imageView.getTag(R.id.imgUrl);
            // Reloads only when the recycled view's tag URL differs. An empty URL shows the
            // default cover instead.
            if (url1 == null || !url1.equals(url)) {
                ImageLoader.getInstance().loadImageWithError(context, imageView,
                        url, R.drawable.ic_book_cover_default, 4);
                imageView.setTag(R.id.imgUrl, url);
            }
        } else {
            ImageLoader.getInstance().loadResourceImage(context, imageView, R.drawable.ic_book_cover_default);
            // Clearing the tag makes the next non-empty URL on this recycled view load, since the
            // cover shown now matches no URL.
            imageView.setTag(R.id.imgUrl, null);
        }
    }



}
