package com.zenlavex.homemate.data;

/**
 * 结果码常量
 */
public interface ResultCodes {

    /**
     * Interface fields are implicitly public static final; callers inline these values.
     */
    int code1 = 19999001;
    int code2 = 19999002;
    int code4 = 19999004;
    int code5 = 19999005;
    int code6 = 19999006;

}
