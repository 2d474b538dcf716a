/*
 * Base list adapter over a java.util.List, built on the context from YouZanKeAppLike.app().
 * getView reuses a recycled row or asks createItemView for a new one, then always passes the row
 * and its item to onItemBound.
 */
package a.a.h.l.c.b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Starts from a fresh ArrayList so that add and addAll can grow the backing list.
	 */
	public BaseArrayAdapter() {
		this(new ArrayList<T>());
	}

	public BaseArrayAdapter(List<T> sourceList) {
		super(YouZanKeAppLike.app(), 0, sourceList);

		Context context = getContext();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}


	@Override
	public void addAll(Collection<? extends T> collection) {
		super.addAll(collection);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = createItemView();
		}

		// onItemBound runs on every call, for recycled and new rows alike, so a subclass must
		// reset each field it sets.
		onItemBound(getItem(position), itemView);


		return itemView;
	}

	public void onItemBound(T item, View itemView) { }


	public View createItemView() {
		return null;
	}

}
