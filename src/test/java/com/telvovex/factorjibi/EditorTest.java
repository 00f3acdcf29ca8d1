/*
 * Walks through the factor editor as a user does: opening it from the list, typing into the header
 * and item rows, then committing, cancelling, deleting or leaving. Typed values flow into the
 * computed totals and, after the confirm dialog, into DatabaseHandler, whose stored rows the
 * assertions then read. Stored prices carry no commas while the screen shows them grouped.
 */
package com.telvovex.factorjibi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;

import com.telvovex.factorjibi.activity.FactorActivity;
import com.telvovex.factorjibi.activity.ItemActivity;
import com.telvovex.factorjibi.db.Factor;
import com.telvovex.factorjibi.db.Item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.List;

public class EditorTest extends AppTestBase {

	@Test
	public void newFactorStartsWithTodayNextNumberAndLastIssuer() {
		saveFactor("Ali");
		ItemActivity editor = newFactor();
		String today = new SimpleDateFormat("yyyy/MM/dd", new ULocale("en@calendar=persian")).format(new Date());
		assertEquals(today, text(editor, R.id.factor_date));
		assertEquals("2", text(editor, R.id.factor_id));
		assertEquals("Shop", text(editor, R.id.factor_issuer));
		assertEquals(1, rowCount(editor));
		assertFalse(editor.findViewById(R.id.remove_factor).isEnabled());
	}

	@Test
	public void itemRowsComputeTotalsAndSuggestSavedValues() {
		// A saved Pen priced 1,500 lets typing the name fill the price; the total is 3 x 12,000 +
		// 1,000 x 1,000 = 1,036,000, with "1,2000" regrouped to "12,000" and the quantity 1000
		// shown as "1,000".
		saveFactor("Ali");
		ItemActivity editor = newFactor();
		View row = row(editor, 1);
		type(row, R.id.item_name, "Pen");
		assertEquals("1,500", text(row, R.id.price));
		type(row, R.id.quantity, "3");
		assertEquals("4,500", text(row, R.id.item_total_price));
		type(row, R.id.price, "1,2000");
		assertEquals("12,000", text(row, R.id.price));
		fillItem(editor, 2, "Cup", "1000", "1000");
		assertEquals("1,000", text(row(editor, 2), R.id.quantity));
		assertEquals("1,036,000", text(editor, R.id.factor_total_price));
		assertEquals("Pen", ((AutoCompleteTextView) row.findViewById(R.id.item_name)).getAdapter().getItem(0));
		assertEquals("Ali", ((AutoCompleteTextView) editor.findViewById(R.id.factor_customer)).getAdapter().getItem(0));
		assertEquals("Shop", ((AutoCompleteTextView) editor.findViewById(R.id.factor_issuer)).getAdapter().getItem(0));
	}

	@Test
	public void rowActionsDeleteCancelSelectAndCollapse() {
		ItemActivity editor = newFactor();
		fillFactor(editor, "Ali");
		View row = row(editor, 2);
		row.findViewById(R.id.remove).performClick();
		assertEquals("3,000", text(editor, R.id.factor_total_price));
		assertFalse(row.findViewById(R.id.price).isEnabled());
		assertEquals(color(R.color.item_deleted), background(row.findViewById(R.id.item_layout)));
		row.findViewById(R.id.cancel).performClick();
		assertEquals("3,500", text(editor, R.id.factor_total_price));
		assertTrue(row.findViewById(R.id.price).isEnabled());
		((CompoundButton) row.findViewById(R.id.select)).setChecked(true);
		assertEquals(color(R.color.back_select), background(row.findViewById(R.id.item_layout)));
		row.findViewById(R.id.expand).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.summery_layout).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.editbox_layout).getVisibility());
		assertEquals("Book", text(row, R.id.item_name_summery));
	}

	@Test
	public void saveStoresFactorItemsAndTotalThenAdvancesNumber() {
		ItemActivity editor = newFactor();
		fillFactor(editor, "Ali");
		commit(editor);
		assertEquals(string(R.string.factor_added_message), toast());
		assertTrue(editor.isFinishing());
		Factor saved = db().getAllFactors().get(0);
		assertEquals("3500", saved.getTotalPrice());
		assertEquals("3500", saved.getPayablePrice());
		assertEquals(2, db().getAllItemsOfFactor(saved.getId()).size());
		assertEquals(1, db().getLastFactorNumber());
		assertEquals("2", text(newFactor(), R.id.factor_id));
	}

	@Test
	public void payableTypedByTheUserIsKept() {
		ItemActivity editor = newFactor();
		fillFactor(editor, "Ali");
		type(editor.getWindow().getDecorView(), R.id.factor_payable_price, "3000");
		assertEquals("3,000", text(editor, R.id.factor_payable_price));
		commit(editor);
		assertEquals("3000", db().getAllFactors().get(0).getPayablePrice());
	}

	@Test
	public void failedChecksShowTheirMessageAndWriteNothing() {
		saveFactor("Ali");
		ItemActivity editor = newFactor();
		fillFactor(editor, "");
		commit(editor);
		assertEquals(string(R.string.factor_customer_error_message) + "\n", toast());
		type(editor.getWindow().getDecorView(), R.id.factor_customer, "Reza");
		type(editor.getWindow().getDecorView(), R.id.factor_id, "1");
		commit(editor);
		assertEquals(string(R.string.factor_id_used_before_error) + "\n", toast());
		type(editor.getWindow().getDecorView(), R.id.factor_id, "2");
		type(row(editor, 2), R.id.price, "");
		commit(editor);
		assertEquals(string(R.string.item_price_error_message), toast());
		assertFalse(editor.isFinishing());
		assertEquals(1, db().getAllFactors().size());

		ItemActivity empty = newFactor();
		type(empty.getWindow().getDecorView(), R.id.factor_customer, "Reza");
		type(empty.getWindow().getDecorView(), R.id.factor_issuer, "Shop");
		commit(empty);
		assertEquals(string(R.string.factor_empty_error), toast());
		assertEquals(1, db().getAllFactors().size());
	}

	@Test
	public void leavingWithChangesAsksSaveCancelOrDontSave() {
		ItemActivity editor = newFactor();
		fillFactor(editor, "Ali");
		type(editor.getWindow().getDecorView(), R.id.factor_id, text(editor, R.id.factor_id));
		editor.onBackPressed();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.main).performClick();
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(editor.isFinishing());
		assertTrue(db().getAllFactors().isEmpty());
	}

	@Test
	public void savedFactorOpensFromItsRowAndSavesEditsAsUpdate() {
		saveFactor("Ali");
		ItemActivity editor = openRow(0).get();
		assertEquals("Ali", text(editor, R.id.factor_customer));
		assertEquals(3, rowCount(editor));
		assertEquals("3,500", text(editor, R.id.factor_total_price));
		type(row(editor, 1), R.id.quantity, "4");
		row(editor, 2).findViewById(R.id.remove).performClick();
		fillItem(editor, 3, "Ink", "1", "700");
		commit(editor);
		assertEquals(string(R.string.factor_updated_message), toast());
		Factor saved = db().getAllFactors().get(0);
		assertEquals("6700", saved.getTotalPrice());
		List<Item> items = db().getAllItemsOfFactor(saved.getId());
		assertEquals(2, items.size());
		assertEquals("4", items.get(0).getQuantity());
		assertEquals("Ink", items.get(1).getItem());
	}

	@Test
	public void cancelBringsBackTheLoadedFieldsAndRows() {
		saveFactor("Ali");
		ItemActivity editor = openRow(0).get();
		type(row(editor, 1), R.id.item_name, "Cup");
		row(editor, 1).findViewById(R.id.cancel).performClick();
		assertEquals("Pen", text(row(editor, 1), R.id.item_name));
		type(editor.getWindow().getDecorView(), R.id.factor_customer, "Reza");
		type(row(editor, 1), R.id.item_name, "Cup");
		row(editor, 2).findViewById(R.id.remove).performClick();
		fillItem(editor, 3, "Ink", "1", "700");
		((CompoundButton) editor.findViewById(R.id.bookmark)).setChecked(true);
		((CompoundButton) editor.findViewById(R.id.archive)).setChecked(true);
		editor.findViewById(R.id.cancel_factor).performClick();
		assertFalse(((CompoundButton) editor.findViewById(R.id.bookmark)).isChecked());
		assertFalse(((CompoundButton) editor.findViewById(R.id.archive)).isChecked());
		assertEquals("Ali", text(editor, R.id.factor_customer));
		assertEquals(3, rowCount(editor));
		assertEquals("Pen", text(row(editor, 1), R.id.item_name));
		assertTrue(row(editor, 2).findViewById(R.id.price).isEnabled());
		assertEquals("", text(row(editor, 3), R.id.item_name));
		assertEquals("3,500", text(editor, R.id.factor_total_price));
	}

	@Test
	public void deleteRemovesFactorAndItemsAndRecountsNumber() {
		saveFactor("Ali");
		saveFactor("Reza");
		ItemActivity editor = openRow(0).get();
		assertEquals("2", text(editor, R.id.factor_id));
		editor.findViewById(R.id.remove_factor).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.factor_deleted_message), toast());
		assertEquals(1, db().getAllFactors().size());
		assertTrue(db().getAllItemsOfFactor(2).isEmpty());
		assertEquals("2", text(newFactor(), R.id.factor_id));
	}

	@Test
	public void bookmarkAndArchiveAreSavedWithTheFactor() {
		ItemActivity editor = newFactor();
		fillFactor(editor, "Ali");
		((CompoundButton) editor.findViewById(R.id.archive)).setChecked(true);
		assertEquals(color(R.color.factor_archive), background(editor.findViewById(R.id.edit_factor)));
		((CompoundButton) editor.findViewById(R.id.bookmark)).setChecked(true);
		commit(editor);
		Factor saved = db().getAllFactors().get(0);
		assertEquals(201, saved.getTypeId());
		assertEquals(302, saved.getBookmark());
	}

	@Test
	public void rotationKeepsTheSavedFactorRowsAndTotal() {
		saveFactor("Ali");
		ActivityController<ItemActivity> controller = openRow(0);
		controller.recreate();
		ItemActivity editor = controller.get();
		assertEquals("Ali", text(editor, R.id.factor_customer));
		assertEquals(3, rowCount(editor));
		assertEquals("Book", text(row(editor, 2), R.id.item_name));
		assertEquals("3,500", text(editor, R.id.factor_total_price));
		list().findViewById(R.id.add_factor).performClick();
		controller = editor(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		fillFactor(controller.get(), "Reza");
		controller.recreate();
		editor = controller.get();
		assertEquals(3, rowCount(editor));
		assertFalse(editor.findViewById(R.id.remove_factor).isEnabled());
		assertEquals("2", text(row(editor, 1), R.id.quantity));
		assertEquals("Book", text(row(editor, 2), R.id.item_name));
		assertEquals("3,500", text(editor, R.id.factor_total_price));
	}

	@Test
	public void longPressOnAddFactorShowsItsHintOnly() {
		FactorActivity list = list();
		list.findViewById(R.id.add_factor).performLongClick();
		assertEquals(string(R.string.add_factor_hint), toast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
