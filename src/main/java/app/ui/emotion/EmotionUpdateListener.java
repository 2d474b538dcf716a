/*
 * Callback invoked after an emotion group's contents have been replaced.
 */
package app.ui.emotion;

public interface EmotionUpdateListener {

    void onEmotionUpdate(EmotionGroup group);

}
