/*
 * Dump source that also receives analysis callbacks, lists dump files for a type and dump id, and
 * releases by number.
 */
package com.tencent.bugly.proguard;

import sdk.monitor.core.base.plugin.dump.DumpSource;

import java.util.ArrayList;

public abstract interface DumpFileProvider
  extends DumpSource, FdAnalyzeCallback
{
  public abstract ArrayList<String> getDumpFiles(int paramInt1, int paramInt2);
  
  public abstract void release(int paramInt);
}
