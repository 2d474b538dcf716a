/*
 * Marks every known emotion in a text with an EmotionSpan, using one lookup table built at class
 * load from the four emotion arrays.
 */
package app.ui.emotion;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.youzan.mobile.zaninput.Emotion;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the panel's emotions found in a text into EmotionSpans of the given size.
 */
public class EmojiParser {

    private static final Map<Object, Emotion> known = new HashMap<>();

    static {
        for (Emotion[] group : new Emotion[][]{QqEmotions.emotions, FaceEmotions.emotions,
                AnimalEmotions.emotions, OtherEmotions.emotions}) {
            for (Emotion emotion : group) {
                // When two arrays hold the same value, the later one overwrites the entry.
                known.put(emotion.value, emotion);
            }
        }
    }

    public static CharSequence parse(CharSequence text, Context context, int size) {
        if (text == null || text.length() == 0) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            // The code point is looked up first as an Integer and then, for a single char, as a
            // Character. A boxed Integer and a Character never match each other as map keys.
            Emotion emotion = known.get(codePoint);
            if (emotion == null && length == 1) {
                emotion = known.get((char) codePoint);
            }
            if (emotion != null) {
                builder.setSpan(new EmotionSpan(context, emotion.imageRes, size), i, i + length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Stepping by charCount keeps surrogate pairs whole: a code point above 0xFFFF takes
            // two chars, so its span covers i to i+2.
            i += length;
        }
        return builder;
    }
}
