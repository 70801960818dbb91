package T;

import java.util.ArrayList;
import java.util.List;

/** Own list helper, kept under the name GoogleMachineEnum calls it by. */
public class XHJ_2 {
    public static List<Integer> XHJ(int... values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}
