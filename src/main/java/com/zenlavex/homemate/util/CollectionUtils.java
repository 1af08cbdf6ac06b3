/*
 * Null-tolerant emptiness checks for strings, arrays, collections and maps, plus a list deep copy
 * that round-trips the list through Java serialisation and a bracketed join of a string array.
 * Each isEmpty calls isNull first, and the short-circuit `||` keeps length() or isEmpty() from
 * ever being called on null.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(CharSequence charSequence) {
        return isNull(charSequence) || charSequence.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return isNull(array) || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isNull(collection) || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return isNull(map) || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * Null or empty input returns a new mutable ArrayList rather than null or the source list.
     * Otherwise the whole list is written to a byte array and read back, so the list and every
     * element must be Serializable; a NotSerializableException is an IOException and ends in the
     * exception thrown below.
     */
    public static <T> List<T> deepCopy(List<T> srcList) {
        if (isEmpty(srcList)) {
            List<T> dest = new ArrayList<>(1);
            return dest;
        }

        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(srcList);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut
                    .toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // The cast is unchecked, but the object read back was written as srcList, so it is a
            // List whose elements are fresh copies not shared with the source.
            List<T> dest = (List<T>) in.readObject();
            return dest;
        } catch (IOException e) {
            Logger2.getDefaultLogger().logException(e);
        } catch (ClassNotFoundException e) {
            Logger2.getDefaultLogger().logException(e);
        }
        // Any serialisation failure is logged and then thrown, so it can't pass for empty input.
        throw new IllegalArgumentException("List could not be deep-copied by serialisation");
    }

    /**
     * 将字符串数组转换为String
     */
    public static String joinArray(String[] array) {
        // Null and empty arrays both give "[]"; {"a", "b"} gives "[a, b]", and a null element is
        // appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        if (array == null || array.length <= 0) {
            sb.append("]");
        } else {
            // isFirst puts the separator before every item except the first, so no trailing ", "
            // appears.
            boolean isFirst = true;
            for (String item : array) {
                if (!isFirst) {
                    sb.append(", ");
                }
                sb.append(item);
                isFirst = false;
            }
            sb.append("]");
        }

        return sb.toString();
    }


    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
