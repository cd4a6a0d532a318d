/*
 * Shows the signed-in user's saved addresses from the local database and lets them pick one to
 * send back to the screen that opened it. Each onResume reloads the list, so an address added
 * through the title-bar action button shows up on return. The adapter keeps the selected row
 * index, with -1 meaning nothing is selected. Confirming the dialog posts an AddressEvent with the
 * intent's addressItemId and fromPage and the chosen bean, then closes the screen.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.UserAddressBean;

import app.book.manager.DBInstance;
import account.AccountManager;
import app.event.AddressEvent;
import app.friends.adapter.UserAddressAdapter;
import app.shelf.dialog.ConfirmDialog;
import app.util4.ActivityNavigator;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UserAddressActivity extends BaseCircleActivity
{
    public PullToRefreshListView listView;
    public UserAddressAdapter adapter;
    public TextView addButton;
    /**
     * Read from the intent in initData and passed back unchanged in the AddressEvent, together
     * with fromPage.
     */
    public int addressItemId;
    public String fromPage;
    /**
     * Set in chooseAddress before the dialog is built, and read later by the dialog's confirm
     * callback.
     */
    public UserAddressBean selectedAddress;

    @Override
    public void initViews()
    {
        listView = (PullToRefreshListView) findViewById(R.id.user_address_listview);
        addButton = (TextView) findViewById(R.id.nuser_address_add);
        // The add button is used as the confirm-selection button; it routes to chooseAddress.
        addButton.setOnClickListener(v -> chooseAddress(v));
        findActionButton().setTextColor(ContextCompat.getColor(context, R.color.color_FF5D23));
        findActionButton().setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void initTitleBar()
    {
        createContentView(R.layout.activity_user_address, 9);
        setRightButton("我的地址", R.drawable.bg_title_bar_btn2, "添加地址");
        addOptionalTitleButton(R.drawable.nodata, "暂无地址", "", null, true, null);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        long userId = AccountManager.getInstance().getAccount().getUserId();
        // Reads the addresses stored for the current account. This relies on initData having
        // already created the adapter.
        List<UserAddressBean> userAddresses = DBInstance.getInstance(context).getUserAddresses(userId);
        // Keeps the stored selection in range: if row 3 was selected but only 2 addresses remain
        // after a deletion, the index is reset so chooseAddress cannot read past the end of the
        // list.
        if (userAddresses != null && adapter.getPosition() >= userAddresses.size())
        {
            adapter.resetPosition();
        }
        // A non-empty list replaces the adapter items. A null or empty result shows the
        // placeholder registered in initTitleBar.
        if (userAddresses != null && userAddresses.size() > 0)
        {
            hideContent();
            adapter.setItems(userAddresses);
        }
        else
        {
            showRetry2();
        }
    }

    @Override
    public void initData()
    {
        // Defaults to 0 when the caller sent no extra.
        addressItemId = getIntent().getIntExtra("addressItemId", 0);
        fromPage = getIntent().getStringExtra("fromPage");
        // Pull-to-refresh is turned off because the list comes from the local database and is
        // reloaded in onResume.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new UserAddressAdapter(context, R.layout.user_address_item);
        listView.setAdapter(adapter);
        findViewById(R.id.rl_title_bar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findActionButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                // Opens the address editor; anything saved there is picked up by the reload in
                // onResume.
                ActivityNavigator.open(context, UpdateUserAddressActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SensorsDataInstrumented
    private void chooseAddress(View v)
    {
        // -1 means no row is selected, so only a toast is shown and no dialog opens.
        if (adapter.getPosition() == -1)
        {
            showToast2("请选择收货地址");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Uses the adapter's selected index; onResume has already pulled that index back into
        // range.
        selectedAddress = adapter.getItems().get(adapter.getPosition());
        Dialog dialog = new ConfirmDialog(this, selectedAddress.getUserName(), selectedAddress.getPhoneNum(),
                selectedAddress.getAddress(), new ConfirmDialog.ConfirmCallback()
                {

                    @Override
                    public void onSecondClick(ConfirmDialog dialog)
                    {
                        dialog.dismiss();
                        // The event goes out before finish, so subscribers receive the original
                        // addressItemId and fromPage along with the chosen address.
                        EventBus.getDefault().post(new AddressEvent(addressItemId, fromPage, selectedAddress));
                        finish();

                    }

                    @Override
                    public void onFirstClick(ConfirmDialog dialog)
                    {
                        dialog.dismiss();
                    }
                });
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
        dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
