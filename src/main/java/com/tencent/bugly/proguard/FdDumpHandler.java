/*
 * Finishes an analysis round by zipping the report's dumps together with the provider's dump files
 * for this type and id. It reports the archive path through FdReporter, or marks the report failed
 * when zipping gives an empty result. In both cases the report then goes on to the wrapped
 * callback.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.ArrayList;

public final class FdDumpHandler
  extends DelegatingListener
{
  public final FdLeakDetector detector;
  public final int type;
  public final int dumpId;
  
  public FdDumpHandler(FdLeakDetector paramFdLeakDetector, FdAnalyzeCallback paramFdAnalyzeCallback, int paramInt1, int paramInt2)
  {
    super(paramFdAnalyzeCallback);
    this.detector = paramFdLeakDetector;
    this.type = paramInt1;
    this.dumpId = paramInt2;
  }
  
  @Override
  public final void onAnalyzed(FdAnalysisReport paramFdAnalysisReport)
  {
    DumpFileProvider localProvider = this.detector.getDumpProvider();
    ArrayList localObject = new ArrayList();
    // Without a provider the archive holds only the report's own dumps.
    if (localProvider != null) {
      localObject = localProvider.getDumpFiles(this.type, this.dumpId);
    }
    String str = FdDumpFactory.zipDumps(paramFdAnalysisReport.dumps, localObject);
    if (TextUtils.isEmpty(str))
    {
      paramFdAnalysisReport.markFailed();
      MonitorLog.e("RMonitor_FdLeak_Trigger", "zip dump files failed when analyzed");
    }
    else
    {
      FdReporter.report(paramFdAnalysisReport, str);
    }
    // Runs after reporting even on failure, so the delegate also sees a report that is marked
    // failed.
    super.onAnalyzed(paramFdAnalysisReport);
  }
}
