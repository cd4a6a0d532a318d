package com.telsavo.reader.ui.common;

import com.telsavo.reader.ui.buy.BuyCallback;

import app.toast.ToastUtils;

/**
 * Once the VIP chapters are bought the book is downloaded; a failed purchase is only told.
 */
class BookDetailBuyCallback implements BuyCallback {
    private final ActivityBookDetail activity;

    BookDetailBuyCallback(ActivityBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.startDownload((short) 3);
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.showShort(activity, message);
    }
}
