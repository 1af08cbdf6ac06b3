// Stand-in for a bean of the China Mobile music SDK (com.rich.czlylibary, not served by Maven Central).
// Singer of a song: its name.
package com.rich.czlylibary.bean;

public class SingerNew {
    private String name;

    public String getName() {
        return name;
    }
}
