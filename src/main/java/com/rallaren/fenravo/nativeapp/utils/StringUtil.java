/*
 * Small string helpers: number formatting left to CommonUtil, and null turned into an empty
 * string.
 */
package com.rallaren.fenravo.nativeapp.utils;

import com.fenravo.common.util.CommonUtil;

public class StringUtil {

	/**
	 * Thousands-grouped number, e.g. 1500 gives "1,500".
	 */
	public static String toNumFormat(int number) {
		return CommonUtil.convertCommaNumber(String.valueOf(number));
	}

	public static String nullToString(String value) {
		// Non-null values come back unchanged, so callers can append the result or take its length
		// without a null check.
		return value == null ? "" : value;
	}
}
