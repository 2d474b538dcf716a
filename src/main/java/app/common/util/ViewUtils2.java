/*
 * Small view helpers for visibility, compound drawables and margins. LayoutBuilder records width,
 * height and margin values in its own params object and copies only the flagged ones onto the
 * view's real layout params. If the view has no layout params yet, the copy waits until the view
 * is attached to a window.
 */
package app.common.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

public class ViewUtils2 {

    public static LayoutBuilder layout(View v) {
        return new LayoutBuilder(v);
    }

    /**
     * Null views are skipped. false means GONE, so hidden views take no layout space.
     */
    public static void setVisible(boolean show, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View v : views) {
            if (v == null) {
                continue;
            }
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置上边的图片
     */
    public static void setTopDrawable(TextView textView, Drawable drawable) {
        // getCompoundDrawables returns left, top, right and bottom. The other three are passed
        // back unchanged, so only the top changes, with bounds set to the drawable's intrinsic
        // size.
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
    }

    /**
     * 设置右边的图片
     */
    public static void setRightDrawableRes(TextView textView, @DrawableRes int drawableResId) {
        // Resolves the resource to a Drawable and delegates to setRightDrawable.
        setRightDrawable(textView, ResourceUtils.getDrawable(drawableResId));
    }

    public static void setRightDrawable(TextView textView, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    /**
     * params holds the requested values, and flags marks which of them to apply. The bits are 0x01
     * width, 0x02 height, 0x04 left, 0x08 top, 0x10 right and 0x20 bottom margin.
     */
    public static class LayoutBuilder {
        public int flags = 0;
        public ViewGroup.LayoutParams params = null;
        public View view = null;

        public LayoutBuilder(View v) {
            view = v;
            // Starts from wrap_content, but these defaults reach the view only when the matching
            // flag is set.
            params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public LayoutBuilder setWidth(int width) {
            if (params != null) {
                params.width = width;
                addFlags(0x01);
            }
            return this;
        }

        public LayoutBuilder setHeight(int height) {
            if (params != null) {
                params.height = height;
                addFlags(0x02);
            }
            return this;
        }

        public final void addFlags(int flag) {
            // OR keeps earlier bits, so setWidth followed by setHeight leaves flags at 0x03.
            flags = flags | flag;
        }

        public final boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }

        public void apply() {
            if (view == null || params == null) {
                return;
            }
            // The view's existing params are changed in place and set back, so the view lays
            // itself out again with the new values.
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                applyParams(lp);
                view.setLayoutParams(lp);
            } else {
                // 尚无布局参数时，等附加到窗口后再应用
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // An attached view has params here. The listener removes itself, so the
                        // values are applied once.
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        applyParams(lp);
                        v.setLayoutParams(lp);
                        v.removeOnAttachStateChangeListener(this);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
            }
        }

        public final void applyParams(ViewGroup.LayoutParams lp) {
            if (hasFlag(0x01)) {
                lp.width = params.width;
            }
            if (hasFlag(0x02)) {
                lp.height = params.height;
            }
            // Margins are copied only when both objects are MarginLayoutParams. A view with plain
            // LayoutParams still takes width and height but ignores the margin flags.
            if (lp instanceof ViewGroup.MarginLayoutParams && params instanceof ViewGroup.MarginLayoutParams) {
                if (hasFlag(0x4)) {
                    ((ViewGroup.MarginLayoutParams) lp).leftMargin = ((ViewGroup.MarginLayoutParams) params).leftMargin;
                }
                if (hasFlag(0x8)) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;
                }
                if (hasFlag(0x10)) {
                    ((ViewGroup.MarginLayoutParams) lp).rightMargin = ((ViewGroup.MarginLayoutParams) params).rightMargin;
                }
                if (hasFlag(0x20)) {
                    ((ViewGroup.MarginLayoutParams) lp).bottomMargin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
                }
            }
        }

    }

    /**
     * 设置左边间距
     */
    public static void setLeftMargin(View v, int left) {
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Views whose params lack margins are left unchanged. setLayoutParams makes the new margin
        // take effect on the next layout.
        if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = left;
            v.setLayoutParams(lp);
        }
    }
}
