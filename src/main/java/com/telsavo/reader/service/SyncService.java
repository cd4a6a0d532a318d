package com.telsavo.reader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.book.manager.BookRecovery;

/**
 * Runs after a login: the books stored for other accounts on this device are claimed by the
 * account now signed in, and the shelf is read again.
 */
public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BookRecovery.recoverAllBooks(this);
    }
}
