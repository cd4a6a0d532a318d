/*
 * Holds the analyzer registry and lazily builds the dump provider that FdAnalyzeTask and
 * FdDumpHandler fetch through getDumpProvider.
 */
package com.tencent.bugly.proguard;

import sdk.monitor.feature.fd.DumpQueue;
import sdk.monitor.core.base.plugin.dump.DumpRegistry;
import sdk.monitor.core.base.plugin.dump.DumpSource;

import java.util.ArrayList;
import java.util.Iterator;

public final class FdLeakDetector
{
  public final FdAnalyzerRegistry dumpManager = new FdAnalyzerRegistry();
  public int dumpCount = 0;
  private DumpQueue dumpQueue;
  private final FdReporter reporter;
  
  public FdLeakDetector(FdReporter paramFdReporter)
  {
    this.reporter = paramFdReporter;
  }
  
  public final DumpFileProvider getDumpProvider()
  {
    // Built on the first call from the sources registered at that moment; sources registered later
    // are not included.
    if (this.dumpQueue == null)
    {
      ArrayList localArrayList = new ArrayList();
      Iterator localIterator = DumpRegistry.Companion.getAll().iterator();
      while (localIterator.hasNext()) {
        // Every registered source must also implement DumpFileProvider, or this cast throws
        // ClassCastException.
        localArrayList.add((DumpFileProvider)(DumpSource)localIterator.next());
      }
      this.dumpQueue = new DumpQueue(localArrayList);
    }
    return this.dumpQueue;
  }
}
