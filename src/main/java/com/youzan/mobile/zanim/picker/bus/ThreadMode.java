package com.youzan.mobile.zanim.picker.bus;

/**
 * Where a {@link Subscribe} method runs: the posting thread or the main thread.
 */
public enum ThreadMode {
  ZANIM_CURRENT_THREAD,
  ZANIM_MAIN
}
