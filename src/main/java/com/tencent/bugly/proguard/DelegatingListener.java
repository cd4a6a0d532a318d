/*
 * Forwards each analysis callback to a wrapped callback, and does nothing when the wrapped one is
 * null. onAnalyzed is the only callback that is not final, so subclasses can override it and call
 * super to keep forwarding.
 */
package com.tencent.bugly.proguard;

public class DelegatingListener
  implements FdAnalyzeCallback
{
  /**
   * May be null; every method checks it before forwarding, so a null delegate makes this a
   * listener that does nothing.
   */
  private final FdAnalyzeCallback delegate;
  
  public DelegatingListener(FdAnalyzeCallback paramFdAnalyzeCallback)
  {
    this.delegate = paramFdAnalyzeCallback;
  }
  
  @Override
  public void onAnalyzed(FdAnalysisReport paramFdAnalysisReport)
  {
    if (this.delegate != null) {
      this.delegate.onAnalyzed(paramFdAnalysisReport);
    }
  }
  
  @Override
  public final void onDumpReady(int paramInt, FdDumpData paramFdDumpData)
  {
    if (this.delegate != null) {
      this.delegate.onDumpReady(paramInt, paramFdDumpData);
    }
  }
  
  @Override
  public final void onError(int paramInt)
  {
    if (this.delegate != null) {
      this.delegate.onError(paramInt);
    }
  }
  
  @Override
  public final void onFinished()
  {
    if (this.delegate != null) {
      this.delegate.onFinished();
    }
  }
}
