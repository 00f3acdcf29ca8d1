/*
 * Exercises DatabaseHandler directly; each test first starts the list screen and then reaches the
 * handler through FactorApplication. Factors are built in memory by the factor helper, written
 * with insertFactor or updateFactor, and read back through the handler's getters, with each item's
 * type id deciding what is written.
 */
package com.telvovex.factorjibi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvovex.factorjibi.db.Enumuration;
import com.telvovex.factorjibi.db.EnumurationType;
import com.telvovex.factorjibi.db.Factor;
import com.telvovex.factorjibi.db.Item;
import com.telvovex.factorjibi.util.FactorApplication;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandlerTest extends AppTestBase {

	/**
	 * Builds an unsaved factor whose issuer is "Shop " plus its number, with one Pen item of
	 * quantity 1 for each price; no prices gives a factor without items.
	 */
	private static Factor factor(String number, String... prices) {
		Factor factor = new Factor();
		factor.setNo(number);
		factor.setIssuer("Shop " + number);
		for (String price : prices) {
			Item item = new Item();
			item.setItem("Pen");
			item.setPrice(price);
			item.setQuantity("1");
			factor.addItem(item);
		}
		return factor;
	}

	@Test
	public void startSeedsTypesAndEnumurationsInTheirOwnTables() {
		list();
		List<EnumurationType> types = db().getTypes();
		assertEquals(4, types.size());
		assertEquals(10, types.get(0).getId());
		assertEquals("ItemType", types.get(3).getEnglishTitle());
		List<Enumuration> enumurations = db().getEnumurations();
		assertEquals(17, enumurations.size());
		for (Enumuration enumuration : enumurations) {
			// Each enumeration id carries its type id in its tens, so 301 belongs to type 30.
			assertEquals(enumuration.getId() / 10, enumuration.getEnumurationTypeId());
			if (enumuration.getId() == 301 || enumuration.getId() == 302)
				assertEquals(enumuration.getId() == 302 ? "درست" : "غلط", enumuration.getPersianTitle());
		}
	}

	@Test
	public void insertedTypesAndEnumurationsKeepTheirIdsUntilClearTable() {
		list();
		db().insertType(new EnumurationType(50, "Extra", "اضافه"));
		db().insertEnumuration(new Enumuration(501, "One", "یک", 50));
		assertEquals("اضافه", db().getTypes().get(4).getPersianTitle());
		Enumuration added = db().getEnumurations().get(17);
		assertEquals(501, added.getId());
		assertEquals(50, added.getEnumurationTypeId());
		db().insertFactor(factor("1", "100"));
		db().clearTable();
		assertTrue(db().getTypes().isEmpty());
		assertTrue(db().getEnumurations().isEmpty());
		assertTrue(db().getAllFactors().isEmpty());
		assertTrue(db().getAllItems().isEmpty());
	}

	@Test
	public void lookupsAnswerForEmptyAndFilledTables() {
		list();
		// With empty tables the lookups answer 0, an empty issuer, price "0" and a null factor
		// instead of failing.
		assertEquals(0, db().getLastFactorNumber());
		assertEquals("", db().getLastIssuer());
		assertEquals("0", db().getItemPrice("Pen"));
		assertNull(db().getFactorById(1));
		db().insertFactor(factor("9", "200", "900"));
		db().insertFactor(factor("10", "300"));
		assertEquals(10, db().getLastFactorNumber());
		assertEquals("Shop 10", db().getLastIssuer());
		// Pen's price comes back as 900, not the 300 written last, and getAllItems counts one
		// entry for the three Pen items.
		assertEquals("900", db().getItemPrice("Pen"));
		assertEquals(1, db().getAllItems().size());
		assertTrue(db().checkForConflict(9));
		assertFalse(db().checkForConflict(2));
		db().deleteItem(1);
		assertEquals(1, db().getAllItemsOfFactor(1).size());
	}

	@Test
	public void itemStatesDecideWhatIsWritten() {
		list();
		Factor factor = factor("1", "100", "200", "300");
		factor.getItems().get(2).setTypeId(402);
		// The third item, set to 402, is not written, and the two written items come back with
		// type 404.
		long id = db().insertFactor(factor);
		List<Item> stored = db().getAllItemsOfFactor(id);
		assertEquals(2, stored.size());
		assertEquals(404, stored.get(0).getTypeId());

		Factor loaded = db().getFactorById(id);
		// First stored item goes to 402 and is removed, the second goes to 403 with price 250 and
		// is rewritten, a fresh 50 item is added and a fresh item already at 402 is never written,
		// leaving 250 then 50 with the new one read back as 404.
		loaded.setItems(new ArrayList<Item>(stored));
		stored.get(0).setTypeId(402);
		stored.get(1).setTypeId(403);
		stored.get(1).setPrice("250");
		loaded.addItem(factor("0", "50").getItems().get(0));
		Item deletedNew = factor("0", "60").getItems().get(0);
		deletedNew.setTypeId(402);
		deletedNew.setFactorId(id);
		loaded.addItem(deletedNew);
		loaded.getItems().get(2).setFactorId(id);
		assertTrue(db().updateFactor(loaded));
		List<Item> updated = db().getAllItemsOfFactor(id);
		assertEquals(2, updated.size());
		assertEquals("250", updated.get(0).getPrice());
		assertEquals("50", updated.get(1).getPrice());
		assertEquals(404, updated.get(1).getTypeId());
	}

	@Test
	public void nextFactorNumberFollowsTheHighestNumber() {
		list();
		FactorApplication app = FactorApplication.getInstance();
		db().insertFactor(factor("9"));
		app.setLastAddFactor(7);
		// The next number is one past the higher of the stored 9 and the recorded 7, so 10;
		// recording 12 then gives 13.
		assertEquals("10", app.getLatestFactorNumber());
		app.setLastAddFactor(12);
		assertEquals("13", app.getLatestFactorNumber());
		app.decreaseLastAddFactor(13);
		assertEquals("13", app.getLatestFactorNumber());
		// Decreasing with 13, which is not the recorded 12, changes nothing; decreasing with 12
		// falls back to the stored 9, giving 10.
		app.decreaseLastAddFactor(12);
		assertEquals("10", app.getLatestFactorNumber());
	}
}
