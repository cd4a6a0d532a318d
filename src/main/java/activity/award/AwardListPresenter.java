/*
 * Loads a paged list of activity awards and lets the user submit a delivery address for one award.
 * loadAwardList fetches pages through ReaderApi, keyed by the last loaded item's award time, and
 * adds them to awardList. submitAddress reads that list to find an award's type, then updates the
 * award in place once the upload succeeds. The hasNext and loading flags gate further page
 * requests, and every outcome goes to an AwardListView.
 */
package activity.award;

import android.text.TextUtils;
import android.util.Log;

import com.telsavo.reader.model.UserAddressBean;
import com.telsavo.reader.net.bean.ActivityAwardListBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.account.session.BasePresenter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.util4.ClickUtils;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AwardListPresenter extends BasePresenter<AwardListView> {

    /**
     * Set from each non-empty page's isNext and forced back to true by a refresh; while false,
     * non-refresh loads return at once.
     */
    public boolean hasNext = true;
    /**
     * Cleared only when a refresh returns a non-empty page, so a failed or empty refresh keeps the
     * old items.
     */
    public List<ActivityAwardListBean.AwardBean> awardList = new ArrayList<>();
    /**
     * Set just before a request is sent and cleared in onStart2; while true, loadAwardList returns
     * false.
     */
    public boolean loading = false;

    public AwardListPresenter(AwardListView view) {
        super(view);
    }

    @Override
    public Class<AwardListView> getViewClass() {
        return AwardListView.class;
    }

    /**
     * Returns false with no request when paging is finished or a load is pending; otherwise
     * returns hasNext as it stood before the asynchronous response.
     */
    public boolean loadAwardList(final boolean isRefresh) {
        if (isRefresh) {
            this.hasNext = true;
        }
        if (!this.hasNext || loading) {
            return false;
        }
        // A refresh sends an empty marker to get the first page; a next-page load sends the last
        // item's award time.
        String timeMarker = "";
        if (!isRefresh) {
            timeMarker = getLastAwardTime();
            if (TextUtils.isEmpty(timeMarker)) {
                getView().showMissingTimeError();
            }
        }
        loading = true;
        ReaderApi.getActivityAward(timeMarker, new LegacyApiCallback<ZHResponse<ActivityAwardListBean>>(){
            @Override
            public void onStart2() {
                loading = false;
                getView().hide();
            }

            @Override
            public void onError(Throwable e) {
                getView().showErrorPage("数据请求出错了");
            }

            @Override
            public void onSuccess(ZHResponse<ActivityAwardListBean> response) {
                // Only a successful response with at least one item changes the list and hasNext.
                if (isSuccess(response) && response.getResult() != null
                        && response.getResult().getItemList() != null && response.getResult().getItemList().size() > 0) {
                    if (isRefresh) {
                        awardList.clear();
                    }
                    ActivityAwardListBean beans = response.getResult();
                    hasNext = beans.isNext();
                    awardList.addAll(beans.getItemList());
                    getView().showAwardList(awardList);
                    if (!hasNext) {
                        getView().showNoMoreData();
                    }
                } else if (isUnauthorized(response)) {
                    getView().showBlankState();
                } else if (isSuccess(response)) {
                    if (awardList.size() > 0) {
                        getView().showNoMoreData();
                    } else {
                        getView().showEmpty();
                    }
                } else {
                    // The server message replaces the default text; with items on screen only a
                    // toast is shown, so the list stays visible.
                    String errorMsg = "数据请求出错了";
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        errorMsg = response.getMessage();
                    }
                    if (awardList.size() > 0) {
                        getView().showErrorToast(errorMsg);
                    } else {
                        getView().showErrorPage(errorMsg);
                    }
                }
            }
        });
        return hasNext;
    }


    /**
     * 最新得到奖励的时间，作为下次加载时的时间起点
     */
    public final String getLastAwardTime() {
        String timeMarker = "";
        // With three loaded items, the marker is the awardTime at index 2; an empty list yields an
        // empty string.
        if (awardList.size() > 0) {
            timeMarker =  awardList.get(awardList.size() - 1).awardTime;
        }
        return timeMarker;
    }

    /**
     * The award must already be in awardList because its awardGetType is sent along; a null
     * address or empty id returns silently.
     */
    public void submitAddress(final String awardId, final UserAddressBean userAddressBean) {
        if (userAddressBean == null || TextUtils.isEmpty(awardId)) {
            return;
        }
        int awardGetType = -1;
        // 先找到指定的奖励类型
        for (int i = 0; i < awardList.size(); i++) {
            ActivityAwardListBean.AwardBean award = awardList.get(i);
            if (TextUtils.equals(award.id, awardId)) {
                awardGetType = award.awardGetType;
                break;
            }
        }

        // A negative value means no award matched the id, or the matched award's stored type is
        // negative.
        if (awardGetType < 0) {
            Log.e("活动中心-我的活动 ", "  awardGetType 礼包数据类型出错了");
            return;
        }

        ReaderApi.submitItemAddress(awardId, userAddressBean.getUserName(), userAddressBean.getPhoneNum(), userAddressBean.getAddress(), awardGetType +"", new LegacyApiCallback<ZHResponse<String>>() {
            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(ClickUtils.getContext(null), "上传地址失败，请重试");
            }

            @Override
            public void onSuccess(ZHResponse<String> response) {
                if (isSuccess(response)) {
                    // 上传成功
                    // 更新已经填写 地址的 item
                    for (int i = 0; i < awardList.size(); i++) {
                        ActivityAwardListBean.AwardBean awardBean = awardList.get(i);
                        if (TextUtils.equals(awardBean.id, awardId)) {
                            awardBean.address = userAddressBean.getAddress();
                            awardBean.mobile = userAddressBean.getPhoneNum();
                            awardBean.fill = 1; // fill字段也要更新啊
                            break;
                        }
                    }
                    getView().showAwardList(awardList);
                    getView().showAddressFilled(awardId, true);
                } else if (isEmptyMessage(response)) {
                    // Handled like a network failure, which shows the retry toast.
                    onError(null);
                } else {
                    ToastUtils.showShort(ClickUtils.getContext(null), response.getMessage());
                }
            }
        });
    }
}
