/*
 * Shows a small list dialog for choosing how to get media: capture (recording a video if
 * recordSupport is set, otherwise taking a photo) or picking from the local gallery. Each list
 * entry is a resource id, and the adapter turns it into a label. The item click handler dispatches
 * on that id to MediaPicker with the matching request code field, then dismisses. The request
 * codes, recordSupport and the listener have to be set before onCreateDialog runs, because they
 * are read there and in the click handler.
 */
package com.youzan.mobile.youzanke.business.user;

import a.a.h.l.c.b.adapter.BaseArrayAdapter;
import app.common.util.MediaPicker;
import app.common.util.ViewUtils2;
import app.common.util.ResourceUtils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;

import java.util.ArrayList;
import java.util.List;

public class PickImageDialogFragment extends DialogFragment {
    /**
     * The three request codes stay 0 unless something assigns them, and they are passed unchanged
     * to MediaPicker.
     */
    public int takePhotoRequestCode;
    public int videoRecordRequestCode;
    public int pickImageRequestCode;
    /**
     * Optional; every use checks it for null first.
     */
    public PickResultListener resultListener;
    public boolean recordSupport;

    public static class ChannelListAdapter extends BaseArrayAdapter<Integer> {
        public ChannelListAdapter(List<Integer> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only a null convertView is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_dialog, null);
            }

            // An id outside the three known cases leaves the row text empty.
            String text = "";
            Integer id = getItem(position);
            switch (id) {
                case R.id.pick_image_channel_select_from_local:
                    text = ResourceUtils.getString(R.string.pick_img_from_gallery);
                    break;
                case R.id.pick_image_channel_take_photo:
                    text = ResourceUtils.getString(R.string.take_photo);
                    break;
                case R.id.pick_image_channel_record_support:
                    text = ResourceUtils.getString(R.string.take_record);
                    break;
            }

            ((TextView) convertView.findViewById(R.id.text)).setText(text);
            View divider = convertView.findViewById(R.id.divider);
            // The divider shows on every row except the last: with two entries, row 0 shows it and
            // row 1 hides it.
            ViewUtils2.setVisible(position != getCount() - 1, divider);

            return convertView;
        }
    }

    public void setRecordSupport(boolean recordSupport) {
        this.recordSupport = recordSupport;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != resultListener) {
            resultListener.onCancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Integer> list = new ArrayList<>();
        // There are always two entries: either record or take photo first, then gallery. For
        // example, with recordSupport false the list is take photo, then gallery.
        if (recordSupport) {
            list.add(R.id.pick_image_channel_record_support);
        } else {
            list.add(R.id.pick_image_channel_take_photo);
        }

        list.add(R.id.pick_image_channel_select_from_local);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.YZKTheme_AlertDialog);
        // No builder listener is given because clicks are handled by the list view listener set
        // below.
        builder.setAdapter(new ChannelListAdapter(list), null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // A transparent selector removes the pressed highlight on rows.
        dialog.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The adapter item is the row's resource id, unboxed here to pick the branch.
                int type = (int) parent.getAdapter().getItem(position);
                switch (type) {
                    case R.id.pick_image_channel_select_from_local:
                        // recordSupport is passed along, so the gallery pick follows the same
                        // capture mode.
                        MediaPicker.pickMedia(getActivity(), pickImageRequestCode, recordSupport);
                        break;
                    case R.id.pick_image_channel_take_photo:
                        // Only this branch reports to the listener, with the path MediaPicker
                        // returns as capture starts; the other branches give the listener nothing.
                        String path = MediaPicker.captureImage(getActivity(), takePhotoRequestCode);
                        if (null != resultListener) {
                            resultListener.onPath(path);
                        }
                        break;
                    case R.id.pick_image_channel_record_support:
                        MediaPicker.recordVideo(getActivity(), videoRecordRequestCode);
                        break;
                }
                // Any click dismisses the dialog. Dismissing is not cancelling, so onCancel and
                // the listener's onCancel are not triggered by it.
                dismiss();
            }
        });
        // Touching outside cancels the dialog, which does reach onCancel and the listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public interface PickResultListener {
        void onPath(String path);
        void onCancel();
    }

    /**
     * Returns this so the call can be chained after building the fragment.
     */
    public PickImageDialogFragment setResultListener(PickResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }
}
