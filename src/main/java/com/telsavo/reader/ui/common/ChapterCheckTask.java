/*
 * Reloads the catalogue through BookInfoTask.loadChapters on a background thread. Then, on the UI
 * thread, it either shows a network-error toast or a dialog of download options. Members get
 * chapterOptions and other users get chapterOptionsWithVip, and onOption acts on the chosen index.
 */
package com.telsavo.reader.ui.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telsavo.reader.R;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.ui.buy.ActivityBuyChapter;

import app.toast.ToastUtils;

/**
 * 下载前读取目录，然后给出下载选项：免费章节、订阅全部VIP章节、按章订阅，非会员还可购买会员
 */
class ChapterCheckTask extends Thread {
    private final ActivityBookDetail activity;

    ChapterCheckTask(ActivityBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final boolean loaded = BookInfoTask.loadChapters(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the activity is closing, no toast or dialog is shown over a page that is
                // going away.
                if (activity.isFinishing()) return;
                if (!loaded) {
                    ToastUtils.showShort(activity, activity.getString(R.string.net_error));
                    return;
                }
                String[] options = RunTimeAccount.getInstance(activity).isMember()
                        ? ActivityBookDetail.chapterOptions : ActivityBookDetail.chapterOptionsWithVip;
                new AlertDialog.Builder(activity).setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOption(which);
                    }
                }).show();
            }
        });
    }

    /**
     * Index 0 downloads with value 1. Index 1 buys the VIP chapters from the list just loaded.
     * Index 2 opens the per-chapter purchase page for a result with request code 1. Index 3 opens
     * the membership page with request code 11. Any other index does nothing.
     */
    private void onOption(int which) {
        switch (which) {
        case 0:
            activity.startDownload((short) 1);
            break;
        case 1:
            activity.buyHelper.buyVipChapters(activity.chapters);
            break;
        case 2:
            Intent intent = new Intent(activity, ActivityBuyChapter.class);
            intent.putExtra("bookId", activity.bookBean.getBookId());
            intent.putExtra("bookName", activity.bookBean.getName());
            intent.putExtra("bookType", activity.bookBean.getType());
            activity.startActivityForResult(intent, 1);
            break;
        case 3:
            activity.startActivityForResult(new Intent(activity, ActivityVip.class), 11);
            break;
        default:
            break;
        }
    }
}
