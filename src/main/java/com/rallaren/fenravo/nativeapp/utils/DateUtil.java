/*
 * Formats an epoch-millisecond value as a Korean date string with year, month, day, 24-hour time
 * and seconds, in the device's default time zone.
 */
package com.rallaren.fenravo.nativeapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * long 타입의 date 시간을 가져와 년/월/일/시/분/초 유형으로 반환합니다.
     */
    public static String getCurrentTime(long currentTime) {
        // The pattern ends with a space, so the returned string does too.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일 HH시 mm분 ss초 ", Locale.KOREA);
        Date currentTimes = new Date(currentTime);
        return mSimpleDateFormat.format(currentTimes);
    }
}
