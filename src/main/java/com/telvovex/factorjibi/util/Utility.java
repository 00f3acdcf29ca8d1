package com.telvovex.factorjibi.util;

import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Date;
import java.util.Locale;

public class Utility {

	public static int convertDpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Today in the Persian (Shamsi) calendar as "yyyy/MM/dd", the layout that
	 * DatePickerView.setCurrentDate(String) reads. The time is handed in from java.util.Date.
	 */
	public static String getCurrentShamsiDate() {
		Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
		calendar.setTime(new Date());
		return String.format(Locale.US, "%04d/%02d/%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Groups the digits by thousands with commas, regrouping commas already in the text, so
	 * "4000" and "4,00,0" give "4,000". A price not set yet (null) gives "".
	 */
	public static String setPriceDomain(String price) {
		if (price == null)
			return "";
		String digits = removePriceDomain(price);
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0)
				grouped.append(',');
			grouped.append(digits.charAt(i));
		}
		return grouped.toString();
	}

	public static String removePriceDomain(String price) {
		return price.replace(",", "");
	}

	public static long stringToLong(String price) {
		return Long.parseLong(removePriceDomain(price));
	}
}
