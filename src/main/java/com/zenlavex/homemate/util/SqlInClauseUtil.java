/*
 * Builds the comma-separated, single-quoted value lists used inside SQL IN clauses. The String
 * overloads double any single quote in a value, and the int overload adds none. The String-array
 * overload converts to a list and delegates.
 */
package com.zenlavex.homemate.util;

import java.util.ArrayList;
import java.util.List;

/**
 * IN语句生成工具，<br>
 * 例如：<br>
 * <code>
 * SQL:SELECT * FROM TABLE_NAME WHERE COLUMN_NAME IN(VALUE1,VALUE2)<br>
 * 其中IN后面的(VALUE1,VALUE2)是在循环中进行拼装的<br>
 * </code>
 *
 */
public class SqlInClauseUtil {

    public static final String DELETE_SQL_FORMAT = "DELETE FROM %s WHERE %s = '%s'";

    /**
     * Each value is quoted and embedded quotes are doubled: ["a", "o'k"] gives 'a','o''k'. A null
     * element becomes 'null', and an empty list gives an empty string.
     */
    public static String joinQuoted(List<String> values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0, size = values.size(); i < size; i++) {
            // 转义值中的单引号
            String value = String.valueOf(values.get(i)).replace("'", "''");
            if (i != size - 1) {
                sb.append("'" + value + "',");
            } else {
                sb.append("'" + value + "'");
            }
        }
        return sb.toString();
    }

    /**
     * 创建以单引号''分隔的字符串。源字符串为："string1 string2 string3"<br>
     * 则生成的字符串为：'string1', 'string2', 'string3'
     *
     * @param values 源字符串
     * @return
     */
    public static String joinQuoted(String... values) {
        // Unlike the other two overloads, a null or empty array returns null, not an empty string.
        if (values != null && values.length > 0) {
            List<String> list = new ArrayList<>(values.length);
            for (String value : values) {
                list.add(value);
            }
            return joinQuoted(list);
        }
        return null;
    }

    /**
     * 根据int型的value拼装字符串——若一个list或数组中的value都是int型，可用此函数拼装查询参数
     *
     * @param values
     * @return
     */
    public static String joinQuoted(int... values) {
        // Int values need no escaping: (3, 7) gives '3','7', and no arguments give an empty
        // string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0, size = values.length; i < size; i++) {
            if (i != size - 1) {
                sb.append("'" + values[i] + "',");
            } else {
                sb.append("'" + values[i] + "'");
            }
        }
        return sb.toString();
    }
}
