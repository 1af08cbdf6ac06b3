// Stand-in for a bean of the China Mobile music SDK (com.rich.czlylibary, not served by Maven Central).
// One playable version of a song, by copyright id.
package com.rich.czlylibary.bean;

public class ToneNew {
    private String copyrightId;

    public String getCopyrightId() {
        return copyrightId;
    }
}
