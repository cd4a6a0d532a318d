/*
 * Shows captured network requests as a sortable table with a timeline column. On view creation it
 * merges records from three sources through the shared static filter, flags records whose logged
 * form the monitor's URL filter accepts, sorts them by creation time, computes the time range the
 * timeline covers, and builds the table. The filter dialog and the clear dialog both lead into
 * refreshData, which repeats load, sort, range and render in that same order. Row clicks go to
 * openDetail. Row backgrounds come from each record's invalid flag and warn type, and bar length
 * and colour come from its total time.
 */
package com.telsavo.nettools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bin.david.form.core.SmartTable;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.nettools.R;
import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;

import app.filter.UrlFilter;
import g.t.k.dialog.ParamEditDialog;
import g.t.k.dialog.TimeSelectDialog;
import app.net.log.FilterConfig;
import app.net.log.LogManager;
import app.jalnetro.NetToolsHub;
import net.dramevan.util.NetBeanUtils;
import net.dramevan.util.NetMonitor;
import net.dramevan.util.NetRecorder;
import app.tools.monitor.web.NetWebMonitor;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.title.TitleImageDrawFormat;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NetProfilerFragment extends Fragment {
    /**
     * Static, so the chosen filter is shared by every instance and outlives the view;
     * onFilterChanged replaces it, and initData overwrites its reboot id with the monitor start
     * time.
     */
    public static FilterConfig filter = new FilterConfig();
    /**
     * Refilled in place by loadData; applyWarnColors and onTextCellClick index it by table row, so
     * it must be loaded and sorted before the table is built.
     */
    public final List<CommonNetInfoBean> records = new ArrayList<>();
    /**
     * Recreated empty by each computeTimeRange, so it holds only the type 1 records of the latest
     * load.
     */
    public NetBeanUtils statsCollector;
    public Format decimalFormat = new DecimalFormat("0.00");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set by computeTimeRange; timeSpan is maxCreateTime minus minCreateTime and fixes the
     * timeline scale.
     */
    public long minCreateTime, maxCreateTime, timeSpan;
    public FrameLayout container;
    public SmartTable<CommonNetInfoBean> table;
    public Activity activity;
    /**
     * These four prefixes are cut from the front of URLs in the name column, and the first match
     * wins.
     */
    public String httpsLIBase = "https://api1.books.example/";
    public String httpLIBase = "http://api1.books.example/";
    public String httpsBase = "https://api1.reader.example/";
    public String httpBase = "http://api1.reader.example/";
    /**
     * Text paint for the timeline labels, set up by initPaint; the bars use the table config's
     * paint instead.
     */
    public Paint paint = new Paint();
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f, container, false);
    }
    
    
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the container must exist before renderTable, records must be loaded
        // before computeTimeRange, and the range must be set before renderTable builds the
        // timeline column from it.
        initContainer(view);
        initData();
        initPaint();
        computeTimeRange();
        renderTable();
        bindClickListeners(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for views, resources and dialogs; the cast requires the host context to be an
        // Activity.
        activity = (Activity) context;
    }
    
    public final void initContainer(View view) {
        container = view.findViewById(R.id.c);
    }
    
    public final void initData() {
        try {
            // Stamps the shared filter with the monitor's start time before any source is queried.
            filter.setRebootId(NetMonitor.getInstance().getStartTime());
            loadData();
            
            // 按请求先后展示顺序排列
            Collections.sort(records, (c1, c2) -> (int) (c1.getCreateTime() - c2.getCreateTime()));
        } catch (Exception e) {
            // Failures are printed and swallowed, leaving whatever records were added so far.
            e.printStackTrace();
        }
        
    }

    public final void loadData() {
        // Appends log, web monitor and hub records in that order with no de-duplication, then
        // flags them in doInvalidShow.
        records.addAll(LogManager.getInstance().queryByFilter(filter));
        records.addAll(NetWebMonitor.getInstance().getRecords(filter));
        records.addAll(NetToolsHub.getInstance().getCommonNetInfos(filter));
        doInvalidShow();
    }

    public final void doInvalidShow() {
        for (CommonNetInfoBean commonNetInfoBean : records) {
            if (commonNetInfoBean == null) {
                continue;
            }
            // Every non-null record, whatever its source, is looked up by id in the log; a record
            // with no log entry is never flagged.
            NetInfoBean bean = LogManager.getInstance().queryById(commonNetInfoBean.getId());
            UrlFilter urlFilter = NetMonitor.getInstance().getLogger();
            if (urlFilter != null) {
                // Flags only when a URL filter exists and accepts the logged bean's string form;
                // flags are set here, never cleared.
                if (bean != null && urlFilter.accept(bean.toString())) {
                    commonNetInfoBean.setInValidUrl(true);
                }
            }
        }
    }

    /**
     * 绑定点击
     *
     * @param view
     */
    public final void bindClickListeners(View view) {
        view.findViewById(R.id.p).setOnClickListener(this::onFilterClick);
        view.findViewById(R.id.C).setOnClickListener(this::onClearClick);
    }
    
    public final void initPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8);
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.LEFT);
    }
    
    public final void renderTable() {
        // Each render discards the previous table view, so refreshData can call this again safely
        // for the layout.
        container.removeAllViews();
        table = new SmartTable<>(activity);
        container.addView(table);
        table.setZoom(false);
        ArrayList<Column> columnInfo = new ArrayList<>();
        columnInfo.add(createTypeColumn());
        columnInfo.add(createNameColumn());
        columnInfo.add(createSizeColumn());
        // status and totalTime show the named bean fields with the table's default formatting.
        columnInfo.add(new Column<>("status", "status"));
        columnInfo.add(new Column<>("totalTime", "totalTime"));
        addTimelineColumn(columnInfo);

        TableData<CommonNetInfoBean> tableData = new TableData<>("profiler", records, columnInfo);

        // Must follow table creation because it installs the format on that table's config.
        applyWarnColors();
        
        table.setTableData(tableData);
        
        TableConfig config = table.getConfig();
        config.setShowXSequence(false);
        config.setShowYSequence(true);

        tableData.setOnRowClickListener(this::onRowClick);
        tableData.setOnItemClickListener(this::onTextCellClick);
        table.setOnColumnClickListener(this::onColumnClick);

        setSelectionStyle(tableData);
    }

    public final void setSelectionStyle(TableData<CommonNetInfoBean> tableData) {
        int iconSize = DensityUtils.dp2px(activity, 15);
        tableData.setTitleDrawFormat(new TitleImageDrawFormat(iconSize, iconSize, 2, 10) {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public int getResourceID(Column c) {
                // Only the non-parent column the table is currently sorted by gets an icon, chosen
                // by its reverse-sort flag; every other column returns 0.
                if (c.isParent()) {
                    return 0;
                }
                TableData<CommonNetInfoBean> tData = tableData;
                if (tData.getSortColumn() != c) {
                    return 0;
                }
                setDirection(2);
                return c.isReverseSort() ? R.drawable.e : R.drawable.f;
            }
        });
    }
    
    /**
     * @return 返回column对象
     */
    public final Column<String> createNameColumn() {
        Column<String> nameColumn = new Column<>("name", "url", new IFormat<String>() {
            @Override
            public String format(String value) {
                if (TextUtils.isEmpty(value)) {
                    return "";
                }
                // Example: a URL made of the third prefix plus v1/list?page=2 loses its query here
                // and its prefix below, showing v1/list.
                if (value.contains("?")) {
                    value = value.substring(0, value.indexOf("?"));
                }
                
                // The matched prefix's length is cut from the front, which leaves the path when
                // the URL begins with that prefix.
                if (value.contains(httpsLIBase)) {
                    value = value.substring(httpsLIBase.length());
                } else if (value.contains(httpLIBase)) {
                    value = value.substring(httpLIBase.length());
                } else if (value.contains(httpsBase)) {
                    value = value.substring(httpsBase.length());
                } else if (value.contains(httpBase)) {
                    value = value.substring(httpBase.length());
                }
                UrlFilter cs = NetMonitor.getInstance().getLogger();
                // The marker is added before truncation, so a long value can lose it again.
                if (cs != null && cs.accept(value)) {
                    value = "【域名】" + value;
                }
                // Keeps the last 30 characters: a 45-character value shows its characters 15 to
                // 44.
                if (value.length() > 30) {
                    value = value.substring(value.length() - 30);
                }
                return value;
            }
        });
        nameColumn.setTextAlign(Paint.Align.LEFT);
        return nameColumn;
    }
    
    /**
     * @return 返回column对象
     */
    public final Column createTypeColumn() {
     
        Column<Integer> column = new Column<>("type", "netInfoType", new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                // Codes 1, 2 and 3 map to fixed labels, and any other code shows unknown.
                if (value == 1) {
                    return "接口";
                } else if (value == 2) {
                    return "网页";
                } else if (value == 3) {
                    return "模拟";
                } else {
                    return "unknown";
                }
            }
        });
        return column;
    }
    
    /**
     * @return 返回column对象
     */
    public final Column<Integer> createSizeColumn() {
        Column<Integer> sizeColumn = new Column<>("size", "size", new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                
                // Multiplies by 0.001 and rounds to two places: 2048 shows as 2.05 KB.
                return decimalFormat.format(value * 0.001) + " KB";
            }
        });
        return sizeColumn;
    }
    
    /**
     * 添加时间轴 column
     *
     * @param columnInfo
     */
    public final void addTimelineColumn(ArrayList<Column> columnInfo) {
        // With maxCount at 1, the loop builds a single column covering the whole timeSpan from
        // minCreateTime.
        int maxCount = 1;
        for (int i = 0; i < maxCount; i++) {
            long span = timeSpan / maxCount;
            long tStart = minCreateTime + i * span;
            final int columnWidth = DensityUtils.dp2px(activity, 300);
            // Pixels per millisecond: a 900 px column over 60000 ms gives 0.015, so a request made
            // 20000 ms after tStart starts 300 px in.
            final float scale = columnWidth * 1.0f / span;
            String title = timeFormat.format(new Date(tStart));
            IDrawFormat<CommonNetInfoBean.NetTime> timelineRender = new IDrawFormat<CommonNetInfoBean.NetTime>() {
                @Override
                public int measureWidth(Column<CommonNetInfoBean.NetTime> column, int position, TableConfig config) {
                    return columnWidth;
                }
                
                @Override
                public int measureHeight(Column<CommonNetInfoBean.NetTime> column, int position, TableConfig config) {
                    return DensityUtils.dp2px(activity, 20);
                }
                
                @Override
                public void draw(Canvas c, Rect rect, CellInfo<CommonNetInfoBean.NetTime> cell, TableConfig config) {
                    if (cell == null || cell.data == null) {
                        return;
                    }
                    long value = cell.data.getTotalTime();
                    long createTime = cell.data.getCreateTime();
                    // 画柱子
                    Paint bgcPaint = config.getPaint();
                    // Both the bar colour and its length come from total time, through
                    // getColorForTime and getBarWidth.
                    final int colorId = getColorForTime(value);

                    // The label text takes the bar's colour.
                    paint.setColor(getResources().getColor(colorId));
                    bgcPaint.setStyle(Paint.Style.FILL);
                    bgcPaint.setColor(activity.getResources().getColor(colorId));
                    // The left edge follows the creation time, and the bar is inset 5 px from the
                    // top and bottom of the cell.
                    int left = (int) (rect.left + (createTime - tStart) * scale);
                    int top = rect.top + 5;
                    int right = left + getBarWidth(value);
                    int bottom = rect.bottom - 5;
                    c.drawRect(left, top, right, bottom, bgcPaint);

                    // 画文字
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
                    // Shifts the baseline so the text's full height is centred on the row.
                    float offY = fontTotalHeight / 2 - fontMetrics.bottom;
                    float newY = rect.centerY() + offY;

                    // The start-time label sits 5 px right of the bar's end.
                    c.drawText(timeFormat.format(new Date(createTime)),  right + 5, newY, paint);
                }
            };
            
            Column<CommonNetInfoBean.NetTime> column = new Column<>(title, "netTime", timelineRender);
            column.setTitleAlign(Paint.Align.LEFT);
            // Sorting this column orders rows by creation time.
            column.setComparator((Comparator<CommonNetInfoBean.NetTime>) (o1, o2) -> (int) (o1.getCreateTime() - o2.getCreateTime()));
            columnInfo.add(column);
        }
    }
    
    
    // 请求耗时越少条状越短
    public final int getBarWidth(long value) {
        // Piecewise linear: 0.3 px per ms up to 500 ms, then 0.05 up to 5000 ms, then 0.03; so 300
        // ms gives 90 px, 2000 ms gives 225 px and 8000 ms gives 465 px.
        float v = value * 0.3f;
        if (value >= 500) {
            if (value < 5000) {
                v = 500 * 0.3f + (value - 500) * 0.05f;
            } else {
                v = 500 * 0.3f + 4500 * 0.05f + (value - 5000) * 0.03f;
            }
        }
        return (int) v;
    }
    
    // 根据时间消耗区别颜色
    public final int getColorForTime(long ms) {
        // Uses the same 500 and 5000 ms thresholds as getBarWidth, so the colour bands line up
        // with its slope changes.
        if (ms < 500) {
            return R.color.f;
        } else if (ms < 5000) {
            return R.color.g;
        } else {
            return R.color.h;
        }
    }

    @SensorsDataInstrumented
    private void onFilterClick(View v) {
        // The dialog edits a copy, so the shared filter changes only when onFilterChanged gets the
        // result.
        TimeSelectDialog.display(activity, new FilterConfig(filter), this::onFilterChanged);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @SensorsDataInstrumented
    private void onClearClick(View v) {
        // When the dialog calls back, the list is reloaded from the sources through refreshData.
        ParamEditDialog.display(activity, () -> refreshData());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void applyWarnColors() {
        BaseCellBackgroundFormat<CellInfo> backgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo c) {
                // 给内容上色
                int column = c.row;
                // c.row indexes records; rows past its end get 0 instead of a colour.
                if (records.size() <= column) {
                    return 0;
                }
                CommonNetInfoBean commonNetInfoBean = records.get(column);
                // An invalid-URL flag takes precedence over warn type, and a severe warning is
                // checked before a minor one.
                if (commonNetInfoBean != null && commonNetInfoBean.isInValidUrl()) {
                    return ContextCompat.getColor(activity, R.color.e);

                }
                if (NetRecorder.isSevereWarn(commonNetInfoBean.getWarnType())) {
                    return ContextCompat.getColor(activity, R.color.h);

                } else if (NetRecorder.isMinorWarn(commonNetInfoBean.getWarnType())) {
                    return ContextCompat.getColor(activity, R.color.g);
                }
                return 0;
            }
        };

        table.getConfig().setContentCellBackgroundFormat(backgroundFormat);

    }

    private void onColumnClick(ColumnInfo column) {
        // Each click flips the column's current reverse-sort flag, so repeated clicks alternate
        // the direction.
        table.setSortColumn(column.column, !column.column.isReverseSort());
    }
    
    private void onTextCellClick(Column column, String value, Object o, int position, int row) {
        // Text-cell clicks look the bean up by row in records, while row clicks receive it
        // directly.
        openDetail(records.get(row));
    }

    private void onRowClick(Column column, CommonNetInfoBean commonNetInfoBean, int col, int position) {
        openDetail(commonNetInfoBean);
    }

    public final void openDetail(CommonNetInfoBean commonNetInfoBean) {
        // Types 1 and 3 open the request detail screen, with type 3 passing an extra type argument
        // of 1; type 2 opens the web view detail; any other type does nothing.
        if (commonNetInfoBean.getNetInfoType() == 1) {
            NetworkDetailActivity.start3(activity, commonNetInfoBean.getId());
        } else if (commonNetInfoBean.getNetInfoType() == 3) {
            NetworkDetailActivity.startWithType(activity, commonNetInfoBean.getId(), 1);

        } else if (commonNetInfoBean.getNetInfoType() == 2) {
            NetWebViewDetailActivity.start2(activity, commonNetInfoBean.getId());
        }

    }

    /**
     * 过滤条件更改后重新刷新图表
     *
     * @param result
     */
    private void onFilterChanged(FilterConfig result) {
        // Replacing the static filter affects later loads in every instance.
        filter = result;
        refreshData();
    }
    
    /**
     * 重新加载数据并刷新表格
     */
    public final void refreshData() {
        try {
            // Same sequence as at startup; skipping computeTimeRange would scale the new timeline
            // with the old range.
            records.clear();
            loadData();
            Collections.sort(records, (c1, c2) -> (int) (c1.getCreateTime() - c2.getCreateTime()));
            
            computeTimeRange();
            
            renderTable();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
    
    public final void computeTimeRange() {
        statsCollector = new NetBeanUtils();
        // Both bounds start at the current time, so the range always ends no earlier than now and
        // is 0 when there are no records.
        minCreateTime = maxCreateTime = System.currentTimeMillis();
        for (int i = 0; i < records.size(); i++) {
            CommonNetInfoBean commonNetInfoBean = records.get(i);
            accumulateStats(commonNetInfoBean);
            minCreateTime = Math.min(minCreateTime, commonNetInfoBean.getCreateTime());
            maxCreateTime = Math.max(maxCreateTime, commonNetInfoBean.getCreateTime());
        }
        timeSpan = maxCreateTime - minCreateTime;
    }
    
    public final void accumulateStats(CommonNetInfoBean commonNetInfoBean) {
        // Only type 1 records reach the recorder and the collector; other types count only toward
        // the time range.
        if (commonNetInfoBean.getNetInfoType() != 1) {
            return;
        }
        NetRecorder.record(commonNetInfoBean);
        statsCollector.add(commonNetInfoBean);
    }

    /**
     * These lifecycle overrides only call super and then report the event to the analytics
     * auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
