/*
 * Shows a searchable list of data items from the shared ProviderRegistry plus a row of on/off
 * tags, and routes user actions to a ProxyPresenter and AppPrefs. initView finds the views.
 * initData sizes the tags, builds the list and registers its adapter with the registry.
 * initListeners then wires the adapter and SearchHistoryView callbacks, so it needs the adapter
 * that initData creates. Tags arrive one at a time through onEntryChanged and are styled from the
 * saved flag and switch for their key, and setTagEnabled later flips them by key. The host
 * activity must implement DataCallback, and onDestroy undoes the registry and presenter
 * registrations.
 */
package com.telsavo.display.module.show;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.display.R;
import com.telsavo.display.adapter.DataDeveloperAdapter;
import com.telsavo.display.base.BaseFragment;
import com.telsavo.display.widget.SpacesItemDecoration;
import com.telsavo.display.widget.search.SearchHistoryView;

import app.presenter.ProxyPresenter;
import app.presenter.BasePresenter;
import app.util2.ScrollUtils;
import app.util4.AppPrefs;
import app.util2.CommonUtils;
import app.callback.SettingsCallback;
import app.callback.BaseCallback;
import app.display.data.ProviderRegistry;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

public class BaseDataFragment<T extends BasePresenter, V extends BaseCallback> extends BaseFragment<ProxyPresenter, SettingsCallback> implements SettingsCallback{

    public RecyclerView recyclerView;
    public DataDeveloperAdapter adapter;

    //flex
    public FlexboxLayout tagContainer;

    /**
     * Tag width in pixels, converted from 90dp in initData; it stays 0 if initData ran without an
     * activity, and so does itemHeight.
     */
    public int itemWidth;

    public int itemHeight;

    public SearchHistoryView searchHistoryView;

    /**
     * Host activity, cast in onAttach; onClearData uses it to ask for a tab refresh.
     */
    public DataCallback callback;

    @Override
    public int getLayoutId() {
        // Returns 0 here; screens built on this class, such as the tester fragment, return their
        // own layout.
        return 0;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.a0);
        tagContainer = view.findViewById(R.id.W);
        searchHistoryView = view.findViewById(R.id.k0);
    }

    @Override
    public void initListeners(View view) {
        // Selecting an item hands its text to the presenter as the proxy address for that item's
        // name.
        adapter.setOnItemSelectListener((name, description) -> saveItem(name,description));
        adapter.setOnTextCopyListener(CommonUtils::showErrorMessage);
        searchHistoryView.setOnClickSearch(this::onSearch);
        searchHistoryView.setOnClearDataBack(this::onClearData);
        searchHistoryView.setOnScreenDataBack(this::onScreenChanged);
        searchHistoryView.setOnNotifyDataCallback(this::onNotifyData);
        searchHistoryView.applyDefaultSelection();
    }




    @Override
    public void initData(View view) {
        if (getActivity() != null){
            itemWidth = CommonUtils.dpToPx(getActivity(),90);
            itemHeight = CommonUtils.dpToPx(getActivity(),30);
        }
        presenter.refreshProxyList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(8));
        // Rebuilding before the adapter is created means the adapter is constructed over the
        // current item list.
        ProviderRegistry.getInstance().rebuildItems();
        adapter = new DataDeveloperAdapter(getActivity(), ProviderRegistry.getInstance().getItems());
        recyclerView.setAdapter(adapter);
        adapter.disableItemAnimation(recyclerView);
        // Registered so the registry can reach this adapter; onDestroy removes it again.
        ProviderRegistry.getInstance().addAdapter(adapter);
    }



    @Override
    public ProxyPresenter createPresenter() {
        return new ProxyPresenter();
    }

    @Override
    public void onToggle(boolean to_zero) {

        // The flag is passed straight through: search, notify and reset pass true, while screen
        // changes and RefreshTask pass false.
        ScrollUtils.scrollToBottom(adapter,recyclerView,to_zero);
    }




    @SensorsDataInstrumented
    private void onTagClick(String  tag, TextView tagView, View view){
        // A fast repeat click is dropped without toggling, but it is still reported to the
        // tracker.
        if (CommonUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        presenter.toggleProxy(tag);
        // Styling is read back from the presenter after the toggle, so the tag shows its new
        // state.
        updateTagStyle(tagView, tag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }


    public final TextView createTagView(Map.Entry<String, String> item) {

        String key = item.getKey();

        TextView tv = new TextView(getContext());
        ViewGroup.LayoutParams params = new FlexboxLayout.LayoutParams(itemWidth,itemHeight);
        tv.setLayoutParams(params);
        tv.setTag(key);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);

        // A tag whose flag is off has its switch forced off before the switch is read. An
        // unchecked tag is then passed to selectProxy.
        boolean is_open = AppPrefs.getFlag(key);
        if (!is_open){
            AppPrefs.setSwitch(key,false);
        }
        boolean is_checked = AppPrefs.isSwitchOn(key);
        if (!is_checked){
            presenter.selectProxy(key);
        }
        if (getContext() != null){
            // There are three looks. Open and switched on uses drawable c with color e, open but
            // off uses drawable d with color c, and closed uses drawable d with color d. Without a
            // context the view keeps default styling.
            tv.setBackgroundResource(is_open && is_checked ? R.drawable.c : R.drawable.d);
            tv.setTextColor(ContextCompat.getColor(getContext(), is_open && is_checked ? R.color.e : is_open ? R.color.c : R.color.d));
        }
        // A click reaches onTagClick with the key and this view; closed tags are not clickable.
        tv.setOnClickListener(v -> onTagClick(key,tv,v));
        tv.setClickable(is_open);
        tv.setText(item.getValue());
        return tv;
    }

    public void updateTagStyle(TextView tv,String tag) {

        if (getActivity() == null) return;

        tv.setBackgroundResource(presenter.getIconRes(tag));
        tv.setTextColor(ContextCompat.getColor(getActivity(),presenter.getColorRes(tag)));
    }

    /**
     * Every child whose tag equals the key is updated, so duplicate tags all switch together.
     * Children with other tags, or children that are not TextViews, are left alone.
     */
    public void setTagEnabled(String tag,boolean enable) {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View child = tagContainer.getChildAt(i);
            if (tag.equals(child.getTag()) && child instanceof TextView && !enable){
                // Disabling changes presenter state, clickability, the saved switch, the selection
                // and the look together. The text falls back to black when the fragment has no
                // activity.
                presenter.applyProxyState(false,tag);
                child.setClickable(false);
                AppPrefs.setSwitch(tag,false);
                presenter.selectProxy(tag);
                child.setBackgroundResource(R.drawable.d);
                ((TextView) child).setTextColor(getActivity() == null ? Color.BLACK : ContextCompat.getColor(getActivity(),R.color.d));
            }else if (tag.equals(child.getTag()) && child instanceof TextView && enable){
                // Enabling mirrors the disabled branch, but it notifies the presenter of the
                // change instead of selecting, and it uses drawable c with color e.
                presenter.applyProxyState(true,tag);
                child.setClickable(true);
                AppPrefs.setSwitch(tag,true);
                presenter.notifyProxyChanged(tag);
                child.setBackgroundResource(R.drawable.c);
                ((TextView) child).setTextColor(getActivity() == null ? Color.BLACK : ContextCompat.getColor(getActivity(),R.color.e));
            }
        }
    }


    @Override
    public void onEntryChanged(Map.Entry<String, String> item) {
        // Each entry appends one tag to the end of the flex row; nothing checks for an existing
        // tag with the same key.
        tagContainer.addView(createTagView(item));
    }


    private void saveItem(String key,String data){
        presenter.updateProxyAddress(key,data);
    }

    private void onSearch(String keyword){
        // The keyword is saved before filtering; the list is then moved with true and the keyboard
        // is closed.
        AppPrefs.setSearchHistoryText(keyword);
        ProviderRegistry.getInstance().applyFilter(keyword);
        onToggle(true);
        CommonUtils.hideKeyboard(getActivity(),searchHistoryView);
    }

    private void onClearData(){
        ProviderRegistry.getInstance().clearItems();
        // Type 2 makes the host mark the settings fragment at index 2 as cleaned.
        callback.onTabRefresh(2);
    }

    private void onScreenChanged(int selectedIndex){
        // Index 0 is stored as 0, and every other index is stored as 1; for example, index 2
        // stores 1.
        AppPrefs.setScreenData(selectedIndex == 0 ? 0 : 1);
        onToggle(false);
    }


    private void onNotifyData(){
        onToggle(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement DataCallback.
        callback = (DataCallback) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the adapter registration made in initData.
        presenter.unregisterListener();
        ProviderRegistry.getInstance().removeAdapter(adapter);
    }

    @Override
    public void onReset() {
        // runOnUiThread runs the task at once if called on the UI thread and posts it otherwise.
        // Nothing happens once the fragment has no activity.
        if (getActivity() != null) getActivity().runOnUiThread(new RefreshTask(this));
    }

    public static class RefreshTask implements Runnable {
        /**
         * Held weakly so a queued task does not keep a destroyed fragment in memory; run skips the
         * work once the fragment is collected.
         */
        public final Reference<BaseDataFragment> fragmentRef;

        public RefreshTask(BaseDataFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            BaseDataFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            // Items are rebuilt first, so onToggle acts on the rebuilt list.
            ProviderRegistry.getInstance().rebuildItems();
            fragment.onToggle(false);
        }
    }


    /**
     * Implemented by the host activity; this fragment passes 2 from onClearData.
     */
    public interface DataCallback{
        /**
         * 刷新
         */
        void onTabRefresh(int type);
    }



}
