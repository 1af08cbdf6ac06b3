// Stand-in for the scan screen that adds a robot (com.google.zxing.client.android, not served by Maven
// Central): it reads a code the way CaptureActivity does.
package com.google.zxing.client.android;

public class RobotActivity extends CaptureActivity {
}
