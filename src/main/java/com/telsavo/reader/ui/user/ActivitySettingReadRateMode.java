/*
 * Lets the user choose how shelf progress is displayed: unread chapter count or read percentage.
 * The choice is stored through SettingsPrefs.setUnreadNumberMode. Each row click writes the
 * preference and then redraws both check icons from it, so the icons always reflect the stored
 * value. ActivitySetting reads the same preference on resume to label its row.
 */
package com.telsavo.reader.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.utils.SettingsPrefs;

public class ActivitySettingReadRateMode extends BaseActivity {

    private RelativeLayout unreadNumberLayout, hadReadPercentLayout;
    private ImageView unreadNumberIcon,hadReadPercentIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting_read_rate_mode, 7);
        setLeftButton("书架进度显示", R.drawable.pic_back, -1);

        initViews();
        bindListeners();
        refreshSelection();
    }

    private void initViews() {
        unreadNumberLayout = (RelativeLayout) findViewById(R.id.rl_unread_number);
        hadReadPercentLayout = (RelativeLayout) findViewById(R.id.rl_hadread_percent);

        unreadNumberIcon = (ImageView) findViewById(R.id.iv_unread_number);
        hadReadPercentIcon = (ImageView) findViewById(R.id.iv_hadread_percent);
    }

    private void bindListeners() {
        unreadNumberLayout.setOnClickListener(this);
        hadReadPercentLayout.setOnClickListener(this);
    }

    /**
     * Exactly one icon is selected at a time, derived only from the stored flag. The flag is true
     * for unread-number mode.
     */
    private void refreshSelection(){
        if(SettingsPrefs.isUnreadNumberMode()){
            unreadNumberIcon.setSelected(true);
            hadReadPercentIcon.setSelected(false);
        } else {
            unreadNumberIcon.setSelected(false);
            hadReadPercentIcon.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.fib_title_left:
				finish();
				break;

            // The preference is written before refreshSelection, because refreshSelection reads
            // the preference and not the clicked row.
            case R.id.rl_hadread_percent:
                SettingsPrefs.setUnreadNumberMode(false);
                refreshSelection();
                break;

            case R.id.rl_unread_number:
                SettingsPrefs.setUnreadNumberMode(true);
                refreshSelection();
                break;
        }
    }

}
