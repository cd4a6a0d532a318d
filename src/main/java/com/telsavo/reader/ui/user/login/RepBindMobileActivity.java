/*
 * Asks the user to confirm binding the account shown by nickname and icon to a mobile number. It
 * needs a token from the intent. fromPage picks the path: startActivity sets 1 and a code for
 * bindNormal, while startForOperator sets 2 with opToken and operator for bindOperator. On a
 * successful response an Interceptor2 from createBindResult may take over. Otherwise this page
 * finishes, posts BindSuccessEvent and sends LoginTempEvent(1), so LoginTempActivity closes too.
 * The change-mobile button also closes that page and opens BindMobileNumbersActivity instead.
 */
package com.telsavo.reader.ui.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.BindMobileBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.setting.CircleImageView;

import lib.app.core.event.BindSuccessEvent;
import lib.app.core.event.LoginTempEvent;
import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import app.login.intercept.ActivityLoginInterceptor;
import app.login.intercept.CodeInterceptor;
import app.login.intercept.Interceptor2;
import app.util4.ActivityNavigator;
import app.util4.ImageLoader;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.utils.toast.ToastUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class RepBindMobileActivity extends BaseActivity implements View.OnClickListener {

    public CircleImageView userIcon;

    public TextView userName;

    public Button bindButton;

    public Button changeMobileButton;

    /**
     * code, opToken and operator are set only when their extras exist. code serves the normal path
     * and the other two serve the operator path.
     */
    public String code = null;

    public String token = null;

    public String opToken = null;

    public String operator = null;

    /**
     * 2 means the operator path. Any other value, including the default 0, uses bindNormal.
     */
    public int fromPage = 0;

    /**
     * Shared by both bind calls. onFinish hides the loading view that bind shows.
     */
    public ApiCallback<ZHResponse<BindMobileBean>> bindCallback = new ApiCallback<ZHResponse<BindMobileBean>>() {
        @Override
        public void onError(Throwable e) {
            ToastUtil.show(RepBindMobileActivity.this.mContext, "\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }

        @Override
        public void onFinish() {
            RepBindMobileActivity.this.hideLoading();
        }

        @Override
        public void onResponse(ZHResponse<BindMobileBean> response) {
            // A success with a null result skips the interceptor and counts as done. Otherwise
            // intercept() returning true leaves the outcome to the interceptor and this page stays
            // open. A failure shows the server message, or onError's fixed text when there is
            // none.
            if (isSuccess(response)) {
                if (response.getResult() != null
                        ? !RepBindMobileActivity.createBindResultFor(RepBindMobileActivity.this, response).intercept() : true) {
                    ToastUtil.show(RepBindMobileActivity.this.mContext,
                            !TextUtils.isEmpty(response.getMessage()) ? response.getMessage()
                            : "\u7ed1\u5b9a\u6210\u529f");
                    EventBus.getDefault().post(new BindSuccessEvent(true));
                    RepBindMobileActivity.this.finish();
                    // This page finishes first, then the event closes LoginTempActivity, so
                    // neither remains.
                    RepBindMobileActivity.dispatchCloseLoginTemp(RepBindMobileActivity.this);
                }
            } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                ToastUtil.show(RepBindMobileActivity.this.mContext, response.getMessage());
            } else {
                onError(null);
            }
        }
    };

    /**
     * Static bridges used by the callback to reach the instance methods.
     */
    public static Interceptor2 createBindResultFor(RepBindMobileActivity activity, ZHResponse response) {
        return activity.createBindResult(response);
    }

    public static void dispatchCloseLoginTemp(RepBindMobileActivity activity) {
        activity.postCloseLoginTemp();
    }

    public final Interceptor2 createBindResult(ZHResponse<BindMobileBean> zHResponse) {
        // The operator path gets an ActivityLoginInterceptor that holds this activity weakly.
        // Other paths get a CodeInterceptor with the data and the whole response. Both read
        // getResult(), which the callback checks for null first.
        return isFromOperator() ? new ActivityLoginInterceptor(new WeakReference<>(this), zHResponse.getResult().getData())
                : new CodeInterceptor<>(zHResponse.getResult().getData(), zHResponse);
    }

    public final void initData() {
        // A missing intent, a missing token extra or an empty token finishes the page. Nickname
        // and icon are applied only when non-empty and their views were found in initView.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if (!intent.hasExtra("token")) {
            finish();
        } else {
            this.token = intent.getStringExtra("token");
            if (TextUtils.isEmpty(this.token)) {
                finish();
                return;
            }
            if (intent.hasExtra("fromPage")) {
                this.fromPage = intent.getIntExtra("fromPage", 0);
            }
            if (intent.hasExtra("code")) {
                this.code = intent.getStringExtra("code");
            }
            if (intent.hasExtra("opToken")) {
                this.opToken = intent.getStringExtra("opToken");
            }
            if (intent.hasExtra("operator")) {
                this.operator = intent.getStringExtra("operator");
            }
            String stringExtra = intent.getStringExtra("nickname");
            String stringExtra2 = intent.getStringExtra("icon");
            if (!TextUtils.isEmpty(stringExtra) && this.userName != null) {
                this.userName.setText(stringExtra);
            }
            if (!TextUtils.isEmpty(stringExtra2) && this.userIcon != null) {
                ImageLoader.getInstance().display(this.mContext, stringExtra2, this.userIcon);
            }
        }
    }

    public final void initListener() {
        // Both buttons come from initView, so this must run after it.
        this.bindButton.setOnClickListener(this);
        this.changeMobileButton.setOnClickListener(this);
    }

    public final void initView() {
        this.userIcon = (CircleImageView) findViewById(2131298626);
        this.userName = (TextView) findViewById(2131298627);
        this.bindButton = (Button) findViewById(2131298624);
        this.changeMobileButton = (Button) findViewById(2131298625);
        View findViewById = findViewById(2131300114);
        if (findViewById != null) {
            // INVISIBLE hides the view but keeps its layout space.
            findViewById.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(2131492978, 9);
        setRightButton("", 2131232109, "");
        initView();
        initListener();
        initData();
        AnalyticsTracker.tracEventForTimeDurationStart(this, "regAccountAffirm", null);
    }

    public final boolean isFromOperator() {
        return this.fromPage == 2;
    }

    public final void postCloseLoginTemp() {
        // Id 1 equals LoginTempActivity.LOGIN_TEMP_ID, which makes that page close.
        EventBus.getDefault().post(new LoginTempEvent(1));
    }

    public static void startActivity(Context context, String nickname, String icon, String token, String code) {
        Intent intent = new Intent(context, RepBindMobileActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("icon", icon);
        intent.putExtra("token", token);
        intent.putExtra("code", code);
        intent.putExtra("fromPage", 1);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    public final void bind() {
        showLoading();
        // The operator call sends opToken and operator, and the normal call sends code. Both
        // report to bindCallback.
        if (isFromOperator()) {
            AccountApi.bindOperator(this.token, "1", 1, this.opToken, this.operator, this.bindCallback);
            return;
        }
        AccountApi.bindNormal(this.token, this.code, "1", false, this.bindCallback);
    }

    public static void startForOperator(Context context, String nickname, String icon, String token, String opToken, String operator) {
        Intent intent = new Intent(context, RepBindMobileActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("icon", icon);
        intent.putExtra("token", token);
        intent.putExtra("opToken", opToken);
        intent.putExtra("operator", operator);
        intent.putExtra("fromPage", 2);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // One id leaves without binding and the bind button starts bind. Change-mobile first
        // closes the login page by event, then opens BindMobileNumbersActivity, then finishes.
        if (view.getId() == 2131297035) {
            finish();
        } else if (view.getId() == 2131298624) {
            bind();
        } else if (view.getId() == 2131298625) {
            postCloseLoginTemp();
            startActivity(new Intent(this, BindMobileNumbersActivity.class));
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
