/*
 * Reports itself as always focused, so its marquee text keeps scrolling while other views hold the
 * focus.
 */
package net.midavia.petFortune;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that always counts as focused, so that its marquee scrolls without taking focus.
 */
public class TextViewMarquee extends TextView {

	/**
	 * Only the attribute-set constructor is present, so the view is created from a layout.
	 */
	public TextViewMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
