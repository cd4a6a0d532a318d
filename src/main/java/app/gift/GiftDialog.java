/*
 * Dialog showing one gift bag: its category icon, its name and the list of its contents, closed by
 * a confirm button. onCreate inflates the layout, finds the views, builds the content adapter and
 * then binds the bag. setGift rebinds a new bag into the same views. The activity is held only
 * weakly. Each time the dialog appears, show sets it to 66% of the screen width. show and dismiss
 * catch exceptions, so a failing window operation only prints a trace.
 */
package app.gift;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.GiftBean;

import app.ui.base.CustomDialog;
import device.info.DeviceInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class GiftDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Weak, so an open dialog does not keep the activity alive; initViews returns early if the
     * activity is gone.
     */
    public final Reference<Activity> activityRef;

    public GiftCommentAdapter adapter;

    public ListView listView;
    public Button confirmButton;

    public ImageView bagIcon;
    public TextView titleText;
    
    public GiftBean gift;

    public GiftDialog(Activity activity, GiftBean gift) {
        super(activity, R.style.Theme_Dialog_Custom);
        activityRef = new WeakReference<Activity>(activity);
        this.gift = gift;
        setCanceledOnTouchOutside(true);
    }

    /**
     * Dismissing first when already showing means show runs again and reapplies the gravity and
     * width.
     */
    public void reshow() {
        if (isShowing()) {
            dismiss();
        }
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be found before listeners are bound and before bindBag fills
        // them.
        createLayout(R.layout.dialog_gift, 0);
        initViews();
        bindListeners();
        bindBag();
    }
    
    public final void bindBag() {
        int bagIconId;
        // Same category rule as the bag list: 0, 3 and unknown values use the default drawable,
        // while 1, 2 and 4 use raw resource ids.
        switch (gift.getBagCategory()) {
            case 0:
                bagIconId = R.drawable.ic_gift_comment_act;
                break;
            case 1:
                bagIconId = 2131232224;
                break;
            case 2:
                bagIconId = 2131232223;
                break;
            case 3:
                bagIconId = R.drawable.ic_gift_comment_act;
                break;
            case 4:
                bagIconId = 2131232226;
                break;
            default:
                bagIconId = R.drawable.ic_gift_comment_act;
        }
        bagIcon.setImageResource(bagIconId);
        titleText.setText(gift.getBagName());
        adapter.setComments(gift.getGifts());
    }

    public final void initViews() {
        Activity activity = activityRef.get();
        // If the activity has been collected, no views or adapter are set up.
        if (activity == null) {
            return;
        }

        bagIcon = (ImageView) findViewById(R.id.im_dia_gift_bag_icon);
        titleText = (TextView) findViewById(R.id.tv_gift_bag_title);
        listView = (ListView) findViewById(R.id.lv_gift);
        confirmButton = (Button) findViewById(R.id.btn_gift_confirm);

        adapter = new GiftCommentAdapter(activity);
        listView.setAdapter(adapter);
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(this);
    }

    /**
     * Rebinds into the views found in onCreate, so it relies on the dialog having been created.
     */
    public void setGift(GiftBean gift) {
        this.gift = gift;
        bindBag();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The confirm button only closes the dialog.
            case R.id.btn_gift_confirm:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 720 px wide screen gives 475 px, because the int cast drops the
            // fraction of 475.2.
            params.width = (int) (DeviceInfo.getScreenWidth(getContext()) * 0.66);
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
