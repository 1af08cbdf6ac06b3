// Stand-in for NoHttp (com.yanzhenjie.nohttp, not served by Maven Central).
// The response headers of a request, by name (names compared without case).
package com.yanzhenjie.nohttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers() {
    }

    public Headers(Map<String, List<String>> fields) {
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            if (entry.getKey() != null) {
                values.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    public String getValue(String name, int index) {
        List<String> list = values.get(name);
        return list == null || list.size() <= index ? null : list.get(index);
    }

    public Map<String, List<String>> toMap() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
