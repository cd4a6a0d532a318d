/*
 * Builds DialogMenuItem entries for dialog menus and turns them into DialogListRow objects. The
 * create helpers set a title, either a literal or a string resource looked up through the
 * application instance, plus a base icon. Some also set a subtitle, a selected icon, an action
 * icon and a secondary action icon. buildListItem picks the row's text, icon and colour from
 * whether the row is checkable and whether night mode applies, so an icon slot left at 0 can end
 * up as the row's icon. The read-menu helpers at the end store their night icon as the action
 * icon.
 */
package app.ui.dialog.list;

import android.text.TextUtils;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.util4.AppPrefs;

public class DialogItemFactory {

    public static DialogMenuItem createShareItem() {
        // createItemWithIcons gives an empty subtitle, so a checkable share row still shows the
        // title.
        DialogMenuItem item = createItemWithIcons("分享", 2131231731, 2131231732);
        item.setActionIconRes(2131231733);
        return item;
    }

    public static DialogMenuItem createFavoriteItem() {
        // All four icon slots are set, so checkable and night rows each get their own icon.
        DialogMenuItem item = createItem(getString(2131821962), 2131231709);
        item.setSubtitle(getString(2131821770));
        item.setSelectedIconRes(2131231710);
        item.setActionIconRes(2131231712);
        item.setSecondaryActionIconRes(2131231711);
        return item;
    }

    public static DialogMenuItem createSortItem() {
        DialogMenuItem item = createItem(getString(2131821673), 2131231724);
        item.setActionIconRes(2131231725);
        return item;
    }

    public static DialogMenuItem createFilterItem() {
        DialogMenuItem item = createItem(getString(2131821674), 2131231726);
        item.setActionIconRes(2131231727);
        return item;
    }

    public static DialogMenuItem createReadItem() {
        DialogMenuItem item = createItem(getString(2131822003), 2131231734);
        item.setActionIconRes(2131231735);
        return item;
    }

    public static DialogMenuItem createDownloadItem() {
        DialogMenuItem item = createItem(getString(2131821963), 2131231736);
        item.setActionIconRes(2131231737);
        return item;
    }

    public static DialogMenuItem createPrintItem() {
        DialogMenuItem item = createItem(getString(2131822443), 2131231738);
        item.setActionIconRes(2131231739);
        return item;
    }

    public static DialogMenuItem createExportItem() {
        DialogMenuItem item = createItem(getString(2131822444), 2131231740);
        item.setActionIconRes(2131231741);
        return item;
    }

    /**
     * Resolved through the application instance in TelsaVoApp.mApp, so these factories need no
     * Context argument.
     */
    public static String getString(int resId) {
        return TelsaVoApp.mApp.getString(resId);
    }

    public static DialogMenuItem createHideItem() {
        // Title and subtitle are the same string, so a checkable row differs only by its selected
        // icon. The custom text colour applies in day mode only.
        DialogMenuItem item = createItemWithSubtitle(getString(2131820857), 2131231497,
                getString(2131820857), 2131231824);
        item.setTextColor(2131100422);
        return item;
    }

    public static DialogMenuItem createMarkReadItem() {
        // Same pattern as createHideItem: identical title and subtitle plus a custom day text
        // colour.
        DialogMenuItem item = createItemWithSubtitle(getString(2131821065), 2131231553,
                getString(2131821065), 2131231825);
        item.setTextColor(2131100422);
        return item;
    }

    public static DialogMenuItem createMarkUnreadItem() {
        DialogMenuItem item = createItemWithSubtitle(getString(2131821076), 2131231556,
                getString(2131821076), 2131231826);
        item.setTextColor(2131100422);
        return item;
    }

    public static DialogMenuItem createPinItem() {
        DialogMenuItem item = createItemWithSubtitle(getString(2131821211), 2131231581,
                getString(2131821211), 2131231827);
        item.setTextColor(2131100422);
        return item;
    }

    public static DialogMenuItem createLockItem() {
        DialogMenuItem item = createItemWithSubtitle(getString(2131821382), 2131231653,
                getString(2131821382), 2131231828);
        item.setTextColor(2131100422);
        return item;
    }

    public static DialogMenuItem createCopyLinkItem() {
        DialogMenuItem item = createItemWithSubtitle(getString(2131821518), 2131231743,
                getString(2131821518), 2131231829);
        item.setTextColor(2131100422);
        return item;
    }

    public static DialogMenuItem createRemoveItem() {
        DialogMenuItem item = createItemWithSubtitle(getString(2131822051), 2131231888,
                getString(2131822051), 2131231830);
        item.setTextColor(2131100422);
        return item;
    }

    /**
     * Non-checkable shortcut: the row shows the title and either the base icon or the action icon.
     */
    public static DialogListRow toListItem(DialogMenuItem item, boolean nightMode) {
        return buildListItem(item, false, nightMode);
    }

    public static DialogListRow buildListItem(DialogMenuItem item, boolean checkable, boolean nightMode) {
        // A null item gives a null row.
        if (item == null) {
            return null;
        }
        // Night styling applies only when both the app preference and the caller's flag are true;
        // otherwise the day choices below are used.
        boolean useNightMode = AppPrefs.isAppDayNightMode() && nightMode;

        DialogListRow row = new DialogListRow();
        String subtitle = item.getSubtitle();
        String title = item.getTitle();

        // A colour of 0 falls back to a default resource. In night mode the text colour becomes
        // the normal colour or its default, and any custom text colour is discarded.
        int textColor = item.getTextColor() > 0 ? item.getTextColor() : 2131099993;
        int activeColor = item.getNormalColor() > 0 ? item.getNormalColor() : 2131100708;
        if (useNightMode) {
            textColor = activeColor;
        }

        // In day mode a checkable row uses selectedIconRes and a plain row uses iconRes. In night
        // mode a checkable row uses secondaryActionIconRes and a plain row uses actionIconRes.
        int iconRes = useNightMode ? item.getSecondaryActionIconRes() : item.getSelectedIconRes();
        int actionIconRes = useNightMode ? item.getActionIconRes() : item.getIconRes();
        // Checkable rows show the subtitle when it is non-empty; non-checkable rows always show
        // the title.
        String displayText = checkable && !TextUtils.isEmpty(subtitle) ? subtitle : title;
        int iconToUse = !checkable || iconRes <= 0 ? actionIconRes : iconRes;

        row.setText(displayText);
        row.setIconRes(iconToUse);
        row.setTextColor(textColor);
        row.setCheckable(checkable);
        row.setItem(item);
        return row;
    }

    public static DialogMenuItem createPinTopItem() {
        // Literal title and subtitle with no action icons, so its night rows get icon 0.
        return createItemWithSubtitle("置顶", 2131231845, "取消置顶", 2131231678);
    }

    public static DialogMenuItem createBookmarkItem() {
        // Same four-slot setup as createFavoriteItem, using literal strings instead of resources.
        DialogMenuItem menuItem = createItem("添加书签", 2131231674);
        menuItem.setSubtitle("删除书签");
        menuItem.setSelectedIconRes(2131231675);
        menuItem.setActionIconRes(2131231677);
        menuItem.setSecondaryActionIconRes(2131231676);
        return menuItem;
    }

    public static DialogMenuItem createItem(String title, int iconRes) {
        // Sets only the title and base icon; the subtitle stays null and the other icon slots stay
        // 0.
        DialogMenuItem item = DialogMenuItem.create();
        item.setTitle(title);
        item.setIconRes(iconRes);
        return item;
    }

    public static DialogMenuItem createItemWithIcons(String title, int iconRes, int selectedIconRes) {
        // Passes an empty subtitle, which buildListItem treats as having none.
        return createItemWithSubtitle(title, iconRes, "", selectedIconRes);
    }

    public static DialogMenuItem createItemWithSubtitle(String title, int iconRes, String subtitle, int selectedIconRes) {
        // Leaves both action icons at 0, so night rows from these items have no icon unless a
        // caller sets one.
        DialogMenuItem item = DialogMenuItem.create();
        item.setTitle(title);
        item.setIconRes(iconRes);

        item.setSubtitle(subtitle);
        item.setSelectedIconRes(selectedIconRes);
        return item;
    }

    public static DialogMenuItem createCancelItem() {
        // Title and subtitle come from the same resource, so switching checkable changes only the
        // icon.
        DialogMenuItem item = createItem(getString(2131820988), 2131231679);
        item.setSubtitle(getString(2131820988));
        item.setSelectedIconRes(2131231680);
        item.setActionIconRes(2131231682);
        item.setSecondaryActionIconRes(2131231681);
        return item;
    }

    public static DialogMenuItem createCopyItem() {
        return createItem(getString(2131821066), 2131231684);
    }

    public static DialogMenuItem createRefreshItem() {
        return createItem(getString(2131822000), 2131231685);
    }

    public static DialogMenuItem createEditItem() {
        return createItem(getString(2131822001), 2131231686);
    }

    public static DialogMenuItem createReportItem() {
        // Title and subtitle differ, so a checkable row shows the second string with the selected
        // icon in day mode.
        return createItemWithSubtitle(getString(2131820599), 2131231688,
                getString(2131820966), 2131231689);
    }

    public static DialogMenuItem createCollectItem() {
        return createItemWithSubtitle(getString(2131821029), 2131231690,
                getString(2131820965), 2131231691);
    }

    public static DialogMenuItem createBlockItem() {
        return createItemWithSubtitle(getString(2131821008), 2131231692,
                getString(2131821009), 2131231693);
    }

    public static DialogMenuItem createRestoreItem() {
        return createItemWithSubtitle(getString(2131821509), 2131231694,
                getString(2131821510), 2131231695);
    }

    public static DialogMenuItem createSubscribeItem() {
        return createItem(getString(2131821751), 2131231696);
    }

    public static DialogMenuItem createSettingsItem() {
        DialogMenuItem item = createItem(getString(2131821785), 2131231699);
        // Same pattern as createCancelItem: one resource for both texts and all four icons set.
        item.setSubtitle(getString(2131821785));
        item.setSelectedIconRes(2131231700);
        item.setActionIconRes(2131231702);
        item.setSecondaryActionIconRes(2131231701);
        return item;
    }

    public static DialogMenuItem createSelectAllItem() {
        DialogMenuItem item = createItem(getString(2131821068), 2131231703);
        item.setActionIconRes(2131231704);
        return item;
    }

    public static DialogMenuItem createDeleteItem() {
        // Literal title and base icon only.
        return createItem("删除", 2131231705);
    }

    public static DialogMenuItem createOfflineItem() {
        return createItemWithSubtitle("下载", 2131231846, "取消下载", 2131231742);
    }

    public static DialogMenuItem createRenameItem() {
        DialogMenuItem item = createItem(getString(2131821134), 2131231706);
        item.setActionIconRes(2131231708);
        return item;
    }

    public static DialogMenuItem createMonthlyTicketItem() {
        return createItem("月票", 2131231852);
    }

    public static DialogMenuItem createMoveToGroupItem() {
        return createItem("移动到分组", 2131231853);
    }

    public static DialogMenuItem createSortByItem() {
        DialogMenuItem item = createItem(getString(2131821582), 2131231720);
        // Title and subtitle come from two resources, so a checkable row changes its text as well
        // as its icon.
        item.setSubtitle(getString(2131821583));
        item.setSelectedIconRes(2131231722);
        item.setActionIconRes(2131231721);
        item.setSecondaryActionIconRes(2131231723);
        return item;
    }

    public static DialogMenuItem createRecommendTicketItem() {
        return createItem("推荐票", 2131231847);
    }

    public static DialogMenuItem createRedPacketItem() {
        return createItemWithIcons("红包", 2131231848, 2131231849);
    }

    public static DialogMenuItem createDetailItem() {
        DialogMenuItem item = createItem(getString(2131821753), 2131231728);
        item.setActionIconRes(2131231729);
        return item;
    }

    public static DialogMenuItem createSquareItem() {
        return createItem("捧场", 2131231850);
    }

    // ---- 阅读页分享菜单（SharePresenter）的各项；夜间用第二个图标 ----

    public static DialogMenuItem readMenuItem(String title, int iconRes, int nightIconRes) {
        // Stored as the action icon, so at night it shows on non-checkable rows, and on checkable
        // ones only because they have no secondary icon.
        DialogMenuItem item = createItem(title, iconRes);
        item.setActionIconRes(nightIconRes);
        return item;
    }

    public static DialogMenuItem buyItem() {
        // buyItem and downloadItem share one icon pair, so their rows differ only in title.
        return readMenuItem("购买", R.drawable.bt_read_buy_icon, R.drawable.bt_read_buy_icon_night);
    }

    /** Its row switches auto-buy (SharePresenter.doAutoBuy). */
    public static DialogMenuItem downloadItem() {
        return readMenuItem("自动购买", R.drawable.bt_read_buy_icon, R.drawable.bt_read_buy_icon_night);
    }

    /** Its row switches paragraph comments (SharePresenter.doShareCard). */
    public static DialogMenuItem reportItem() {
        // Day and night icons are the same drawable, so the row looks the same in both modes.
        return readMenuItem("段评", R.drawable.analysis_view_comment, R.drawable.analysis_view_comment);
    }

    /** Its row switches the book's update reminder (SharePresenter.doShareBox). */
    public static DialogMenuItem autoBuyItem() {
        return readMenuItem("更新提醒", R.drawable.push_remind_icon, R.drawable.push_remind_icon);
    }

    /** Its row opens the chapter report page (SharePresenter.openChapterReport). */
    public static DialogMenuItem readBoxItem() {
        return readMenuItem("举报", R.drawable.comment_menu_more_report_normal, R.drawable.comment_menu_more_report_normal);
    }

    public static DialogMenuItem shareBoxItem() {
        // One drawable for both modes, as with the three items above.
        return readMenuItem("分享书籍", R.drawable.share_icon, R.drawable.share_icon);
    }
}
