package com.valledor.trainapp.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * The frame around a list that scrolls fast through its sections. The sections come from the
 * list adapter's SectionIndexer.
 */
public class FasterScrollerView extends FrameLayout {

	public FasterScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Turns fast scrolling on or off for every list in this frame.
	 */
	public void setFastScrollEnabled(boolean enabled) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				((ListView) getChildAt(i)).setFastScrollEnabled(enabled);
			}
		}
	}
}
