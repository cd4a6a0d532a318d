/*
 * Static accessors for descriptor-leak settings, looked up anew in the "fd_leak" ConfigCenter
 * entry on every call. FdLeakSwitch's force flag overrides the enabled, threshold and dump checks.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.bugly.common.utils.AndroidVersion;

import sdk.monitor.core.base.config.ConfigCenter;
import sdk.monitor.core.base.config.ConfigEntry;
import sdk.monitor.core.common.storage.StorageUtils;

import java.io.File;

public final class FdLeakConfig
{
  private static File fdLeakDir;
  
  public static File getLeakDir()
  {
    String rootDir = StorageUtils.getRootDir();
    // The directory is cached once the root dir is non-empty; until then this returns null, and
    // later changes to the root are not picked up.
    if ((fdLeakDir == null) && (!TextUtils.isEmpty(rootDir))) {
      fdLeakDir = new File(rootDir, "fd_leak");
    }
    return fdLeakDir;
  }
  
  public static boolean isEnabled()
  {
    if (FdLeakSwitch.isForceEnabled()) {
      return true;
    }
    // Needs both the platform check and bit 0 of flags, so flags 3 passes and flags 2 fails.
    return (AndroidVersion.isOverO()) && ((getConfig().flags & 1) != 0);
  }
  
  private static ConfigEntry getFdLeakModule()
  {
    return ConfigCenter.Companion.getInstance().getEntry("fd_leak");
  }
  
  public static int getLeakThreshold()
  {
    if (FdLeakSwitch.isForceEnabled()) {
      // In forced mode the threshold is fixed and the configured value is ignored.
      return 400;
    }
    return getConfig().leakThreshold;
  }
  
  public static boolean isDumpEnabled()
  {
    if (FdLeakSwitch.isForceEnabled()) {
      return true;
    }
    return getConfig().dumpEnabled;
  }
  
  public static FdLeakSettings getConfig()
  {
    Object localObject = getFdLeakModule();
    if (localObject != null)
    {
      localObject = ((ConfigEntry)localObject).bean;
      if ((localObject instanceof FdLeakSettings)) {
        return (FdLeakSettings)localObject;
      }
    }
    // When the entry is missing or holds another type, each call returns a fresh default object;
    // the default is not cached.
    return new FdLeakSettings();
  }
}
