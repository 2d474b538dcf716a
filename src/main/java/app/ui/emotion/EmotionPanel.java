/*
 * Drives a tabbed, paged emotion picker: a ViewPager shows the pages of all groups back to back,
 * and a TabLayout has one tab per group. findGroupByItem and findRelativeIndexByItem split a
 * global page index into a group and a page inside it, and setCurrentEmotionPage joins them back.
 * setUp must run first, then setupGridViews, then setupTabs, which stores the pager and attaches
 * the listeners. Page and tab changes keep each other in step, and clicked emotions go to the
 * host.
 */
package app.ui.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zaninput.Emotion;
import com.youzan.mobile.zaninput.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EmotionPanel implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, EmotionUpdateListener {

    /**
     * With the delete cell reserved, each 21-cell page shows 20 emotions in three rows of seven
     * columns.
     */
    public static final int PAGE_EMOTION_COUNT = 21;

    /**
     * There is one list of page views per group, in the same order as emotionGroups and
     * emotionIndicator, so index i in all three refers to the same group.
     */
    public List<List<View>> emotionViews = new CopyOnWriteArrayList<>();
    public List<EmotionGroup> emotionGroups = new CopyOnWriteArrayList<>();
    public List<Integer> emotionIndicator = new CopyOnWriteArrayList<>();
    public TabLayout.Tab emotionTabs[];

    public EmotionHost emotionSelectedListener;

    // intermediate objects
    public Context context;
    public LayoutInflater inflater;
    public ViewPager emotionPager;

    public EmotionPanel(Context context, EmotionHost emotionSelectedListener) {
        super();
        this.context = context;

        this.emotionSelectedListener = emotionSelectedListener;
    }

    public int findGroupByItem(int item) {
        // 判断该page属于哪个emotionGroup
        int iGroup;
        // item decimal to group
        for (iGroup = 0; iGroup < emotionGroups.size(); iGroup++) {
            int per = emotionGroups.get(iGroup).getPageCount();
            // Subtracts each group's page count until the remainder fits inside one; e.g. with
            // page counts 3, 4 and 5, item 5 skips group 0 with remainder 2 and lands in group 1.
            // An item past the total returns emotionGroups.size().
            if (per > item) {
                break;
            } else {
                item -= per;
            }
        }

        return iGroup;
    }

    public int findRelativeIndexByItem(int item) {
        // 判断该page属于哪个emotionGroup
        int iGroup;
        // item decimal to group
        for (iGroup = 0; iGroup < emotionGroups.size(); iGroup++) {
            int per = emotionGroups.get(iGroup).getPageCount();
            if (per > item) {
                break;
            } else {
                // This is the same walk as findGroupByItem but returns the remainder; in that
                // example item 5 gives page 2 of group 1.
                item -= per;
            }
        }

        return item;
    }

    public int getEmotionPageCount() {
        int count = 0;
        for (int i = 0; i < emotionGroups.size(); i++) {
            count += emotionGroups.get(i).getPageCount();
            // Counting pages also registers this panel as each group's update listener, so a group
            // changed before the first count notifies no one.
            emotionGroups.get(i).setOnEmotionUpdateListener(this);
        }

        return count;
    }

    public int getEmotionPagesByGroup(int position) {
        return emotionGroups.get(position).getPageCount();
    }

    public View getPageView(ViewGroup container, int item) {
        int count = 0;
        for (List<View> iter : emotionViews) {
            // Walks the per-group view lists in order until the item falls within the global range
            // one list covers; an item past the end gives null.
            if (count + iter.size() - 1 >= item) {
                return iter.get(item - count);
            } else {
                count += iter.size();
            }
        }
        return null;
    }

    @Override
    public void onEmotionUpdate(EmotionGroup group) {
        if (emotionPager.getAdapter() == null) {
            return;
        }

        int index = emotionGroups.indexOf(group);
        // group must be one of emotionGroups; indexOf gives -1 otherwise and the view list lookup
        // throws.
        updateGridViewForIndex(emotionPager, index);
        // Because the pager adapter reports POSITION_NONE, this makes the pager discard and re-add
        // every page, picking up the rebuilt grids.
        emotionPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        VdsAgent.onItemClick(this, av, view, position, id);
        Emotion emotion = (Emotion) av.getItemAtPosition(position);
        // Blank padding cells return null, while the delete cell returns Emotion.DELETE_KEY and is
        // passed on.
        if (emotion == null) {
            return;
        }

        if (emotionSelectedListener != null) {
            emotionSelectedListener.onEmotionSelected(emotion);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int currentGroupIndex = findGroupByItem(position);
        // Keeps the tab bar in step with swiping; onTabSelected only moves the pager when the
        // tab's group differs from the current page's group.
        emotionTabs[currentGroupIndex].select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (position != findGroupByItem(emotionPager.getCurrentItem())) {
            // A tab tap jumps to the first page of the chosen group without animation.
            setCurrentEmotionPage(position, 0);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void setCurrentEmotionPage(int group, int item) {
        int offset = 0;
        for (int i = 0; i < group; ++i) {
            // The offset is the page total of all earlier groups; e.g. page counts 3 and 4 put
            // group 2, item 1 at global page 8.
            offset += emotionGroups.get(i).getPageCount();
        }

        final int position = offset + item;
        emotionPager.setCurrentItem(position, false);
    }

    public void setUp() {

        // The group order here fixes the tab order and must match the order of the indicator icons
        // added below.
        emotionGroups.add(new EmotionGroup(QqEmotions.emotions, PAGE_EMOTION_COUNT, true));
        emotionGroups.add(new EmotionGroup(FaceEmotions.emotions, PAGE_EMOTION_COUNT, true));
        emotionGroups.add(new EmotionGroup(AnimalEmotions.emotions, PAGE_EMOTION_COUNT, true));
        emotionGroups.add(new EmotionGroup(OtherEmotions.emotions, PAGE_EMOTION_COUNT, true));

        emotionIndicator.add(R.drawable.zaninput_tab_qq);
        emotionIndicator.add(R.drawable.zaninput_tab_face);
        emotionIndicator.add(R.drawable.zaninput_tab_animal);
        emotionIndicator.add(R.drawable.zaninput_tab_other);

        // This is a hook for subclasses to change the groups; it runs before emotionTabs is sized,
        // so added groups get tabs.
        beforeEmojiGroupCreated();

        emotionTabs = new TabLayout.Tab[emotionGroups.size()];
        inflater = LayoutInflater.from(context);
    }

    public void setupGridViews(ViewGroup container) {
        for (int i = 0; i < emotionGroups.size(); ++i) {
            emotionViews.add(new ArrayList<View>());

            updateGridViewForIndex(container, i);
        }
    }

    public void setupTabs(ViewPager pager, TabLayout indicator) {
        emotionPager = pager;
        for (int i = 0; i < emotionGroups.size(); ++i) {
            emotionTabs[i] = indicator.newTab();
            final int drawableRes = emotionIndicator.get(i);
            TabLayout.Tab tab = emotionTabs[i];
            final HorizontalScrollView tabParent = tab.parent;
            if (tabParent != null) {
                final Drawable drawable = AppCompatResources.getDrawable(tabParent.getContext(), drawableRes);
                tab.setIcon(drawable);
                indicator.addTab(emotionTabs[i], i == 0);
            } else {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
        }

        indicator.addOnTabSelectedListener(this);
        emotionPager.addOnPageChangeListener(this);
    }

    public void updateGridViewForIndex(ViewGroup container, int index) {
        List<View> pageViews = emotionViews.get(index);
        EmotionGroup group = emotionGroups.get(index);

        for (View v : pageViews) {
            // Marks the outgoing page grids as stale before they are dropped.
            v.setTag(false);
        }

        pageViews.clear();

        int pageCount = group.getPageCount();
        for (int j = 0; j < pageCount; j++) {
            // A group's own click listener, if it has one, takes precedence over this panel.
            pageViews.add(group.getView(group, container, inflater, group.itemClickListener() == null ? this
                    : group.itemClickListener(), j));
        }
    }

    public void beforeEmojiGroupCreated() {
    }
}
