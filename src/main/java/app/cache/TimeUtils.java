package app.cache;

public class TimeUtils {

    /**
     * True while an entry cached at cachedAt (ms) is younger than cacheTime (ms).
     */
    public static boolean isValid(long cachedAt, long cacheTime) {
        return System.currentTimeMillis() - cachedAt < cacheTime;
    }
}
