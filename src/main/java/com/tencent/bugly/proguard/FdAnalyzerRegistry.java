/*
 * Keeps a static registry from dump type to analyzers. Type 1 maps to nine per-category analyzers
 * that read a type-keyed statistics map, type 2 maps to the thread analyzer, and three heap
 * analyzers are held separately. runAnalyzer runs one analyzer and stores a non-null result in the
 * report under the result's name.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public final class FdAnalyzerRegistry {
   private static final Map<Integer, FdAnalyzer[]> analyzersByType = new HashMap<>();
   private static final HeapFdAnalyzer[] extraAnalyzers;

   static {
      analyzersByType.put(1, new FdAnalyzer[]{new FileFdAnalyzer(), new OtherFdAnalyzer(), new SystemFileFdAnalyzer(), new GpuFdAnalyzer(), new AshmemFdAnalyzer(), new DeviceFdAnalyzer(), new DmabufFdAnalyzer(), new SocketFdAnalyzer(), new PipeFdAnalyzer()});
      analyzersByType.put(2, new FdAnalyzer[]{new ThreadFdAnalyzer()});
      extraAnalyzers = new HeapFdAnalyzer[]{new CursorFdAnalyzer(), new SecondaryHeapFdAnalyzer(), new TertiaryHeapFdAnalyzer()};
   }

   public static void runAnalyzer(FdAnalyzer analyzer, FdAnalysisReport result, FdDumpData data) {
      FdAnalysisResult r = analyzer.analyze(data);
      if (r != null) {
         result.results.put(r.typeName, r);
      }

   }

   /**
    * Types other than 1 and 2 give null, so callers must check before iterating.
    */
   public static FdAnalyzer[] getAnalyzers(int type) {
      return (FdAnalyzer[])analyzersByType.get(type);
   }
}
