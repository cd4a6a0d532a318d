package core.module.social.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat API object for an app id.
 */
public class WxApiFactory {

    public static IWXAPI getApi(Context context, String appId) {
        return WXAPIFactory.createWXAPI(context, appId);
    }
}
