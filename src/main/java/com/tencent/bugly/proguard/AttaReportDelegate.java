/*
 * Forwards report calls to a reporter implementation created reflectively once, when the nested
 * Holder's shared instance is first initialized. If creating it fails, the failure is logged and
 * every later report call does nothing, so callers never have to check whether reporting is
 * available.
 */
package com.tencent.bugly.proguard;

import vendor.rmonitor.sdk.common.util.log.Logger;

public final class AttaReportDelegate implements AttaReporter
{
  private final AttaReporter pfFlag;
  
  public AttaReportDelegate(byte unused)
  {
    this();
  }
  
  @Override
  public final void report(String event, int type, int result, long cost)
  {
    // Null only when the reflective creation failed.
    if (pfFlag != null) {
      pfFlag.report(event, type, result, cost);
    }
  }
  
  private AttaReportDelegate()
  {
    AttaReporter reporter;
    try
    {
      // the implementation is loaded by class name
      reporter = (AttaReporter)Class.forName("com.tencent.bugly.proguard.pf").newInstance();
    }
    catch (Throwable throwable)
    {
      try
      {
        Logger.error("", "init atta report fail", throwable);
      }
      finally
      {
        // The final field must be assigned on this early-return path, because the assignment at
        // the end of the constructor is skipped here.
        pfFlag = null;
      }
      return;
    }
    pfFlag = reporter;
  }
  
  public static final class Holder
  {
    private static final AttaReportDelegate INSTANCE = new AttaReportDelegate((byte) 0);
    
    public static AttaReportDelegate getInstance()
    {
      return INSTANCE;
    }
  }
}
