/*
 * Shows a chooser of login methods, starts the matching login screen for a result, and closes
 * itself once one of them reports success. On creation it reads extras from its launching intent
 * and stores the login request and refresh book id in the BaiduPassManager singleton. Screens
 * launched later read these values from that singleton, not from their own intents. The account
 * button opens ActivityTelsaVoLogin; every other method opens BaiduPassLoginActivity with a
 * boolean extra naming the mode. A RESULT_OK from any of them reaches onActivityResult, which
 * notifies CircleUtils, passes RESULT_OK on to this screen's caller and finishes.
 */
package com.telsavo.reader.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telsavo.reader.R;
import account.AccountManager;
import account.Account;
import com.telsavo.reader.event.LoginSuccessEvent;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.baidupass.BaiduPassLoginActivity;
import com.telsavo.reader.ui.baidupass.BaiduPassManager;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.user.PhoneCheckActivity;
import com.telsavo.reader.utils.CircleUtils;
import analytics.events.EventTracker;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class ActivityLogin extends BaseActivity implements View.OnClickListener {

    /** 百度通行证登录控件 */
    private RelativeLayout baiduPassLayout;
    /** 账号密码登录控件 */
    private RelativeLayout telsaVoLayout;
    /** 手机验证码登录控件 */
    private RelativeLayout mobileLayout;
    /** 微信第三方登录控件 */
    private ImageView wxLoginView;
    /** qq第三方登录控件 */
    private ImageView qqLoginView;
    /** 新浪微博第三方登录控件 */
    private ImageView sinaLoginView;

    /** 登录后需要刷新的阅读器书籍ID */
    private int refreshBookId = -1;
    /**
     * When true, a successful login also posts LoginSuccessEvent and may open PhoneCheckActivity
     * before this screen closes. It stays false unless the launching intent sets
     * "close_login_activity".
     */
    private boolean closeLoginActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_login, 7);
        
        setRightButton("旧版登录", R.drawable.pic_back, "");
        
        readIntentExtras();
        // findViews must run before setClickListeners, because the listeners are attached to the
        // fields it fills; a layout without one of these ids would leave a null field and fail
        // there.
        findViews();
        setClickListeners();
        
        EventTracker.trackPageViewSimple(this, "loginRegister",
                null);
    }

    /** 读取启动登录界面的意图中携带的额外信息 */
    private void readIntentExtras() {
        Intent intent = getIntent();
        closeLoginActivity = intent.getBooleanExtra("close_login_activity", false);
        // -1 means no reader book needs refreshing. The value is passed on through
        // BaiduPassManager, where ActivityTelsaVoLogin reads it.
        refreshBookId = intent.getIntExtra("refresh_reader_bookId", -1);

        // The request is written in both branches, null when the extra is absent, so a request
        // left in the singleton by an earlier launch is not reused. ActivityTelsaVoLogin later
        // reads it back to build its AccountChangedEvent.
        LoginRequest request = null;
        if(intent.hasExtra(LoginRequest.EXTRA_KEY)) {
            request = (LoginRequest) intent.getSerializableExtra(LoginRequest.EXTRA_KEY);
            BaiduPassManager.getInstance(this).setLoginRequest(request);
        } else {
            BaiduPassManager.getInstance(this).setLoginRequest((LoginRequest) null);
        }
        BaiduPassManager.getInstance(this).setRefreshBookId(refreshBookId);
    }
    
    /** 为布局中的控件查找对应的View */
    private void findViews() {
        baiduPassLayout = (RelativeLayout) findViewById(R.id.rl_setting_baidupass_login);
        telsaVoLayout = (RelativeLayout) findViewById(R.id.rl_setting_telsavo_login);
        mobileLayout = (RelativeLayout) findViewById(R.id.rl_setting_mobile_login);
        wxLoginView = (ImageView) findViewById(R.id.iv_login_third_party_wx);
        qqLoginView = (ImageView) findViewById(R.id.iv_login_third_party_qq);
        sinaLoginView = (ImageView) findViewById(R.id.iv_login_third_party_sina);
    }

    /** 为控件编写进行点击事件的监听 */
    private void setClickListeners() {
        baiduPassLayout.setOnClickListener(this);
        telsaVoLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_setting_baidupass_login:
            // 打开百度通行证登录界面进行登录
            openBaiduPassLogin();
            break;
        case R.id.rl_setting_telsavo_login:
            // 打开账号登录界面进行登录
            openTelsaVoLogin();
            break;
        case R.id.rl_setting_mobile_login:
            // 打开手机验证码登录界面进行登录
            openMobileLogin();
            break;
        case R.id.iv_login_third_party_qq:
            // 调用QQ登录
            openQqLogin();
            break;
        case R.id.iv_login_third_party_sina:
            // 调用新浪登录
            openSinaLogin();
            break;
        case R.id.iv_login_third_party_wx:
            // 调用微信登录
            openWxLogin();
            break;
        case R.id.fib_title_left:
            finish();
            break;
        case R.id.btn_title_right:
            // 打开注册界面
            openRegister();
            break;
        default:
            break;
        }
    }

    /** 打开账号登录页面 */
    private void openTelsaVoLogin() {
        Intent intent = new Intent(this, ActivityTelsaVoLogin.class);
        // Every launch uses request code 0, and onActivityResult switches only on resultCode, so
        // success from any method is handled the same way.
        startActivityForResult(intent, 0);
    }

    /** 打开百度通行证登录界面 */
    private void openBaiduPassLogin() {
        Intent intent = new Intent(this, BaiduPassLoginActivity.class);
        startActivityForResult(intent, 0);
    }
    
    /**
     * Opens BaiduPassLoginActivity with "start_register" set to true. The mobile, Sina, QQ and
     * WeChat openers below differ from this one only in the extra key they set.
     */
    private void openRegister() {
        Intent intent = new Intent(this, BaiduPassLoginActivity.class);
        intent.putExtra("start_register", true);
        startActivityForResult(intent, 0);
    }
    
    private void openMobileLogin() {
        Intent intent = new Intent(this, BaiduPassLoginActivity.class);
        intent.putExtra("start_mobile_login", true);
        startActivityForResult(intent, 0);
    }
    
    private void openSinaLogin() {
        Intent intent = new Intent(this, BaiduPassLoginActivity.class);
        intent.putExtra("start_sina_login", true);
        startActivityForResult(intent, 0);
    }
    
    private void openQqLogin() {
        Intent intent = new Intent(this, BaiduPassLoginActivity.class);
        intent.putExtra("start_qq_login", true);
        startActivityForResult(intent, 0);
    }
    
    private void openWxLogin() {
        Intent intent = new Intent(this, BaiduPassLoginActivity.class);
        intent.putExtra("start_wx_login", true);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK acts. A cancelled or failed child screen leaves this chooser open, so the
        // user can pick another method.
        switch (resultCode) {
        case RESULT_OK:
            CircleUtils.onLoginSuccess(this);
            // The result is set before finish so that the activity which started this chooser
            // receives RESULT_OK as well.
            setResult(RESULT_OK);
            if (this.closeLoginActivity) {
                EventBus.getDefault().post(new LoginSuccessEvent());
				try {
					AccountManager manager = AccountManager.getInstance();
					// TextUtils.isEmpty treats a null mobile as empty. An account with no phone
					// number is therefore sent to PhoneCheckActivity, which starts before this
					// screen finishes.
					if (manager != null && manager.getAccount() != null) {
						if (TextUtils.isEmpty(manager.getAccount().getMobile())) {
						    Intent intent = new Intent(ActivityLogin.this, PhoneCheckActivity.class);
						    startActivity(intent);
						}
					}
				} catch (Exception exception) {
					// An exception while checking the account is only printed; the finish below
					// still runs.
					exception.printStackTrace();
				}
            }
            // Runs for every RESULT_OK, whether or not closeLoginActivity is set; that flag only
            // adds the event and the phone check.
            finish();
            break;
        default:
            break;
        }
        // The superclass is called after this handling, for every result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 处理账号登录后的回调 */
    private static TextHttpResponseHandler loginCallback = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable error) {
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString)
        {
          try
          {
            ZHResponse<ResultAccountBean> response = new ZHResponse<ResultAccountBean>().fromJson(responseString, new TypeToken<ZHResponse<ResultAccountBean>>() {});
            AccountManager accountManager;
            if (response.getCode() == 200)
            {

              accountManager = AccountManager.getInstance();
              Account userAccount = Account.fromAccountBean(response.getResult());
              accountManager.saveAccount(userAccount);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
    };
    
}
