/*
 * Receives WeChat callbacks for this app's share and login requests. onCreate and onNewIntent hand
 * the incoming intent to the SDK, which calls back onReq or onResp on this activity. Share
 * responses become a ShareResultEvent of type 1 on EventBus. Successful logins whose state matches
 * become a WxLoginEvent carrying the auth code. Failed logins may reopen returnComponent.
 * MobclickAgent page timing brackets the resumed period.
 */
package com.telsavo.reader.wxapi;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;

import app.modules.reader.event.WxLoginEvent;
import app.modules.share.event.ShareResultEvent;
import org.greenrobot.eventbus.EventBus;

//分享到微信的界面
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	// IWXAPI 是第三方app和微信通信的openapi接口
	// 第三方登录
	public IWXAPI wxApi;
	public View placeholderView;
	
	/**
	 * Shared by all instances. It is read only when a login response fails, and onDestroy resets
	 * it to null, so it must be set again before each later login.
	 */
	public static ComponentName returnComponent;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_wxentry, 6);
		placeholderView = findViewById(R.id.placeholder);
		placeholderView.setVisibility(View.GONE);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// handleIntent parses the launch intent and dispatches to onReq or onResp on this handler.
		wxApi.handleIntent(getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not processed; the activity just closes.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		returnComponent = null;
	}
	
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
	    if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // The default case assigns 1003 to unlisted codes, so post never gets null. Type 1 is
            // the only type this activity posts.
            ShareResultEvent event = null;
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                // 发送失败
            	event = new ShareResultEvent(1, 1003);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
            	event = new ShareResultEvent(1, 1002);
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 分享成功
            	event = new ShareResultEvent(1, 1001);
            	break;
            default:
                // 其他错误按失败处理
            	event = new ShareResultEvent(1, 1003);
            	break;
            }
            EventBus.getDefault().post(event);
	        finish();
            return;
        }
	    
	    // COMMAND_SENDAUTH is treated as an auth response, and the cast below depends on that.
	    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
	    	if(resp.errCode==BaseResp.ErrCode.ERR_OK){//成功
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				String state = sendResp.state;
				String code = sendResp.code;
				// The login event is posted only when the state comes back exactly as
				// telsavo_wx_login. The code is forwarded as received, without checks.
				if (!TextUtils.isEmpty(state) && state.equals("telsavo_wx_login")) {
					EventBus.getDefault().post(new WxLoginEvent(code));
					finish();
				}
			} else {
				// On a non-OK login result, returnComponent, if set, is started with an explicit
				// intent before this activity finishes.
				if(returnComponent!=null){
					Intent intent = new Intent();  
		            intent.setComponent(returnComponent);  
		            startActivity(intent); 
				}
				finish();
			}
	        return;
	    } 

		// Other response types close only for ERR_USER_CANCEL, which reports RESULT_CANCELED.
		if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent runs first so later getIntent calls see this intent. handleIntent then repeats
		// the same dispatch as onCreate.
		wxApi.handleIntent(intent, this);
	}//必须调用此句话

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(this.getClass().getName()); 
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // The class name is the page key, so onPageStart here pairs with onPageEnd in onPause.
	    MobclickAgent.onPageStart(this.getClass().getName());
	    MobclickAgent.onResume(this);
	}
}
