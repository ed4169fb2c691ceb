/*
 * A table layout whose list rows may hold focus and which hands empty and non-empty results to the
 * subclass's showEmpty and showData instead of showing a dialog.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.optimize.TableAdapter;

public abstract class MTabRelativeLayoutC extends MTabRelativeLayout {

	public MTabRelativeLayoutC(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Replaces the base class's focus blocking so widgets inside rows can take focus.
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The emptiness test matches the base class: zero rows or a zero total count.
	 */
	@Override
	public void initData(TableAdapter.TableData data, int rowLength, int count) {
		if (rowLength == 0 || count == 0) {
			showEmpty();
		} else {
			showData(data, rowLength);
		}
	}

	protected abstract void showData(TableAdapter.TableData data, int row_count);

	protected abstract void showEmpty();

}
