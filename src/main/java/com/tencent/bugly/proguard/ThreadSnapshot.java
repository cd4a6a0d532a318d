/*
 * Captures a thread's class name, name, id and stack frame lines. toString emits a header line
 * "class,name,id" followed by the frames joined with newlines.
 */
package com.tencent.bugly.proguard;

import android.os.HandlerThread;

import java.util.List;

public final class ThreadSnapshot {
   public final String threadClass;
   public final String threadName;
   private final long threadId;
   private final List<String> stackFrames;

   public ThreadSnapshot(Thread thread, List<String> stackFrames) {
      String cn = thread.getClass().getName();
      // Subclasses of HandlerThread are all reported as HandlerThread, so they group together in
      // thread counts.
      if (thread instanceof HandlerThread) {
         cn = HandlerThread.class.getName();
      }

      this.threadClass = cn;
      this.threadName = thread.getName();
      this.threadId = thread.getId();
      this.stackFrames = stackFrames;
   }

   @Override
   public final String toString() {
      StringBuilder traceBuilder = new StringBuilder();
      if (this.stackFrames != null) {
         for(int i = 0; i < this.stackFrames.size(); ++i) {
            traceBuilder.append(this.stackFrames.get(i));
            // Skipping the separator after the last frame keeps the trace free of a trailing
            // newline; a null frame list gives an empty trace.
            if (i < this.stackFrames.size() - 1) {
               traceBuilder.append("\n");
            }
         }
      }

      return String.format("%s,%s,%d\n%s", this.threadClass, this.threadName, this.threadId, traceBuilder.toString());
   }
}
