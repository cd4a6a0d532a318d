package g.t.o.t.t.vote.donate;

import com.telsavo.reader.net.bean.MonthTicketInfo;

import app.account.session.BaseView;

// 月票View
public interface MonthTicketView extends BaseView {

    // 月票弹窗
    void showMonthTicketInfo(MonthTicketInfo info);

    // 显示无可用月票提示
    void showNoTicketsTip();

    // 更新月票递减数量
    void updateVoteCount(int indexOfBook);
}
