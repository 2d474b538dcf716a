package app.ui.emotion;

import com.youzan.mobile.zaninput.Emotion;

/**
 * Array order is display order in this category's tab, as in AnimalEmotions.
 */
public class QqEmotions {

    /**
     * Emotions for qq category.
     */
    public static final Emotion[] emotions = {
            Emotion.fromInt(0x1F446),
            Emotion.fromInt(0x1F447),
            Emotion.fromInt(0x1F448),
            Emotion.fromInt(0x1F449),
            Emotion.fromInt(0x1F44A),
            Emotion.fromInt(0x1F44B),
            Emotion.fromInt(0x1F44C),
            Emotion.fromInt(0x1F44D),
            Emotion.fromInt(0x1F44E),
            Emotion.fromInt(0x1F44F),
            Emotion.fromInt(0x1F450),
            Emotion.fromInt(0x1F4AA),
            Emotion.fromInt(0x1F64F),
            Emotion.fromInt(0x1F64C),
            Emotion.fromInt(0x1F44B),
            Emotion.fromInt(0x1F493),
            Emotion.fromInt(0x1F494),
            Emotion.fromInt(0x1F495),
            Emotion.fromInt(0x1F496),
            Emotion.fromInt(0x1F497),
            Emotion.fromInt(0x1F498),
            Emotion.fromInt(0x1F499),
            Emotion.fromInt(0x1F49A),
            Emotion.fromInt(0x1F49B),
            Emotion.fromInt(0x1F49C),
            Emotion.fromInt(0x1F49D),
            Emotion.fromInt(0x1F49E)
    };
}
