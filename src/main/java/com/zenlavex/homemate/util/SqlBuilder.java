/*
 * Builds fragments of SQL text by joining column names, operators and values as plain strings. The
 * fragments are where clauses, comparisons, ranges, not-null tests and order-by suffixes, which
 * callers assemble into queries. Values are appended through toString without quoting. The
 * comparison helpers log the fragment they build.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 创建sql查询脚本
 */
public class SqlBuilder {

    public static final String AND = " and ";
    public static final String OR = " or ";
    /**
     * sql SelectSql between: startTime and endTime
     */
    public static final String BETWEEN = " between ";

    public static final String GREATER_THAN = " > ";

    /**
     * sql SelectSql greater or equal
     * pre: attr >= value
     */
    public static final String GREATER_EQUAL = " >= ";

    /**
     * sql SelectSql less than
     * pre: attr < value
     */
    public static final String LESS_THAN = " < ";
    /**
     * sql SelectSql less or equal
     * pre: attr <= value
     */
    public static final String LESS_EQUAL = " <= ";

    /**
     * Format pattern: %s becomes the column and ? stays for a bound argument.
     */
    public static final String EQUALS_PLACEHOLDER = "%s=?";

    /**
     * pre: ORDER by reportStartTime DESC;
     */
    public static final String ORDER_BY = " order by ";
    /**
     * execute descending order
     */
    public static final String DESC = " desc ";
    /**
     * execute ascending order
     */
    public static final String ASC = " asc ";

    /**
     * pre: androidId is not null
     */
    public static final String IS_NOT_NULL = " is not null ";

    public static String orderByDesc(String order) {
        // Yields " order by col desc ".
        String result = (ORDER_BY + order + DESC);
        return result;
    }

    public static String orderByAsc(String order) {
        String result = (ORDER_BY + order + ASC);
        return result;
    }

    /**
     * generate the partial sql query
     *
     * @param params the param of sql
     * @return the param list Combination  such as param1=? and param2=?
     */
    public static String formatSql(Object... params) {
        if (CollectionUtils.isEmpty(params)) return "";
        String conditionSql = "";
        try {
            String pattern = buildPlaceholders(params.length);
            // Each param is taken as a column name. For example, ("a", "b") gives "a=? and b=?". A
            // formatting failure is logged and leaves the result "".
            conditionSql = String.format(pattern, params);
        } catch (Exception e) {
            Logger2.getDbLogger().logException(e);
        }
        return conditionSql;
    }

    /**
     * generate the partial sql placeholder param such as param1=? and param2=?
     *
     * @param size the param's size
     * @return param list Combination
     */
    private static String buildPlaceholders(int size) {
        StringBuilder sqlStr = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sqlStr.append(EQUALS_PLACEHOLDER).append(AND);
        }
        // Drops the trailing " and ". This needs size ≥ 1, which formatSql ensures by returning
        // early on empty input.
        sqlStr = new StringBuilder(sqlStr.substring(0, sqlStr.length() - AND.length()));
        return sqlStr.toString();
    }

    public static String between(String order, Object start, Object end) {
        StringBuilder result = new StringBuilder();
        try {
            // For example, ("time", 1, 5) gives "time between 1 and 5", with values unquoted.
            result.append(order).append(BETWEEN).append(start).append(AND).append(end);
        } catch (Exception e) {
            Logger2.getDbLogger().logException(e);
        }
        Logger2.getDbLogger().logDebug("the between SelectSql is:" + result);
        return result.toString();
    }

    public static String greaterThan(String order, long start) {
        StringBuilder result = new StringBuilder();
        try {
            result.append(order).append(GREATER_THAN).append(start);
        } catch (Exception e) {
            Logger2.getDbLogger().logException(e);
        }
        Logger2.getDbLogger().logDebug("the greater SelectSql is:" + result);
        return result.toString();
    }

    public static String lessOrEqual(String attr, long value) {
        StringBuilder result = new StringBuilder();
        try {
            result.append(attr).append(LESS_EQUAL).append(value);
        } catch (Exception e) {
            Logger2.getDbLogger().logException(e);
        }
        Logger2.getDbLogger().logDebug("the greater SelectSql is:" + result);
        return result.toString();
    }

    public static String lessThan(String attr, long value) {
        StringBuilder result = new StringBuilder();
        try {
            result.append(attr).append(LESS_THAN).append(value);
        } catch (Exception e) {
            Logger2.getDbLogger().logException(e);
        }
        Logger2.getDbLogger().logDebug("the greater SelectSql is:" + result);
        return result.toString();
    }

    public static String isNotNull(String param) {
        // Yields "col is not null ".
        String result = param + IS_NOT_NULL;
        return "" + result;
    }

    public static String anyNotNull(String... params) {
        StringBuilder result = new StringBuilder();
        // For example, ("a", "b") gives " (a is not null  or b is not null )". Empty input gives "
        // ()".
        result.append(" (");
        if (!CollectionUtils.isEmpty((Object[]) params)) {
            int length = params.length;
            for (int i = 0; i < length; i++) {
                result.append(params[i]).append(IS_NOT_NULL);
                if (i != length - 1) result.append(OR);
            }
        }
        result.append(")");
        return result.toString();
    }
}
