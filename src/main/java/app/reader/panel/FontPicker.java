/*
 * Shows a dialog that lists the reader's fonts in a two-column grid: a built-in system entry
 * followed by one entry per cloud font. Each cloud font can be downloaded and then chosen.
 * loadFonts turns the server list into FontItem objects once, at construction, and FontAdapter
 * binds them. Each FontItem keeps references to the views it was last bound to, so its download
 * listener can write progress into them. Choosing a font stores its file name and display name in
 * AppPrefs and asks the read controller to redraw. Binding reads themeColors, which showDialog
 * fills, so showDialog must run before the list is bound.
 */
package app.reader.panel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.FontListBean;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.dialog.ReadCommentListDialog;
import com.telsavo.reader.view.recyclerview.SpacesItemEqualizationDecoration;

import app.image.BitmapTarget;
import app.theme.ThemeResources;
import app.reader.page.ReadBaseController;
import app.util4.AppPrefs;
import app.util4.DisplayUtils;
import app.util4.DownloadPrompt;
import app.util4.EmojiListReader;
import app.util4.FileUtils;
import app.util4.ImageLoader;
import app.util4.StringUtils;
import checksum.FontDownloadListener;
import checksum.FontDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读面板的字体选择组件，支持云端字体浏览、下载与本地字体切换。
 */
public class FontPicker {

    /**
     * Entry 0 is always the system font, and the remaining entries keep the order of the server
     * list.
     */
    private final List<FontItem> fontItems = new ArrayList<>();
    private final ActivityRead activity;
    private final ReadBaseController readController;
    private final ReadCommentListDialog commentDialog;
    private final Resources resources;
    private final FontAdapter adapter;
    private final View rootView;
    private final ReadPanel panel;
    /**
     * This flag is shared by every item. Once the user accepts the download prompt for one font,
     * later downloads under a positive policy start without asking again.
     */
    private boolean mobileConfirmed = false;
    /**
     * Holds resource ids for colors and backgrounds, looked up by index. It is null until the
     * first showDialog and is read anew on each one.
     */
    private SparseIntArray themeColors;

    /**
     * 构造或初始化字体选择器实例。
     */
    @SuppressLint("InflateParams")
    public FontPicker(ActivityRead activity, ReadBaseController readController, List<FontListBean> fonts, ReadPanel panel) {
        this.activity = activity;
        this.readController = readController;
        this.panel = panel;
        this.resources = activity.getResources();
        this.commentDialog = new ReadCommentListDialog(activity, true);
        // The layout is inflated with no parent, so the root gets no layout params from XML;
        // showDialog sets them before handing the view to the dialog.
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_read_comment_list, null);
        RecyclerView fontList = rootView.findViewById(R.id.rv_comment_list);
        int spacing = DisplayUtils.scaleIntToPx(activity, 8);
        fontList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.adapter = new FontAdapter();
        // The decoration gets the same column count, 2, as the staggered grid, so the spacing is
        // spread evenly across both columns.
        fontList.addItemDecoration(new SpacesItemEqualizationDecoration(spacing, 2));
        fontList.setAdapter(adapter);
        // The close button goes through the owning panel's close, not through the dialog itself.
        rootView.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        // Items are added after the adapter is set. No notify is needed here because showDialog
        // calls notifyDataSetChanged before the dialog shows.
        loadFonts(fonts);
    }

    /**
     * Turns a color resource id taken from themeColors into a color int for the activity's current
     * theme.
     */
    private int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(activity, resId);
    }

    /**
     * 展示控件或对象。
     */
    @SuppressLint("NotifyDataSetChanged")
    public Dialog showDialog() {
        // Rereading the table and then notifying the adapter lets a theme change made while the
        // dialog was closed reach the title, the divider and every list item.
        themeColors = ThemeResources.getColorArray();
        ((TextView) rootView.findViewById(R.id.dialog_title)).setTextColor(getColor(themeColors.get(26)));
        rootView.findViewById(R.id.divider).setBackgroundResource(themeColors.get(31));
        adapter.notifyDataSetChanged();
        // Full width and wrapped height size the content inside the dialog; the params must be set
        // before setContentView.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        commentDialog.setContentView(rootView);
        commentDialog.show();
        return commentDialog;
    }

    /**
     * The system entry has no URL and has isDownloadStarted set, which makes it count as
     * available, so tapping it selects it instead of downloading. A cloud entry is marked selected
     * only when AppPrefs names its file and that file exists on disk.
     */
    private void loadFonts(List<FontListBean> fonts) {
        boolean hasSelected = false;
        FontItem systemFont = new FontItem();
        systemFont.setDisplayName(resources.getString(R.string.font_name));
        systemFont.isDownloadStarted = true;
        hasSelected = TextUtils.equals(AppPrefs.getFontTypeFaceR(), "system_font");
        systemFont.isSelected = hasSelected;
        systemFont.setFileName("system_font");
        // The system entry starts with the same status string that bindStyle shows for available
        // fonts.
        systemFont.size = activity.getResources().getString(R.string.bt_str_onLine);
        systemFont.normalMode = null;

        fontItems.add(systemFont);
        if (fonts != null) {
            for (int i = 0; i < fonts.size(); i++) {
                FontListBean model = fonts.get(i);
                String downUrl = model.getUrl();
                String fontName = StringUtils.getUrlFileName(downUrl);
                FontItem typefaceItem = new FontItem();

                typefaceItem.setDisplayName(model.getShowName());
                typefaceItem.url = downUrl;
                typefaceItem.size = model.getSize();
                typefaceItem.setFileName(fontName);
                typefaceItem.directory = FileUtils.getFontDir();
                typefaceItem.normalMode = model.getNormalMode();
                typefaceItem.nightMode = model.getNightMode();
                typefaceItem.greenMode = model.getGreenMode();
                typefaceItem.blueMode = model.getBuleMode();
                typefaceItem.pinkMode = model.getPinkMode();
                typefaceItem.yellowMode = model.getYellowMode();
                // Example: prefs hold a.ttf and this URL yields a.ttf, but the file is missing
                // from the font directory, so the entry is not selected.
                typefaceItem.isSelected = TextUtils.equals(AppPrefs.getFontTypeFaceR(), fontName) && typefaceItem.isDownloaded();
                hasSelected = hasSelected || typefaceItem.isSelected;
                fontItems.add(typefaceItem);
            }
            // If no cloud font qualified and the system entry did not match either, selection
            // falls back to the system entry and the prefs are rewritten to agree. When fonts is
            // null this block is skipped and the prefs stay as they are.
            if (!hasSelected) {
                fontItems.get(0).isSelected = true;
                AppPrefs.setFontTypeFaceR("system_font");
                AppPrefs.setFontTypeFaceName("系统字体");
            }
        }
    }

    /**
     * Returns true only for an existing task that reports itself active, and false for null.
     */
    private boolean isFontTaskFinished(FontDownloadTask task) {
        if (task == null) {
            return false;
        }
        return task.isActive();
    }

    /**
     * Returns true only when a task exists, is not completed, and was created with the same url,
     * directories and file name.
     */
    private boolean runTask(FontDownloadTask task, String url, String directory, String tempDir, String finalDir, String fileName) {
        if (task == null) {
            return false;
        }
        if (task.isCompleted()) {
            return false;
        }
        return task.isSameTask(url, directory, tempDir, finalDir, fileName);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        panel.close();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Used for fonts that are not downloaded yet; the placeholder drawable shows while the preview
     * loads. On success the image replaces the text name. On failure the text name stays as the
     * fallback.
     */
    private void loadPreview(Context context, ImageView targetImg, String imgUrl, TextView txtFontName) {
        ImageLoader.getInstance().loadImageOrTarget(context, targetImg, imgUrl, R.drawable.sf_bg_image, new BitmapTarget<Bitmap>() {
            /**
             * 预览图加载完成后显示图片并隐藏字体名。
             */
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                targetImg.setVisibility(View.VISIBLE);
                txtFontName.setVisibility(View.GONE);
                targetImg.setImageBitmap(bitmap);
            }

            /**
             * 预览图加载失败时显示字体名并隐藏图片。
             */
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                txtFontName.setVisibility(View.VISIBLE);
                targetImg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Caches the five views of one grid cell, which are looked up once per inflated cell.
     */
    private static class FontViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final TextView nameView;
        private final TextView statusView;
        private final ProgressBar progressBar;
        private final ImageView coverView;

        /**
         * 查找列表项中的各个控件。
         */
        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.font_cap);
            nameView = itemView.findViewById(R.id.font_name);
            statusView = itemView.findViewById(R.id.font_size);
            coverView = itemView.findViewById(R.id.bg_img);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Each cell takes one of three looks. A selected cell shows "in use" status. An available cell
     * is one that is downloaded or is the system entry. A not-downloaded cell shows a preview
     * image and the size. Numeric color arguments are indices into themeColors.
     */
    private class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        /**
         * 创建 ViewHolder，绑定字体列表项布局。
         */
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_font_cap, parent, false);
            return new FontViewHolder(itemView);
        }

        /**
         * 绑定字体数据并更新列表项状态。
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The item takes this holder's views so its listener and click handler act on what is
            // on screen. Rebinding the holder to another item hands those views over to that item.
            FontItem typefaceItem = fontItems.get(position);
            FontViewHolder fontHolder = (FontViewHolder) holder;
            fontHolder.statusView.setText(typefaceItem.size);
            fontHolder.nameView.setText(typefaceItem.displayName);
            typefaceItem.statusText = fontHolder.statusView;
            typefaceItem.progressBar = fontHolder.progressBar;
            typefaceItem.itemLayout = fontHolder.container;
            // The click listener is reset on every bind, so a recycled cell always targets the
            // item it now shows.
            typefaceItem.bindClick();
            if (typefaceItem.isSelected) {
                // A selected item with no file on disk is drawn in Typeface.DEFAULT; otherwise its
                // name is rendered in the font itself.
                bindStyle(fontHolder, 69, R.string.menu_using, 9, 9, typefaceItem.isDownloaded() ? Typeface.createFromFile(typefaceItem.getFullPath()) : Typeface.DEFAULT);
            } else if (typefaceItem.isDownloaded() || typefaceItem.isDownloadStarted) {
                // Entries with isDownloadStarted set, such as the system entry, get
                // Typeface.DEFAULT. Other available entries are drawn from their downloaded file.
                bindStyle(fontHolder, 68, R.string.bt_str_onLine, 70, 26, typefaceItem.isDownloadStarted ? Typeface.DEFAULT : Typeface.createFromFile(typefaceItem.getFullPath()));
            } else {
                // In the not-downloaded case the progress bar stays hidden until a listener
                // callback shows it, and the status keeps the size text set above.
                fontHolder.progressBar.setVisibility(View.GONE);
                fontHolder.progressBar.setProgressDrawable(ResourcesCompat.getDrawable(activity.getResources(), themeColors.get(71), null));
                fontHolder.container.setBackgroundResource(themeColors.get(68));
                fontHolder.statusView.setTextColor(getColor(themeColors.get(75)));
                fontHolder.nameView.setTextColor(getColor(themeColors.get(26)));
                loadPreview(activity, fontHolder.coverView, ThemeResources.getImageUrl(typefaceItem), fontHolder.nameView);
            }
        }

        /**
         * Shared styling for the selected and available looks. It hides the progress bar and the
         * preview, shows the name in the given typeface, and replaces the size text with the
         * string resource passed as downloaded.
         */
        private void bindStyle(FontViewHolder fontHolder, int statusBgRes, int downloaded, int statusTextColor, int nameTextColor, Typeface typeface) {
            fontHolder.progressBar.setVisibility(View.GONE);
            fontHolder.container.setBackgroundResource(themeColors.get(statusBgRes));
            fontHolder.statusView.setText(activity.getResources().getString(downloaded));
            fontHolder.statusView.setTextColor(getColor(themeColors.get(statusTextColor)));
            fontHolder.coverView.setVisibility(View.GONE);
            fontHolder.nameView.setVisibility(View.VISIBLE);
            fontHolder.nameView.setTextColor(getColor(themeColors.get(nameTextColor)));
            fontHolder.nameView.setTypeface(typeface);

        }

        /**
         * 返回字体列表数量。
         */
        @Override
        public int getItemCount() {
            return fontItems.size();
        }
    }

    /**
     * @Description: 下载控件
     */
    public class FontItem {
        /**
         * 是否开始下载
         */
        boolean isDownloadStarted = false;

        /**
         * 默认外部目录
         */
        String directory;

        /**
         * Either the last segment of the download URL or the fixed system_font key. It is also the
         * value written to AppPrefs when the item is chosen.
         */
        String fileName;
        String displayName;
        /**
         * Set only by startDownload, and only when the new task is not already completed.
         */
        FontDownloadTask task;

        /**
         * These view references are refreshed on every bind and are null until the item is first
         * bound.
         */
        TextView statusText;
        String size;
        /**
         * 引用控件用于更新状态
         */
        RelativeLayout itemLayout;
        /**
         * 是否被选中
         */
        boolean isSelected = false;
        ProgressBar progressBar;
        String url;
        /**
         * Derived in setFileName and passed to the download task together with the two
         * directories.
         */
        String filePath;
        public String normalMode;
        public String nightMode;
        public String greenMode;
        public String blueMode;
        public String pinkMode;
        public String yellowMode;
        /**
         * 下载回调，用于更新进度与列表
         */
        private final FontDownloadListener listener = new FontDownloadListener() {

            /**
             * 根据下载任务开始事件更新对应进度。
             */
            @Override
            public void taskStart(@Nullable DownloadTask task) {
                // Passing -1 for both values tells updateProgress to read the offsets from the
                // task's stored breakpoint info.
                updateProgress(task, -1, -1);
            }

            /**
             * 根据下载任务更新进度。
             */
            @Override
            public void progress(@Nullable DownloadTask task, long currentOffset, long totalLength) {
                updateProgress(task, currentOffset, totalLength);
            }

            /**
             * 根据任务当前的断点信息更新进度。
             */
            @Override
            public void onTaskUpdate(@NonNull DownloadTask task) {
                updateProgress(task, -1, -1);
            }

            /**
             * 任务结束后刷新列表项。
             */
            @Override
            public void onTaskEnd() {
                // When a task ends the whole list rebinds, so a finished font switches to the
                // available look.
                refreshView();
            }
        };

        /**
         * Called by the download confirm prompt, and only a grant acts on it: the grant sets the
         * shared flag and starts this item's task. A refusal leaves the task created but not
         * started.
         */
        private void onPermissionResult(boolean granted) {
            if (granted) {
                mobileConfirmed = true;
                FontDownloadTask task = this.task;
                if (task != null) {
                    task.start(listener);
                }
            }
        }


        /**
         * 设置下载进度
         */
        @SuppressLint("NotifyDataSetChanged")
        private void updateProgress(DownloadTask task, long currentOffset, long totalLength) {
            // Once the file exists, the bar is hidden and every cell rebinds, so this cell leaves
            // the progress look.
            if (isDownloaded()) {
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                return;
            }
            int progress = 0;
            // Both values negative means the caller had no numbers, so the breakpoint info
            // supplies them. Without that info the progress stays 0.
            if (currentOffset < 0 && totalLength < 0 && task != null) {
                BreakpointInfo info = OkDownloadUtil.getCurrentInfo(task);
                if (info != null) {
                    currentOffset = info.getTotalOffset();
                    totalLength = info.getTotalLength();
                }
            }
            if (currentOffset >= 0 && totalLength > 0) {
                // Multiplying before dividing keeps whole percents. For example, 300000 of 1200000
                // bytes gives 30000000 / 1200000 = 25. A total of 0 or below leaves the progress
                // at 0.
                progress = (int) (currentOffset * 100 / totalLength);
            }
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            String sizeStr = activity.getString(R.string.font_downloading, progress);
            statusText.setText(sizeStr);
        }

        /**
         * 根据下载状态刷新列表项样式。
         */
        @SuppressLint("NotifyDataSetChanged")
        private void refreshView() {
            // The progress bar is null for an item whose task ends before the item was ever bound.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 保持字体列表项的点击交互。
         */
        @SensorsDataInstrumented
        private void onItemClick(View view) {
            // Downloaded or download-started items can be chosen, and any other item starts or
            // resumes a download. Tapping the current choice only records the click.
            if (isDownloaded() || isDownloadStarted) {
                if (isSelected) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Prefs are written and the reader is asked to redraw only when the stored font
                // actually changes.
                if (!TextUtils.equals(fileName, AppPrefs.getFontTypeFaceR())) {
                    AppPrefs.setFontTypeFaceR(fileName);
                    AppPrefs.setFontTypeFaceName(displayName);
                    readController.showNextSequence();
                }
                // All flags are cleared before this one is set, so at most one entry shows as
                // selected.
                for (FontItem item : fontItems) {
                    item.isSelected = false;
                }
                isSelected = true;
                adapter.notifyDataSetChanged();
            } else {
                startTask();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * 响应组件或系统事件并更新状态。
         */
        @SuppressLint("NotifyDataSetChanged")
        public void bindClick() {
            itemLayout.setOnClickListener(this::onItemClick);
        }

        /**
         * 开始执行下载共用下载类
         */
        private void startTask() {
            // Example for fileName a.ttf: directory is the font dir, directory2 is a.ttf.tp,
            // directory3 is this item's directory, and the last argument is a.ttf.
            String url = getUrl();
            String directory = getUserId();
            String directory2 = getFilePath();
            String directory3 = getDirectory();
            String fileName = getFileName();
            // If an active task with the same parameters is already running, a second tap returns
            // here instead of creating a duplicate.
            if (isFontTaskFinished(task) && runTask(task, url, directory, directory2, directory3, fileName)) {
                return;
            }
            startDownload(url, directory, directory2, directory3, fileName);
        }

        /**
         * 创建新的下载任务并注册回调。
         */
        private void startDownload(String url, String directory, String directory2, String directory3, String fileName) {
            // When the task reports itself already completed, nothing downloads, and the refresh
            // moves the cell to the available look.
            FontDownloadTask task = new FontDownloadTask(url, directory, directory2, directory3, fileName, false);
            if (task.isCompleted()) {
                refreshView();
                return;
            }
            this.task = task;
            // With a policy above 0, the download starts at once when the policy is 1 or the user
            // has already confirmed in this picker; otherwise the user is asked first. A policy of
            // 0 or below starts nothing here.
            int policy = DownloadPrompt.getDownloadPolicy(activity);
            if (policy > 0) {
                if (mobileConfirmed || policy == 1) {
                    task.start(this.listener);
                } else {
                    DownloadPrompt.showDownloadConfirm(activity, this::onPermissionResult);
                }
            }
            // The listener is attached on every path past the completed check, including when the
            // start is waiting on the prompt.
            task.attachListener(this.listener);
        }

        /**
         * No separator is inserted between the directory and the file name.
         */
        public String getFullPath() {
            return getDirectory() + getFileName();
        }

        /**
         * 获取对应的返回值。
         */
        private String getFilePath() {
            return filePath;
        }

        /**
         * 字体目录
         */
        private String getUserId() {
            return FileUtils.getFontDir();
        }

        /**
         * 获取对应的返回值。
         */
        private String getUrl() {
            return url;
        }

        /**
         * 获取对应的返回值。
         */
        private String getFileName() {
            return fileName;
        }

        /**
         * Example: a.ttf sets filePath to a.ttf.tp.
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
            String name = fileName;
            this.filePath = name + ".tp";
        }
        /**
         * 获取对应的返回值。
         */
        private String getDirectory() {
            return directory;
        }

        /**
         * Availability depends only on whether a file exists at getFullPath.
         */
        public boolean isDownloaded() {
            return EmojiListReader.fileExists(getFullPath());
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
}
