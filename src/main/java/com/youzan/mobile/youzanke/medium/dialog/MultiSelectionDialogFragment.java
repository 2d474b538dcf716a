/*
 * Shows a list dialog of labelled choices and calls back with the chosen entry's own position
 * value. Callers chain addItem before the dialog is shown. onCreateDialog wraps the items list in
 * SelectionAdapter, builds an AlertDialog around it and installs its own click listener on the
 * dialog's list. A click looks up the SelectionItem, runs its callback if there is one, and then
 * dismisses the dialog, so each selection closes it. Items live only in the public list field and
 * are not stored in the fragment's arguments.
 */
package com.youzan.mobile.youzanke.medium.dialog;

import a.a.h.l.c.b.adapter.BaseArrayAdapter;
import app.common.util.ViewUtils2;

import android.app.Dialog;
import android.app.DialogFragment;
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

public class MultiSelectionDialogFragment extends DialogFragment {

    /**
     * Items are shown in insertion order, and duplicates are allowed.
     */
    public List<SelectionItem> items = new ArrayList<>();

    /**
     * position is passed back unchanged to the callback, so it need not match the row index;
     * returns this for chaining.
     */
    public MultiSelectionDialogFragment addItem(int position, String label, SelectionCallback callback) {
        items.add(new SelectionItem(position, label, callback));
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.YZKTheme_AlertDialog);
        SelectionAdapter adapter = new SelectionAdapter(items);
        // No click listener is passed here because the list view's own listener, set below,
        // handles clicks.
        builder.setAdapter(adapter, null);
        builder.setCancelable(true);
        final AlertDialog alertdDialog = builder.create();
        // A transparent selector removes the default highlight from pressed rows.
        alertdDialog.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        alertdDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Instrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row's SelectionItem is read back from the adapter by row index; for example,
                // with items added at positions 5 and 9, a click on row 1 passes 9 to the
                // callback.
                SelectionItem item = (SelectionItem) parent.getItemAtPosition(position);
                if (item != null && item.callback != null) {
                    item.callback.onSelected(item.position);
                }
                // The dialog closes even when the item has no callback.
                MultiSelectionDialogFragment.this.dismiss();
            }
        });
        alertdDialog.setCanceledOnTouchOutside(true);
        return alertdDialog;
    }

    public class SelectionAdapter extends BaseArrayAdapter<SelectionItem> {
        public SelectionAdapter(List<SelectionItem> objects) {
            super(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A supplied convertView is reused; otherwise a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_dialog, null);
            }
            SelectionItem item = getItem(position);
            TextView textView = convertView.findViewById(R.id.text);
            textView.setText(item.label);
            View divider = convertView.findViewById(R.id.divider);
            // hide the divider below the last entry
            ViewUtils2.setVisible(position != this.getCount() - 1, divider);
            return convertView;
        }
    }

    /**
     * An inner, non-static class, so each instance holds a reference to the enclosing fragment.
     */
    public class SelectionItem {
        public int position;
        public String label;
        public SelectionCallback callback;

        public SelectionItem(int position, String label, SelectionCallback callback) {
            this.position = position;
            this.label = label;
            this.callback = callback;
        }
    }

    public interface SelectionCallback {
        void onSelected(int position);
    }


}
