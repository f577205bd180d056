// Stand-in for com.bzutils.BZUtils of the BZUtils helper library: date parsing and formatting,
// alert dialogs, soft keyboard, screen size, e-mail check and the period between two dates.
package com.bzutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bzutils.model.BZPeriod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class BZUtils {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * Parses value with a SimpleDateFormat of pattern (default locale and time zone).
	 */
	public static Date stringToDate(String value, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(value);
	}

	/**
	 * Formats date with a SimpleDateFormat of pattern (default locale and time zone).
	 */
	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static int getScreenWidht(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	private static DisplayMetrics getMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null)
			wm.getDefaultDisplay().getMetrics(metrics);
		else
			metrics.setTo(context.getResources().getDisplayMetrics());
		return metrics;
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus == null)
			focus = activity.getWindow().getDecorView();
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	public static void showKeyboard(Activity activity, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Message with "Reintentar" (runs onRetry) and "Cancelar" (only closes the dialog); Back does
	 * not close it.
	 */
	public static void showRetryError(Activity activity, String message, DialogInterface.OnClickListener onRetry) {
		showRetryError(activity, message, onRetry, "Cancelar", "Reintentar");
	}

	/**
	 * Same dialog with its own button texts: cancelText only closes it, retryText runs onRetry.
	 */
	public static void showRetryError(Activity activity, String message, DialogInterface.OnClickListener onRetry, String cancelText, String retryText) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(retryText, onRetry)
				.setNegativeButton(cancelText, null)
				.show();
	}

	public static void showSimpleMessage(Activity activity, String message) {
		showSimpleMessage(activity, message, "Aceptar", null, false);
	}

	/**
	 * finish: the activity finishes when the message is closed.
	 */
	public static void showSimpleMessage(Activity activity, String message, boolean finish) {
		showSimpleMessage(activity, message, "Aceptar", null, finish);
	}

	public static void showSimpleMessage(Activity activity, String message, String button, String title) {
		showSimpleMessage(activity, message, button, title, false);
	}

	/**
	 * finish: the activity finishes when the button is pressed; the dialog then cannot be
	 * cancelled with Back.
	 */
	public static void showSimpleMessage(final Activity activity, String message, String button, String title, final boolean finish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(!finish)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish)
							activity.finish();
					}
				});
		if (title != null)
			builder.setTitle(title);
		builder.show();
	}

	/**
	 * Whole years, then months, then days, hours and minutes from the earlier to the later of the
	 * two dates (order of the arguments does not matter).
	 */
	public static BZPeriod getTimeBetweenDates(Date first, Date second) {
		Date start = first.before(second) ? first : second;
		Date end = first.before(second) ? second : first;

		Calendar base = Calendar.getInstance();
		base.setTime(start);
		int years = 0;
		while (!shifted(base, Calendar.YEAR, years + 1).after(end))
			years++;
		base.add(Calendar.YEAR, years);
		int months = 0;
		while (!shifted(base, Calendar.MONTH, months + 1).after(end))
			months++;
		base.add(Calendar.MONTH, months);

		long rest = (end.getTime() - base.getTimeInMillis()) / 60000L;
		int minutes = (int) (rest % 60);
		rest /= 60;
		int hours = (int) (rest % 24);
		int days = (int) (rest / 24);
		return new BZPeriod(years, months, days, hours, minutes);
	}

	private static Date shifted(Calendar base, int field, int amount) {
		Calendar c = (Calendar) base.clone();
		c.add(field, amount);
		return c.getTime();
	}
}
