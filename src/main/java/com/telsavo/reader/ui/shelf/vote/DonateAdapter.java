/*
 * Shows a list of donation options, keeps one selected position, and reports taps through an
 * AdapterView.OnItemClickListener. Items without an icon URL use the single layout with
 * FirstColumnViewHolder. Items with an icon use the double layout with SecondColumnViewHolder,
 * which extends the first holder, so the shared title, subtitle and badge binding works on either.
 * All backgrounds, colors and badge images are resource ids read from styleMap by fixed integer
 * keys, so the caller must fill those keys before binding. setSelectedPosition redraws only the
 * old and new rows.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.DonateTicketInfo;
import com.telsavo.reader.system.TelsaVoApp;

import app.util4.ColorDrawableUtils;
import app.util4.ImageLoader;

import java.util.List;

public class DonateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; getItemCount reads its size directly, so the caller must
     * notify after changing it.
     */
    public List<DonateTicketInfo.DonationInfo> donations;
  /**
   * Starts at 0, so the first item looks selected before any call; the value is never
   * range-checked.
   */
  public int selectedPosition = 0;
  /**
   * A key missing from a SparseIntArray reads as 0.
   */
  public final SparseIntArray styleMap;

  /**
   * Must be set before the first tap, because onItemClicked calls it without a null check.
   */
  public AdapterView.OnItemClickListener itemClickListener;

  public static class FirstColumnViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView doubleMonthBadge;

    public FirstColumnViewHolder(@NonNull View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tv_title);
      subtitleView = itemView.findViewById(R.id.tv_subtitle);
      doubleMonthBadge = itemView.findViewById(R.id.iv_double_month);
    }
  }

  /**
   * Extends the first holder so onBindViewHolder can cast every holder to FirstColumnViewHolder
   * for the shared fields.
   */
  public static class SecondColumnViewHolder extends FirstColumnViewHolder {
    public ImageView iconView;
    public ImageView amountBackgroundView;
    public View selectedFrame;

    public SecondColumnViewHolder(@NonNull View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.iv_icon);
      amountBackgroundView = itemView.findViewById(R.id.iv_amount_bg);
      selectedFrame = itemView.findViewById(R.id.fl_selected_frame);
    }
  }

  public DonateAdapter(List<DonateTicketInfo.DonationInfo> donations, SparseIntArray styleMap) {
    this.donations = donations;
    this.styleMap = styleMap;
  }

  public List<DonateTicketInfo.DonationInfo> getDonations() {
    return donations;
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Example: going from 0 to 3 rebinds row 0 with the unselected keys 35 and 37, and row 3 with
   * keys 36 and 38.
   */
  public void setSelectedPosition(int selectedPosition) {
    int prevSelectedPosition = this.selectedPosition;
    this.selectedPosition = selectedPosition;
    notifyItemChanged(prevSelectedPosition);
    notifyItemChanged(selectedPosition);
  }

  @Override
  public int getItemCount() {
    return donations.size();
  }

  @Override
  public int getItemViewType(int position) {
    DonateTicketInfo.DonationInfo donate = donations.get(position);
    // A null or empty icon URL gives type 0; anything else gives 1. onCreateViewHolder relies on
    // exactly these two values.
    return donate.getIconUrl() == null || donate.getIconUrl().isEmpty() ? 0 : 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    DonateTicketInfo.DonationInfo donate = donations.get(position);
    if (selectedPosition == position) {
      holder.itemView.setBackgroundResource(styleMap.get(36));
      ((FirstColumnViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), styleMap.get(38)));
      ((FirstColumnViewHolder) holder).subtitleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), styleMap.get(38)));
    } else {
      holder.itemView.setBackgroundResource(styleMap.get(35));
      ((FirstColumnViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), styleMap.get(37)));
      ((FirstColumnViewHolder) holder).subtitleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), styleMap.get(37)));
    }
    ((FirstColumnViewHolder) holder).doubleMonthBadge.setVisibility(donate.isDoubleMonth() ? View.VISIBLE : View.GONE);
    // The badge image is set only when the badge is shown; otherwise the view is GONE and keeps
    // its old image.
    if (donate.isDoubleMonth()) {
      ((FirstColumnViewHolder) holder).doubleMonthBadge.setImageResource(styleMap.get(62));
    }
    ((FirstColumnViewHolder) holder).titleView.setText(donate.getDonateTitle());
    ((FirstColumnViewHolder) holder).subtitleView.setText(donate.getSubTitle());
    // The lambda captures the position given at bind time, and that value is passed to the
    // listener.
    holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    if (holder instanceof SecondColumnViewHolder) {
      ImageLoader.getInstance().loadBitmapToView(TelsaVoApp.mApp, ((SecondColumnViewHolder) holder).iconView, donate.getIconUrl(), null);
      // The value under key 64 picks how the icon row is drawn: 0 means the amount-background
      // handling, and any other value only sets the icon alpha to 0.8.
      int donationBIGType = styleMap.get(64);
      // 根据打赏大类别 渲染icon view
      if (donationBIGType == 0) {
        String donateAmountBg = donate.getDonateAmountBG();
        if (!TextUtils.isEmpty(donateAmountBg)) {
          // 有背景图 需要显示
          ((SecondColumnViewHolder) holder).amountBackgroundView.setVisibility(View.VISIBLE);
          ImageLoader.getInstance().loadRoundedImageNoListener(TelsaVoApp.mApp, ((SecondColumnViewHolder) holder).amountBackgroundView,
                  donateAmountBg, 6);
          // Clears the row background set above, so only the loaded background image shows behind
          // the item.
          holder.itemView.setBackgroundResource(0);
          if (selectedPosition == position) {
            // 选中态需要框的背景图
            ((SecondColumnViewHolder) holder).selectedFrame.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // 圆角
            gradientDrawable.setCornerRadius(6 * Resources.getSystem().getDisplayMetrics().density);
            // 透明填充
            gradientDrawable.setColor(Color.TRANSPARENT);
            // Sizes are converted to pixels with the screen density: at density 2.75 the 1-unit
            // border becomes 2.75 and is rounded to 3 px, and the corner radius becomes 16.5 px.
            float borderWidth = 1 * Resources.getSystem().getDisplayMetrics().density;
            // The int stored under key 98 is passed through ColorDrawableUtils.getColor6 to get
            // the stroke color.
            int borderColor = ColorDrawableUtils.getColor6(styleMap.get(98));
            gradientDrawable.setStroke(Math.round(borderWidth), borderColor);
            ((SecondColumnViewHolder) holder).selectedFrame.setBackground(gradientDrawable);
          } else {
            ((SecondColumnViewHolder) holder).selectedFrame.setVisibility(View.GONE);
          }
        } else {
          ((SecondColumnViewHolder) holder).amountBackgroundView.setVisibility(View.GONE);
          ((SecondColumnViewHolder) holder).selectedFrame.setVisibility(View.GONE);
        }
      } else {
        // 图标有透明度
        ((SecondColumnViewHolder) holder).iconView.setAlpha(0.8f);
      }
    }
  }

  @SensorsDataInstrumented
  private void onItemClicked(int position, View view) {
    // The parent AdapterView is passed as null and the id as 0, so listeners can rely only on the
    // view and the position.
    itemClickListener.onItemClick(null, view, position, 0);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Must match getItemViewType: 0 inflates the single layout, and any other value inflates the
    // double layout with the extra icon views.
    if (viewType == 0) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_donate_single_layout, parent, false);
      return new FirstColumnViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_donate_double_layout, parent, false);
      return new SecondColumnViewHolder(view);
    }
  }
}
