/*
 * Animation that slides SuperSwipeRefreshLayout from its startOffset back to zero while applying a
 * progress equal to the interpolated time.
 */
package app.ui.listener;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.youzan.mobile.youzanke.medium.view.SuperSwipeRefreshLayout;

public class SwipeResetAnimation extends Animation {
  public final SuperSwipeRefreshLayout layout;

  public SwipeResetAnimation(SuperSwipeRefreshLayout layout) {
    this.layout = layout;
  }

  @Override public void applyTransformation(float interpolatedTime, Transformation t) {
    // offset = startOffset × (1 − t); e.g. startOffset 200 at t 0.25 gives 150, and t 1 gives 0.
    float offset = layout.startOffset - (layout.startOffset * interpolatedTime);
    SuperSwipeRefreshLayout.moveTo(layout, offset);
    SuperSwipeRefreshLayout.applyProgress(layout, interpolatedTime);
  }
}
