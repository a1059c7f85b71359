package com.velritor.xingli.activity.understand;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps another PagerAdapter so the pager never runs out of pages: the count is very large and
 * every position is mapped onto the wrapped adapter modulo its real count.
 */
public class InfinitePagerAdapter extends PagerAdapter {

	private PagerAdapter adapter;

	public InfinitePagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		// nothing to loop over while the wrapped adapter is empty
		return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	/** Number of pages in the wrapped adapter. */
	public int getRealCount() {
		return adapter.getCount();
	}

	private int toReal(int position) {
		// the last card dismissed: the pages left are destroyed with the wrapped list empty
		return getRealCount() == 0 ? position : position % getRealCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, toReal(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, toReal(position), object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		adapter.setPrimaryItem(container, toReal(position), object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// lets the wrapped adapter's POSITION_NONE rebuild the pages on notifyDataSetChanged
		return adapter.getItemPosition(object);
	}

	@Override
	public Parcelable saveState() {
		return adapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		adapter.restoreState(state, loader);
	}
}
