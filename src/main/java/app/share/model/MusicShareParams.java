/*
 * Music share request that adds a track URL, lyrics and an autoplay flag.
 */
package app.share.model;

public class MusicShareParams extends BaseShareParams {

    public String musicUrl;
    public String lyrics;
    public boolean autoPlay;
}
