/*
 * Shows a read-only list of device properties. newInstance tags the fragment with a "label"
 * argument, and createPresenter supplies the DeviceInfoPresenter. initView binds twenty-two
 * InfoShowItem rows from the layout, then initData fills each row with the string returned by one
 * presenter getter. initData reads only fields that initView assigns, so initView has to run first
 * or the first setTextPropertiesValue call throws NullPointerException.
 */
package com.telsavo.display.module.basicinformation;

import android.os.Bundle;
import android.view.View;

import com.telsavo.display.R;
import com.telsavo.display.base.BaseFragment;
import com.telsavo.display.widget.InfoShowItem;

import app.presenter.DeviceInfoPresenter;
import app.callback.BaseCallback;

/**
 * Acts as its own BaseCallback, matching the second type parameter of BaseFragment.
 */
public class BasicInformationFragment extends BaseFragment<DeviceInfoPresenter,BaseCallback> implements BaseCallback {

    /**
     * Public row fields stay null until initView assigns them, and each initView call replaces
     * them.
     */
    public InfoShowItem deviceModelItem;
    public InfoShowItem osVersionItem;
    public InfoShowItem screenSizeItem;
    public InfoShowItem cpuItem;
    public InfoShowItem memoryItem;
    public InfoShowItem storageItem;
    public InfoShowItem networkItem;
    public InfoShowItem batteryItem;
    public InfoShowItem resolutionItem;
    public InfoShowItem densityItem;
    public InfoShowItem brandItem;
    public InfoShowItem systemInfoItem;
    public InfoShowItem imeiItem;
    public InfoShowItem macItem;
    public InfoShowItem ipItem;
    public InfoShowItem cpuAbiItem;
    public InfoShowItem kernelItem;
    public InfoShowItem manufacturerItem;
    public InfoShowItem hardwareItem;
    public InfoShowItem buildIdItem;
    public InfoShowItem uptimeItem;
    public InfoShowItem languageItem;
    /**
     * Creates a new fragment on each call with a "label" string in its arguments; this class sets
     * that argument but never reads it.
     */
    public static BasicInformationFragment newInstance() {
        Bundle bundle= new Bundle();
        bundle.putString("label","基础信息");
        BasicInformationFragment basicInformationFragment=new BasicInformationFragment();
        basicInformationFragment.setArguments(bundle);
        return basicInformationFragment;
    }

    @Override
    public DeviceInfoPresenter createPresenter() {
        return new DeviceInfoPresenter();
    }
    @Override
    public int getLayoutId() {
        // The layout must contain every id used in initView, otherwise findViewById returns null
        // and initData fails on that row.
        return R.layout.c;
    }

    @Override
    public void initView(View view) {
        // Casting a view that exists but is not an InfoShowItem throws ClassCastException here
        // rather than later.
        deviceModelItem = (InfoShowItem) view.findViewById(R.id.t);
        osVersionItem = (InfoShowItem) view.findViewById(R.id.l);
        screenSizeItem = (InfoShowItem) view.findViewById(R.id.d);
        cpuItem = (InfoShowItem) view.findViewById(R.id.f);
        memoryItem = (InfoShowItem) view.findViewById(R.id.e);
        storageItem = (InfoShowItem) view.findViewById(R.id.c);
        networkItem = (InfoShowItem) view.findViewById(R.id.n);
        batteryItem = (InfoShowItem) view.findViewById(R.id.o);
        resolutionItem = (InfoShowItem) view.findViewById(R.id.h);
        densityItem = (InfoShowItem) view.findViewById(R.id.q);
        brandItem = (InfoShowItem) view.findViewById(R.id.r);
        systemInfoItem = (InfoShowItem) view.findViewById(R.id.s);
        imeiItem = (InfoShowItem) view.findViewById(R.id.w);
        macItem = (InfoShowItem) view.findViewById(R.id.v);
        ipItem = (InfoShowItem) view.findViewById(R.id.u);
        cpuAbiItem = (InfoShowItem) view.findViewById(R.id.x);
        kernelItem = (InfoShowItem) view.findViewById(R.id.k);
        manufacturerItem = (InfoShowItem) view.findViewById(R.id.m);
        hardwareItem = (InfoShowItem) view.findViewById(R.id.p);
        buildIdItem = (InfoShowItem) view.findViewById(R.id.i);
        uptimeItem = (InfoShowItem) view.findViewById(R.id.g);
        languageItem = (InfoShowItem) view.findViewById(R.id.j);

    }

    @Override
    public void initData(View rootView) {
        // Each row gets exactly one getter's result, and the pairing is fixed by this list, so
        // changing what a row shows means changing the getter on its line.
        deviceModelItem.setTextPropertiesValue(presenter.getBatteryLevel());
        osVersionItem.setTextPropertiesValue(presenter.getKernelVersion());
        screenSizeItem.setTextPropertiesValue(presenter.getDeviceModel());
        cpuItem.setTextPropertiesValue(presenter.getMemoryInfo());
        memoryItem.setTextPropertiesValue(presenter.getCpuInfo());
        storageItem.setTextPropertiesValue(presenter.getDeviceBrand());
        networkItem.setTextPropertiesValue(presenter.getSerialNumber());
        batteryItem.setTextPropertiesValue(presenter.getTotalMemory());
        resolutionItem.setTextPropertiesValue(presenter.getAppPackage());
        densityItem.setTextPropertiesValue(presenter.getMacAddress());
        brandItem.setTextPropertiesValue(presenter.getSimOperator());
        systemInfoItem.setTextPropertiesValue(presenter.getBuildType());
        imeiItem.setTextPropertiesValue(presenter.getProxyStatus());
        ipItem.setTextPropertiesValue(presenter.getIpAddress());
        cpuAbiItem.setTextPropertiesValue(presenter.getDeviceToken());
        kernelItem.setTextPropertiesValue(presenter.getNetworkType());
        manufacturerItem.setTextPropertiesValue(presenter.getDeviceId());
        hardwareItem.setTextPropertiesValue(presenter.getFreeStorage());
        buildIdItem.setTextPropertiesValue(presenter.getScreenResolution());
        uptimeItem.setTextPropertiesValue(presenter.getAppVersionCode());
        // getWindowInfo is the only getter given an argument, the current Activity from
        // getActivity().
        languageItem.setTextPropertiesValue(presenter.getWindowInfo(getActivity()));
        // macItem is filled last even though it is bound between imeiItem and ipItem; the order of
        // these calls has no effect because each one writes a different row.
        macItem.setTextPropertiesValue(presenter.getUserAgent());

    }

    /**
     * Registers nothing, so the rows get no click or change handlers.
     */
    @Override
    public void initListeners(View rootView) {

    }
}
