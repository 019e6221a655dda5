/*
 * Wraps the three MeasureSpec mode constants in an enum; getMode extracts the mode bits of a
 * packed measure spec and returns the matching constant, or null if none matches.
 */
package com.rallaren.fenravo.nativeapp.view.rangebar;

import android.view.View.MeasureSpec;

public enum MeasureSpecMode {
	AT_MOST(MeasureSpec.AT_MOST),
	EXACTLY(MeasureSpec.EXACTLY),
	UNSPECIFIED(MeasureSpec.UNSPECIFIED);

	private final int mModeValue;

	private MeasureSpecMode(int modeValue) {
		mModeValue = modeValue;
	}

	public int getModeValue() {
		return mModeValue;
	}

	public static MeasureSpecMode getMode(int measureSpec) {
		final int modeValue = MeasureSpec.getMode(measureSpec);
		for (final MeasureSpecMode mode : values()) {
			if (mode.getModeValue() == modeValue) {
				return mode;
			}
		}

		return null;
	}
}
