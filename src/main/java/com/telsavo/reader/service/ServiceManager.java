package com.telsavo.reader.service;

import com.telsavo.reader.ui.shelf.home.FragmentShelf;

import app.bookshelf.ShelfManager;
import app.shelf.home.ShelfComponent;
import app.shelf.home.ShelfListPresenter;
import app.shelf.home.ShelfSyncController;
import app.sync.BookSyncTask;

/**
 * Reaches the work the shelf runs behind other screens, for screens that must wait for it.
 */
public class ServiceManager {

    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    /**
     * The shelf's latest cloud sync task, or null while no shelf page exists or it has not synced
     * yet. A finished task is returned too: its isSyncing() tells whether it still runs.
     */
    public BookSyncTask getSyncTask() {
        ShelfManager manager = ShelfManager.getExistingInstance();
        FragmentShelf shelf = manager != null ? manager.getFragment() : null;
        if (shelf == null || shelf.shelfController == null) {
            return null;
        }
        for (ShelfComponent component : shelf.shelfController.components) {
            if (component instanceof ShelfListPresenter) {
                return ShelfSyncController.getSyncTask(((ShelfListPresenter) component).syncController);
            }
        }
        return null;
    }
}
