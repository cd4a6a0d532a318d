/*
 * Collects a username and password, submits them through Downloader and, on success, saves the
 * returned account and restarts data services before returning RESULT_OK. Every request is
 * answered through the single loginCallback. Code 200 logs in, 501 reveals the captcha row with a
 * fresh image, and any other code shows the server's message. Messages appear in a
 * LoginFleetingBadgeView that slides in with a bouncing animation. The login request that
 * ActivityLogin left in BaiduPassManager is read back when login succeeds and carried in
 * AccountChangedEvent. Touches outside the focused EditText hide the soft keyboard.
 */
package com.telsavo.reader.ui.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.telsavo.reader.R;
import account.AccountManager;
import com.telsavo.reader.account.AccountRefresher;
import account.Account;
import com.telsavo.reader.db.BookDatabase;
import com.telsavo.reader.db.BookDao;
import com.telsavo.reader.event.AccountChangedEvent;
import com.telsavo.reader.event.ReaderRefreshEvent;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.SyncService;
import com.telsavo.reader.ui.baidupass.BaiduPassLoginActivity;
import com.telsavo.reader.ui.baidupass.BaiduPassManager;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.utils.DensityUtil;
import com.telsavo.reader.utils.ImageLoader2;
import com.telsavo.reader.utils.SettingsPrefs;
import com.telsavo.reader.view.LoginFleetingBadgeView;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class ActivityTelsaVoLogin extends BaseActivity implements View.OnClickListener {

    private EditText usernameInput, passwordInput, safeCodeInput;
    private TextView loginButton;
    private Button sendCodeButton;
    private ImageView safeCodeImage, safeCodeRefresh;
    private View headerView;
    private LinearLayout contentLayout, safeCodeLayout;

    private LoginFleetingBadgeView badgeView;
    private TranslateAnimation shakeAnimation;
    /**
     * Holds the message of the latest server response. It is set before the code is checked, so it
     * is available to every non-200 branch.
     */
    private String lastMessage;
    
    /** 登录后需要刷新的阅读器书籍ID */
    private int refreshBookId = -1;
    
    /** 取到验证码登录的倒计时秒数 */
    private int countdownSeconds = 60;
    
    /** 用于处理倒计时的Handler */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what < 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.setting_telephone_get_dynamic_word);
            } else {
                String text = String.format("%ss后重新获取", msg.what);
                sendCodeButton.setText(text);
            }
            return false;
        }
    });

    /** 处理登录请求的回调 */
    private TextHttpResponseHandler loginCallback = new TextHttpResponseHandler() {
         @Override
         public void onSuccess(int statusCode, Header[] headers, String responseBody) {
             try {
                 ZHResponse<ResultAccountBean> resp = new ZHResponse<ResultAccountBean>().fromJson(responseBody, new TypeToken<ZHResponse<ResultAccountBean>>() {});
                 lastMessage = resp.getMessage();
    
                 if (resp.getCode() == 200) {
                     SettingsPrefs.setLoggedIn(true);
                     Toast.makeText(ActivityTelsaVoLogin.this, ActivityTelsaVoLogin.this.getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                     AccountManager am = AccountManager.getInstance();
                     // Read before saveAccount, so it is the user id of the account that was
                     // active before this login, not the new one.
                     int currentAccountId = AccountManager.getInstance().getAccount().getUserId();
                     Account account = Account.fromAccountBean(resp.getResult());
                     account.setExtraInfo("");
                     am.saveAccount(account);
                     
                     // The previous id is recorded only while none is stored (zero or negative).
                     // Example: with no stored id and account 5 active, 5 is saved; a later login
                     // that finds 5 stored leaves it unchanged.
                     if (AccountManager.getPreviousAccountId() <= 0) {
                         AccountManager.replacePreviousAccountId(currentAccountId);
                     }
                     // These steps come after saveAccount, so the sync service and both reopened
                     // database singletons start with the newly saved account already in place.
                     SyncService.start(ActivityTelsaVoLogin.this);
                     BookDao.getInstance(ActivityTelsaVoLogin.this.getApplicationContext()).reopen();
                     BookDatabase.getInstance(ActivityTelsaVoLogin.this.getApplicationContext()).reopen();
                     finishWithLoginResult();
                 } else if (resp.getCode() == 501) {
                     // 需要图片验证码
                     safeCodeLayout.setVisibility(View.VISIBLE);
                     // A 501 reply shows the captcha row, loads a new image and clears the old
                     // input, so a stale code is not resent. Once the row is visible, onClick
                     // refuses to log in with an empty code.
                     refreshCaptcha();
                     safeCodeInput.setText("");
                     showMessage(lastMessage);
                 } else {
                     showMessage(lastMessage);
                 }
             } catch (Exception e) {
                 // Any exception while parsing or handling the reply is reported as a network
                 // error. The finally block hides the loading indicator on every path.
                 showMessageRes(R.string.net_error);
                 e.printStackTrace();
             } finally {
                 hideLoading();
             }
         }
    
         @Override
         public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
             hideLoading();
             showMessageRes(R.string.net_error);
         }
     };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_login_telsavo, 9);
        
        setRightButton("用户登录", R.drawable.pic_back, "注册");
        
        refreshBookId = BaiduPassManager.getInstance(this).getRefreshBookId();
        
        initViews();

        bindListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.setting_username);
        passwordInput = (EditText) findViewById(R.id.setting_password);
        loginButton = (TextView) findViewById(R.id.setting_login_btn);

        safeCodeInput = (EditText) findViewById(R.id.setting_safe_code_str);
        safeCodeImage = (ImageView) findViewById(R.id.setting_safe_code_img);
        safeCodeRefresh = (ImageView) findViewById(R.id.setting_safe_code_refresh);

        safeCodeLayout = (LinearLayout) findViewById(R.id.setting_safe_code);

        headerView = findViewById(R.id.layout_header);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);

        // The badge is attached to contentLayout. With padding 10, its horizontal padding is 10dp
        // and its vertical padding is 10 / 2 = 5dp, each converted to pixels.
        badgeView = new LoginFleetingBadgeView(ActivityTelsaVoLogin.this, contentLayout);
        badgeView.setBadgePosition(0);
        badgeView.setBadgeMargin(0);
        badgeView.setGravity(Gravity.CENTER);
        int padding = 10;
        badgeView.setPadding(DensityUtil.dip2px(ActivityTelsaVoLogin.this, padding),
                DensityUtil.dip2px(ActivityTelsaVoLogin.this, padding / 2),
                DensityUtil.dip2px(ActivityTelsaVoLogin.this, padding),
                DensityUtil.dip2px(ActivityTelsaVoLogin.this, padding / 2));
        badgeView.setTextSize(16);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBackgroundColor(Color.parseColor("#ff4644"));

        // The badge starts 100 pixels left of its position and bounces into place over 1000 ms. It
        // stays on screen for 2000 ms.
        shakeAnimation = new TranslateAnimation(-100, 0, 0, 0);
        shakeAnimation.setInterpolator(new BounceInterpolator());
        shakeAnimation.setDuration(1000);

        badgeView.setDuration(2000);//2s
    }

    /**
     * 绑定按钮监听事件
     */
    private void bindListeners() {
        loginButton.setOnClickListener(this);

        safeCodeImage.setOnClickListener(this);
        safeCodeRefresh.setOnClickListener(this);
    }

    private void showMessage(String message) {
        badgeView.setText(message);
        badgeView.show(shakeAnimation);
    }

    private void showMessageRes(int message) {
        badgeView.setText(message);
        badgeView.show(shakeAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_safe_code_img:
        case R.id.setting_safe_code_refresh:
            refreshCaptcha();
            break;
        case R.id.setting_login_btn:
            // The captcha text is read even when the row is hidden, and whatever it holds is
            // passed to login. It is checked for emptiness only while the row is visible.
            String code = safeCodeInput.getText().toString().trim();
            boolean safeCodeShowing = safeCodeLayout.getVisibility() == View.VISIBLE;

            if (safeCodeShowing && TextUtils.isEmpty(code)) {
                showMessage(getResources().getString(R.string.setting_login_safe_code_cant_null));
                return;
            }

            // Both fields are trimmed before the emptiness check and before sending, so "  abc "
            // is submitted as "abc". A value made only of spaces counts as empty.
            String username = usernameInput.getText().toString().trim();
            String pwd = passwordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                // Type 1 selects password login; login sends type 2 to dynamicLogin instead.
                login(1, username, pwd, code);
                return;
            }

            showMessage(getResources().getString(R.string.setting_login_user_pwd_cant_null));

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

    private void refreshCaptcha() {
        // The URL is filled with the device key and the current time in milliseconds. The time
        // makes each request URL different, so a new image is fetched on every refresh.
        String url= "https://passport.bookapp.example/imgcapt?key=%s&flag=android&code=%s";
        ImageLoader2.displayImage(String.format(url, device.info.DeviceInfo.getDeviceKey(this), System.currentTimeMillis()), safeCodeImage);
    }

    private void login(int type, String username, String pwd, String code) {
        if (type == 2) {
            dynamicLogin(username, pwd);
        } else {
            passwordLogin(username, pwd, code);
        }
    }

    /** 打开注册页面 */
    private void openRegister() {
        // Registration is started without a result, and this screen then finishes without
        // setResult. ActivityLogin therefore receives RESULT_CANCELED and stays open.
        Intent intent = new Intent(this, BaiduPassLoginActivity.class);
        intent.putExtra("start_register", true);
        startActivity(intent);
        finish();
    }

    private void finishWithLoginResult() {
        // RESULT_OK must be set before finish so that ActivityLogin's onActivityResult sees
        // success. Both events are posted before the screen closes; the request in
        // AccountChangedEvent may be null if ActivityLogin cleared it.
        setResult(RESULT_OK);
        AccountRefresher.refresh();
        LoginRequest request = BaiduPassManager.getInstance(this).getLoginRequest();
        EventBus.getDefault().post(new AccountChangedEvent(request));
        EventBus.getDefault().post(new ReaderRefreshEvent());
        finish();
    }

    /**
     * 解决当点击软件盘之外的其他区域时，软键盘隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the keyboard check runs first, and then normal dispatch continues. Other
        // actions go straight to the window and fall back to onTouchEvent when the window does not
        // consume them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event))
            return true;
        return onTouchEvent(event);
    }

    /**
     * 判断点击区域是否在获得焦点的EditText之外
     */
    protected boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();

            // The bounds are strict, so a touch exactly on an edge counts as outside. Example: an
            // EditText at (20, 100) that is 300×50 contains x from 20 to 320 and y from 100 to
            // 150, exclusive; a touch at x = 20 hides the keyboard.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }

        // When nothing has focus, or the focused view is not an EditText, this returns false and
        // the keyboard is left as it is.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void dynamicLogin(String loginname, String vcode) {
        // showLoading pairs with hideLoading in loginCallback, which runs on both success and
        // failure.
        showLoading();
        Downloader.dynamicLogin(this, loginname, vcode, this.loginCallback);
    }

    private void passwordLogin(String loginname, String pwd, String code) {
        showLoading();
        Downloader.login(this, loginname, pwd, code, this.loginCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onResume here pair with onPageEnd and onPause in onPause, so
        // MobclickAgent times each visit to this page.
        MobclickAgent.onPageStart(getClass().getName());   //统计
        MobclickAgent.onResume(this);
    }

    @Override

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
