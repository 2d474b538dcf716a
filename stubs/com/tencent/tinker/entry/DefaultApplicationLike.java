/*
 * Stand-in for Tinker's DefaultApplicationLike (Tinker is not served).
 */
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Intent;

/**
 * Adds nothing; it passes every constructor argument to ApplicationLike.
 */
public class DefaultApplicationLike extends ApplicationLike {
    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }
}
