/*
 * Converts an untyped object to a typed list and compares string lists by membership, using a
 * HashMap as a set of the first list's values.
 */
package app.util4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListUtils {
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                // Class.cast lets nulls through and throws ClassCastException for an element of
                // another type. Anything that is not a List, null included, yields an empty list.
                result.add(clazz.cast(o));
            }
            return result;
        }
        return result;
    }

    public static boolean hasSameElements(List<String> list1, List<String> list2) {
        Map<String, Integer> map = new HashMap<String, Integer>(list1.size() + list2.size());
        if (list1.size() != list2.size()) {
            return false;
        }
        // Only membership is checked, so duplicates are not counted: [a, a, b] and [a, b, b] have
        // equal size and return true.
        for (String s : list1) {
            map.put(s, 1);
        }
        for (String s : list2) {
            Integer cc = map.get(s);
            if (cc != null) {
                continue;
            }
            return false;
        }
        return true;
    }

    public static List<String> getDifference(List<String> list1, List<String> list2) {
        List<String> result = new ArrayList<String>();
        int size = (list1.size() > list2.size()) ? list1.size() : list2
                .size();
        Map<String, Integer> map = new HashMap<String, Integer>(size);
        for (String s : list1) {
            map.put(s, 1);
        }
        // Returns the elements of list2 that are absent from list1, in list2's order and with
        // duplicates kept: list1 [a, b] and list2 [b, c, c] give [c, c].
        for (String s : list2) {
            Integer cc = map.get(s);
            if (cc != null) {
                continue;
            }
            result.add(s);
        }
        return result;
    }

    public static List<String> difference(List<String> list1, List<String> list2) {
        return getDifference(list1, list2);
    }

    public static boolean isSame(List<String> list1, List<String> list2) {
        return hasSameElements(list1, list2);
    }
}
