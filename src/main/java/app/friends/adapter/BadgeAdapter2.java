/*
 * Binds badge rows with image and name, and spins the image of chosen rows. highlightBadgeTypes
 * finds the list positions whose badge type matches any requested type, appends them to indexArray
 * and refreshes the list. bindView then stops any running animation on the row and restarts the
 * rotate animation only when its position is in indexArray.
 */
package app.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.BadgeInfo;

import app.util4.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BadgeAdapter2 extends BaseListAdapter<BadgeInfo> {
    /**
     * Positions to animate, filled by highlightBadgeTypes and read by every bindView call; it is
     * only appended to here.
     */
    public ArrayList<Integer> indexArray = new ArrayList<>();
    public Animation animation;
    public BadgeAdapter2(Context context, int itemView) {
        super(context, itemView);
    }

    @Override
    public void bindView(int position, View view) {
        ImageView imageView = (ImageView) viewCache.findView(view, R.id.imageView);
        TextView textView = (TextView) viewCache.findView(view, R.id.bagdeTitle);
        BadgeInfo bean = getItem(position);
        ImageLoader.getInstance().loadImageWithPlaceholder(context, imageView, bean.getImgUrl(),R.drawable.square_default_image);
        textView.setText(bean.getBadgeName());
        // Row views are reused, so without this a row recycled from an animated position would
        // keep spinning.
        imageView.clearAnimation();
        for (Integer item : indexArray) {
            // Integer is unboxed here, so positions compare by value.
            if (item == position) {
                animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                imageView.startAnimation(animation);
            }
        }

    }

    public void highlightBadgeTypes(ArrayList<Integer> types) {
        List<BadgeInfo> mBadgeList = getItems();
        // Checks every item against every requested type, for example types [3] over badge types
        // [1, 3, 3] appends positions 1 and 2.
        for (int i = 0; i < mBadgeList.size(); i++) {
            for (Integer item : types) {
                BadgeInfo bean2 = mBadgeList.get(i);
                if (item.intValue() == bean2.getBadgeType()) {
                    indexArray.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }


}
