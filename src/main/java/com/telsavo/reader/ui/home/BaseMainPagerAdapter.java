package com.telsavo.reader.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;

import com.telsavo.reader.utils.DensityUtil;
import app.util4.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * MainPagerAdapter / TeenagerPagerAdapter 的公共基类
 * 负责：Fragment 列表、TabLayout 初始化（子类实现差异点）
 */
public abstract class BaseMainPagerAdapter extends FragmentPagerAdapter {

    public Context context;
    /**
     * List order is tab order. titles and the three icon arrays are indexed by the same position
     * and must match this list in length.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public final TabLayout tabLayout;

    /** Tab 标题数组，由子类定义 */
    public String[] titles;
    /** 未选中状态图标 */
    public int[] unselectedIconRes;
    /** 选中状态图标 */
    public int[] selectedIconRes;
    /** 动效状态图标 */
    public int[] animatedIconRes;

    /**
     * Computed once, when the class is initialized. For example, a 1080 px wide screen gives 108
     * px.
     */
    public static final int TAB_MARGIN = DensityUtil.getScreenWidth(TelsaVoApp.mApp) / 10;

    public BaseMainPagerAdapter(FragmentManager fm, Context context, TabLayout tabLayout) {
        super(fm);
        this.context = context;
        this.tabLayout = tabLayout;
        // These run inside the base constructor, before subclass field initializers. Overrides may
        // only fill the base fields, and initTabData runs before createFragments.
        initTabData();
        createFragments();
    }

    /** 子类实现：初始化 tab 标题和图标数组 */
    public abstract void initTabData();

    /** 子类实现：创建并添加 Fragment 到 fragments 列表 */
    public abstract void createFragments();

    // ====== ViewPager 适配回调 ======

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position yields a new FragmentShelf instead of throwing.
        try {
            return fragments.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return new FragmentShelf();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id follows the fragment instance, so putting a different instance at a position
        // gives a new id instead of reusing the cached fragment.
        return fragments.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With POSITION_NONE, every page is destroyed and recreated on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    // ====== Fragment 查找 ======

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * 根据类名查找已存储的 Fragment 实例。
     * 找不到时返回 null。
     */
    public BaseFragment findFragmentByClass(Class clz) {
        for (BaseFragment f : fragments) {
            // Matches the exact class only, so subclasses do not match. The first match wins.
            if (f.getClass() == clz) return f;
        }
        return null;
    }

    // ====== Tab 视图设置 ======

    /** 获取自定义 tab 视图内部容器 */
    public View getTabInnerView(int position) {
        // Returns null for an out-of-range position or for a tab without a custom view.
        if (position < 0) {
            return null;
        }
        if (tabLayout.getTabCount() <= position) {
            return null;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            return null;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return null;
        }
        return customView.findViewById(R.id.tab_inner_layout);
    }

    /** 重置某个 tab 的图标（清除选中/动效状态） */
    public final ImageView resetTabIcon(int change) {
        TabLayout.Tab tab = tabLayout.getTabAt(change);
        if (tab == null) return null;
        View customView = tab.getCustomView();
        if (customView == null) return null;
        // Undoes getTabIcon for tab 0 by showing the static container and text again and hiding
        // the animator view.
        if (change == 0) {
            customView.findViewById(R.id.bookshelf_static_container).setVisibility(View.VISIBLE);
            customView.findViewById(R.id.tv_text).setVisibility(View.VISIBLE);
            customView.findViewById(R.id.img_icon_animator).setVisibility(View.GONE);
        }
        return customView.findViewById(R.id.img_icon);
    }

    /** 获取指定 tab 的 ImageView（0-based position） */
    public final ImageView getTabIcon(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) return null;
        View customView = tab.getCustomView();
        if (customView == null) return null;
        // For tab 0, the static container and text are hidden and the animator view is returned
        // instead of img_icon.
        if (position == 0) {
            customView.findViewById(R.id.bookshelf_static_container).setVisibility(View.GONE);
            customView.findViewById(R.id.tv_text).setVisibility(View.GONE);
            customView.findViewById(R.id.img_icon_animator).setVisibility(View.VISIBLE);
            return customView.findViewById(R.id.img_icon_animator);
        }
        return customView.findViewById(R.id.img_icon);
    }

    /**
     * 初始化所有 tab 的自定义视图，并加载 webp 动效图标
     * @param isBookShelf 为 true 时第一个 tab 加载 webp 首帧
     */
    public void initTabViews(boolean isBookShelf) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // onTabCreated runs after the custom view is set, so overrides can reach its
                // parent.
                tab.setCustomView(createTabView(i, isBookShelf));
                onTabCreated(tab, i);
                // Long-click is disabled. Tooltips exist only from API 26, hence the version
                // check.
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.setTooltipText(null);
                }
            }
        }
    }

    /** Tab 创建完成后的回调（子类可重写，如 MainPagerAdapter 添加点击监听） */
    public void onTabCreated(TabLayout.Tab tab, int position) {
    }

    /** 创建 tab 视图 */
    public View createTabView(int position, boolean isBookShelf) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.item_tab_home, null);
        TextView tvText = (TextView) tabView.findViewById(R.id.tv_text);
        tvText.setText(titles[position]);
        ImageView imgIcon = (ImageView) tabView.findViewById(R.id.img_icon);
        // The bookshelf tab starts on the first frame of its animated icon, not on a static
        // drawable.
        if (position == 0 && isBookShelf) {
            loadStaticWebpIcon(context, animatedIconRes[position], imgIcon);
        } else {
            imgIcon.setImageResource(unselectedIconRes[position]);
        }
        return tabView;
    }

    /** 更新 tab 边距 */
    public void updateTabMargins(boolean isTeenagerMode) {
        try {
            // Tab 1 gets a right margin and tab 2 a left margin of TAB_MARGIN, but only in
            // teenager mode. Fewer than three tabs, or a tab without a custom view, throws and is
            // printed here.
            setTabMargins(isTeenagerMode, 1, 0, TAB_MARGIN);
            setTabMargins(isTeenagerMode, 2, TAB_MARGIN, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setTabMargins(boolean isTeenagerMode, int index, int left, int right) {
        ViewGroup tabParent = (ViewGroup) tabLayout.getTabAt(index).getCustomView().getParent();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabParent.getLayoutParams();
        // Outside teenager mode the existing margins are written back unchanged.
        layoutParams.setMargins(isTeenagerMode ? left : layoutParams.leftMargin, layoutParams.topMargin,
                isTeenagerMode ? right : layoutParams.rightMargin, layoutParams.bottomMargin);
        tabParent.setLayoutParams(layoutParams);
        tabParent.setClipToPadding(false);
    }

    /** 设置指定 tab 为选中状态图标 */
    public void setSelectedIcon(int position) {
        ImageView imgIcon = getTabIcon(position);
        if (imgIcon != null) {
            imgIcon.setImageResource(selectedIconRes[position]);
        }
    }

    /**
     * 切换 tab 图标：oldPosition 变为未选中，newPosition 加载动效图标
     * 两者同一 tab 时不执行
     */
    public void switchTabIcon(int oldPosition, int newPosition) {
        // Reselecting the same tab neither resets it nor replays the animation.
        if (oldPosition == newPosition) return;
        ImageView oldIcon = resetTabIcon(oldPosition);
        if (oldIcon != null) {
            oldIcon.setImageResource(unselectedIconRes[oldPosition]);
        }
        ImageView newIcon = getTabIcon(newPosition);
        loadWebpIcon(context, animatedIconRes[newPosition], newIcon);
    }

    /** 加载 webp 动效图标 */
    public static void loadWebpIcon(Context context, int resId, ImageView imageView) {
        ImageLoader.getInstance().loadDrawable(context, imageView, resId, new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof WebpDrawable) {
                    ((WebpDrawable) resource).setLoopCount(1);
                }
                // Returning false lets Glide set the drawable on the view itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
    }

    /** 加载静态 webp 动效图标（首帧显示） */
    public static void loadStaticWebpIcon(Context context, int resId, ImageView imageView) {
        ImageLoader.getInstance().loadDrawable(context, imageView, resId, new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof WebpDrawable) {
                    ((WebpDrawable) resource).setLoopCount(1);
                    imageView.setImageDrawable(resource);
                    ((WebpDrawable) resource).stop();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
    }
}
