// Stand-in for the Kookong IR code library (com.hzy.tvmao / com.kookong, not served by Maven Central).
// The set-top box operators of an area.
package com.kookong.app.data;

import java.io.Serializable;

public class SpList implements Serializable {
}
