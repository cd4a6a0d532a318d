package app.account.session;

/**
 * <b>说明：</b> View 基类 接口.<br>
 * view 需要继承此接口.
 */

public interface BaseView {
}
