/*
 * Concurrent map of user data strings with a limit on key length and on entry count, both checked
 * on put. Entries can be read by key, merged from another store or written out as JSON.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import sdk.monitor.core.param.DownloadComponent;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDataStore
  implements DownloadComponent
{
  /**
   * The 10 is only the initial capacity; the real cap is maxCount.
   */
  public final ConcurrentHashMap<String, String> userData = new ConcurrentHashMap(10);
  private final int maxKeyLength;
  private final int maxCount;
  
  public UserDataStore(int paramInt1, int paramInt2)
  {
    this.maxKeyLength = paramInt1;
    this.maxCount = paramInt2;
  }
  
  public final void merge(UserDataStore paramUserDataStore)
  {
    // Copies every entry as it is, without checking key length or maxCount, so a merged store can
    // exceed the cap.
    if ((paramUserDataStore != null) && (paramUserDataStore != this)) {
      this.userData.putAll(paramUserDataStore.userData);
    }
  }
  
  public final boolean isInvalidKey(String paramString)
  {
    // With maxKeyLength 8, "abc" is valid, while "" and "abcdefghi" are not.
    return (paramString == null) || (paramString.isEmpty()) || (paramString.length() > this.maxKeyLength);
  }
  
  public final String getUserData(String paramString)
  {
    if ((isInvalidKey(paramString)) || (!this.userData.containsKey(paramString))) {
      return null;
    }
    return (String)this.userData.get(paramString);
  }
  
  public final JSONObject toJson()
    throws JSONException
  {
    Object localObject;
    // An empty store gives null, not an empty object; a store whose values are all empty gives an
    // empty object.
    if (!this.userData.isEmpty())
    {
      localObject = new JSONObject();
      Iterator localIterator = this.userData.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        String str1 = (String)localEntry.getKey();
        String str2 = (String)localEntry.getValue();
        // Entries with empty values are left out of the JSON.
        if ((!TextUtils.isEmpty(str2)) && (((JSONObject)localObject).put(str1, str2) == null)) {}
      }
    }
    else
    {
      localObject = null;
    }
    return (JSONObject)localObject;
  }
  
  public final boolean putUserData(String paramString1, String paramString2)
  {
    boolean bool = false;
    if (!isInvalidKey(paramString1))
    {
      // At the cap a new key is refused, but an existing key can still be overwritten: with
      // maxCount 2 holding a and b, putting c fails and putting a succeeds.
      if ((!this.userData.containsKey(paramString1)) && (this.userData.size() >= this.maxCount)) {
        return false;
      }
      // The sanitized form is stored, so getUserData returns what sanitizeValue produced rather
      // than the raw input.
      this.userData.put(paramString1, ParamUtils.sanitizeValue(paramString2));
      bool = true;
    }
    return bool;
  }
}
