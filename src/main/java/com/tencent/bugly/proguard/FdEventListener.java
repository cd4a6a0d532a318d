/*
 * Reacts to input on a file descriptor registered with a MessageQueue. It reads up to 1024 bytes
 * in one read and passes a leak event to FdLeakMonitor when the data starts with the marker byte.
 * The return value tells the queue which events to keep watching.
 */
package com.tencent.bugly.proguard;

import android.os.MessageQueue;

import androidx.annotation.NonNull;

import com.tencent.rmonitor.fd.FdLeakMonitor;

import sdk.monitor.core.common.util.log.Logger;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public final class FdEventListener
  implements MessageQueue.OnFileDescriptorEventListener
{
  @Override
  public final int onFileDescriptorEvents(@NonNull FileDescriptor paramFileDescriptor, int paramInt)
  {
    // Event mask 1 is EVENT_INPUT; other events are ignored but the listener stays registered.
    if (paramInt == 1) {
      try
      {
        FileInputStream localFileInputStream = new FileInputStream(paramFileDescriptor);
        byte[] arrayOfByte = new byte[1024];
        paramInt = localFileInputStream.read(arrayOfByte);
        // a leading 'e' (101) on the descriptor signals a leak event
        if ((paramInt > 0) && (arrayOfByte[0] == 101))
        {
          FdLeakMonitor.getInstance().handleLeakEvent(true);
        }
      }
      catch (Throwable localThrowable)
      {
        // On any failure native detection is switched off, and returning 0 unregisters this
        // listener.
        FdLeakMonitor.nEnableLeakDetectThisTime(false);
        Logger.logThrowable("RMonitor_FdLeak_Monitor", localThrowable);
        return 0;
      }
    }
    // Returning EVENT_INPUT keeps the listener registered for further input.
    return 1;
  }
}
