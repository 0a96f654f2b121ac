package com.belvalix.jimmy;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pages the scene panel: the scroll view scrolls as usual and, on release, snaps to the nearest
 * whole page, the first at content's top padding. A tap on a background button makes its index
 * the scene; a drag from a button is taken over by the scroll view, so it picks nothing.
 */
public class ScrollPager implements View.OnTouchListener {
	private final ScrollView scrollView;
	private final ViewGroup content;

	public ScrollPager(ScrollView scrollView, ViewGroup content) {
		this.scrollView = scrollView;
		this.content = content;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (v != scrollView)
				GameScreen.scenceId = content.indexOfChild(v);
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					int top = content.getPaddingTop();
					int page = scrollView.getHeight();
					int pages = Math.round((scrollView.getScrollY() - top) / (float) page);
					scrollView.smoothScrollTo(0, top + Math.max(0, pages) * page);
				}
			});
		}
		return false;
	}
}
