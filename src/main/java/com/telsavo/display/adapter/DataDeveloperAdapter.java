/*
 * Shows ProviderItem entries as list rows of name, formatted time and detail text, and can swap in
 * text loaded from a file on a background thread. When SetFragment.isEnvironmentMatched passes, a
 * full bind may queue a LoadDataTask on the shared SingleExecutor. The task builds the item's
 * text, passes it and cacheFile to FileTextLoader, and stores the result as the item's label. It
 * then posts a NotifyItemTask to the main thread, which sends the text as a change payload that
 * the payload bind writes into the detail view. cacheFile is set only in onCreateViewHolder, so
 * loading needs a created holder first; clicks and long clicks go to optional listeners.
 */
package com.telsavo.display.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.telsavo.display.R;
import com.telsavo.display.module.set.SetFragment;

import app.core.api.DataConfig;
import app.display.DisplayManager2;
import app.display.data.ProviderItem;
import app.display.data.ProviderRegistry;
import app.util2.CommonUtils;
import app.util2.FormatUtils;
import app.util2.PreferenceUtil;
import app.util2.SingleExecutor;
import app.util2.TimeFormatter;
import app.toast.ToastUtils;
import app.text.FileTextLoader;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class DataDeveloperAdapter extends RecyclerView.Adapter<DataDeveloperAdapter.ViewHolder> {

	public final Context context;
	public List<ProviderItem> dataList;

	/**
	 * Reassigned by every onCreateViewHolder call and read both by loadItemData and by
	 * LoadDataTask on the executor thread.
	 */
	public File cacheFile;
	/**
	 * Holds the most recent loaded text; it is written on the main thread just before
	 * NotifyItemTask reads it as the change payload.
	 */
	public String filePath;

	public ExecutorService executor;
	public LoadDataTask loadTask;

	public NotifyItemTask refreshTask;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public OnItemSelectListener itemSelectListener;
	public OnTextCopyListener textCopyListener;

	public DataDeveloperAdapter(Context context, List<ProviderItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// This local shadows the filePath field, which is not touched here.
		String filePath = CommonUtils.getDownloadPath(context, "/A1002_Release_Mapping.txt");
		cacheFile = new File(filePath);

		View itemView = LayoutInflater.from(context).inflate(R.layout.h, null);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
		// Only the first payload is used, so a loaded text replaces the detail view without
		// rebinding the title or time.
		if (!payloads.isEmpty()) {
			viewHolder.detailView.setText(String.valueOf(payloads.get(0)));
		} else {
			// An empty payload list means RecyclerView wants a full bind.
			onBindViewHolder(viewHolder, position);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
		if (dataList == null) {
			return;
		}

		final ProviderItem item = dataList.get(position);
		// The colon added here is kept in the text that a long click copies.
		viewHolder.titleView.setText(item.getName() + "：");
		viewHolder.valueView.setText(TimeFormatter.format(item.getProvider().getTime()));

		// Enabled items show the label stored by LoadDataTask; others show HTML built from the
		// provider's content and subtitle.
		if (item.isEnabled()) {
			viewHolder.detailView.setText(item.getLabel());
		} else {
			viewHolder.detailView.setText(FormatUtils.fromHtml(buildItemText(item)));
		}

		// Listeners are set again on every bind so the click handler captures the item now at this
		// position.
		viewHolder.itemLayout.setOnClickListener(view -> onItemClick(item, view));
		viewHolder.itemLayout.setOnLongClickListener(view -> onItemLongClick(viewHolder, view));

		// Only the full bind reaches here, so the payload refresh that follows a finished load
		// does not queue another load.
		if (SetFragment.isEnvironmentMatched(context)) {
			loadItemData(position, item.getProvider().getType(), item);
		}
	}

	@Override
	public int getItemCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public void reloadData() {
		// The list is replaced and the registry is asked to notify adapters; this method calls no
		// notify method of its own.
		dataList = ProviderRegistry.getInstance().getItems();
		ProviderRegistry.getInstance().notifyAdapters();
	}

	public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	public void setOnTextCopyListener(OnTextCopyListener textCopyListener) {
		this.textCopyListener = textCopyListener;
	}

	/**
	 * Change animations are turned off before the animator is removed. setHasFixedSize tells
	 * RecyclerView that item changes do not resize it.
	 */
	public void disableItemAnimation(RecyclerView recyclerView) {
		SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();

		if (animator != null) {
			animator.setSupportsChangeAnimations(false);
		}

		recyclerView.setItemAnimator(null);
		recyclerView.setHasFixedSize(true);
	}

	public String buildItemText(ProviderItem item) {
		StringBuilder sb = new StringBuilder();

		// A "screenData" value of 0 gives the content only, 1 gives content followed by subtitle, and
		// any other value gives an empty string.
		int itemType = (int) PreferenceUtil.getPref(context, "screenData", 0);

		// With content "A" and subtitle "B", case 1 appends "B" and then inserts "A" at index 0,
		// giving "AB".
		switch (itemType) {
			case 0:
				sb.insert(0, item.getProvider().getContent());
				break;
			case 1:
				sb.append(item.getProvider().getSubtitle());
				sb.insert(0, item.getProvider().getContent());
				break;
			default:
		}

		return sb.toString();
	}

	/**
	 * The checks run in order: no config, config not loadable, no cache file (shows a toast), then
	 * loader disabled. Each passing call overwrites executor and loadTask with the newest task,
	 * while earlier tasks still run.
	 */
	public final void loadItemData(int position, String providerType, ProviderItem item) {
		DataConfig config = DisplayManager2.getInstance().getProvider(providerType);

		if (config == null) {
			return;
		}

		if (!config.isLoadable()) {
			return;
		}

		// cacheFile must already be set by onCreateViewHolder, or this dereference fails.
		if (!cacheFile.exists()) {
			ToastUtils.showResToast(R.string.g);
			return;
		}

		if (!FileTextLoader.isEnabled()) {
			return;
		}

		executor = SingleExecutor.getInstance().getExecutor();
		loadTask = new LoadDataTask(this, item, position);
		executor.execute(loadTask);
	}

	private void onItemClick(ProviderItem item, View view) {
		if (itemSelectListener == null) {
			return;
		}

		// The listener receives the provider's type and its detail string.
		itemSelectListener.onItemSelected(item.getProvider().getType(), item.getProvider().getDetail());
	}

	/**
	 * Returning false without a listener leaves the long press unconsumed.
	 */
	private boolean onItemLongClick(@NonNull ViewHolder viewHolder, View view) {
		if (textCopyListener == null) {
			return false;
		}

		// 格式化文本
		StringBuilder builder = new StringBuilder();
		// The parts are joined with no separator; the title already ends with its colon.
		builder.append(viewHolder.titleView.getText().toString());
		builder.append(viewHolder.valueView.getText().toString());
		builder.append(viewHolder.detailView.getText().toString());

		// 拷贝
		textCopyListener.onTextCopy(builder.toString());
		return true;
	}

	/**
	 * The weak reference keeps a pending refresh from holding the adapter alive.
	 */
	public static class NotifyItemTask implements Runnable {

		public final Reference<DataDeveloperAdapter> adapterRef;
		public final int position;

		public NotifyItemTask(DataDeveloperAdapter adapter, int position) {
			this.adapterRef = new WeakReference<>(adapter);
			this.position = position;
		}

		@Override
		public void run() {
			DataDeveloperAdapter adapter = adapterRef.get();

			if (adapter == null) {
				return;
			}

			try {
				// The payload is read from the field at run time; the posting runnable sets it
				// just before, so it carries the matching load's text.
				adapter.notifyItemChanged(position, adapter.filePath);
			} catch (Exception e) {
				// Failures from the notify call are printed instead of being thrown on the main
				// looper.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the executor thread and rebuilds the text from the current "screenData" preference
	 * when it starts.
	 */
	public static class LoadDataTask implements Runnable {

		public final Reference<DataDeveloperAdapter> adapterRef;
		public final int position;
		public final ProviderItem item;

		public LoadDataTask(DataDeveloperAdapter adapter, ProviderItem item, int position) {
			this.adapterRef = new WeakReference<>(adapter);
			this.item = item;
			this.position = position;
		}

		@Override
		public void run() {
			DataDeveloperAdapter adapter = adapterRef.get();

			if (adapter == null) {
				return;
			}

			String cacheText = adapter.buildItemText(item);
			final String text = FileTextLoader.loadText(adapter.cacheFile, cacheText);
			// The item is changed off the main thread; once enabled, later full binds show this
			// label instead of the HTML text.
			item.setEnabled(true);
			item.setLabel(text);

			// 通知适配器改变
			final NotifyItemTask task = new NotifyItemTask(adapter, position);
			adapter.refreshTask = task;
			// Setting filePath and running the task inside one main-thread runnable keeps the
			// payload paired with this text.
			adapter.mainHandler.post(() -> {
				DataDeveloperAdapter current = adapterRef.get();
				if (current != null) {
					current.filePath = text;
				}
				task.run();
			});
		}
	}


	public interface OnItemSelectListener {
		void onItemSelected(String providerType, String desc);
	}

	public interface OnTextCopyListener {
		void onTextCopy(String text);
	}

	/**
	 * valueView shows the formatted time and detailView shows the label or the built text.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public RelativeLayout itemLayout;
		public TextView titleView;
		public TextView detailView;
		public TextView valueView;

		public ViewHolder(View itemView) {
			super(itemView);

			itemLayout = itemView.findViewById(R.id.y);
			titleView = itemView.findViewById(R.id.A);
			valueView = itemView.findViewById(R.id.B);
			detailView = itemView.findViewById(R.id.z);
		}
	}
}
