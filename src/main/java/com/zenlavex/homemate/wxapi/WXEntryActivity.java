package com.zenlavex.homemate.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * The activity WeChat returns to after a sign-in or share; the share SDK's callback activity
 * hands the answer on to UMShareAPI.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
