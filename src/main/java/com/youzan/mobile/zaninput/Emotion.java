package com.youzan.mobile.zaninput;

/**
 * One cell of the emotion panel: an emoji (a code point or a char), a text emotion, or the delete
 * key. imageRes is the drawable shown for it. The emoji images are not among the resources, so
 * every emoji shows the face image.
 */
public class Emotion {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_CODE_POINT = 1;
    public static final int TYPE_CHAR = 2;
    public static final int TYPE_DELETE = 3;

    public static final int EMOJI_IMAGE = R.drawable.zaninput_tab_face;

    /** The delete key. */
    public static final Emotion DELETE_KEY = new Emotion(null, TYPE_DELETE, R.drawable.zaninput_del);

    /** A String, Character or Integer code point. */
    public final Object value;
    public final int type;
    public final int imageRes;

    public Emotion(Object value, int type, int imageRes) {
        this.value = value;
        this.type = type;
        this.imageRes = imageRes;
    }

    public static Emotion fromInt(int codePoint) {
        return new Emotion(codePoint, TYPE_CODE_POINT, EMOJI_IMAGE);
    }

    public static Emotion fromChar(char ch) {
        return new Emotion(ch, TYPE_CHAR, EMOJI_IMAGE);
    }
}
