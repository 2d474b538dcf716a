/*
 * Turns a list of image URLs into ViewPager pages. Each page inflates a layout that holds a
 * zoomable image, a gif view, a spinner and an error icon. Depending on the URL, the page is
 * loaded either into the gif view through YzImgView or as a Picasso bitmap through a Target. Both
 * paths hide the spinner when they finish and show the error icon on failure. Clicks and long
 * clicks on either view report the page index to one optional PageActionListener; the fragment
 * uses it to toggle its overlay bars or to offer a save action.
 */
package app.gallery.imagepager;

import app.common.util.ImageLoader2;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.common.util.ToastUtils;
import app.image.ImageRequestOptionsBase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.img.TouchImageView;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片多页adapter
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Callbacks for taps on a page; the index passed is the adapter position bound when that page
     * was created.
     */
    public interface PageActionListener {

        void onPageClick(int pageIndex);

        void onPageLongClick(int pageIndex);
    }

    /**
     * Never null after construction, because a null list passed in is replaced by an empty one,
     * which makes getCount return 0.
     */
    public List<String> imageUrls;
    public LayoutInflater inflater;
    public Activity activity;
    public PageActionListener listener;

    /**
     * The activity must be non-null: its inflater is taken here, and its resources supply the
     * failure toast text.
     */
    public ImagePagerAdapter(List<String> imageUrls, Activity activity) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        if (imageUrls == null) {
            this.imageUrls = new ArrayList<>();
        }
    }

    public void setListener(PageActionListener listener) {
        this.listener = listener;
    }

    /**
     * The object is the page root that instantiateItem added and returned, so it can be removed
     * from the container directly.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * Positions at or past the end return an empty string instead of throwing; for example, three
     * URLs and position 5 give "".
     */
    public String getItem(int position) {
        if (imageUrls != null && imageUrls.size() > position) {
            return imageUrls.get(position);
        }
        return "";
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        final ViewGroup imageLayout = (ViewGroup) inflater.inflate(R.layout.fragment_image_pager_item, container, false);
        final TouchImageView imageView = imageLayout.findViewById(R.id.image);
        final ProgressBar loading = imageLayout.findViewById(R.id.loading);
        final ImageView errorView = imageLayout.findViewById(R.id.image_error);
        final YzImgView gifCover = imageLayout.findViewById(R.id.gif_cover);
        // Every page starts in the loading state, with the spinner shown and the error icon
        // hidden, until a load callback changes it.
        loading.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // Unlike getItem, this read has no bounds check; it relies on the pager asking only for
        // positions below getCount.
        String url = imageUrls.get(position);
        // This branch shows the URL in the YzImgView as an auto-playing gif and hides the zoomable
        // view; the other branch loads a bitmap with Picasso.
        if (StringUtils2.isAllEmpty(url) && url.contains(".gif")) {
            imageView.setVisibility(View.GONE);
            gifCover.setVisibility(View.VISIBLE);
            gifCover.getImageConfig().gif = true;
            gifCover.getOrCreateImageController().setAutoPlay(true);
            // applyOptions sizes the gif view and clears the spinner; onError replaces the spinner
            // with the error icon.
            gifCover.loadUrlWithListener(url, new ImageRequestOptionsBase() {
                @Override
                public void applyOptions() {
                    // The height is set only when getImageWidth() is positive, which also keeps the
                    // division below from dividing by zero.
                    if (gifCover != null && getImageWidth() > 0) {
                        // Fit the gif to the screen width minus the side margins, keeping its aspect ratio
                        int width = ResourceUtils.getScreenWidth() - 2 * ResourceUtils.dpToPx(15.0);
                        // Integer arithmetic, multiplied before dividing: width 990,
                        // getImageHeight() 600 and getImageWidth() 900 give 600 * 990 / 900 = 660.
                        int height = getImageHeight() * width / getImageWidth();
                        gifCover.setMinimumHeight(height);
                        gifCover.setMaxHeight(height);
                        gifCover.invalidate();
                    }
                    // The spinner is hidden even when the image width is unknown, so it never
                    // stays visible after options are applied.
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable error) {
                    loading.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Removes the "!160x160.jpg" suffix before loading, so "a.jpg!160x160.jpg" becomes
            // "a.jpg".
            if (url.endsWith("!160x160.jpg")) {
                url = url.replace("!160x160.jpg", "");
            }

            // Receives the decoded bitmap or the failure; on failure a toast is shown and the
            // error icon replaces the spinner.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loading.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    String errorMessage = activity.getResources().getString(R.string.toast_error_loaded);
                    ToastUtils.showToastOnMain(activity, errorMessage);
                    loading.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            if (StringUtils2.isAllEmpty(url)) {
                ImageLoader2.displayImageSized(url, 0, 0, target);
            }
        }
        container.addView(imageLayout, 0);
        // The long click is consumed only when a listener is set; returning false otherwise lets
        // the view's default long-click handling go on.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPageLongClick(position);
                    return true;
                }
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageClick(position);
                }
            }
        });
        // The gif view gets the same click and long-click handling, so taps behave the same
        // whichever view shows the image.
        gifCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPageLongClick(position);
                    return true;
                }
                return false;
            }
        });
        gifCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageClick(position);
                }
            }
        });
        return imageLayout;
    }

    /**
     * Pages are identified by their root view, which is the object instantiateItem returns.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No adapter state is saved or restored; pages are rebuilt from imageUrls.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
