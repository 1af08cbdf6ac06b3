// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The IPTV set-top boxes of an area.
package com.kookong.app.data;

import java.io.Serializable;

public class StbList implements Serializable {
}
