/*
 * Binds the views of the PersonalHomePageActivity layout to its fields and wires one click
 * handler, then undoes both. The constructor looks up each view by id inside the given source
 * view, failing if one is missing or has the wrong type, and stores it on the target. The
 * attention container also gets a debouncing listener that forwards clicks to target.click. unbind
 * is meant to be called once after construction: it nulls every bound field, detaches the listener
 * and drops the held target.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsavo.reader.R;
import com.telsavo.reader.view.CommentPullToRefreshListView;
import com.telsavo.reader.view.ZHMoveTabLayout;

public class PersonalHomePageActivity_ViewBinding implements Unbinder {
  private PersonalHomePageActivity target;

  /**
   * Kept so that unbind can detach the listener from the same view it was attached to.
   */
  private View attentionContainerView;

  @UiThread
  public PersonalHomePageActivity_ViewBinding(PersonalHomePageActivity target, View source) {
    this.target = target;

    View view;
    target.mHomePageList = Utils.findRequiredViewAsType(source, R.id.home_page_list, "field 'mHomePageList'", CommentPullToRefreshListView.class);
    target.mTabRootLayoutTop = Utils.findRequiredViewAsType(source, R.id.zh_tab_layout_rl, "field 'mTabRootLayoutTop'", ZHMoveTabLayout.class);
    target.mTabLayoutTop = Utils.findRequiredViewAsType(source, R.id.zh_move_tab_layout, "field 'mTabLayoutTop'", TabLayout.class);
    target.mTopOrderIcon = Utils.findRequiredViewAsType(source, R.id.top_order_icon, "field 'mTopOrderIcon'", ImageView.class);
    target.mTabLayoutTopContainer = Utils.findRequiredViewAsType(source, R.id.tab_layout_top_container, "field 'mTabLayoutTopContainer'", LinearLayout.class);
    target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainer'", LinearLayout.class);
    target.mAttentionCircleText = Utils.findRequiredViewAsType(source, R.id.attention_circle_text, "field 'mAttentionCircleText'", TextView.class);
    // Looked up as a plain View first because it serves both the field and the click method;
    // castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.attention_container, "field 'mAttentionContainer' and method 'click'");
    target.mAttentionContainer = Utils.castView(view, R.id.attention_container, "field 'mAttentionContainer'", LinearLayout.class);
    attentionContainerView = view;
    // The listener captures the constructor parameter, not the field, so it keeps a reference to
    // the activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalHomePageActivity target = this.target;
    // A second unbind call fails here, because the first call cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomePageList = null;
    target.mTabRootLayoutTop = null;
    target.mTabLayoutTop = null;
    target.mTopOrderIcon = null;
    target.mTabLayoutTopContainer = null;
    target.mTopContainer = null;
    target.mAttentionCircleText = null;
    target.mAttentionContainer = null;

    // Removing the listener releases the anonymous listener and with it the last reference to the
    // activity.
    attentionContainerView.setOnClickListener(null);
    attentionContainerView = null;
  }
}
