/*
 * Callbacks for emotion panel visibility changes and input view clicks.
 */
package app.ui.emotion;

public interface InputPanelListener {
    void onPreEmotionPanelShow(boolean shown);
    void onInputViewClick();
}
