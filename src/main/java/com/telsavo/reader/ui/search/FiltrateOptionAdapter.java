package com.telsavo.reader.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.net.bean.SearchInitFiltrateOptionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per filter option (the item layout's root is the TextView showing the name). One option
 * is selected at a time; a tap selects it and tells the listener.
 */
public class FiltrateOptionAdapter extends RecyclerView.Adapter<FiltrateOptionAdapter.OptionHolder> {

    private final int itemLayout;
    private List<SearchInitFiltrateOptionBean> optionList = new ArrayList<>();
    private int selectedPosition = -1;
    private OnOptionClickListener onOptionClickListener;

    public FiltrateOptionAdapter(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setOptionList(List<SearchInitFiltrateOptionBean> optionList) {
        this.optionList = optionList != null ? optionList : new ArrayList<SearchInitFiltrateOptionBean>();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OptionHolder holder, int position) {
        final SearchInitFiltrateOptionBean bean = optionList.get(position);
        ((TextView) holder.itemView).setText(bean.name);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(holder.getAdapterPosition());
                if (onOptionClickListener != null) {
                    onOptionClickListener.onOptionClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    public interface OnOptionClickListener {
        void onOptionClick(SearchInitFiltrateOptionBean bean);
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public OptionHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
