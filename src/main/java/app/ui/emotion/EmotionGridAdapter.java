/*
 * Feeds one page of an emotion grid, where each cell is an image view showing an emotion's
 * drawable, with an optional trailing delete cell. When deletion is enabled the grid always has a
 * fixed number of cells, so a short final page is padded with blank cells and the delete cell
 * takes the last slot.
 */
package app.ui.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.youzan.mobile.zaninput.Emotion;
import com.youzan.mobile.zaninput.R;

import java.util.List;

public class EmotionGridAdapter extends BaseAdapter {

    public boolean deleteEnable;

    public int pageEmotionCount;

    public List<Emotion> emotions;

    public LayoutInflater inflater;

    public EmotionGridAdapter(List<Emotion> emotions, int pageEmotionCount, boolean deleteEnable) {
        this.pageEmotionCount = pageEmotionCount;
        this.emotions = emotions;
        this.deleteEnable = deleteEnable;
    }

    @Override
    public int getCount() {
        // With delete enabled the count is the full page size even when fewer emotions exist; e.g.
        // 5 emotions and a page size of 21 give 21 cells: 0 to 4 emotions, 5 to 19 blank, 20
        // delete. Without it only the emotions are counted.
        return deleteEnable ? pageEmotionCount : emotions.size();
    }

    @Override
    public Object getItem(int position) {
        // The delete cell yields Emotion.DELETE_KEY; blank cells past the emotions yield null.
        if (deleteEnable && position == getCount() - 1) {
            return Emotion.DELETE_KEY;
        } else {
            return position >= emotions.size() ? null : emotions.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        Context context = parent.getContext();
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if (convertView == null) {
            image = new ImageView(context);
            convertView = image;
            // New cells are square and sized from the emotion_size dimension, and recycled views
            // keep these layout params.
            int emotionSize = context.getResources().getDimensionPixelSize(R.dimen.emotion_size);
            image.setLayoutParams(new AbsListView.LayoutParams(emotionSize, emotionSize));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        image = (ImageView) convertView;
        if (position < emotions.size()) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(emotions.get(position).imageRes);
        } else if (position == getCount() - 1) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageResource(R.drawable.zaninput_del);
        } else {
            // Clearing the image matters for recycled views, which would otherwise still show an
            // earlier emotion or the delete icon.
            image.setImageResource(0);
        }
        return convertView;
    }

    public void updateEmotions(List<Emotion> emotions) {
        this.emotions = emotions;
        notifyDataSetChanged();
    }
}
