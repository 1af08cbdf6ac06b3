/*
 * Package-private holder of string constants in the nested ParamKeys class. These are the ?, & and
 * = delimiters that OkHttpClientImpl.buildUrl joins a query string with, plus several parameter
 * names such as userId, sessionId and token.
 */
package com.zenlavex.common.net;

class RequestParams2 {

    public static final class ParamKeys {
        public static final String QUESTION_MARK = "?";

        public static final String AMPERSAND = "&";

        public static final String EQUALS = "=";

        public static final String USER_ID = "userId";

        public static final String ADV_ID = "advId";

        public static final String VIEW_ID = "viewId";

        public static final String CLICK_TIME = "clickTime";

        public static final String SESSION_ID = "sessionId";

        public static final String TOKEN = "token";

        public static final String PROVINCE = "province";

        public static final String CITY = "city";
    }


}
