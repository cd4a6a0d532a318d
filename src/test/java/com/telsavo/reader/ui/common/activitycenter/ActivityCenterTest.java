/*
 * Checks the activity centre's award list and the delivery-address flow behind it, against the
 * logged-in user's data and the local address store. The centre stays open throughout, so its list
 * rows are read both before and after an address is added, and the final status change proves that
 * choosing the address in the address book reaches the same award. The address form is saved
 * twice, once without a name and once complete, with the store checked each time. Last, a bridge
 * message from the centre's web page opens the awards as their own screen.
 */
package com.telsavo.reader.ui.common.activitycenter;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.FragmentRenderingActivity;
import com.telsavo.reader.ui.friendscircle.activity.UpdateUserAddressActivity;
import com.telsavo.reader.ui.friendscircle.activity.UserAddressActivity;
import com.telsavo.reader.webapi.BaseWebView;

import app.book.manager.DBInstance;
import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-GIFT-02 ("zh://?id=13"): my activity awards, newest first; a physical prize without an address leads
 * to the address book, where a new address missing its name is refused and a complete one is stored
 * and then sent for the prize.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCenterTest {

    @Test
    public void awardsListAndANewDeliveryAddress() throws Exception {
        consented();
        // The returned user's id is what the address store is queried by later.
        Data.User user = loggedIn("13800000001");

        ActivityCenter centre = Robolectric.buildActivity(ActivityCenter.class).setup().get();
        ((ViewPager) centre.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The chosen tab's title, enlarged to 16sp, fits its tab: 我的活动 is not cut.
        TextView tab = find(centre.binding.tabLayout, "我的活动");
        // The expected 16sp size is converted to pixels with the activity's display metrics, the
        // same unit that getTextSize returns, so the two can be compared exactly.
        float chosen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, centre.getResources().getDisplayMetrics());
        // Waits until the tab has that size and no pending layout, since the width checked below
        // is only final after layout.
        await(() -> tab.getTextSize() == chosen && !tab.isLayoutRequested());
        // The title fits when its measured width is no more than the tab's width minus its left
        // and right padding.
        assertTrue(tab.getPaint().measureText("我的活动") <= tab.getWidth() - tab.getTotalPaddingLeft() - tab.getTotalPaddingRight());
        // The status view only appears once the award list has loaded.
        await(() -> centre.findViewById(R.id.status_tv) != null);
        // The list is reached from a row's title view, two parents up, rather than by an id of its
        // own.
        ListView list = (ListView) centre.findViewById(R.id.title_tv).getParent().getParent();
        StringBuilder rows = new StringBuilder();
        // Each row with a status view adds its title, then ':' and the status only when that
        // status is shown, then '|'; rows without a status view add nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.status_tv);
            if (status == null) continue;
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText())
                    .append(status.isShown() ? ":" + status.getText() : "").append('|');
        }
        // The expected string fixes the newest-first order; the middle award has no visible
        // status, so it adds only 中秋活动：100书币 and '|'.
        assertEquals("国庆读书月：实体书《星河旅人》签名本:填写收奖地址|中秋活动：100书币|周年庆：定制书签:已填写|", rows.toString());

        // The first row after the headers is the physical prize without an address; its status
        // opens the address book carrying that award's id, 901.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.status_tv).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserAddressActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(901, open.getIntExtra("addressItemId", 0));
        ActivityController<UserAddressActivity> bookScreen = Robolectric.buildActivity(UserAddressActivity.class, open).setup();
        UserAddressActivity book = bookScreen.get();
        // The action button leads to the form for a new address.
        book.findActionButton().performClick();
        UpdateUserAddressActivity form = open(UpdateUserAddressActivity.class);
        ((EditText) form.findViewById(R.id.phone_edit)).setText("13800000001");
        ((EditText) form.findViewById(R.id.user_address_edit)).setText("杭州市西湖区文三路1号");
        form.findViewById(R.id.save_address_btn).performClick();
        // Without a name the save is refused: the form stays open and the user has no stored
        // address.
        assertFalse(form.isFinishing());
        assertTrue(DBInstance.getInstance(form).getUserAddresses(user.userId).isEmpty());

        ((EditText) form.findViewById(R.id.user_name_edit)).setText("青山读者");
        form.findViewById(R.id.save_address_btn).performClick();
        // Complete, the save finishes the form and stores the address as the user's first entry.
        assertTrue(form.isFinishing());
        assertEquals("杭州市西湖区文三路1号", DBInstance.getInstance(form).getUserAddresses(user.userId).get(0).getAddress());

        // Back in the address book the new address is chosen for the prize; the award row then shows it filled.
        bookScreen.pause().resume();
        // The book is paused and resumed first so its resume path runs with the new address
        // already stored; this tap and the dialog's second button then choose it.
        book.findViewById(R.id.nuser_address_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.secondBtn).performClick();
        // The centre's list updates asynchronously, so the test waits for the first award's status
        // to read 已填写.
        await(() -> "已填写".contentEquals(((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.status_tv)).getText()));
        assertEquals("已填写", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.status_tv)).getText().toString());

        // The centre's activity page asks the bridge for my activities: their own page opens with the awards.
        WebView web = webViewOf(centre.getWindow().getDecorView());
        ((BaseWebView.JsBridge) shadowOf(web).getJavascriptInterface("telsavo")).getJsCall(
                "{\"apiName\":\"native_call\",\"handlerId\":\"cb1\",\"params\":{\"appFunc\":\"goto_activities\",\"data\":{}}}");
        // The bridge call's work is posted to the main looper, which is idled before the new
        // screen is taken.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentRenderingActivity mine = open(FragmentRenderingActivity.class);
        // The awards load into that screen asynchronously; both the 我的活动 title and an award's text
        // must be found.
        await(() -> find(mine.getWindow().getDecorView(), "中秋活动：100书币") != null);
        assertNotNull(find(mine.getWindow().getDecorView(), "我的活动"));
        assertNotNull(find(mine.getWindow().getDecorView(), "中秋活动：100书币"));
    }
}
