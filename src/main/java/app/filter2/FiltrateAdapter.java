/*
 * Lists filter options as text labels and highlights the selected one. setItems swaps the options
 * and setSelectedPosition moves the highlight. Both call notifyDataSetChanged, so every visible
 * row is rebound and recolored.
 */
package app.filter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.FiltrateBean;

import java.util.ArrayList;
import java.util.List;

public class FiltrateAdapter extends BaseAdapter {

	public Context	context;
	public LayoutInflater	inflater;
	public List<FiltrateBean> items;
	/**
	 * Index into items of the highlighted option; it starts at the first. It is not checked
	 * against the list size, so an out-of-range value simply highlights no row.
	 */
	public int selectedPosition = 0;

	public FiltrateAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * The selected index is kept, so after a new list arrives the old index highlights whatever
	 * option now sits there.
	 */
	public void setItems(ArrayList<FiltrateBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/** 重置选中状态 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setItems.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FiltrateBean item = items.get(position);
		FiltrateViewHolder viewHolder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.element_filtrate, null);
			viewHolder = new FiltrateViewHolder();
			viewHolder.label = (TextView) convertView.findViewById(R.id.label_txv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (FiltrateViewHolder) convertView.getTag();
		}
		
		viewHolder.label.setText(item.name);
		// The color is set in both branches because rows are recycled; otherwise a reused row
		// would keep the color of the row it last showed.
		if (position == selectedPosition){//选中的高亮提示
			viewHolder.label.setTextColor(context.getResources().getColor(R.color.orange_ed775c));
		}else{
			viewHolder.label.setTextColor(context.getResources().getColor(R.color.text_3));
		}
		return convertView; 
	}
	
	public static class FiltrateViewHolder {
		public TextView label;
	}

}
