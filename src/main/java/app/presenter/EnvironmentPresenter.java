/*
 * Chooses dev, test or DNS mode from an explicit order string or from marker files, builds the tab
 * fragments for that mode and hands them to the attached FragmentCallback. It also detects a
 * triple click that reveals the chosen mode's tag. This presenter only appends to fragments, so a
 * second buildFragments call adds to the tabs from the first.
 */
package app.presenter;

import androidx.fragment.app.Fragment;

import com.telsavo.display.module.basicinformation.BasicInformationFragment;
import com.telsavo.display.module.set.SetFragment;

import app.callback.FragmentCallback;
import app.environment.DevEnvironment;
import app.environment.EnvironmentItem;
import app.environment.TestEnvironment;
import app.display.DisplayManager2;
import app.track.book.BookIdReader;
import app.util4.AppPrefs;
import app.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentPresenter<T extends FragmentCallback> extends BasePresenter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final String[] tabTitles = new String[]{"数据", "状态", "设置"};
    public boolean isDnsEnv;
    public String tag;
    public long mLastClickTime;
    public int countClick;


    /**
     * Adds two fragments in order: the environment's own fragment, then the basic information one.
     * DNS mode never calls this, so its list holds only the settings fragment.
     */
    public final void addEnvironment(EnvironmentItem environment) {
        fragments.add(environment.createFragment());
        fragments.add(BasicInformationFragment.newInstance());
    }

    /**
     * Counts clicks less than 300 ms apart. The third click in a row returns tag and resets the
     * count, and every other call returns "". Clicks at 0, 200 and 400 ms give "", "" and tag. A
     * gap of 300 ms or more restarts the count at 1.
     */
    public String onRapidClick() {
        long currentTime = System.currentTimeMillis();
        long timeDelta = currentTime - mLastClickTime;
        if (timeDelta < 300) {
            countClick++;
            if (countClick >= 3) {
                mLastClickTime = 0;
                countClick = 0;
                // Zeroing the time makes the next click's gap huge, so a fresh run begins.
                return tag;
            } else {
                mLastClickTime = currentTime;
            }
        } else {
            countClick = 1;
            mLastClickTime = currentTime;
        }
        return "";
    }

    /**
     * bookId carried in the install package's channel info; "" when there is none.
     */
    public String getBookId() {
        return BookIdReader.getBookId(DisplayManager2.getInstance().getApplication());
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * An explicit order wins. Otherwise the first marker found among ..rd.txt, ..qa.txt and
     * ..zh.txt under CommonUtils.getDataFilePath decides, and dev mode is used when none exists.
     * The settings fragment always goes last.
     */
    public List<Fragment> buildFragments(String order) {
        if ("..rd".equals(order)) {
            useDevEnv();
        } else if ("..qa".equals(order)) {
            useTestEnv();
        } else if ("..zh".equals(order)) {
            useDnsEnv();
        } else {
            if (CommonUtils.fileExists(CommonUtils.getDataFilePath("..rd.txt"))) {
                useDevEnv();
            } else if (CommonUtils.fileExists(CommonUtils.getDataFilePath("..qa.txt"))) {
                useTestEnv();
            } else if (CommonUtils.fileExists(CommonUtils.getDataFilePath("..zh.txt"))) {
                useDnsEnv();
            } else {
                useDevEnv();
            }
        }
        // NetworkPresenter.refreshProxyList and updateDnsState compare the stored value from
        // getAuthorityStatus against these same tag strings.
        AppPrefs.setAuthorityStatus(tag);
        fragments.add(SetFragment.newInstance());
        return fragments;
    }

    /**
     * Sets only the tag and the flag, and adds no environment fragments.
     */
    public final void useDnsEnv() {
        tag = "DNS 环境";
        isDnsEnv = true;
    }

    public final void useTestEnv() {
        tag = "测试环境";
        addEnvironment(new TestEnvironment());
    }

    public final void useDevEnv() {
        tag = "开发环境";
        addEnvironment(new DevEnvironment());
    }

    /**
     * Needs an attached view. Passes isDnsEnv along with the three titles and the built list.
     */
    public void loadFragments(String order) {
        List<Fragment> fragments = buildFragments(order);
        ((FragmentCallback) view.get()).onFragmentsUpdated(isDnsEnv, tabTitles, fragments);
    }
}
