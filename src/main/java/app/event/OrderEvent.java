/*
 * Carries one int order in a public mutable field with a getter.
 */
package app.event;

public class OrderEvent extends BaseEvent {
    public int order;

    public OrderEvent(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
