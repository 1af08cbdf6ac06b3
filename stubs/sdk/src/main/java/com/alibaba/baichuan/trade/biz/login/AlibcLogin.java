// Stand-in for the Alibaba Baichuan (Taobao) trade SDK (com.alibaba.baichuan, not served by Maven Central): Taobao sign-in. There is no Taobao here: sign-in fails (not signed in) and sign-out has nothing to end.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "the Taobao sign-in is not available here: not signed in");
        }
    }

    public void logout(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "not signed in");
        }
    }
}
