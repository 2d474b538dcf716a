/*
 * NestedScrollView whose first child can be pulled past the top or bottom edge and springs back on
 * release. onFinishInflate takes child 0 as the content, and each onLayout records its bounds in
 * contentRect. dispatchTouchEvent shifts the child by half the finger travel when a drag that
 * began at an edge moves outward, then restores the recorded bounds with a short slide on
 * ACTION_UP. Every touch event is still passed on to NestedScrollView, and with no child the view
 * acts as a plain scroll view.
 */
package com.youzan.mobile.youzanke.business.shopmanage.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

/**
 * 可在顶部或底部拉动并回弹的滚动视图
 */

public class MyReboundScrollView extends NestedScrollView {
    //  内容试图
    public View contentView;

    public Rect contentRect = new Rect();
    public float touchDownY;
    /**
     * 是否在顶部
     */
    public boolean atTop = false;
    /**
     * 是否在底部
     */
    public boolean atBottom = false;
    /**
     * 是否执行动画
     */
    public boolean isPulled = false;


    /**
     * True at scroll 0, or when content height is below scroll plus view height; for example,
     * 500px content in an 800px view counts as both at top and at bottom.
     */
    public final boolean isAtTop() {
        if (getScrollY() == 0 || contentView.getHeight() < getScrollY() + getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Example: content 2000, view 800; scrollY 1200 gives 2000 <= 2000, so at bottom, while
     * scrollY 1199 does not.
     */
    public final boolean isAtBottom() {
        if (contentView.getHeight() <= getScrollY() + getHeight()) {
            return true;
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //     按下时，记录当前是顶部还是底部
                atTop = isAtTop();
                atBottom = isAtBottom();
                //     记录坐标点
                touchDownY = ev.getY();
                break;
            // The child shifts only if the gesture began at an edge and moves outward from it;
            // content that fits the view counts as both edges, so either direction pulls. Example:
            // changeY 100 moves the child down 50px, while -3 moves it up 1px because the int cast
            // truncates toward zero.
            case MotionEvent.ACTION_MOVE:
                //  如果一开始正处在顶部或者底部，才会在移动时开始弹回
                if (atTop || atBottom) {
                    //  当前移动的y坐标
                    float touchMoveY = ev.getY();
                    //  当前移动到的y坐标与点击时记录的坐标之差，代表手机已拉动的距离
                    int changeY = (int) ((touchMoveY - touchDownY));

                    //  如果在顶部时，手指向下滑或底部时手指向上滑，我们才开始拉动；如果顶部时手指上滑，底部时手指下滑，将不会触发拉动，而是正常地交给系统处理触屏事件
                    if (atTop && changeY > 0 || atBottom && changeY < 0 || atBottom && atTop) {
                        //  根据手指滑动距离，改变屏幕试图的TOP，LEFT，BOTTOM，RIGHT，并加了50%的阻力
                        contentView.layout(contentRect.left, contentRect.top + (int) (changeY * 0.5f), contentRect.right, contentRect.bottom + (int) (changeY * 0.5f));
                        //  设置执行此时动画
                        isPulled = true;
                    }
                } else {
                    //     既不在顶部也不在底部时，需要重新记录坐标，和滚动条状态
                    touchDownY = ev.getY();
                    // Re-recording here lets a drag that scrolls into an edge start pulling from
                    // that point rather than from the first touch.
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
            // The animation's y deltas run from the child's pulled top to the recorded top while
            // the layout is reset at once, so the visible slide back comes from the 100 ms
            // animation alone.
            case MotionEvent.ACTION_UP:
                //  如果执行了动画，则松开时需要将试图恢复到原状，并执行动画
                if (isPulled) {
                    //  构建TranslateAnimation补间动画，定义从当前位置移动到初始位置
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), contentRect.top);
                    anim.setDuration(100);
                    contentView.startAnimation(anim);//  执行动画
                    //  改变屏幕试图的TOP，LEFT，BOTTOM，RIGHT;此时记录时默认值
                    contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
                    //  重置状态
                    atTop = false;
                    // Clearing both flags makes the next gesture rely on the fresh edge check at
                    // ACTION_DOWN.
                    atBottom = false;
                    isPulled = false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public MyReboundScrollView(Context context) {
        super(context);
    }


    public MyReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is tracked; with none, contentView stays null and touch handling is
        // skipped.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are taken after super.onLayout, so they are the rest position that the pull
        // offsets and ACTION_UP restores.
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        //  用一个全局的对象矩形记录里试图的TOP，LEFT，BOTTOM，RIGHT
        contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }
}
