package app.permission;

/**
 * Desc: Some permission to rationale callback description
 */
public interface RationaleCallback {

  void onRationaleNegative();

  void onRationalePositive();
}
