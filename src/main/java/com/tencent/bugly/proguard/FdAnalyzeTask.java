/*
 * Runs one round of descriptor-leak analysis. It puts the given dump and more dumps made by
 * FdDumpFactory into one FdAnalysisReport and runs the registry's analyzers on the valid ones. It
 * then hands the report to an FdDumpHandler, which zips and reports it. The handler wraps the
 * detector's dump provider, so the provider gets onFinished first and onAnalyzed last.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.fd.FdLeakMonitor;

import java.util.ArrayList;
import java.util.List;

public final class FdAnalyzeTask
  implements Runnable
{
  public final FdLeakDetector detector;
  public final FdDumpData dumpData;
  public final int id;
  public final FdStatisticItem item;
  
  public FdAnalyzeTask(FdLeakDetector paramFdLeakDetector, FdStatisticItem paramFdStatisticItem, int paramInt, FdDumpData paramFdDumpData)
  {
    this.detector = paramFdLeakDetector;
    this.item = paramFdStatisticItem;
    this.id = paramInt;
    this.dumpData = paramFdDumpData;
  }
  
  @Override
  public final void run()
  {
    FdLeakDetector localFdLeakDetector = this.detector;
    int i = this.item.type;
    int i1 = this.id;
    FdDumpData localFdDumpData = this.dumpData;
    // One handler serves as the callback for every dump made below, so they all report to the same
    // provider.
    Object localObject3 = new FdDumpHandler(localFdLeakDetector, localFdLeakDetector.getDumpProvider(), i, i1);
    ((FdDumpHandler)localObject3).onFinished();
    Object localObject1 = new ArrayList();
    ((List)localObject1).add(localFdDumpData);
    Object localObject2 = new FdAnalysisReport(i, i1);
    ((FdAnalysisReport)localObject2).dumps = ((List)localObject1);
    // An invalid dump stays in the report list and is still zipped; only the analyzers are
    // skipped.
    if (localFdDumpData.isValid())
    {
      FdAnalyzer[] localObject4 = FdAnalyzerRegistry.getAnalyzers(1);
      int i2 = localObject4.length;
      // The id variable is reused as the loop index, which is fine because the id is already held
      // by the handler and the report.
      i1 = 0;
      while (i1 < i2)
      {
        FdAnalyzerRegistry.runAnalyzer(localObject4[i1], (FdAnalysisReport)localObject2, localFdDumpData);
        i1 += 1;
      }
    }
    localFdDumpData = FdDumpFactory.create(2, (FdAnalyzeCallback)localObject3);
    ((List)localObject1).add(localFdDumpData);
    if (localFdDumpData.isValid())
    {
      FdAnalyzer[] localObject4 = FdAnalyzerRegistry.getAnalyzers(2);
      int j = localObject4.length;
      i1 = 0;
      while (i1 < j)
      {
        FdAnalyzerRegistry.runAnalyzer(localObject4[i1], (FdAnalysisReport)localObject2, localFdDumpData);
        i1 += 1;
      }
    }
    if (FdLeakConfig.isEnabled()) {
      ((List)localObject1).add(FdDumpFactory.create(4, (FdAnalyzeCallback)localObject3));
    }
    // Math.random() is in [0, 1), so a sampleRate of 0.1 adds this dump in about one run in ten, 0
    // never adds it and 1 or more always does.
    if (Math.random() < FdLeakConfig.getConfig().sampleRate) {
      ((List)localObject1).add(FdDumpFactory.create(3, (FdAnalyzeCallback)localObject3));
    }
    ((FdDumpHandler)localObject3).onAnalyzed((FdAnalysisReport)localObject2);
    // Native leak detection is turned back on only when dumping is enabled.
    if (FdLeakConfig.isDumpEnabled()) {
      FdLeakMonitor.nEnableLeakDetectThisTime(true);
    }
  }
}
