package com.zenlavex.homemate.view.custom.dialog;

/**
 * Each constant needs a text case and a color case in CustomizeDialog's switch methods.
 */
public enum ButtonTextStyle {
    CANCEL_BTN,     //取消
    CONFIRM_BTN,    //确定
    KNOW_BTN,       //知道了
    EXIT_BTN,       //退出(家庭)
    DELETE_BTN,     //删除
    GO_SET_BTN,     //去设置
    MODIFY,         //修改
    LOGIN_AGIN,     //重新登录
    ADD,            //加入
    IGNORE,         //忽略
    YES,            //确定
    OK,             //确定
    DISABLE         //停用
}
