/*
 * Formats a Date with a given SimpleDateFormat pattern, such as the two public ones; any failure,
 * for example an invalid pattern or a null date, is printed and null is returned.
 */
package com.aa.playcricket.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String DATE_FORMAT_DD_MMM = "dd.MMM";
	public static String DATE_FORMAT_HH_MM = "HH:mm";

	public static String dateToString(Date date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
