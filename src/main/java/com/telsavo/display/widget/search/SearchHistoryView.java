/*
 * A search bar compound view that inflates its layout, applies style attributes, and restores the
 * last query and a comma-joined history from preferences. Submitting with Enter, or choosing a
 * suggestion, passes the query to SearchListener and moves it to the front of historyList. The
 * history is then refreshed in the suggestion list and saved. A separate dropdown popup, backed by
 * historyData from a string array resource, reports the chosen index through ScreenDataListener.
 * The constructor's order matters: attributes are read before initViews applies them, and views
 * must exist before bindData attaches listeners.
 */
package com.telsavo.display.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.display.R;

import app.display.adapter.OptionAdapter;
import app.ui.DropdownPopup;
import app.util4.AppPrefs;
import app.util2.CommonUtils;
import app.util2.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 搜索组件，包括历史记录列表和本地持久化。
 */
public class SearchHistoryView extends LinearLayout implements OptionAdapter.OnIndexChangedListener {

    /**
     * The suggestion adapter holds this list by reference, so edits show after
     * notifyDataSetChanged.
     */
    public final List<String> historyList = new ArrayList<>();

    public ImageView searchIcon;
    public EditTextClear searchEdit;
    public ListView suggestionList;
    public ImageView clearHistoryIcon;
    public LinearLayout dropdownAnchor;
    public TextView messageView;

    public DropdownPopup popupWindow;
    public OptionAdapter historyManager;
    public ArrayAdapter<String> adapter;

    public final Context context;

    // 自定义样式属性
    public Float textSize;
    public int backgroundColor;
    public String hintText;
    public int textColor;
    public View rootView;
    /**
     * Holds what the next toggleList call will apply, not the current visibility: true means the
     * next toggle shows the list.
     */
    public boolean listVisible;

    /**
     * Dropdown options, kept apart from historyList; indices passed to ScreenDataListener and
     * setMessage refer to this list.
     */
    public List<String> historyData = new ArrayList<>();
    public ClearDataListener clearListener;
    public SearchListener searchListener;
    public ListToggleListener listToggleListener;
    public ScreenDataListener screenListener;

    public interface ClearDataListener {
        void clear();
    }

    public interface SearchListener {
        void onQuerySubmitted(String query);
    }

    public interface ListToggleListener {
        void onListHidden();
    }

    public interface ScreenDataListener {
        void onItemSelected(int index);
    }

    /**
     * 构造函数实现，初始化组件并设置属性
     */
    public SearchHistoryView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 解析自定义属性，初始化界面
        readStyleAttributes(context, attrs);
        // Style values must be read first because initViews applies textSize, textColor and
        // hintText to the edit field.
        initViews();
        bindData();
    }

    /**
     * 读取样式属性
     */
    public final void readStyleAttributes(Context context, AttributeSet attrs) {
        // 初始化样式属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchHistoryView);
        // getDimension returns pixels (the default is 20sp converted by display metrics), which is
        // why initViews applies it with COMPLEX_UNIT_PX.
        textSize = ta.getDimension(R.styleable.SearchHistoryView_searchTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
        int defaultTextColor = context.getResources().getColor(R.color.a);
        textColor = ta.getColor(R.styleable.SearchHistoryView_searchTextColor, defaultTextColor);
        // getString returns null when the attribute is absent, leaving the field without a hint.
        hintText = ta.getString(R.styleable.SearchHistoryView_searchHintText);
        int defaultBackgroundColor = context.getResources().getColor(R.color.b);
        backgroundColor = ta.getColor(R.styleable.SearchHistoryView_searchBackgroundColor, defaultBackgroundColor);
        // The TypedArray must not be read after recycle.
        ta.recycle();
    }

    public final void initViews() {
        // 初始化界面
        rootView = LayoutInflater.from(context).inflate(R.layout.k, this);
        searchIcon = rootView.findViewById(R.id.M);

        searchEdit = rootView.findViewById(R.id.b);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        searchEdit.setTextColor(textColor);
        searchEdit.setHint(hintText);

        // 获取内部布局容器
        LinearLayout internalLayout = findViewById(R.id.j0);
        // 获取内部布局的LayoutParams
        LayoutParams internalParams = (LayoutParams) internalLayout.getLayoutParams();

        // 设置背景颜色
        internalLayout.setBackgroundColor(backgroundColor);

        // 重新设置内部布局的LayoutParams，这会应用到内部布局上
        internalLayout.setLayoutParams(internalParams);

        suggestionList = rootView.findViewById(R.id.Q);
        clearHistoryIcon = rootView.findViewById(R.id.C);
        dropdownAnchor = rootView.findViewById(R.id.U);
        messageView = rootView.findViewById(R.id.r0);
        ImageView mIvSearchHistory = rootView.findViewById(R.id.D);
    }

    /**
     * 绑定数据到UI组件，设置点击事件监听器等。
     */
    public final void bindData() {
        String historyText = AppPrefs.getSearchHistoryText();
        if(!TextUtils.isEmpty(historyText)){
            // Restores the last query saved by a suggestion click; the clear icon appears only if
            // the field is focused.
            searchEdit.setText(historyText);
        }

        List<String> data = getHistoryDataPersistence();
        if (data != null) {
            // The stored entries are copied because the list from getHistoryDataPersistence is
            // fixed-size.
            historyList.addAll(data);
        }

        searchIcon.setOnClickListener(this::onSearchIconClick);
        // 设置键盘事件监听器来捕获"Enter"键，以便在用户点击"Enter"时提交搜索查询。
        searchEdit.setOnKeyListener((view, keyCode, event) -> onSearchKey(view, keyCode, event));
        // 设置建议列表项点击事件监听器，以便在用户点击建议项时更新搜索框内容并提交搜索查询。
        suggestionList.setOnItemClickListener((parent, view, position, id) -> onSuggestionClick(parent, view, position, id));
        // Tapping the field's clear icon lands here, and resetList always hides the suggestion
        // list.
        searchEdit.setOnShowDataListCallBack(() -> resetList());
        // 设置清除历史记录按钮的点击事件监听器，以便在用户点击清除图标时清除搜索历史记录。
        clearHistoryIcon.setOnClickListener(this::onClearHistoryClick);
        // 设置屏数据选择下拉框的点击事件监听器，以便在用户点击下拉框时显示下拉菜单。
        dropdownAnchor.setOnClickListener(view -> onDropdownClick(view));

        // loadSuggestions fills historyData and builds the popup; setupAdapter binds historyList
        // to the suggestion ListView.
        loadSuggestions();
        setupAdapter();
    }

    public final void loadSuggestions() {
        // 获取数据
        String[] array = getResources().getStringArray(R.array.a);
        Collections.addAll(historyData, array);

        historyManager = new OptionAdapter(context);
        popupWindow = new DropdownPopup(context);
        popupWindow.setAdapter(historyManager);
        // Popup selections come back through onIndexChanged, since this view is the
        // OnIndexChangedListener.
        popupWindow.setItemClickListener(this);
    }

    public final void setupAdapter() {
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, historyList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // 自定义下拉列表项样式
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextColor(ContextCompat.getColor(context, R.color.d));
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.b));
                // The single-argument setTextSize is in sp.
                textView.setTextSize(14);
                return view;
            }
        };

        suggestionList.setAdapter(adapter);
    }

    /**
     * Stored screen data 0 selects option 0 and any other value selects option 1; nothing in this
     * class calls this, and screenListener must already be set.
     */
    public void applyDefaultSelection() {
        // 根据持久化数据初始化默认项
        int mScreenData = AppPrefs.getScreenData();
        if (mScreenData == 0) {
            applyHistoryItem(0);
        } else {
            applyHistoryItem(1);
        }
    }

    /**
     * 当用户点击搜索图标时调用
     */
    @SensorsDataInstrumented
    private void onSearchIconClick(View view) {
        // From the initial listVisible false, the first tap hides the list and calls onListHidden;
        // the second tap shows it.
        toggleList();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 搜索建议列表项点击监听器
     */
    @SensorsDataInstrumented
    private void onSuggestionClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textView = view.findViewById(android.R.id.text1);

        String textContent = textView.getText().toString();
        searchEdit.setText(textContent);
        // 持久化
        AppPrefs.setSearchHistoryText(textContent);
        // Without a SearchListener the query is neither submitted nor added to history; only
        // tracking runs.
        if (null == searchListener) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        /*点击的项目的文本内容。*/
        searchListener.onQuerySubmitted(textContent);
        addToHistory(textContent);
        suggestionList.setVisibility(GONE);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 当用户触发清空动作时调用
     */
    @SensorsDataInstrumented
    private void onClearHistoryClick(View view) {
        // Rapid repeat taps are ignored apart from tracking.
        if (CommonUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Clearing is delegated entirely to clearListener; historyList is not touched here.
        if (clearListener != null) {
            clearListener.clear();
            CommonUtils.hideKeyboard(context, clearHistoryIcon);
            suggestionList.setVisibility(GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置下拉框的值
     * @param position 要选择的项的位置。
     */
    private void setMessage(int position) {
        if (position >= 0 && position <= historyData.size()) {
            messageView.setText(historyData.get(position));
        }
    }

    /**
     * 当用户在下拉菜单中选择一个项时调用的方法，用来更新UI和触发回调。
     *
     * @param index 选择的索引
     */
    @Override
    public void onIndexChanged(final int index) {
        // The popup is updated and screenListener notified before the list is hidden and the label
        // set; screenListener must be set.
        popupWindow.notifyItemChosen(historyData, index);
        screenListener.onItemSelected(index);
        suggestionList.setVisibility(GONE);
        setMessage(index);
    }

    /**
     * 应用指定项作为当前选择，更新UI并触发回调。
     *
     * @param position 选择的索引
     */
    public final void applyHistoryItem(final int position) {
        // 修改下拉列表显示的文本
        messageView.setText(historyData.get(position));
        // 设置下拉列表选中的项
        historyManager.setItems(historyData, position);
        // The label and popup selection are updated before the listener hears of the change.
        screenListener.onItemSelected(position);
    }

    @SensorsDataInstrumented
    private void onDropdownClick(View view) {
        // 显示下拉列表
        showPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 按键搜索
     */
    private boolean onSearchKey(View view, int keyCode, KeyEvent event) {
        // Only a key-down of Enter with a listener set is handled; returning false on every path
        // leaves the event to the EditText's own handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && searchListener != null) {
            if (searchEdit.getText() != null) {
                // Trimmed, so "  foo " is submitted as "foo"; an empty field yields an empty
                // query, which is still submitted and stored.
                String query = searchEdit.getText().toString().trim();
                searchListener.onQuerySubmitted(query);
                // 添加到历史记录
                addToHistory(query);
                suggestionList.setVisibility(GONE);
                CommonUtils.hideKeyboard(context, clearHistoryIcon);
            }
            return false;
        }
        return false;
    }

    /**
     * 添加搜索到持久化历史记录
     *
     * @param query 要添加的查询字符串。
     */
    public final void addToHistory(String query) {
        // Exact, case-sensitive match; if equal entries exist, the last one is kept.
        String existingIgnoreCase = null;
        for (String item : historyList) {
            if (item.equals(query)) {
                existingIgnoreCase = item;
            }
        }

        if (existingIgnoreCase != null) {
            // Removing the old copy keeps the query listed once: [a, b, c] plus b becomes [b, a,
            // c].
            historyList.remove(existingIgnoreCase);
        }

        historyList.add(0, query);
        // 保留的最大条数
        int limit = 5;
        // At most one entry is dropped from the end: [q, a, b, c, d, e] becomes [q, a, b, c, d].
        if (historyList.size() > limit) {
            historyList.remove(historyList.size() - 1);
        }
        //下拉出现历史记录
        if(historyList.size() > 0){
            adapter.notifyDataSetChanged(); // 刷新适配器数据
        }

        // History is persisted after every addition.
        saveHistory();
    }

    private void resetList() {
        // Forcing false makes the toggle below take the hide branch.
        listVisible = false;
        toggleList();
    }

    /**
     * 切换建议列表的可见性。
     */
    public final void toggleList() {
        if (listVisible) {
            suggestionList.setVisibility(VISIBLE);
        } else {
            suggestionList.setVisibility(GONE);
            // Called only when hiding, so listToggleListener must be set before any toggle.
            listToggleListener.onListHidden();
        }
        // Flipped after applying, so the next call does the opposite.
        listVisible = !listVisible;
    }

    /**
     * @param clearListener 清空缓存
     */
    public void setOnClearDataBack(ClearDataListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * @param searchListener 接受监听器设置搜索操作时被调用
     */
    public void setOnClickSearch(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * @param listToggleListener 获取点击回调
     */
    public void setOnNotifyDataCallback(ListToggleListener listToggleListener) {
        this.listToggleListener = listToggleListener;
    }

    /**
     * @param screenListener 获取搜索下标
     */
    public void setOnScreenDataBack(ScreenDataListener screenListener) {
        this.screenListener = screenListener;
    }

    /**
     * 获取本地搜索历史数据
     *
     * @return 返回搜索历史数据列表，如果数据不存在则返回null
     */
    private List<String> getHistoryDataPersistence() {
        // Same key that saveHistory writes; an empty value yields null, which bindData checks.
        String historyData = (String) PreferenceUtil.getPref(context, "searchHistoryDataLocal", "");
        if (!TextUtils.isEmpty(historyData)) {
            return Arrays.asList(historyData.split(","));
        } else {
            return null;
        }
    }

    /**
     * 持久化搜索历史到本地
     */
    public final void saveHistory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // String.join needs API 26, so on older devices history changes stay in memory only.
            PreferenceUtil.putPref(context, "searchHistoryDataLocal", String.join(",", historyList));
        }
    }

    /**
     * 显示下拉列表
     */
    public final void showPopup() {
        // 将弹窗的宽度与组件宽度一致
        popupWindow.setWidth(rootView.getWidth());
        // rootView is this view itself, because inflate with a root attaches to and returns that
        // root, so the popup matches the widget's width.
        popupWindow.showAsDropDown(dropdownAnchor);
        // Opening the dropdown hides the suggestion list without changing listVisible.
        suggestionList.setVisibility(GONE);
    }
}
