/*
 * Extends ImagePagerActivity to fill its fields from launch extras and to start the image pager
 * once a layout is in place. In onCreate it installs its own OnViewChangedNotifier, reads the
 * extras and registers itself as a listener before the superclass runs, then sets the
 * act_tool_overlay layout. Every setContentView variant notifies the helper, whose callback
 * onViewChanged calls startImagePager. IntentBuilder is the launching side, putting extras under
 * the same keys that injectExtras reads.
 */
package com.youzan.mobile.youzanke.medium.img;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.youzan.mobile.youzanke.R;

import app.gallery.imagepager.ImagePagerActivity;
import androidx.core.app.ActivityCompat;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePagerActivity_
  extends ImagePagerActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier; listeners registered while it is the current notifier are the ones told
   * when a content view is set.
   */
  public final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  /**
   * Entry point for launching: returns a fresh builder bound to the given context, e.g.
   * intent(ctx).setPosition(2).
   */
  public static ImagePagerActivity_.IntentBuilder intent(Context context)
  {
    return new ImagePagerActivity_.IntentBuilder(context);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }
  
  public final void init()
  {
    // Extras are read first so the fields hold launch values before super.onCreate runs;
    // registration then attaches this activity to whichever notifier is current.
    injectExtras();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public final void injectExtras()
  {
    // With no extras bundle nothing is touched; otherwise each field is overwritten only when its
    // key is present, so absent keys keep the field's prior value.
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      if (localBundle.containsKey("imageUrl")) {
        imageUrl = localBundle.getString("imageUrl");
      }
      if (localBundle.containsKey("imageList")) {
        imageList = localBundle.getString("imageList");
      }
      if (localBundle.containsKey("commit")) {
        commit = localBundle.getString("commit");
      }
      if (localBundle.containsKey("commitId")) {
        commitId = localBundle.getString("commitId");
      }
      if (localBundle.containsKey("position")) {
        // Bundle.getInt returns 0 if the value stored under position is not an int.
        position = localBundle.getInt("position");
      }
      if (localBundle.containsKey("from")) {
        from = localBundle.getString("from");
      }
    }
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Make this activity's injector current while the superclass is created, then restore the previous one
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(helper);
    // Must run while helper is current so the listener registration lands on this activity's own
    // notifier.
    init();
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
    // Called after the old notifier is restored; it goes through the override below, so helper
    // notifies this activity and startImagePager runs with the layout present.
    setContentView(R.layout.act_tool_overlay);
  }
  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    // Reached through helper.notifyViewChanged after any setContentView, so startImagePager runs
    // once per content-view change.
    startImagePager();
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // Re-reading extras lets a replacement intent overwrite fields for the keys it carries; keys
    // it lacks leave earlier values.
    injectExtras();
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    helper.notifyViewChanged(this);
  }
  
  /**
   * Fluent builder whose setters write extras under the keys injectExtras reads and return this
   * for chaining.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    /**
     * When non-null, startForResult launches from this fragment instead of from the context.
     */
    public Fragment fragment;
    
    public IntentBuilder(Context paramContext)
    {
      super(paramContext, ImagePagerActivity_.class);
    }
    
    public IntentBuilder setCommit(String paramString)
    {
      intent.putExtra("commit", paramString);
      return this;
    }
    
    public IntentBuilder setCommitId(String paramString)
    {
      intent.putExtra("commitId", paramString);
      return this;
    }
    
    public IntentBuilder setImageList(String paramString)
    {
      intent.putExtra("imageList", paramString);
      return this;
    }
    
    public IntentBuilder setPosition(int paramInt)
    {
      intent.putExtra("position", paramInt);
      return this;
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // A set fragment takes priority so the fragment receives the result; an Activity context
      // goes through ActivityCompat with the options; any other context starts plainly
      // and gets no result back.
      if (fragment != null) {
        fragment.startActivityForResult(intent, paramInt);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity)context, intent, paramInt, lastOptions);
      } else {
        context.startActivity(intent);
      }
      // The returned starter wraps the context in every branch, including the plain-start one.
      return new PostActivityStarter(context);
    }
  }
}
