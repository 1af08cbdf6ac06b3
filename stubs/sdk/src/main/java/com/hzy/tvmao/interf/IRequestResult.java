// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The answer to one request, delivered on the main thread.
package com.hzy.tvmao.interf;

public interface IRequestResult<T> {
    void onSuccess(String tag, T result);

    void onFail(Integer code, String message);
}
