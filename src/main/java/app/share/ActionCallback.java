package app.share;

/**
 * Desc: One Action Callback
 */
public interface ActionCallback {

  void onAction();
}
