package app.card.listener;

import android.view.View;

/**
 * 点击事件监听
 *
 */
public interface ItemClickListener {

    /**
     * 点击事件回调
     * @param cardData 当前卡片
     * @param position item position
     */
    void onItemClick(View cardData, int position);

}
