/*
 * Base card unit with empty lifecycle hooks (create view, bind, loading, error, loaded, disabled,
 * visibility, resume, pause, destroy) for subclasses to override. bindState turns a card's status
 * into the matching hooks, and showView and hideView toggle rootView. parentModule links a module
 * to the CardViewHolder that created it, so refreshFeed can pass events up. The module also holds
 * helpers for background, gradient and corner styling, for opening urls, and for exposure and
 * click reports.
 */
package app.card.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavo.reader.R;

import analytics.events.EventTracker;
import app.card.rank.BookOperationCache;
import app.util4.ClickUtils;
import app.util4.DisplayUtils;

/**
 * 卡片
 *
 */
public class CardModule{

    /** 上下文 */
    public Context context;

    /**
     * Set by CardViewHolder.createOrUpdateModule; refreshFeed dispatches only when this is a
     * CardViewHolder.
     */
    public CardModule parentModule;

    /**
     * Compared with the card id to decide whether an existing module view can be rebound.
     */
    public String moduleId;

    public View rootView;

    /**
     * Only stored and returned here.
     */
    public float radius;

    public CardModule(Context context) {
        this.context = context;
    }

    /**
     * 创建View
     *
     * @param inflater inflater
     * @param container container
     */
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Returns rootView as is, which stays null unless a subclass or setMContentView sets it. A
        // null view makes createOrUpdateModule return null, so no view is attached.
        return rootView;
    }

    /**
     * view创建完成后回调
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * 绑定数据
     */
    public void onBind(CardData cardData) {

    }

    public void onLoading() {

    }

    /**
     * 数据错误回调
     */
    public void onError(String errorMsg) {

    }

    /**
     * 数据加载完毕调用
     */
    public void onLoaded() {

    }

    /**
     * 数据加载完毕调用  - 但是状态最终 为error/disabled
     */
    public void onDisabled() {

    }

    public void onRecycle(){

    }

    /**
     * 在指定可见范围内
     * @param top 列表顶部
     * @param bottom 列表底部
     */
    public void onVisibleBounds(int top, int bottom) {

    }

    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }
    /**
     * 销毁
     */
    public void onDestroy() {

    }

    /**
     * rootView is kept; after this, openUrl and reportClick pass a null context.
     */
    public void release() {
        context = null;
        parentModule = null;
    }

    public void bindState(CardData module) {
        // onLoaded runs first for every status, so status 4 calls it twice and status 3 calls it
        // before onLoading.
        onLoaded();
        switch (module.getStatusToUpdated()) {
            case 0:
                showView();
                onBind(module);
                break;
            case 1:
                showView();
                // Status 1 shows the view and reports the card's tips, or a default failure
                // message when there are none.
                onError(TextUtils.isEmpty(module.getErrTips()) ? "刷新失败，稍后再试" : module.getErrTips());
                break;
            case 2:
                hideView();
                break;
            case 3:
                onLoading();
                break;
            case 4:
                onLoaded();
                break;
            case 5:
                onDisabled();
                break;
        }
    }

    public void reportExposure(CardData.CardExtendInfo extend, long exposureLen, String origin_cardId){
        if (extend != null && extend.getFilter() != null){
            BookOperationCache.helper.saveOperation(BookOperationCache.helper.createOperation(extend.getFilter().getCardId(), extend.getKey(), exposureLen, origin_cardId));
        }
    }

    /**
     * Tracks the click, then registers the filter under the card key in IdentificationRegistry;
     * nothing happens when extend or its filter is null.
     */
    public void reportClick(CardData.CardExtendInfo extend, String origin_cardId){
        if (extend != null && extend.getFilter() != null){
            EventTracker.trackCardViewWithPos(context, extend.getKey(), extend.getFilter().getCardId(),
                    extend.getLabel(), origin_cardId, extend.getIndex());
            IdentificationRegistry.INSTANCE.register(extend.getKey(), extend.getFilter());
        }
    }

    public void applyBackground(CardData model) {
        // rootView must be non-null. The first true flag wins, so a card with both bgTop and bgAll
        // gets the top background.
        if (model.isBgTop()){
            rootView.setBackgroundResource(R.drawable.fn_shelf_rank_top_bg);
        }else if (model.isBgAll()) {
            rootView.setBackgroundResource(R.drawable.fn_shelf_rank_all_bg);
        } else if (model.isBgBottom()) {
            rootView.setBackgroundResource(R.drawable.fn_shelf_rank_bottom_bg);
        } else if (model.isBgTransparent()) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            rootView.setBackgroundResource(R.drawable.fn_shelf_rank_center_bg);
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public GradientDrawable createGradient(String startColor, String endColor) {
        // Color.parseColor throws IllegalArgumentException for an unparsable color string. The
        // gradient runs from the bottom-left to the top-right corner.
        int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
        return new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
    }

    public void applyGradient(GradientDrawable gradientDrawable) {
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setUseLevel(true);
        // At 93 degrees sin is about 0.9986 and -cos about 0.0523, so the center becomes roughly
        // (0.999, 0.052).
        double angle = Math.toRadians(93);
        gradientDrawable.setGradientCenter((float) Math.sin(angle), (float) -Math.cos(angle));
    }

    public float[] buildCornerRadii(){
        float topLeftRadius = DisplayUtils.dipToPxInt(4.0F);
        float bottomRightRadius = DisplayUtils.dipToPxInt(4.0F);
        // GradientDrawable reads the pairs as top-left, top-right, bottom-right and bottom-left,
        // so only the top-left and bottom-right corners are rounded, at 4dp each.
        return new float[]{topLeftRadius, topLeftRadius, 0.0F, 0.0F, bottomRightRadius, bottomRightRadius, 0.0F, 0.0F};
    }

    public void setId(String id) {
        this.moduleId = id;
    }

    public String getId(){
        return moduleId;
    }

    public void setParentModule(CardModule parentModule) {
        this.parentModule = parentModule;
    }

    public CardModule getParentModule() {
        return parentModule;
    }

    /**
     * rootView and context under the names the Kotlin modules read (mContentView, contentView,
     * mContext).
     */
    public View getMContentView() {
        return rootView;
    }

    public View getContentView() {
        return rootView;
    }

    public void setMContentView(View view) {
        this.rootView = view;
    }

    public Context getMContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public void showView(){
        // Changes visibility only when it differs, which avoids redundant relayouts.
        if (rootView != null && rootView.getVisibility() != View.VISIBLE){
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hideView(){
        if (rootView != null && rootView.getVisibility() != View.GONE){
            rootView.setVisibility(View.GONE);
        }
    }

    public void openUrl(String url) {
        // Ignores empty urls and clicks that ClickUtils reports as too fast.
        if (!TextUtils.isEmpty(url) && !ClickUtils.isFastClick()) {
            ProtocolExecutor.execute(context, url);
        }
    }

    public void refreshFeed(CardPropelEvent event, boolean loading) {
        // With any other parent, the event is dropped and onLoading is not called either.
        if (parentModule instanceof CardViewHolder){
            if (loading){
                onLoading();
            }
            ((CardViewHolder)parentModule).dispatchEvent(event);
        }
    }
}
