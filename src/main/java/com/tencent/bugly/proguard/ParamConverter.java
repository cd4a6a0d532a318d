/*
 * Turns a ParamSource's key set into a Params object. Each key is sorted into number, string,
 * string array, array or user data, using the key lists in ParamUtils and Params. The class also
 * keeps one process-wide Params holding the app info, built on the first request.
 */
package com.tencent.bugly.proguard;

import sdk.monitor.core.param.ParamType;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ParamConverter
{
  /**
   * Declared volatile so that the double-checked locking in getInstance publishes a fully built
   * object.
   */
  private static volatile Params cachedParams;
  
  public static Params convertParams(ParamSource paramSource)
  {
    if (paramSource == null) {
      return null;
    }
    Object localObject2 = paramSource.getKeys();
    // A null key set and an empty key set both give null, never an empty Params.
    if (localObject2 != null)
    {
      if (((Set)localObject2).isEmpty()) {
        return null;
      }
      Params localParams = new Params();
      localObject2 = ((Set)localObject2).iterator();
      while (((Iterator)localObject2).hasNext())
      {
        String str = (String)((Iterator)localObject2).next();
        Object localObject1;
        // The checks run in order and the first match wins, so a key listed as both a number and a
        // string is stored only as a number; keys that match none are dropped.
        if (ParamUtils.contains(ParamType.NUMBER, str))
        {
          localParams.putNumberParam(str, paramSource.getNumber(str));
        }
        else if (ParamUtils.contains(ParamType.STRING, str))
        {
          // A missing string is stored as an empty string.
          localParams.putStringParam(str, paramSource.getString(str, ""));
        }
        else if (ParamUtils.contains(ParamType.STRING_ARRAY, str))
        {
          localObject1 = paramSource.getStringList(str);
          // A null or empty list adds nothing, so the key is absent from the result.
          if ((localObject1 != null) && (!((List)localObject1).isEmpty()))
          {
            localObject1 = ((List)localObject1).iterator();
            while (((Iterator)localObject1).hasNext()) {
              localParams.addStringToStringArrayParam(str, (String)((Iterator)localObject1).next());
            }
          }
        }
        else if (ParamUtils.contains(Params.ARRAY_KEYS, str))
        {
          localObject1 = paramSource.getStringList(str);
          if ((localObject1 != null) && (!((List)localObject1).isEmpty()))
          {
            localObject1 = ((List)localObject1).iterator();
            while (((Iterator)localObject1).hasNext()) {
              localParams.addToArrayParam(str, (String)((Iterator)localObject1).next());
            }
          }
        }
        else if (str.startsWith("user_data_"))
        {
          // Strips the ten-character "user_data_" prefix, so "user_data_uid" becomes the user data
          // key "uid".
          localParams.putUserData(str.substring(10), paramSource.getString(str, ""));
        }
      }
      return localParams;
    }
    return null;
  }
  
  public static Params getInstance()
  {
    // The check outside the lock skips synchronization once the object is built; the second check
    // inside the lock stops two threads from both building it.
    if (cachedParams == null) {
      synchronized (ParamConverter.class)
      {
        if (cachedParams == null)
        {
          Params localParams = new Params();
          localParams.appInfo = AppHolder.Companion.getAppContext().getInfo();
          cachedParams = localParams;
        }
      }
    }
    return cachedParams;
  }
}
