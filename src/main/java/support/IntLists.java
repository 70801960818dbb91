/*
 * Boxes each int into a new mutable ArrayList sized to the count; no arguments give an empty list.
 */
package support;

import java.util.ArrayList;
import java.util.List;

/** Own list helper: the given ints as a list. */
public class IntLists {
    public static List<Integer> of(int... values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}
