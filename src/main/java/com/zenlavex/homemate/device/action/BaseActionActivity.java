package com.zenlavex.homemate.device.action;

import com.zenlavex.homemate.common.BaseActivity;

public class BaseActionActivity extends BaseActivity {
}
