/*
 * Sends signed GET and POST requests through one static AsyncHttpClient shared by all callers and
 * subclasses. Each public call sets an Authorization header from a token, merges device common
 * params from DeviceInfo into the request map, then hands the map to encodeParams. encodeParams
 * copies it into a key-sorted TreeMap, gets the key=value& text from getSigContent, wraps that
 * text in the secret on both sides and stores its MD5 hex under sig. Because headers live on the
 * shared client, a header set by one call stays in place for the next.
 */
package com.telsavo.reader.net.response;

import android.content.Context;

import device.info.DeviceInfo;

import app.util4.Md5Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import account.AccountManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ZHHttpClient
{
  public static final String API_KEY = "YOUR_API_KEY";
  /**
   * The post methods put the key under this name using the same literal as API_KEY; get does not
   * add it.
   */
  public static final String API_KEY_PARAM = "api_key";
  public static final String API_SECRET = "YOUR_API_SECRET";
  /**
   * These match the literal 1 and 2 passed to encodeParams; only 2 makes getSigContent URL-encode
   * values.
   */
  private static final int METHOD_GET = 1;
  private static final int METHOD_POST = 2;
  /**
   * One instance serves every request and subclass, so headers and config set on it persist across
   * calls.
   */
  protected static AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
  
  /**
   * Delegates with Integer.MAX_VALUE as the request option.
   */
  public static RequestHandle get(String url, HashMap<String, String> params, Context context, TextHttpResponseHandler callback)
  {
    return get(url, params, context, callback, Integer.MAX_VALUE);
  }
  
  public static RequestHandle get(String url, HashMap<String, String> params, Context context, TextHttpResponseHandler callback, int requestOption)
  {
    String token = AccountManager.getInstance().getAccount().getToken();
    // Set on the shared client, so this header carries over to later requests until it is
    // replaced.
    mClient.addHeader("Authorization", "Token token=\"" + token + "\"");
    mClient.addHeader("User-Agent", "UTF-8");
    // Merges device params into the caller's own map, so params must be non-null and is changed by
    // this call.
    params.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.getInstance().hasValidAccount()));
    // Method 1 signs the values as given and sends them without URL-encoding them here.
    RequestParams requestParams = new RequestParams(encodeParams(params, 1));
    LogUtil.log("url=" + url + "; params=" + requestParams.toString());
    return mClient.get(context, url, requestParams, callback);
  }
  
  // Builds "key=value&" pairs for the signature; for POST the map values are URL-encoded in place,
  // while the signature uses the raw values. Empty or null values are stored as "".
  private static StringBuilder getSigContent(Map<String, String> params, int method)
  {
    StringBuilder builder = new StringBuilder();
    for (String key : params.keySet())
    {
      try
      {
        String value = params.get(key);
        if ((value != null) && (value.length() > 0))
        {
          if (method == 2) {
            // put on a key that already exists in the TreeMap from encodeParams is not a
            // structural change, so rewriting values while iterating keySet is allowed.
            params.put(key, URLEncoder.encode(value, "UTF-8"));
          }
        }
        else {
          params.put(key, "");
          value = "";
        }
        builder.append(key).append("=").append(value).append("&");
      }
      catch (UnsupportedEncodingException e)
      {
        // If encoding throws, the append above is skipped, so the pair drops out of the signature
        // while its raw value stays in the map.
        e.printStackTrace();
      }
    }
    return builder;
  }
  
  public static RequestHandle post(String url, HashMap<String, String> params, Context context, TextHttpResponseHandler callback)
  {
    return post(url, params, context, callback, Integer.MAX_VALUE);
  }
  
  /**
   * A non-null caller map is reused, so api_key and the device params are added to it; a null map
   * is replaced by a fresh one.
   */
  public static RequestHandle post(String url, HashMap<String, String> params, Context context, TextHttpResponseHandler callback, int requestOption)
  {
    String token = AccountManager.getInstance().getAccount().getToken();
    mClient.addHeader("Authorization", "Token token=\"" + token + "\"");
    // Sends the same account token again in a zhauth header, bare rather than wrapped as it is in
    // Authorization.
    mClient.addHeader("zhauth", AccountManager.getInstance().getAccount().getToken());
    HashMap<String, String> requestMap = params;
    if (params == null) {
      requestMap = new HashMap<>();
    }
    requestMap.put("api_key", "YOUR_API_KEY");
    requestMap.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.getInstance().hasValidAccount()));
    RequestParams requestParams = new RequestParams(encodeParams(requestMap, 2));
    LogUtil.log("url=" + url + "; params=" + requestParams.toString());
    return mClient.post(context, url, requestParams, callback);
  }
  
  /**
   * Takes the token as an argument instead of reading it from AccountManager, though the device
   * params still depend on AccountManager.hasValidAccount.
   */
  public static RequestHandle post(String url, String token, HashMap<String, String> params, Context context, TextHttpResponseHandler callback)
  {
    mClient.addHeader("Authorization", "Token token=\"" + token + "\"");
    mClient.addHeader("zhauth", token);
    if (params == null) {
      params = new HashMap<>();
    }
    params.put("api_key", "YOUR_API_KEY");
    params.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.getInstance().hasValidAccount()));
    RequestParams requestParams = new RequestParams(encodeParams(params, 2));
    LogUtil.log("url=" + url + "; params=" + requestParams.toString());
    return mClient.post(context, url, requestParams, callback);
  }
  
  private static TreeMap<String, String> encodeParams(Map<String, String> params, int method)
  {
    TreeMap<String, String> sortedParams = null;
    if (params == null) {
      // Null input yields null, with no signature computed.
      return sortedParams;
    }
    // The TreeMap copy sorts keys in natural String order, which fixes the signing order and keeps
    // getSigContent's in-place encoding off the caller's map.
    sortedParams = new TreeMap<>(params);
    StringBuilder sigContent = getSigContent(sortedParams, method);
    if (sigContent.length() > 0) {
      // Drops the trailing '&' left by getSigContent. This is skipped for an empty map, whose
      // signing source is then just the secret twice.
      sigContent.deleteCharAt(sigContent.length() - 1);
    }
    LogUtil.log("sb:" + sigContent);
    // Example: {b=2, a=x y} with method 2 signs "a=x y&b=2" between two copies of the secret,
    // while the map sent holds a=x+y, b=2 and the MD5 hex under sig. sig is added after hashing,
    // so it is never part of its own input.
    String signSource = "YOUR_API_SECRET" + sigContent + "YOUR_API_SECRET";
    sortedParams.put("sig", Md5Utils.md5Hex(signSource));
    LogUtil.log("treeParams:" + sortedParams.toString());
    return sortedParams;
  }
  
  /**
   * Signs with POST-style encoding for callers outside this class, and returns null for null
   * input.
   */
  public static TreeMap<String, String> uploadEncodeParams(Map<String, String> params)
  {
    return encodeParams(params, 2);
  }
}
