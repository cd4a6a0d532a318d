/*
 * Shows at most three image thumbnails. setItems keeps the first three URLs, and totalCount, set
 * separately, adds a "共N图" badge on the third cell when the real count exceeds three. Each
 * thumbnail's height is a third of the screen width less 40dp.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;

import app.util4.DensityUtils;
import app.util4.ClickUtils;
import app.util4.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TripleImageAdapter extends BaseListAdapter<String> {


    public int totalCount;

    public TripleImageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, View convertView) {
        ImageView imageView = ViewCache.findView(convertView, R.id.iv_circle_image);
        TextView tvPicNum = ViewCache.findView(convertView, R.id.tv_pic_num);
        String url = getItem(position);
        if (!TextUtils.isEmpty(url)) {
            String url1 = (String) imageView.getTag(R.id.imgUrl);
            if (url1 == null || !url1.equals(url)) {
                ImageLoader.getInstance().loadImageWithError(context, imageView,
                        url, R.drawable.ic_book_cover_default, 4);
                imageView.setTag(R.id.imgUrl, url);

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

                // With a 1080-pixel screen and dp2px(40) returning 120, the height is (1080 − 120)
                // / 3 = 320. It is set only when the URL changes, because the recycled view keeps
                // its params.
                layoutParams.height = (ClickUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 40)) / 3;

                imageView.setLayoutParams(layoutParams);
            }
        }
        // bindView reads totalCount at bind time and setTotalCount doesn't notify, so a new total
        // shows only on the next bind.
        if (totalCount > 3 && position == 2) {
            tvPicNum.setVisibility(View.VISIBLE);
            tvPicNum.setText("共" + totalCount + "图");
        } else {
            tvPicNum.setVisibility(View.GONE);
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void setItems(List<String> items) {
        // Only this path truncates; update and addItems from the base class keep the whole list.
        // The recursive call receives three items and so goes to the base setItems.
        if (items.size() > 3) {
            List<String> ss = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                ss.add(items.get(i));
            }
            setItems(ss);
        } else {
            super.setItems(items);
        }
    }


}
