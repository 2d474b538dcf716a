/*
 * Common base for the app's fragments. Each instance registers with the EventBus for its lifetime
 * and keeps a title that can be pushed to its host activity. It can open itself in a
 * GeneralActivity or another BaseActivity2 through FragmentCache, and it shows and hides a shared
 * loading view. Once the view exists it applies the immersion status bar a single time. It reports
 * page start and end to TrackerDispatcher under a banner id built from the activity or the parent
 * fragment, when callers such as BaseTabFragment send it visibility hints.
 */
package a.a.h.l.c.b.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.youzan.mobile.immersionbar.ImmersionBar;

import analytics.core.TrackerDispatcher;
import app.ui.core.FragmentCache;
import app.ui.core.activity.BaseActivity2;
import app.ui.loginguard.LoginGuard;
import app.ui.page.PageNamed;
import app.ui.page.PageTracked;
import app.common.util.EventBus;
import app.common.util.Logger2;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.base.activity.GeneralActivity;
import com.youzan.mobile.youzanke.medium.view.LoadingView;
import com.youzan.mobile.youzanke.medium.view.LoadingView_;

public abstract class BaseFragment extends Fragment implements PageNamed, PageTracked {

    public final String TAG = getClass().getSimpleName();

    public View rootView;


    
    
    public LoginGuard mActivityOpenInterceptor;
	public int mIconRes;
	/**
	 * Read by showAsActivity and passed to the new activity as key_show_action_bar.
	 */
	public boolean mShouldShowToolbar = true;
	public String mTitle;
	/**
	 * When true, each title change and each attach copies mTitle into the host activity's title.
	 */
	public boolean mTitleUpdatedToActivity = false;
	/**
	 * needBar set to false turns the immersion status bar off. isInit records that the bar has
	 * been applied, so it runs once per instance unless setInit(false) resets it.
	 */
	public boolean needBar = true;
	public boolean isInit = false;



    private void updateActivityTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(mTitle);
        }
    }



    /**
     * Posts to the UI thread. A top-level fragment finishes its whole activity, while a nested one
     * removes only itself through the activity's support fragment manager. If no activity is
     * attached by then, nothing happens.
     */
    public void finish() {
        YouZanKeAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (getParentFragment() == null) {
                        activity.finish();
                    } else {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(BaseFragment.this);
                        transaction.commit();
                    }
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once per instance here; see onDestroy for the matching unregister.
        EventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    public void onFragmentVisibleHint(boolean show) {
        onFragmentVisibleHint(show, null);
    }

    public LoginGuard getActivityOpenInterceptor() {
        return mActivityOpenInterceptor;
    }

    public BaseFragment setActivityOpenInterceptor(LoginGuard interceptor) {
        mActivityOpenInterceptor = interceptor;
        return this;
    }


    /**
     * Builds the tracking id. The prefix is the host activity's page name, or else the parent
     * BaseFragment's own banner id. After that comes this fragment's module name after a '~', or
     * its page name alone if there is no prefix. For example, activity page "home" and module
     * "list" give "home~list". The result is stored in mBannerId and returned directly once it is
     * non-empty.
     */
    public String getBannerId() {
        if (StringUtils2.isNoneEmpty(new CharSequence[]{mBannerId})) {
            return mBannerId;
        }
        StringBuilder bannerId = new StringBuilder();
        if (getActivity() instanceof PageNamed) {
            bannerId.append(((PageNamed)getActivity()).getPageName());
        } else if (getParentFragment() instanceof BaseFragment) {
            bannerId.append(((BaseFragment) getParentFragment()).getBannerId());
        }
        if (StringUtils2.isNoneEmpty(new CharSequence[]{getPageName()})) {
            if (bannerId.length() > 0) {
                bannerId.append("~");
                bannerId.append(getModuleName());
            } else {
                bannerId.append(getPageName());
            }
        }
        mBannerId = bannerId.toString();
        return mBannerId;
    }

    public String mBannerId;

    /**
     * Defaults to the page name; overriding it changes only the part after '~' in the banner id.
     */
    public String getModuleName() {
        return getPageName();
    }

    @Deprecated
    public String getPageUri() {
        // onViewCreated stores this value as the page_uri tag on root_view.
        return String.format("youzanmars://%s", getPageName());
    }

	public boolean isAbleToShow() {
		return true;
	}

	public void onChange() {

	}

	public BaseFragment setTitleUpdatedToActivity(boolean titleUpdatedToActivity) {
		this.mTitleUpdatedToActivity = titleUpdatedToActivity;
		if (mTitleUpdatedToActivity) {
			updateActivityTitle();
		}
		return this;
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Covers a title set before the fragment had an activity, because updateActivityTitle does
		// nothing while getActivity() is null.
		if (mTitleUpdatedToActivity) {
			updateActivityTitle();
		}
	}




	public String getTitle() {
		return mTitle;
	}



	public BaseFragment setTitle(String title) {
		this.mTitle = title;
		updateActivityTitle();
		return this;
	}

	public BaseFragment setTitle(int resId) {
		this.mTitle = ResourceUtils.getString(resId);
		updateActivityTitle();
		return this;
	}

	public BaseFragment setToolBarVisible(boolean shouldShow) {
		this.mShouldShowToolbar = shouldShow;
		return this;
	}

	public boolean shouldShowToolBar() {
		return mShouldShowToolbar;
	}

	public BaseFragment setIcon(int res) {
		this.mIconRes = res;
		return this;
	}

	public int getIcon() {
		return mIconRes;
	}

	public void showAsActivity() {
		showAsActivity(GeneralActivity.class);
	}

	/**
	 * When fromActivity is null nothing starts, but the fragment is still cached.
	 */
	public void showAsActivityForResult(Activity fromActivity, int requestCode) {
		// Set before caching so that onAttach in the new activity copies the title. Unlike
		// showAsActivity, this adds no key_show_action_bar extra.
		setTitleUpdatedToActivity(true);
		Intent intent = new Intent(YouZanKeAppLike.app(), GeneralActivity.class);
		// The intent carries the key returned by FragmentCache, not the fragment object.
		intent.putExtra("key_fragment", FragmentCache.cacheFragment(this));

		if (fromActivity != null) {
			fromActivity.startActivityForResult(intent, requestCode);
		}
	}



    public void showAsActivity(Class<? extends BaseActivity2> activityClass) {
        Intent intent = new Intent(YouZanKeAppLike.app(), activityClass);
		setTitleUpdatedToActivity(true);
		intent.putExtra("key_fragment", FragmentCache.cacheFragment(this));
		intent.putExtra("key_show_action_bar", shouldShowToolBar());
		// The start goes through YouZanKeAppLike.app() rather than a calling Activity, and Android
		// requires NEW_TASK when starting from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



		YouZanKeAppLike.app().startActivity(intent);
    }


    /**
     * Override this to put the loading view elsewhere. hideProgressBar still searches getView(),
     * so the chosen parent must lie inside it for hiding to work.
     */
    public View getProgressBarShowParentView() {
        return getView();
    }


    public void hideProgressBar() {
        YouZanKeAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }

                View loadingView = getView().findViewById(R.id.view_loading);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }


    public void showProgressBar() {
        YouZanKeAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View parentView = getProgressBarShowParentView();
                if (parentView == null) {
                    return;
                }

                // An existing view_loading is reused and made visible. Otherwise a new one is
                // built and appended, which needs the parent to be a ViewGroup. In both cases
                // blockPage(true) is applied.
                View view = parentView.findViewById(R.id.view_loading);
                LoadingView loadingView = (LoadingView) view;
                if (loadingView == null) {
                    loadingView = LoadingView_.build(YouZanKeAppLike.app());
                    ((ViewGroup) parentView).addView(loadingView);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }

                loadingView.blockPage(true);
            }
        });

    }


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Wrapped in try/catch so that a failure here is only logged and does not stop
		// initImmersionBar below.
		try {
			rootView = view.findViewById(R.id.root_view);
			if (rootView != null) {
				rootView.setTag(R.id.page_uri, getPageUri());
			}
		}catch (Exception e) {
			Logger2.logException("ERROR", e);
		}

		initImmersionBar();
	}

    /*公共方法，沉浸式统一适配*/
    public void initImmersionBar(){
        // Skipped when needBar is false. NoBarFragment, for example, clears it in onCreate, before
        // the view exists.
        if(!isInit && needBar){
            ImmersionBar bar = ImmersionBar.with(this);
            bar.fitsSystemWindows(true);
            bar.keyboardEnable(true);
            bar.statusBarColor(R.color.white);
            bar.statusBarDarkFont(true, 0.0f);
            bar.init();

            isInit = true;
        }
    }


    public boolean isNeedBar() {
        return needBar;
    }

    public void setNeedBar(boolean needBar) {
        this.needBar = needBar;
    }

    public void setInit(boolean init) {
        isInit = init;
    }



	public void onFragmentVisibleHint(boolean show, Context fragmentContext) {
		// Tracking needs a non-empty banner id and page name and an attached activity. true
		// reports pageStart and false reports pageEnd, both under the same banner id.
		if (StringUtils2.isNoneEmpty(new CharSequence[]{getBannerId()}) && StringUtils2.isNoneEmpty(new CharSequence[]{getPageName()}) && getActivity() != null) {
			if (show) {
				FragmentActivity activity = getActivity();
				String bannerId = getBannerId();
				if (StringUtils2.isNoneEmpty(new CharSequence[]{bannerId})) {
					Logger2.logDebug("Tracker", "onPageStart " + bannerId, new Object[0]);
					TrackerDispatcher.SingletonHolder.instance.pageStart(activity, bannerId);
				}
			} else {
				FragmentActivity activity = getActivity();
				String bannerId = getBannerId();
				if (StringUtils2.isNoneEmpty(new CharSequence[]{bannerId})) {
					Logger2.logDebug("Tracker", "onPageEB " + bannerId, new Object[0]);
					TrackerDispatcher.SingletonHolder.instance.pageEnd(activity, bannerId);
				}
			}
		}
	}

}
