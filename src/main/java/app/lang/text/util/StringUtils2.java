package app.lang.text.util;

/**
 * String joining used by the update package for file names and paths.
 */
public class StringUtils2 {

    public static String appendSuffix(String text, String suffix) {
        return text + suffix;
    }

    public static String join(CharSequence... parts) {
        StringBuilder builder = new StringBuilder();
        for (CharSequence part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
