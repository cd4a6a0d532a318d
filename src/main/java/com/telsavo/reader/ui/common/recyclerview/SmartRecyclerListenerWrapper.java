/*
 * Forwards recycling callbacks to a listener held only through a Reference, so this wrapper does
 * not keep the listener strongly reachable; once the reference is cleared, callbacks are dropped.
 * listenerRef must be set before the first callback.
 */
package com.telsavo.reader.ui.common.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.Reference;

public class SmartRecyclerListenerWrapper implements RecyclerView.RecyclerListener {

    public Reference<RecyclerView.RecyclerListener> listenerRef;

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        RecyclerView.RecyclerListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        listener.onViewRecycled(holder);
    }
}
