/*
 * Sets the contract for an analyzer: a name, plus turning a dump into a result that may be null.
 */
package com.tencent.bugly.proguard;

public interface FdAnalyzer {
   String getName();

   FdAnalysisResult analyze(FdDumpData data);
}
