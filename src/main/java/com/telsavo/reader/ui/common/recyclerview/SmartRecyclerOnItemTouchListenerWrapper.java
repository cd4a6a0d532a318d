/*
 * Passes RecyclerView item-touch callbacks on to a listener held through a Reference, so
 * registering this wrapper does not keep that listener strongly reachable. Each callback reads the
 * reference again, and once it is cleared every call becomes a no-op. listenerRef must be assigned
 * before the RecyclerView delivers its first touch event.
 */
package com.telsavo.reader.ui.common.recyclerview;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.Reference;

/**
 * 引用包装后的RecyclerView.OnItemTouchListener
 *
 */
public class SmartRecyclerOnItemTouchListenerWrapper implements RecyclerView.OnItemTouchListener {

    public Reference<RecyclerView.OnItemTouchListener> listenerRef;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        RecyclerView.OnItemTouchListener listener = listenerRef.get();
        if (listener == null) {
            // With the listener gone, returning false leaves every gesture to the RecyclerView
            // itself rather than routing it here.
            return false;
        }

        return listener.onInterceptTouchEvent(rv, e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        RecyclerView.OnItemTouchListener listener = listenerRef.get();
        if (listener == null) {
           return;
        }
        listener.onTouchEvent(rv, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        RecyclerView.OnItemTouchListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
