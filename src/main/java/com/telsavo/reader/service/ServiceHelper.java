package com.telsavo.reader.service;

import android.content.Context;

import com.telsavo.reader.ui.shelf.batchmanager.ActivityShelfBatchManager;

import app.activity.ActivityStack;

/**
 * Tells whether the user is in the middle of changing the shelf, for screens that must not change
 * the account meanwhile.
 */
public class ServiceHelper {

    private static final ServiceHelper instance = new ServiceHelper();

    /**
     * The answer needs no context; the parameter is kept for the callers' form.
     */
    public static ServiceHelper getInstance(Context context) {
        return instance;
    }

    /**
     * True while the shelf's batch management screen is open (it stays on the activity stack until
     * it is destroyed).
     */
    public boolean isManaging() {
        return ActivityStack.getActivity(ActivityShelfBatchManager.class) != null;
    }
}
