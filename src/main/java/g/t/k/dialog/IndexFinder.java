/*
 * Strategy for choosing an index within a list, given an integer target.
 */
package g.t.k.dialog;

import java.util.List;

public interface IndexFinder<T> {

    int find(List<T> items, int target);

}
