/*
 * Adds argument injection and root view tracking to the media choice dialog. The Builder stores up
 * to three int request codes in an argument bundle and builds an instance carrying it. onCreate
 * copies any present values into the inherited request code fields before super.onCreate, so they
 * are set by the time the dialog is created. recordSupport and the result listener are not in the
 * bundle and still go through the parent's setters. rootView is held only between onCreateView and
 * onDestroyView.
 */
package com.youzan.mobile.youzanke.business.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PickImageDialogFragment_
    extends PickImageDialogFragment
    implements HasViews
{

    /**
     * These key strings match the literals the Builder writes, so injectArguments finds what the
     * Builder stored.
     */
    public final static String requestCodeForTakePhotoArg = "requestCodeForTakePhoto";
    public final static String requestCodeForPickImgArg = "requestCodeForPickImg";
    public final static String requestCodeForVideoRecordArg = "requestCodeForVideoRecord";
    public View rootView;
    public final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        // Returns null before onCreateView and after onDestroyView, when there is no root view to
        // search.
        if (rootView == null) {
            return null;
        }
        return (T)rootView.findViewById(viewId);
    }

    public static PickImageDialogFragment_.Builder createBuilder() {
        return new PickImageDialogFragment_.Builder();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap keeps registrations made during creation in this instance's notifier,
        // and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // Arguments are read before super.onCreate, so the fields hold their values for the rest
        // of the lifecycle.
        injectArguments();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference avoids keeping a view that has been destroyed.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified only after the parent has finished onViewCreated.
        viewChangedNotifier.notifyViewChanged(((HasViews) this));
    }

    public final void injectArguments() {
        Bundle args_ = getArguments();
        // With no bundle, or with a key absent, the field is left untouched and keeps its default
        // of 0.
        if (args_!= null) {
            if (args_.containsKey(requestCodeForTakePhotoArg)) {
                takePhotoRequestCode = (args_.getInt(requestCodeForTakePhotoArg));
            }
            if (args_.containsKey(requestCodeForPickImgArg)) {
                pickImageRequestCode = (args_.getInt(requestCodeForPickImgArg));
            }
            if (args_.containsKey(requestCodeForVideoRecordArg)) {
                videoRecordRequestCode = (args_.getInt(requestCodeForVideoRecordArg));
            }
        }
    }

    public static class Builder
        extends FragmentBuilder<PickImageDialogFragment_.Builder, PickImageDialogFragment>
    {


        public PickImageDialogFragment_.Builder setTakePhotoRequestCode(int arg) {
            args.putInt("requestCodeForTakePhoto", arg);
            return this;
        }

        public PickImageDialogFragment_.Builder setVideoRecordRequestCode(int arg) {
            args.putInt("requestCodeForVideoRecord", arg);
            return this;
        }

        @Override
        public PickImageDialogFragment build() {
            // Builds the subclass so that onCreate runs injectArguments, while callers see the
            // parent type.
            PickImageDialogFragment_ fragment_ = new PickImageDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PickImageDialogFragment_.Builder setPickImageRequestCode(int arg) {
            args.putInt("requestCodeForPickImg", arg);
            return this;
        }

    }

}
