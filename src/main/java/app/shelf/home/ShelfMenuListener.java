package app.shelf.home;

/**
 * Callbacks for the shelf menu entries.
 */
public interface ShelfMenuListener {

    /**
     * ShelfMenuHandler stores enable as the shelf mode and tracks true and false as different
     * events.
     */
    void onViewModeToggled(boolean enable);

    void onBatchManageClick();

    void onScanClick();

    void onCloudShelfClick();

}
