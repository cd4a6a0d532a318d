/*
 * Supplies a dump by name and reports the dump type it produces.
 */
package com.tencent.bugly.proguard;

public interface FdDumpProvider {
   FdDumpData getDump(String name);

   int getType();
}
