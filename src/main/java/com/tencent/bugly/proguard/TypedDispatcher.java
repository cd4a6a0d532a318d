/*
 * Wraps a handler for one event class so it can receive untyped events. Each call checks the event
 * against that class, casts a match and forwards it to the handler, then returns whether it
 * matched, which lets the caller tell handled events from others.
 */
package com.tencent.bugly.proguard;

import vendor.rmonitor.sdk.base.dispatch.event.BaseEvent;
import vendor.rmonitor.sdk.base.dispatch.event.VoteModel;

/**
 * 事件分发类
 * <p>自动进行类型转换</p>
 */
public final class TypedDispatcher<T extends BaseEvent> implements Observer {
    /**
     * 事件类型
     */
    private final Class<T> type;
    /**
     * 事件处理器
     */
    private final VoteModel<T> handler;

    public TypedDispatcher(Class<T> type, VoteModel<T> handler) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final boolean accept(Object event) {
        // isInstance is false for null, so a null event is never forwarded.
        final boolean match = type.isInstance(event);
        if (match) {
            handler.onAccept(type.cast(event));
        }
        return match;
    }

    @Override
    public final boolean reject(Object event) {
        final boolean match = type.isInstance(event);
        if (match) {
            handler.getQueryParam(type.cast(event));
        }
        return match;
    }
}
