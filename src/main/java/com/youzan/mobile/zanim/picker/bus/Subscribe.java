package com.youzan.mobile.zanim.picker.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method that {@link RxBus} calls with each posted event of its type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
  ThreadMode threadMode() default ThreadMode.ZANIM_CURRENT_THREAD;
}
