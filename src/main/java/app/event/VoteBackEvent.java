package app.event;

import com.telsavo.reader.net.bean.MonthTicketDesc;

/**
 * Carries the month ticket description after a vote or a refresh.
 */
public class VoteBackEvent {
    public MonthTicketDesc monthTicketDesc;

    public VoteBackEvent(MonthTicketDesc monthTicketDesc) {
        this.monthTicketDesc = monthTicketDesc;
    }

    public MonthTicketDesc getMonthTicketDesc() {
        return monthTicketDesc;
    }
}
