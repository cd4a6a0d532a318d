/*
 * Shows completed audio downloads grouped by radio, loading them in two background stages.
 * DownloadNamesTask fetches the entries and shows them, then DirSizeTask reads their sizes and
 * fills in the storage usage line. Both stages, the two event handlers and the per-row delete all
 * replace or edit downloadDirs and push it to DownloadedListAdapter. Each of these paths also
 * recomputes usedSize from scratch, except the listened-flag event, which only redraws. An empty
 * list at any point switches the screen to the empty view.
 */
package com.telsavo.reader.ui.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.media_library.mediaManage.PlaybackControl;
import com.telsavo.reader.R;
import com.telsavo.reader.event.DownloadedSummaryEvent;
import com.telsavo.reader.event.ListenEvent;
import com.telsavo.reader.net.download_support_resume.bean.DownloadListenDirInfo;
import com.telsavo.reader.net.download_support_resume.manage.DownloadListenManager;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.utils.BackgroundTask;
import app.util4.DensityUtils;
import app.util4.DialogUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.StorageUtils;
import com.telsavo.reader.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已下载
 *
 */
public class ListenDownloadedActivity extends BaseActivity {

	/** 下载列表 */
	private PullToRefreshListView pullListView;
	private ListView listView;
	private DownloadedListAdapter adapter;
	/**
	 * Backing list for the adapter and the event handlers. Each load stage replaces it, and the
	 * delete event edits it in place.
	 */
	private List<DownloadListenDirInfo> downloadDirs;
	/** 存储空间 */
	private TextView sdUsageText;
	/**
	 * Total bytes of all listed downloads. updateUsage() and onDirsLoaded() both reset it and
	 * sum again.
	 */
	private long usedSize = 0L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_listen_downloaded, 9);
		setLeftButton(getResources().getString(R.string.listen_download_books), R.drawable.pic_back, -1);
		// The title button's click listener opens the common web view on a fixed page.
		addTitleButtonWithText(R.drawable.pic_nodata_search,
				"暂无下载记录", null, "发现作品", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityCommonWebView.startWithUrl(ListenDownloadedActivity.this, "http://app.example/app/fm/index");
					}
				}
		);
		initViews();
	}

	private void initViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.ptrlv_sysmsg_list);
		// Pull-to-refresh is turned off, so only the load tasks, the events and deletes change the
		// list.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullListView.setPullToRefreshOverScrollEnabled(false);
		
		listView = pullListView.getRefreshableView();
		
		sdUsageText = (TextView) findViewById(R.id.tv_sd_used);
		
		// Loading starts before the adapter is built. downloadDirs is only assigned in the task
		// callbacks, which hand the data to the adapter through setData.
		loadDownloads();
		adapter = new DownloadedListAdapter(this, downloadDirs);
		listView.setAdapter(adapter);
	}
	
	/** 加载下载的列表 */
	private void loadDownloads() {
		new DownloadNamesTask().exe();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onListenEvent(ListenEvent event) {
		// Only the first directory with a matching radio id is updated, to "1" or "0". The whole
		// list is then handed back to the adapter so the badge redraws.
		if (!TextUtils.isEmpty(event.getFmRadioId()) && downloadDirs != null) {
			for (DownloadListenDirInfo dir : downloadDirs) {
				if (TextUtils.equals(event.getFmRadioId(), dir.getFmRadioId())) {
					dir.setIsListened(event.isListened() ? "1" : "0");
					break;
				}
			}
			adapter.setData(downloadDirs);
		}
	}
	
	/**
	 * 音频文件被删除后，更新对应条目的状态
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onListenFileDeleteEvent(DownloadedSummaryEvent event) {
		if (!TextUtils.isEmpty(event.getFmRadioId()) && downloadDirs != null) {
			for (DownloadListenDirInfo dir : downloadDirs) {
				if (TextUtils.equals(event.getFmRadioId(), dir.getFmRadioId())) {
					// A file count of zero drops the directory; otherwise the count and size come
					// from the event. The loop breaks right after, which also keeps the for-each
					// from going on after a remove, which would throw
					// ConcurrentModificationException.
					if(event.getFileCounts() == 0) {
						downloadDirs.remove(dir);
					}else {
						dir.setFileCounts(event.getFileCounts());
						dir.setFileSize(event.getFileSize());
					}
					updateUsage(downloadDirs);
					break;
				}
			}
			adapter.setData(downloadDirs);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fib_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * First stage: fetches the completed downloads and shows them at once, then starts DirSizeTask
	 * for their sizes.
	 */
	private class DownloadNamesTask extends BackgroundTask<Void, Void, List<DownloadListenDirInfo>> {

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected List<DownloadListenDirInfo> doInBackground(Void... params) {
			return loadDownloadNames(params);
		}

		@Override
		protected void onPostExecute(List<DownloadListenDirInfo> result) {
			onNamesLoaded(result);
		}

		protected List<DownloadListenDirInfo> loadDownloadNames(Void... params) {
			return DownloadListenManager.getCompleteDownloadNames(ListenDownloadedActivity.this);
		}

		protected void onNamesLoaded(List<DownloadListenDirInfo> result) {
			// A null or empty result shows the empty view, leaves downloadDirs as it was and
			// starts no size task.
			if (result != null && result.size() > 0) {
				downloadDirs = result;
				// The size task gets its own copy, so a removal from downloadDirs while it runs
				// does not change the list it reads.
				new DirSizeTask().exe(new ArrayList<>(result));
				adapter.setData(result);
				showContent();
			} else {
				showEmptyView();
			}
		}
	}

	/**
	 * Second stage: reads directory details for the list passed in. Only the first argument is
	 * used.
	 */
	private class DirSizeTask extends BackgroundTask<List<DownloadListenDirInfo>, Void, List<DownloadListenDirInfo>> {

		@Override
		protected void onPreExecute() {
			// 1073741824 is 1024 × 1024 × 1024, so available bytes become gigabytes: 2147483648
			// bytes gives 2.0, which formatDecimal then formats.
			sdUsageText.setText(" 占用大小：计算中... ，可用空间" + NetworkUtils.formatDecimal( (StorageUtils.getAvailableSize()
					/ 1073741824F)) + "G");
		}

		@Override
		protected List<DownloadListenDirInfo> doInBackground(List<DownloadListenDirInfo>... params) {
			return loadDirInfo(params);
		}

		@Override
		protected void onPostExecute(List<DownloadListenDirInfo> result) {
			onDirsLoaded(result);
		}

		protected List<DownloadListenDirInfo> loadDirInfo(List<DownloadListenDirInfo>... params) {
			return DownloadListenManager.getCompleteDownloadDir(ListenDownloadedActivity.this, params[0]);
		}

		protected void onDirsLoaded(List<DownloadListenDirInfo> result) {
			// Only a non-empty result replaces the list and the usage text. Otherwise the "计算中"
			// text stays shown.
			if (result != null && result.size() > 0) {
				downloadDirs = result;
				adapter.setData(downloadDirs);
				usedSize = 0L;
				for (DownloadListenDirInfo dir : downloadDirs) {
					usedSize += dir.getFileSize();
				}
				// Converts bytes to megabytes: 3145728 bytes gives 3.0. A total of zero or less
				// skips formatDecimal and prints the float itself, 0.0.
				float size = usedSize <= 0 ? 0f : usedSize
						/ (1024F * 1024F);
				sdUsageText.setText("已占用" + ((size != 0f) ? NetworkUtils
						.formatDecimal(size) : size) + "M ,"
						+ " 可用空间"
						+ NetworkUtils.formatDecimal((StorageUtils.getAvailableSize()
								/ 1073741824F)) + "G");
			}
		}
	}

	/**
	 * setData also switches the activity to its empty view whenever the list handed over is empty,
	 * so a delete that empties the list shows that view.
	 */
	class DownloadedListAdapter extends BaseListAdapter<DownloadListenDirInfo> {

		public DownloadedListAdapter(Context context, List<DownloadListenDirInfo> data){
			super(context, data);
		}
		
		@Override
		public void setData(List<DownloadListenDirInfo> data) {
			super.setData(data);
			if(data.size() <= 0) {
				showEmptyView();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadedItemHolder holder = null;
			// Child views are looked up once per inflated row and kept in the row's tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.listen_downloaded_item, parent, false);
				holder = new DownloadedItemHolder();
				holder.deleteButton = (Button) convertView.findViewById(R.id.delete);
				holder.coverImage = (ImageView) convertView.findViewById(R.id.img);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.anchorText = (TextView) convertView.findViewById(R.id.tv_reader);
				holder.downloadCountText = (TextView) convertView.findViewById(R.id.down_counts);
				holder.usageText = (TextView) convertView.findViewById(R.id.usage_sd);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else {
				holder = (DownloadedItemHolder) convertView.getTag();
			}
			
			final DownloadListenDirInfo dir = items.get(position);
			
			// Only "1" counts as listened. Any other value, null included, shows the new badge on
			// the right with 7 dp of padding.
			if("1".equals(dir.getIsListened())) {
				holder.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}else {
				holder.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, ListenDownloadedActivity.this.getResources().getDrawable(R.drawable.listen_downloaded_new), null);
				holder.titleText.setCompoundDrawablePadding(DensityUtils.dp2px(context, 7));
			}
			
			ImageLoader.displayImage(dir.getFmRadioLogo(), holder.coverImage);
			holder.titleText.setText(dir.getFmRadioName());
			holder.anchorText.setText(dir.getAnchor());
			holder.downloadCountText.setText("已下载"+dir.getFileCounts()+"集");
			
			// 3145728 bytes gives 3.0. A size of zero is not formatted and prints as "0.0M".
			float size = (float) dir.getFileSize() / (1024 * 1024);
			
			holder.usageText.setText("共"+ ((size > 0) ?
					NetworkUtils.formatDecimal(size) : size) + "M");
			
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转已下载列表
					Intent downloadedIntent = new Intent(context, ListenDownloadedDetailActivity.class);
					// The radio id must parse as a long. The detail screen receives it under
					// "fmRadioId".
					downloadedIntent.putExtra("fmRadioId", Long.parseLong(dir.getFmRadioId()));
					startActivity(downloadedIntent);
				}
			});
			
			
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Whether this radio is playing is checked when the button is tapped. That
					// result picks the dialog text and decides whether playback is closed on
					// confirm.
					final boolean isPlaying = FmPlayingChecker.isPlaying(dir.getFmRadioId());
					String info = isPlaying ? ListenDownloadedActivity.this.getResources().getString(R.string.listen_delete_fmradio_playing_file) : "确定删除该音频？";
					//删除提醒弹框
					DialogUtils.showConfirmDialog(context, "删除提示", info, "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
						
						@Override
						public void onConfirmClick(ConfirmDialog dialog) {
							if(isPlaying) {
								//停止播放音频 播放器停止
								PlaybackControl.getInstance().send(PlaybackControl.PlaybackCommand.CLOSE);
							}
							
							// Files are removed first. Then the row at this position leaves the
							// adapter's list, and both the usage text and the list are refreshed.
							DownloadListenManager.removeFileOfCompleted(ListenDownloadedActivity.this.getBaseContext(), dir.getFmRadioId());
							items.remove(position);
							updateUsage(items);
							setData(items);
							dialog.dismiss();
						}
						
						@Override
						public void onCancelClick(ConfirmDialog dialog) {
							// 取消按钮，关闭对话框
							dialog.dismiss();
						}
					});
				}
			});
			
			return convertView;
		}
		
		
		class DownloadedItemHolder {
			
			/** 删除按钮 */
			Button deleteButton;
			/** 封面 */
			ImageView coverImage;
			/** 点击事件 */
			LinearLayout layout;
			/** 标题 */
			TextView titleText;
			/** 主播字样用anchorText */
			TextView anchorText;
			/** 已下载集数 */
			TextView downloadCountText;
			/** 占用空间 */
			TextView usageText;

		}
		
		
	}
	
	/**
	 * Recomputes the total from zero on each call, like onDirsLoaded. An empty list shows "0.0"
	 * megabytes.
	 */
	private void updateUsage(List<DownloadListenDirInfo> data) {
		usedSize = 0;
		for (DownloadListenDirInfo dir : data) {
			usedSize += dir.getFileSize();
		}
		float size = usedSize <= 0 ? 0f : usedSize / (1024F * 1024F);
		sdUsageText.setText("已占用" + ((size != 0f) ? NetworkUtils
				.formatDecimal(size) : size) + "M ,"
				+ " 可用空间"
				+ NetworkUtils.formatDecimal((StorageUtils.getAvailableSize()
						/ 1073741824F)) + "G");
	}

}
