/*
 * Stores and reads factors, their items and two lookup tables through SQLite via SqlHelper. Each
 * public method opens a writable database, does its work and closes the helper, so the database
 * field is only valid inside a single call. Saving a factor also saves its items, and an item's
 * TypeId decides whether it is inserted, updated or deleted. Reading cursors are mapped to objects
 * by column position. The autocomplete lists come back with duplicates removed, in no set order.
 */
package com.telvovex.factorjibi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telvovex.factorjibi.util.enumurations.ItemTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DatabaseHandler {

	static final String DESCRIPTION = "description";
	static final String TITLE = "title";
	/**
	 * Assigned by open() and used only between an open() and the matching close() within the same
	 * method.
	 */
	private SQLiteDatabase database;
	private SqlHelper dbHelper;

	public DatabaseHandler(Context context) {
		dbHelper = new SqlHelper(context);
	}

	private void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/* CRUD(Create, Read, Update, Delete) operations */
	// Inserting(Creating) factor
	public long insertFactor(Factor aFactor) {
		// Content values are built before the database is opened, so nothing is opened if building
		// them throws.
		ContentValues cv = getFactorContentValue(aFactor);
		open();

		// SQLiteDatabase.insert returns -1 on failure, so items are written only when the factor
		// row was created. Each item is first stamped with the new factor's row id.
		long factorId = database.insert("Factor", "Number", cv);
		if (factorId > 0) {
			for (Item i : aFactor.items) {
				i.setFactorId(factorId);
				ContentValues cvi = getItemContentValue(i);
				// Items already marked Deleted are never stored for a new factor.
				if (i.getTypeId() != ItemTypeEnum.Deleted.getValue()) {
					database.insert("Item", "Item", cvi);
				}
			}
		}

		close();
		return factorId;
	}

	// Updating single factor
	public boolean updateFactor(Factor aFactor) {
		ContentValues cv = getFactorContentValue(aFactor);
		open();
		// result is the number of factor rows matched by Id. Items are touched only when the
		// factor row exists.
		long result = database.update("Factor", cv,
				"Id=" + aFactor.getIdInString(), null);
		if (result > 0) {
			for (Item i : aFactor.items) {
				ContentValues cvi = getItemContentValue(i);
				// An item Id of 0 means the item has no row yet. For example, Id 7 marked Deleted
				// removes row 7, Id 7 otherwise updates row 7, and Id 0 not marked Deleted is
				// inserted.
				if (i.getId() != 0) {
					if (i.getTypeId() == ItemTypeEnum.Deleted.getValue()) {
						// it means deleting items that marked as "Deleted"
						database.delete("Item", "Id = ?",
								new String[] { Long.toString(i.getId()) });
					} else {
						// Update item one by one
						database.update("Item", cvi,
								"Id=" + Long.toString(i.getId()), null);
					}
				} else {
					// Unlike insertFactor, this path does not set FactorId on the item, so a new
					// item must already carry its factor's id.
					if (i.getTypeId() != ItemTypeEnum.Deleted.getValue()) {
						database.insert("Item", "Item", cvi);
					}
				}
			}
		}
		close();
		return result > 0;
	}

	// Deleting single factor
	public void deleteFactor(long id) {
		open();
		// The factor's items are removed before the factor row itself.
		database.delete("Item", "FactorId=" + id, null);
		database.delete("Factor", "Id=" + id, null);
		close();
	}

	private ContentValues getItemContentValue(Item item) {
		ContentValues cvi = new ContentValues();
		cvi.put("Row", item.getRow());
		cvi.put("Item", item.getItem());
		cvi.put("Price", item.getPrice());
		cvi.put("Quantity", item.getQuantity());
		cvi.put("FactorId", item.getFactorId());
		cvi.put("UnitId", item.getUnitId());

		// The stored TypeId is normalized: anything other than Deleted is written as Inserted.
		if (item.getTypeId() != ItemTypeEnum.Deleted.getValue())
			cvi.put("TypeId", ItemTypeEnum.Inserted.getValue());
		else
			cvi.put("TypeId", ItemTypeEnum.Deleted.getValue());

		return cvi;
	}

	private ContentValues getFactorContentValue(Factor factor) {
		ContentValues cv = new ContentValues();
		cv.put("Date", factor.getDate());
		cv.put("Number", factor.getNo());
		cv.put("Issuer", factor.getIssuer());
		cv.put("Customer", factor.getCustomer());
		cv.put("Description", factor.getDescription());
		cv.put("TotalPrice", factor.getTotalPrice());
		cv.put("PayablePrice", factor.getPayablePrice());
		cv.put("TypeId", factor.getTypeId());
		cv.put("BookmarkId", factor.getBookmark());
		return cv;
	}

	public void deleteItem(long id) {
		open();
		database.delete("Item", "Id=" + String.valueOf(id), null);
		close();
	}

	public List<Factor> getAllFactors() {
		open();
		List<Factor> factors = new ArrayList<Factor>();
		Cursor cursor = database.query("Factor", null, null, null, null, null,
				"TypeId ASC,Number asc");
		// On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and an
		// empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			factors.add(cursorToFactor(cursor));
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		close();
		return factors;
	}

	public List<Item> getAllItemsOfFactor(long factorId) {
		open();
		List<Item> items = new ArrayList<Item>();
		Cursor cursor = database.query("Item", null, "FactorId=?",
				new String[] { Long.toString(factorId) }, null, null, null,
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			items.add(cursorToItem(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return items;
	}

	public Factor getFactorById(long factorId) {
		open();
		Factor f = null;
		Cursor cursor = database.query("Factor", null, "Id=?",
				new String[] { Long.toString(factorId) }, null, null, null,
				null);
		cursor.moveToFirst();
		// Returns null when no factor has that Id.
		if (!cursor.isAfterLast()) {
			f = cursorToFactor(cursor);
		}
		cursor.close();
		close();
		return f;
	}

	// Gets all items for user to auto complete
	public List<String> getAllItems() {
		open();
		List<String> items = new ArrayList<String>();
		Cursor cursor = database.query("Item", new String[] { "Item" }, null,
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			items.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		// Passing the names through a HashSet removes duplicates but loses the cursor order.
		return new ArrayList<String>(new HashSet<String>(items));
	}

	// Gets all factors customer for user to auto complete
	public List<String> getAllCustomers() {
		open();
		List<String> customers = new ArrayList<String>();
		Cursor cursor = database.query("Factor", new String[] { "Customer" },
				null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			customers.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return new ArrayList<String>(new HashSet<String>(customers));
	}

	// Gets all factors issuer for user to auto complete
	public List<String> getAllIssuer() {
		open();
		List<String> issuers = new ArrayList<String>();
		Cursor cursor = database.query("Factor", new String[] { "Issuer" },
				null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			issuers.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return new ArrayList<String>(new HashSet<String>(issuers));
	}

	// Gets last factor issuer
	public String getLastIssuer() {
		open();
		String issuer = "";
		Cursor cursor = database.query("Factor", new String[] { "Issuer" },
				null, null, null, null, null);
		// The query has no ORDER BY, so this is whichever row the cursor yields last. The result
		// is an empty string when the Factor table is empty.
		if (cursor.moveToLast()) {
			issuer = cursor.getString(0);
		}
		cursor.close();
		close();
		return issuer;
	}

	// Gets price of item selected by user
	public String getItemPrice(String name) {
		open();
		String price = "0";
		Cursor cursor = database.query("Item", new String[] { "Price" },
				"Item=?", new String[] { name }, null, null, "Price DESC");
		if (cursor.moveToFirst()) {
			price = cursor.getString(0);
		}
		cursor.close();
		close();
		return price;
	}

	// Gets all Enumuration
	public List<Enumuration> getEnumurations() {
		open();
		List<Enumuration> enumurations = new ArrayList<Enumuration>();
		Cursor cursor = database.query("Enumuration", null, null, null, null,
				null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			enumurations.add(cursorToEnumuration(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return enumurations;
	}

	// Gets Types enumurations
	public List<EnumurationType> getTypes() {
		open();
		List<EnumurationType> types = new ArrayList<EnumurationType>();
		Cursor cursor = database.query("EnumurationType", null, null, null,
				null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			types.add(cursorToType(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return types;
	}

	/**
	 * Columns 0 to 2 are read as Id, English title and Persian title, so the table's column order
	 * must match.
	 */
	private EnumurationType cursorToType(Cursor cursor) {
		EnumurationType type = new EnumurationType();
		type.setId(cursor.getInt(0));
		type.setEnglishTitle(cursor.getString(1));
		type.setPersianTitle(cursor.getString(2));
		return type;
	}

	private Enumuration cursorToEnumuration(Cursor cursor) {
		Enumuration enumuration = new Enumuration();
		enumuration.setId(cursor.getInt(0));
		enumuration.setEnglishTitle(cursor.getString(1));
		enumuration.setPersianTitle(cursor.getString(2));
		enumuration.setEnumurationTypeId(cursor.getInt(3));
		return enumuration;
	}

	/**
	 * Positions 0 to 9 are read as Id, Number, Date, Issuer, Customer, Description, TotalPrice,
	 * PayablePrice, TypeId and BookmarkId. This order must match the table definition, which
	 * differs from the key order used by getFactorContentValue.
	 */
	private Factor cursorToFactor(Cursor cursor) {
		Factor f = new Factor();
		f.setId(cursor.getLong(0));
		f.setNo(cursor.getString(1));
		f.setDate(cursor.getString(2));
		f.setIssuer(cursor.getString(3));
		f.setCustomer(cursor.getString(4));
		f.setDescription(cursor.getString(5));
		f.setTotalPrice(cursor.getString(6));
		f.setPayablePrice(cursor.getString(7));
		f.setTypeId(cursor.getInt(8));
		f.setBookmark(cursor.getInt(9));
		return f;
	}

	private Item cursorToItem(Cursor cursor) {
		Item i = new Item();
		i.setId(cursor.getLong(0));
		i.setRow(cursor.getInt(1));
		i.setItem(cursor.getString(2));
		i.setPrice(cursor.getString(3));
		i.setQuantity(cursor.getString(4));
		i.setFactorId(cursor.getInt(5));
		i.setUnitId(cursor.getInt(6));
		i.setTypeId(cursor.getInt(7));
		return i;
	}

	/**
	 * Empties all four tables, including both lookup tables, which stay empty until insertType and
	 * insertEnumuration refill them.
	 */
	public void clearTable() {
		open();
		database.delete("Factor", null, null);
		database.delete("Item", null, null);
		database.delete("EnumurationType", null, null);
		database.delete("Enumuration", null, null);
		close();
	}

	public void insertType(EnumurationType type) {
		ContentValues values = new ContentValues();
		// Ids are written explicitly, so the lookup rows keep the ids their objects carry.
		values.put("Id", type.getId());
		values.put("EnglishTitle", type.getEnglishTitle());
		values.put("PersianTitle", type.getPersianTitle());
		open();
		database.insert("EnumurationType", "Id", values);
		close();
	}

	public void insertEnumuration(Enumuration enumuration) {
		ContentValues values = new ContentValues();
		values.put("Id", enumuration.getId());
		values.put("EnglishTitle", enumuration.getEnglishTitle());
		values.put("PersianTitle", enumuration.getPersianTitle());
		values.put("enumurationTypeId", enumuration.getEnumurationTypeId());
		open();
		database.insert("Enumuration", "Id", values);
		close();
	}

	// Gets last factor number
	public long getLastFactorNumber() {
		open();
		String lastFactorNumber;
		Cursor cursor = database.query("Factor", null, null, null, null, null,
				"Number DESC");
		// With Number sorted descending, the first row holds the largest number. With no factors
		// the result is 0, and Long.valueOf throws NumberFormatException if the stored Number is
		// not a plain integer.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			lastFactorNumber = cursor.getString(1);
		} else {
			lastFactorNumber = "0";
		}
		cursor.close();
		close();
		return Long.valueOf(lastFactorNumber);
	}

	// Check For Conflict
	public boolean checkForConflict(long factorNumber) {
		boolean result;
		open();
		// True when any factor already uses that number.
		Cursor cursor = database.query("Factor", null, "Number = " + factorNumber,
				null, null, null, null);
		if (cursor.getCount() == 0) {
			result = false;
		} else {
			result = true;
		}
		cursor.close();
		close();
		return result;
	}
}
