package com.zenlavex.homemate.common.launch;

/**
 * The name under which the guide is opened as a page of its own; it is GuideActivity.
 */
public class GuidePageActivity extends GuideActivity {
}
