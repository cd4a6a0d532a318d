package g.t.o.t.t.vote.donate;

import com.telsavo.reader.net.bean.DonateTicketInfo;

import app.account.session.BaseView;

// 捐赠View
public interface DonateView extends BaseView {

    // 捐赠弹窗
    void showDonateInfo(DonateTicketInfo info);

    // 显示无可用捐赠提示
    void showNoTicketsTip();

    // 更新捐赠递减数量
    void updateVoteCount(int indexOfBook);

}
