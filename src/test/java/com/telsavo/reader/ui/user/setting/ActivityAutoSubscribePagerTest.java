package com.telsavo.reader.ui.user.setting;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.login.LoginTempActivity;
import com.telsavo.reader.webapi.BaseWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J-PAY-04: settings' "自动订阅" asks a guest to log in; for a reader it opens the two auto-purchase lists
 * (next chapter, updates), each a page of the reader's own list, and a page's "cancelled" tip is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAutoSubscribePagerTest {

    private static void webViews(View v, List<WebView> out) {
        if (v instanceof WebView) {
            out.add((WebView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            webViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String loaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    @Test
    public void aReaderSeesBothAutoPurchaseLists() throws Exception {
        consented();
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        tap(settings.findViewById(R.id.rlayout_auto_sub));
        assertEquals(LoginTempActivity.class.getName(), next().getComponent().getClassName());

        logIn("13800000001", "reader123");
        tap(settings.findViewById(R.id.rlayout_auto_sub));
        ActivityAutoSubscribePager pager = open(ActivityAutoSubscribePager.class);
        List<WebView> pages = new ArrayList<>();
        webViews(pager.getWindow().getDecorView(), pages);
        assertTrue(find(pager.getWindow().getDecorView(), "自动购买下一章") != null);
        assertTrue(loaded(pages.get(0)).startsWith("https://wv.novelsite.example/app/subscribe/list?ordertype=0&"));
        assertTrue(loaded(pages.get(0)).contains("userId=10086001"));

        tap(tappable(pager.getWindow().getDecorView(), "更新自动购买"));
        await(() -> loaded(pages.get(1)).contains("ordertype=1"));
        assertTrue(loaded(pages.get(1)).startsWith("https://wv.novelsite.example/app/subscribe/list?ordertype=1&"));

        BaseWebView.JsBridge telsavo = (BaseWebView.JsBridge) shadowOf(pages.get(1)).getJavascriptInterface("telsavo");
        telsavo.getJsCall("{\"apiName\":\"native_call\",\"handlerId\":\"cb1\",\"params\":{\"appFunc\":\"show_tips\","
                + "\"data\":{\"msg\":\"取消自动订阅成功\"}}}");
        await(() -> "取消自动订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消自动订阅成功", ShadowToast.getTextOfLatestToast());
    }
}
