/*
 * Animation that, on each frame, passes the interpolated time (0 to 1) straight to
 * SuperSwipeRefreshLayout.moveTo for the given layout.
 */
package app.ui.listener;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.youzan.mobile.youzanke.medium.view.SuperSwipeRefreshLayout;

public class SwipeProgressAnimation extends Animation {
  public final SuperSwipeRefreshLayout layout;

  public SwipeProgressAnimation(SuperSwipeRefreshLayout layout) {
    this.layout = layout;
  }

  @Override public void applyTransformation(float interpolatedTime, Transformation t) {
    SuperSwipeRefreshLayout.moveTo(layout, interpolatedTime);
  }
}
