/*
 * Shifts a date by whole calendar days in the default time zone; a negative count moves backwards.
 */
package cn.tortatix.core.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}
}
