/*
 * Shows one system message and lets the user delete it. onCreate reads the message fields from
 * intent extras, fills the views from them, and then requests the detail by msgId. That request's
 * success only dismisses the loading indicator, so the displayed text comes from the extras.
 * Deleting goes through a confirm dialog, then deleteSystemMessage. On success it returns result
 * code 1006 with the msgId and finishes, so the caller can remove that message.
 */
package com.telsavo.reader.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.util4.ImageLoader;
import com.telsavo.reader.utils.toast.ToastUtil;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

/**
 * 系统消息详情页
 */
public class SystemMsgDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Read from the "msgId" extra, defaulting to -1 when absent. Sent with both the detail and
     * delete requests and handed back in the result.
     */
    private long msgId;
    /**
     * These fields are filled from the "picurl", "title", "content" and "createTimeStr" extras and
     * are shown as-is.
     */
    private String picUrl;
    private String title;
    private String content;
    private String createTimeStr;

    private CircleImageView avatarView;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    /**
     * Must run before bindViews, which copies these fields into the views.
     */
    private void readIntentExtras() {
        msgId = getIntent().getLongExtra("msgId", -1);
        getIntent().getStringExtra("nickName");
        picUrl = getIntent().getStringExtra("picurl");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        createTimeStr = getIntent().getStringExtra("createTimeStr");
        getIntent().getIntExtra("type", 0);
    }

    /**
     * Besides filling the views, wires the header's right button to this activity so that onClick
     * can handle delete.
     */
    private void bindViews() {
        avatarView = (CircleImageView) findViewById(R.id.avatar_view);
        titleView = (TextView) findViewById(R.id.blog_title_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        timeView = (TextView) findViewById(R.id.time_tv);

        // 加载数据
        ImageLoader.getInstance().display(mContext, picUrl, avatarView);
        // 标题
        titleView.setText(title);
        contentView.setText(content);
        // 时间
        timeView.setText(createTimeStr);
        // 顶部删除按钮的点击监听
        layout.findViewById(R.id.header_title_button_right_button).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.header_title_button_right_button:
                // Nothing is deleted unless the user picks the confirm action.
                ConfirmDialogUtil.showConfirm(this, "确定删除此条消息吗?", "取消", "删除",
                        new ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // On error or failure the loading view is dismissed here. On
                                // success the activity finishes instead.
                                showLoading();
                                AccountApi.deleteSystemMessage(msgId,
                                        new ApiCallback<ZHResponse<String>>() {

                                            @Override
                                            public void onError(Throwable e) {
                                                dismissLoading();
                                                ToastUtil
                                                        .showToast(
                                                                mContext,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.delete_msg_error));
                                            }

                                            @Override
                                            public void onSuccess(
                                                    ZHResponse<String> response) {
                                                if (isSuccess(response)) {
                                                    // Code 1006 plus the msgId tells the caller which
                                                    // item was deleted.
                                                    Intent intent = new Intent();
                                                    intent.putExtra("msgId",
                                                            msgId);
                                                    ((SystemMsgDetailActivity) mContext)
                                                            .setResult(1006,
                                                                    intent);
                                                    finish();
                                                } else if (isFailure(response)) {
                                                    showError();
                                                    dismissLoading();
                                                } else {
                                                    // A response that is neither a success nor a failure
                                                    // reuses onError with a null throwable, so it shows
                                                    // the delete-error toast.
                                                    onError(null);
                                                }
                                            }

                                        });
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the response.
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_system_msg_detail, 9);
        // Sets the title, back icon and the "delete message" text on the header's right button.
        setRightButton("消息详情", R.drawable.icon_back,
                "删除消息");
        // Extras are read first, the views are filled from them, and only then is the server
        // queried.
        readIntentExtras();
        bindViews();
        showLoading();
        loadDetail();
    }

    private void loadDetail() {
        // Offline, the request is skipped; the views already show the extras.
        if (isNetworkUnavailable()) {
            hideLoadingView();
            return;
        }
        AccountApi.getSystemMessageDetail(msgId,
                new ApiCallback<ZHResponse<String>>() {

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.showToast(SystemMsgDetailActivity.this,
                                getResources()
                                        .getString(R.string.msg_detail_error));
                    }

                    @Override
                    public void onSuccess(ZHResponse<String> response) {
                        // The response body is not read; success only ends the loading state.
                        if (isSuccess(response)) {
                            dismissLoading();
                        } else if (isFailure(response)) {
                            showError();
                            dismissLoading();
                        } else {
                            // A response that is neither a success nor a failure is handled like
                            // an error, with the detail-error toast.
                            onError(null);
                        }
                    }
                });
    }
}
