// Stand-in for a bean of the China Mobile music SDK (com.rich.czlylibary, not served by Maven Central).
// Album of a song: its name.
package com.rich.czlylibary.bean;

public class AlbumNew {
    private String name;

    public String getName() {
        return name;
    }
}
