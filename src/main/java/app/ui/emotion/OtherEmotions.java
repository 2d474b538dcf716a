package app.ui.emotion;

import com.youzan.mobile.zaninput.Emotion;

/**
 * Array order is display order in this category's tab, as in AnimalEmotions.
 */
public class OtherEmotions {

    /**
     * Emotions for other category.
     */
    public static final Emotion[] emotions = {
            Emotion.fromInt(0x1F380),
            Emotion.fromInt(0x1F381),
            Emotion.fromInt(0x1F382),
            Emotion.fromInt(0x1F383),
            Emotion.fromInt(0x1F384),
            Emotion.fromInt(0x1F385),
            Emotion.fromInt(0x1F386),
            Emotion.fromInt(0x1F387),
            Emotion.fromInt(0x1F388),
            Emotion.fromInt(0x1F389),
            Emotion.fromInt(0x1F38A),
            Emotion.fromInt(0x1F38B),
            Emotion.fromInt(0x1F38C),
            Emotion.fromInt(0x1F38D),
            Emotion.fromInt(0x1F38E),
            Emotion.fromInt(0x1F38F),
            Emotion.fromInt(0x1F390),
            Emotion.fromInt(0x1F391),
            Emotion.fromInt(0x1F392),
            Emotion.fromInt(0x1F393),
            Emotion.fromInt(0x1F4F1),
            Emotion.fromInt(0x1F4F2),
            Emotion.fromInt(0x1F4F3),
            Emotion.fromInt(0x1F4F4),
            Emotion.fromInt(0x1F4F5),
            Emotion.fromInt(0x1F4F6),
            Emotion.fromInt(0x1F4F7),
            Emotion.fromInt(0x1F4A1),
            Emotion.fromInt(0x1F4B0),
            Emotion.fromInt(0x1F4E6)
    };
}
