package com.zenlavex.homemate.device.bind;

import com.zenlavex.homemate.common.BaseActivity;

public class BaseSelectKeyNoActivity extends BaseActivity {
}
