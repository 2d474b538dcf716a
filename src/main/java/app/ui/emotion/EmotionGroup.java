/*
 * Models one category of emotions split into fixed-size pages and builds one grid view per page. A
 * page has perPage cells; with deletion enabled one cell is kept for the delete key, so perPage
 * minus one emotions fit per page, and getItems and getPageCount both rely on that length.
 * updateEmotions swaps the content in place and then notifies the registered listener so the pages
 * can be rebuilt.
 */
package app.ui.emotion;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.youzan.mobile.zaninput.AutoHeightGridView;
import com.youzan.mobile.zaninput.Emotion;
import com.youzan.mobile.zaninput.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EmotionGroup {

    public static int DEFAULT_COLUMNS = 7;

    public int perPage;
    public boolean deleteEnable;

    public List<Emotion> emotions;

    public EmotionUpdateListener emotionUpdateListener = null;

    public int verticalSpacingDP() {
        return 8;
    }

    public int columnNums() {
        return DEFAULT_COLUMNS;
    }

    private int dip2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics()
                .density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3 dp at density 1.5 is
        // 4.5 px, plus 0.5 gives 5.
        return (int) (dp * scale + 0.5f);
    }

    public AdapterView.OnItemClickListener itemClickListener() {
        // Returning null makes the panel use itself as the click listener; a subclass may override
        // this to supply another one.
        return null;
    }

    public View getView(EmotionGroup group, ViewGroup parent, LayoutInflater inflater,
                        AdapterView.OnItemClickListener onItemClickListener, int position) {
        GridView grid = (AutoHeightGridView) inflater.inflate(R.layout.zaninput_emoji_grid,
                parent, false);
        grid.setOnItemClickListener(onItemClickListener);
        grid.setNumColumns(group.columnNums());
        grid.setVerticalSpacing(30);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing(dip2Px(parent.getContext(), group.verticalSpacingDP()));
        grid.setAdapter(group.generatePadAdapter(position));
        // The true tag marks the grid as current; the panel sets it to false when it discards its
        // page views.
        grid.setTag(true);
        return grid;
    }

    public EmotionGroup(Emotion[] emotions, int perPage, boolean deleteEnable) {
        this.emotions = new ArrayList<>(Arrays.asList(emotions));
        this.perPage = perPage;
        this.deleteEnable = deleteEnable;
    }

    public EmotionGroup(Collection<Emotion> emotions, int perPage, boolean deleteEnable) {
        this.emotions = new ArrayList<>(emotions);
        this.perPage = perPage;
        this.deleteEnable = deleteEnable;
    }

    public EmotionGridAdapter generatePadAdapter(int position) {
        return new EmotionGridAdapter(getItems(position), getEmotionCountPerpage(), isDeleteEnable());
    }

    public int getEmotionCountPerpage() {
        return perPage;
    }

    public List<Emotion> getItems(int position) {
        // E.g. perPage 21 with delete enabled gives a length of 20, so page 2 covers indices 40 to
        // 59, clipped to the list size. A start beyond the list size makes subList throw.
        int length = perPage - (deleteEnable ? 1 : 0);
        int start = position * length;
        int end = start + length;
        if (end > this.emotions.size()) {
            end = this.emotions.size();
        }

        return Collections.unmodifiableList(emotions.subList(start, end));
    }

    public int getPageCount() {
        // This is the ceiling of the size over the per-page length, but at least 1 so an empty
        // group still shows one page; e.g. 62 emotions at 20 per page give 4 pages.
        return Math.max(1, (int) Math.ceil(this.emotions.size() * 1.0f / (perPage - (deleteEnable ? 1 : 0))));
    }

    public boolean isDeleteEnable() {
        return deleteEnable;
    }

    public void setOnEmotionUpdateListener(EmotionUpdateListener emotionUpdateListener) {
        this.emotionUpdateListener = emotionUpdateListener;
    }

    public void updateEmotions(Collection<Emotion> emotions) {
        // Clearing and refilling changes the backing list structurally, so page lists handed out
        // earlier by getItems must be rebuilt, which the listener call triggers.
        this.emotions.clear();
        this.emotions.addAll(emotions);
        if (emotionUpdateListener != null) {
            emotionUpdateListener.onEmotionUpdate(EmotionGroup.this);
        }
    }
}
