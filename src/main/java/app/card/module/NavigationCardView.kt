/*
 * Fills a navigation card from base_item_ch_navigation with five entries, each a name text and an
 * icon image. onViewCreated stores each entry's views in the base class's itemViews by index, and
 * bindNavigation runs after view creation and on every bind.
 */
package app.card.module

import android.content.Context
import android.os.Bundle
import android.view.View
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.NavigationCardModel
import app.card.feed.CardData

/** Navigation card module with five entries, each a name and an icon */
class NavigationCardView(context: Context?, moduleData: CardData<NavigationCardModel>) :
    BaseNavigationCard(context, moduleData) {
    override fun getLayoutId(): Int = R.layout.base_item_ch_navigation

    /**
     * Five matches the slots 0 to 4 filled in onViewCreated.
     */
    override fun getItemCount(): Int = 5

    override fun onBind(data: CardData<*>?) {
        super.onBind(data)
        bindNavigation()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Slot i pairs tv_name_i with iv_icon_i; when itemViews is null, no slot is set.
        itemViews?.set(
            0,
            NavigationItemViews(
                view?.findViewById(R.id.tv_name_0), view?.findViewById(R.id.iv_icon_0)
            )
        )
        itemViews?.set(
            1,
            NavigationItemViews(
                view?.findViewById(R.id.tv_name_1), view?.findViewById(R.id.iv_icon_1)
            )
        )
        itemViews?.set(
            2,
            NavigationItemViews(
                view?.findViewById(R.id.tv_name_2), view?.findViewById(R.id.iv_icon_2)
            )
        )
        itemViews?.set(
            3,
            NavigationItemViews(
                view?.findViewById(R.id.tv_name_3), view?.findViewById(R.id.iv_icon_3)
            )
        )
        itemViews?.set(
            4,
            NavigationItemViews(
                view?.findViewById(R.id.tv_name_4), view?.findViewById(R.id.iv_icon_4)
            )
        )
        // Binding runs only after all five slots are set, so every entry has its views.
        bindNavigation()
    }
}
