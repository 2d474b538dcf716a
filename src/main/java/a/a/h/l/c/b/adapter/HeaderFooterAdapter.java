/*
 * Section adapter with at most one header and one footer, taken from the public headerView and
 * footerView fields. Each count is 1 when its view is set and 0 otherwise. The holders wrap those
 * same view instances, so the bind methods have nothing to do.
 */
package a.a.h.l.c.b.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import endless.adapter.SectionAdapter;

public abstract class HeaderFooterAdapter<T> extends SectionAdapter<T> {

	public View headerView, footerView;


	public HeaderFooterAdapter(Context context) {
		super(context);
	}


	@Override
	public int headerCount() {
		return (headerView != null) ? 1 : 0;
	}


	@Override
	public int footerCount() {
		return (footerView != null) ? 1 : 0;
	}


	@Override
	public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerIndex) { }


	@Override
	public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int footerIndex) { }


	@Override
	public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerIndex) {
		// A view can have only one parent, so it is first detached from any layout that still
		// holds it before being wrapped in a new holder.
		ViewGroup parentView = (ViewGroup) headerView.getParent();
		if(parentView != null)
			parentView.removeView(headerView);
		return new HeaderFooterHolder(headerView);
	}


	@Override
	public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerIndex) {
		ViewGroup parentView = (ViewGroup) footerView.getParent();
		if(parentView != null)
			parentView.removeView(footerView);
		return new HeaderFooterHolder(footerView);
	}



	public class HeaderFooterHolder extends RecyclerView.ViewHolder {
		public HeaderFooterHolder(View itemView) {
			super(itemView);
		}
	}
}
