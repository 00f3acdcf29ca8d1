/*
 * Drives the date dialog that the editor's date button opens. Each test starts from a fresh editor
 * with the dialog showing and 1403/8/15 typed in; steps go through the plus and minus buttons, and
 * OK either writes the date onto the button or shows a toast and keeps the dialog open.
 */
package com.telvovex.factorjibi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.telvovex.factorjibi.activity.ItemActivity;
import com.telvovex.factorjibi.view.DatePickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DatePickerTest extends AppTestBase {

	private ItemActivity editor;
	private Dialog picker;

	@Before
	public void openPicker() {
		editor = newFactor();
		editor.findViewById(R.id.factor_date).performClick();
		picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		set("1403", "8", "15");
	}

	private void set(String year, String month, String day) {
		View root = picker.findViewById(R.id.okButton).getRootView();
		type(root, R.id.yearEditText, year);
		type(root, R.id.MonthEditText, month);
		type(root, R.id.dayEditText, day);
	}

	private String fields() {
		View root = picker.findViewById(R.id.okButton).getRootView();
		return text(root, R.id.yearEditText) + "/" + text(root, R.id.MonthEditText) + "/" + text(root, R.id.dayEditText);
	}

	private void press(int id) {
		picker.findViewById(id).performClick();
	}

	@Test
	public void okSetsTheValidatedDateOnTheButton() {
		press(R.id.yearPlus);
		press(R.id.monthMinus);
		press(R.id.dayPlus);
		// The fields show numbers unpadded, while OK writes them zero padded, so 1404/7/16 becomes
		// 1404/07/16.
		assertEquals("1404/7/16", fields());
		press(R.id.okButton);
		assertEquals("1404/07/16", text(editor, R.id.factor_date));
		assertFalse(picker.isShowing());
	}

	@Test
	public void wrongDatesShowTheirErrorAndKeepTheDialog() {
		// Years must lie in 1300..1500 and months in 1..12; day 31 is refused in month 8, and day
		// 30 of month 12 is refused in 1402 but accepted in 1403. The error message is found by
		// resource name, and the joined date labels a failing case.
		String[][] wrong = { { "1299", "1", "1", "year_error" }, { "1501", "1", "1", "year_error" },
				{ "1403", "13", "1", "month_error" }, { "1403", "0", "1", "month_error" },
				{ "1403", "6", "32", "day_error" }, { "1403", "8", "31", "day_error" },
				{ "1402", "12", "30", "day_error" }, { "1403", "12", "31", "day_error" } };
		for (String[] date : wrong) {
			set(date[0], date[1], date[2]);
			press(R.id.okButton);
			int message = editor.getResources().getIdentifier(date[3], "string", editor.getPackageName());
			assertEquals(String.join("/", date), string(message), toast());
			assertTrue(picker.isShowing());
		}
		set("1403", "12", "30");
		press(R.id.okButton);
		assertEquals("1403/12/30", text(editor, R.id.factor_date));
	}

	@Test
	public void stepsPastALimitAreRefused() {
		set("1403", "7", "30");
		// A step that would pass a limit is ignored: day 30 of month 7, year 1500 and month 12
		// stay as they are.
		press(R.id.dayPlus);
		assertEquals("1403/7/30", fields());
		set("1500", "12", "1");
		press(R.id.yearPlus);
		press(R.id.monthPlus);
		assertEquals("1500/12/1", fields());
	}

	@Test
	public void cancelClosesAndResetsTheFields() {
		String shown = text(editor, R.id.factor_date);
		press(R.id.cancelButton);
		assertFalse(picker.isShowing());
		assertEquals(shown, text(editor, R.id.factor_date));
		// Cancel resets the fields to the date on the button, which is today's rather than the
		// typed one; dropping "/0" turns 1403/08/05 into the unpadded 1403/8/5.
		assertEquals(shown.replaceAll("/0", "/"), fields());
		new DatePickerView(editor).show();
		picker = ShadowDialog.getLatestDialog();
		press(R.id.cancelButton);
		assertFalse(picker.isShowing());
	}
}
