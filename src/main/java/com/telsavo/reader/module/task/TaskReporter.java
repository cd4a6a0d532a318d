/*
 * Posts a completion record for one task type and does not wait for the result. The start and end
 * fields both get the same current millisecond, finished is fixed to "1", and taskType is sent as
 * its decimal string.
 */
package com.telsavo.reader.module.task;

import android.content.Context;

import com.telsavo.reader.net.bean.TaskCompleteReturnBean;
import com.telsavo.reader.net.response.ZHResponse;

import java.util.HashMap;

import account.AccountManager;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.util5.NetworkUtils;

/**
 * 圈子里完成的任务动作（看帖 0、关注圈子 4 等）报给任务完成接口，与 TaskSyncHelper 同一接口；
 * 未登录或网络不通时不报，结果不回给调用方。
 */
public class TaskReporter {

    public static void report(Context context, int taskType) {
        if (NetworkUtils.isDisconnected(context)) {
            return;
        }
        if (!AccountManager.getInstance().hasValidAccount()) {
            return;
        }
        // One timestamp is read once, so start and end are always equal.
        long now = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("startTime", String.valueOf(now));
        params.put("endTime", String.valueOf(now));
        params.put("finished", "1");
        params.put("taskType", String.valueOf(taskType));
        // Both callbacks are empty, so a failed post is dropped and cannot be retried from here.
        ReaderApi.postTaskMap(params, new SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>>() {
            @Override
            public void onSuccess(ZHResponse<TaskCompleteReturnBean> data, int code) {
            }

            @Override
            public void onError(ZHResponse<TaskCompleteReturnBean> data, int code) {
            }
        });
    }
}
