package app.ui.emotion;

import com.youzan.mobile.zaninput.Emotion;

/**
 * Receives the emotion tapped in the emotion panel (the delete key included).
 */
public interface EmotionHost {

    void onEmotionSelected(Emotion emotion);
}
