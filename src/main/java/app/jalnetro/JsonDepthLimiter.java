/*
 * Cuts a JSON object's nesting at a chosen depth and measures how deep that nesting goes.
 * truncateJson parses the text, sets maxDepth and walks truncateObject and truncateArray
 * recursively, with depth and deepest kept on the instance as walk state. Input that does not
 * parse as a JSON object, or a stopDepth of 0, comes back unchanged.
 */
package app.jalnetro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 截取Json层级工具类
 */
public class JsonDepthLimiter {

    /**
     * The level being walked, raised before a child and lowered after it.
     */
    public int depth;
    /**
     * Deepest level reached. Only ever increased during a walk, so each count needs a fresh
     * instance, as JalneTroManager creates.
     */
    public int deepest;
    /**
     * While this stays at Integer.MAX_VALUE nothing is cut. truncateJson overwrites it, and the
     * new value stays on the instance afterward.
     */
    public int maxDepth = Integer.MAX_VALUE;

    public final List<String> listKeys(JSONObject obj) {
        Iterator<String> keysIterator = obj.keys();
        List<String> keys = new ArrayList<String>();
        while (keysIterator.hasNext()) {
            keys.add(keysIterator.next());
        }
        return keys;
    }

    public String truncateJson(String json, int stopDepth) {
        if (stopDepth == 0) {
            return json;
        }
        JSONObject jobj;
        try {
            maxDepth = stopDepth;
            jobj = new JSONObject(json);
            jobj = truncateObject(jobj);
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
        return jobj.toString();
    }

    public final JSONObject truncateObject(JSONObject obj) throws JSONException {
        // Reaching the limit drops all keys. With maxDepth 1, the input
        // {"a":{"b":1},"c":[1,2],"d":5} becomes {"a":{},"c":[],"d":5}: nested containers at the
        // cut level are emptied, while plain values there stay.
        if (depth == maxDepth) {
            return new JSONObject();
        }
        // Keys are copied first because the loop writes new values back into this same object with
        // put, so the parsed input is changed in place.
        List<String> keys = listKeys(obj);
        Object item;
        String key;

        for (int i = 0; i < keys.size(); i++) {
            key = keys.get(i);
            item = obj.get(key);
            if (item instanceof JSONObject) {
                deepest = Math.max(deepest, ++depth);
                obj.put(key, truncateObject((JSONObject) item));
                depth--;
            } else if (item instanceof JSONArray) {
                deepest = Math.max(deepest, ++depth);
                obj.put(key, truncateArray((JSONArray) item));
                depth--;
            }
        }
        return obj;
    }

    public final JSONArray truncateArray(JSONArray arr) throws JSONException {
        JSONArray a = new JSONArray();
        if (depth == maxDepth) {
            return a;
        }
        // Array elements do not raise depth, so containers inside an array are judged at the
        // array's own level. Unlike an object, the array is rebuilt as a new JSONArray.
        for (int i = 0; i < arr.length(); i++) {
            if (arr.get(i) instanceof JSONObject) {
                a.put(truncateObject((JSONObject) arr.get(i)));
            } else if (arr.get(i) instanceof JSONArray) {
                a.put(truncateArray((JSONArray) arr.get(i)));
            } else {
                a.put(arr.get(i));
            }
        }
        return a;

    }

    /**
     * Walks with the current maxDepth, which cuts nothing while left at its default, and returns
     * the deepest level it reached.
     */
    public int countTruncatedNodes(String json) {
        truncateJson(json, maxDepth);
        return deepest;
    }


}
