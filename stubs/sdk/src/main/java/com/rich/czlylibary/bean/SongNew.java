// Stand-in for a bean of the China Mobile music SDK (com.rich.czlylibary, not served by Maven Central).
// A song: its name, singers, albums and the tones (versions) it can be played in.
package com.rich.czlylibary.bean;

public class SongNew {
    private String name;
    private SingerNew[] singers = new SingerNew[0];
    private AlbumNew[] albums = new AlbumNew[0];
    private ToneNew[] fullSongs = new ToneNew[0];

    public String getName() {
        return name;
    }

    public SingerNew[] getSingers() {
        return singers;
    }

    public AlbumNew[] getAlbums() {
        return albums;
    }

    public ToneNew[] getFullSongs() {
        return fullSongs;
    }
}
