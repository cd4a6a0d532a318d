/*
 * Carries one ReplyBean reference, kept as given in a public field and returned by the getter.
 */
package app.event;

import com.telsavo.reader.net.bean.ReplyBean;

public class ReplyEvent extends BaseEvent {
    public ReplyBean reply;

    public ReplyEvent(ReplyBean reply) {
        this.reply = reply;
    }

    public ReplyBean getReply() {
        return reply;
    }
}
