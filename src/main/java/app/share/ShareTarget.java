package app.share;

/**
 * Desc: Share Target
 */
public interface ShareTarget {
}
