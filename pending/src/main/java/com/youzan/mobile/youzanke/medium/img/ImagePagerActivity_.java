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
import core.support.app.ActivityPermissionCompat;
import kit.android.annotation.builder.ActivityStarter;
import kit.android.annotation.builder.IntentBuilderBase;
import kit.android.annotation.view.ViewAttachable;
import kit.android.annotation.view.ViewFinder;
import kit.android.annotation.view.ViewInjector;

/**
 * Copies intent extras into inherited fields and starts the image pager from the view-change
 * callback rather than from onCreate.
 */
public final class ImagePagerActivity_
  extends ImagePagerActivity
  implements ViewFinder, ViewAttachable
{
  public final ViewInjector helper = new ViewInjector();
  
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
    // Extras are read before registering, so the fields are set before super.onCreate runs.
    injectExtras();
    ViewInjector.register(this);
  }
  
  public final void injectExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    // With no extras, every field keeps its prior value; a missing key likewise leaves only that
    // field untouched, so position is not reset to 0.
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
    ViewInjector localViewInjector = ViewInjector.current;
    ViewInjector.current = helper;
    init();
    super.onCreate(paramBundle);
    ViewInjector.current = localViewInjector;
    // Runs after the previous injector is restored; the overridden setContentView then notifies
    // helper.
    setContentView(R.layout.act_tool_overlay);
  }
  
  @Override
  public void onViewChanged(ViewFinder paramViewFinder)
  {
    // Each content-view change starts the pager, so setting the view again starts it again.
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
    // Re-reads extras so a replaced intent updates the fields; keys it lacks keep their old
    // values.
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
  
  public static class IntentBuilder
    extends IntentBuilderBase<IntentBuilder>
  {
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
    public ActivityStarter startForResult(int paramInt)
    {
      // A set fragment takes priority so the fragment receives the result; an Activity context
      // goes through the permission-compat helper with options; any other context starts plainly
      // and gets no result back.
      if (fragment != null) {
        fragment.startActivityForResult(intent, paramInt);
      } else if (context instanceof Activity) {
        ActivityPermissionCompat.startActivityForResult((Activity)context, intent, paramInt, options);
      } else {
        context.startActivity(intent);
      }
      // Returns a starter bound to the context, even when a fragment did the launch.
      return new ActivityStarter(context);
    }
  }
}
