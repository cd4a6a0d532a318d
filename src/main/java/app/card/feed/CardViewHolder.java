/*
 * Row container module: it inflates a LinearLayout once and keeps exactly one child module view in
 * it. onBind applies the card's padding and margin hints, then either rebinds the existing child,
 * when that child's tagged module has the card's id, or builds a new module through ModuleFactory
 * and swaps it in. Child modules reach it through parentModule, and dispatchEvent forwards any
 * event it does not handle to a CardPage parent.
 */
package app.card.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.card.common.ModuleFactory;
import com.telsavo.reader.ui.card.common.cardcontroller.CardPage;

/**
 * 卡片
 *
 */
public class CardViewHolder extends CompositeView {

    public CardViewHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBind(CardData cardData) {
        // Read only in the top-padding branch, so it must be non-null whenever a top padding is
        // set.
        CardData.CardExtendInfo cardExtendInfo = cardData.getCardExtendInfo();
        //内边距
        if (cardData.getPaddingTop() != -1 && cardData.getPaddingTop() != rootView.getPaddingTop()) {
            int paddingTop = cardData.getPaddingTop();
            // The card at page index 0 always uses the tiny spacing, whatever top padding it
            // requests.
            if (cardExtendInfo.getIndex() == 0) {
                paddingTop = Dimens.spaceTiny;
            }
            rootView.setPadding(rootView.getPaddingLeft(), paddingTop, rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        if (cardData.getPaddingBottom() != -1 && cardData.getPaddingBottom() != rootView.getPaddingBottom()) {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), cardData.getPaddingBottom());

        }
        //外边距 （底部和上一个的间距）
        if (cardData.getMarginBottom() != -1) {
            // Fresh params replace any existing ones on every bind: full width, wrapped height and
            // only a bottom margin.
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parentParams.setMargins(0, 0, 0, cardData.getMarginBottom());
            rootView.setLayoutParams(parentParams);
        }
        // rootView must be a LinearLayout; child 0 is the module view from the previous bind.
        View existedView = ((LinearLayout) rootView).getChildAt(0);
        View view = createOrUpdateModule(cardData, existedView, (ViewGroup) rootView);
        // A null result keeps the old child, and reusing the same view skips the swap.
        if (view != null && view != existedView) {
            ((LinearLayout) rootView).removeAllViews();
            ((LinearLayout) rootView).addView(view);
        }
    }

    public View getContentView(){
        if (rootView instanceof ViewGroup && ((ViewGroup) rootView).getChildCount() > 0){
            return ((ViewGroup) rootView).getChildAt(0);
        }
        return null;
    }

    public final View createOrUpdateModule(CardData cardData, View childView, ViewGroup parentView) {
        if (childView != null) {
            CardModule childModule = (CardModule) childView.getTag();
            // Reuse needs the view's tag to be a module whose id equals the card id, for example a
            // view built for "rank" rebinding another "rank" card.
            if (childModule != null && TextUtils.equals(childModule.getId(), cardData.getId())) {
                childModule.bindState(cardData);
                return childView;
            }
        }
        // The factory may return null for a card it cannot build, and then no view is returned.
        CardModule module = ModuleFactory.INSTANCE.createModule(context, cardData);
        if (module == null) return null;

        try {
            // Set before the view is created so that refreshFeed inside the module already reaches
            // this holder.
            module.setParentModule(this);
            module.setId(cardData.getId());
            addChild(module);

            // Modules inflate from their own context; several declare the inflater non-null.
            View moduleView = module.createView(LayoutInflater.from(context), parentView, false);

            if (moduleView != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(CardData.KEY, cardData);
                module.onViewCreated(moduleView, bundle);

                // The tag lets later binds reuse the module and lets CardVisibilityTracker find
                // it.
                moduleView.setTag(module);
            }
            return moduleView;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Inflates only once; later calls return the same view and ignore the inflater that is
        // passed in.
        if (rootView == null){
            rootView = LayoutInflater.from(context).inflate(R.layout.card_view_holder, container, attachToRoot);
        }
        return this.rootView;
    }

    public void dispatchEvent(CardPropelEvent event){
        // isEventHandled returns false here, so every event goes to a CardPage parent unless a
        // subclass overrides it.
        boolean isHandled = isEventHandled(event);
        if (!isHandled){
            CardModule parent = getParentModule();
            if (parent instanceof CardPage){
                ((CardPage) parent).handleEvent(event);
            }
        }
    }

    public boolean isEventHandled(CardPropelEvent event){
        return false;
    }

}
