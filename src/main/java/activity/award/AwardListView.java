/*
 * Callbacks the award list presenter uses to render pages, the end of the list, empty and error
 * states, and address submission.
 */
package activity.award;

import com.telsavo.reader.net.bean.ActivityAwardListBean;

import app.account.session.BaseView;

import java.util.List;

public interface AwardListView extends BaseView {
    void showErrorPage(String msg);

    void showMissingTimeError();

    void showEmpty();

    void showNoMoreData();

    void showErrorToast(String msg);

    void showAwardList(List<ActivityAwardListBean.AwardBean> awardBeanList);

    void hide();

    /**
     * Called with true once the address upload for the award with this id succeeds.
     */
    void showAddressFilled(String id, boolean b);

    void showBlankState();
}
