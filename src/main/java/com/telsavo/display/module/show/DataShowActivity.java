/*
 * Hosts the data screens in a ViewPager under a TabLayout, with the fragment list supplied by an
 * EnvironmentPresenter. initView reads user_data from AppPrefs, and initData passes it to
 * loadFragments. The presenter answers through onFragmentsUpdated, which fills the tabs and sets
 * the pager adapter. Fragments call back through onItemCleared and onTabRefresh, which cast
 * entries of the presenter's fragment list by index. Float windows are shown on every resume and
 * hidden on destroy.
 */
package com.telsavo.display.module.show;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.display.R;
import com.telsavo.display.adapter.DataShowAdapter;
import com.telsavo.display.base.BaseActivity;
import com.telsavo.display.module.developer.DataDeveloperFragment;
import com.telsavo.display.module.set.SetFragment;
import com.telsavo.display.module.tester.DataTesterFragment;

import app.tools.common.helper.ClassListLoader;
import app.presenter.EnvironmentPresenter;
import app.util4.AppPrefs;
import app.util2.CommonUtils;
import app.toast.ToastUtils;
import app.callback.FragmentCallback;
import app.ui.floatwindow.FloatWindowManager;

import java.util.List;

public class DataShowActivity extends BaseActivity<EnvironmentPresenter,FragmentCallback> implements FragmentCallback, SetFragment.Callback2, View.OnClickListener, BaseDataFragment.DataCallback {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView copy_tv;
    public String user_data;

    public static void start(Context context) {
        Intent intent = new Intent(context, DataShowActivity.class);
        ClassListLoader.startActivity(context, intent);
    }


    @Override
    public void onFragmentsUpdated(boolean need, String[] titles, List<Fragment> fragments) {
        // When need is true the tab bar is hidden, but the tabs and the pager are still filled.
        if (need) tabLayout.setVisibility(View.GONE);
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        viewPager.setAdapter(new DataShowAdapter(getSupportFragmentManager(), 1, fragments, titles));
    }

    @Override
    public void onItemCleared(String tag,int m,boolean state) {
        // Only index 0 is handled, and only when the list holds at least one fragment; the size
        // check keeps get(0) in range.
        if (m == 0 && presenter.getFragments().size() > m) {
            // Index 0 is cast to the tester fragment when user_data equals this string or the
            // named file exists, and to the developer fragment otherwise.
            if ("..qa".equals(user_data) || CommonUtils.fileExists(CommonUtils.getFilePath("..qa.txt"))){
                ((DataTesterFragment) presenter.getFragments().get(m)).setTagEnabled(tag,state);
            }else {
                ((DataDeveloperFragment) presenter.getFragments().get(m)).setTagEnabled(tag,state);
            }
        }
    }

    @Override
    public void onTabRefresh(int type) {
        // Only type 2 acts; it needs at least three fragments, and index 2 is cast to SetFragment.
        if (type == 2 && presenter.getFragments().size() > type) {
            ((SetFragment) presenter.getFragments().get(type)).markAllCleaned();
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.a;
    }

    @Override
    public void initData() {

        presenter.loadFragments(user_data);
        // With false, the tab bar does not rebuild itself when the pager adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, false);
    }

    @Override
    public void initView() {
        user_data = AppPrefs.getSystemStatus(this);
    }

    @Override
    public void initListeners() {
        CommonUtils.setActivityLightStatusBar(this, true);
        tabLayout = findViewById(R.id.n0);
        findViewById(R.id.P).setOnClickListener(this);
        copy_tv = findViewById(R.id.O);
        copy_tv.setOnClickListener(this);
        viewPager = findViewById(R.id.u0);
        // Keeps up to three pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(3);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The two ids are checked independently, and the click is tracked in every case.
        if (v.getId() == R.id.P) {
           finish();
        }
        if (v.getId() == R.id.O) {
            copyInfo();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void copyInfo(){
        String id = presenter.getBookId();
        // isEmpty is true for both null and empty, so no toast appears without an id.
        if (!TextUtils.isEmpty(id)){
            ToastUtils.showShortToast(id);
        }

    }

    @Override
    public EnvironmentPresenter createPresenter() {
        return new EnvironmentPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatWindowManager.getInstance().hideAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Float windows come back each time this screen returns to the foreground; onDestroy hides
        // them again.
        FloatWindowManager.getInstance().showAll();
    }


}
