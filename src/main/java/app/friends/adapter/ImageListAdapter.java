/*
 * Binds each URL string to the row's iv_picture image through loadImageWithError, with the default
 * book cover as the error image, and reloads on every bind because no URL tag is checked.
 */
package app.friends.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telsavo.reader.R;

import app.util4.ImageLoader;

public class ImageListAdapter extends BaseListAdapter<String>{

    public ImageListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, View convertView) {
        ImageView imageView = ViewCache.findView(convertView, R.id.iv_picture);

        String url = getItem(position);
        ImageLoader.getInstance().loadImageWithError(context, imageView,
                url, R.drawable.ic_book_cover_default, 2);
    }


}
