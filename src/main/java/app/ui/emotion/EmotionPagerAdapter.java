/*
 * Adapts the panel's prebuilt page views to a ViewPager: pages are fetched from the panel by
 * global index, and the count is the sum of every group's pages.
 */
package app.ui.emotion;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

public class EmotionPagerAdapter extends PagerAdapter {
    public final EmotionPanel panel;

    public EmotionPagerAdapter(EmotionPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return panel.getEmotionPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = panel.getPageView(container, position);
        // The page view is reused from the panel's list and may still be attached, and addView
        // throws for a view that already has a parent.
        ViewParent vp = v.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(v);
        }

        container.addView(v);
        return v;
    }

    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged drop and re-instantiate every page, so
        // rebuilt grids replace the old ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
