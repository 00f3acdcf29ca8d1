/*
 * Builds and seeds the app's SQLite database "dbo" at schema version 1 through Android's
 * SQLiteOpenHelper. Four CREATE TABLE strings are assembled from shared column-name constants:
 * Factor rows, Item rows tied to a factor, and a two-level lookup of Enumuration values grouped by
 * EnumurationType. When the database file is first created, onCreate runs the four statements and
 * then insertDefault fills both lookup tables with fixed ids that the DEFAULT clauses of Factor
 * and Item point at. onUpgrade throws every table and its data away and rebuilds from scratch.
 */
package com.telvovex.factorjibi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "dbo";

	public static final String FACTOR_TABLE_NAME = "Factor";

	/**
	 * Used as the primary-key column name in all four tables and as the target column of every
	 * foreign key.
	 */
	public static final String COLUMN_ID = "Id";

	public static final String COLUMN_Number = "Number";

	public static final String COLUMN_Date = "Date";

	public static final String COLUMN_Issuer = "Issuer";

	public static final String COLUMN_Customer = "Customer";

	public static final String COLUMN_Description = "Description";

	public static final String COLUMN_Total_Price = "TotalPrice";

	public static final String COLUMN_Payable_Price = "PayablePrice";

	public static final String COLUMN_Type_Id = "TypeId";

	public static final String COLUMN_Bookmark_Id = "BookmarkId";

	/**
	 * Prices are stored as TEXT. TypeId defaults to 204, the seeded "Active" value of type 20, and
	 * BookmarkId to 301, the seeded "False" value of type 30. The forward reference to
	 * ENUMURATION_TABLE_NAME compiles because it is qualified by the class name, and because it is
	 * a compile-time constant its text is inlined rather than read while still unset.
	 */
	private static final String CREATE_FACTOR_TABLE =

	"CREATE TABLE " + FACTOR_TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_Number + " INTEGER," + COLUMN_Date + " TEXT," + COLUMN_Issuer + " TEXT,"
			+ COLUMN_Customer + " TEXT," + COLUMN_Description + " TEXT," + COLUMN_Total_Price
			+ " TEXT," + COLUMN_Payable_Price + " TEXT," + COLUMN_Type_Id
			+ " INTEGER DEFAULT 204," + COLUMN_Bookmark_Id + " INTEGER DEFAULT 301,"
			+ "FOREIGN KEY(" + COLUMN_Type_Id + ") REFERENCES "
			+ SqlHelper.ENUMURATION_TABLE_NAME + "(" + COLUMN_ID + ")" + "FOREIGN KEY(" + COLUMN_Bookmark_Id
			+ ") REFERENCES " + SqlHelper.ENUMURATION_TABLE_NAME + "(" + COLUMN_ID + ")" + ");";

	public static final String ITEM_TABLE_NAME = "Item";

	public static final String COLUMN_Row = "Row";

	public static final String COLUMN_Item = "Item";

	public static final String COLUMN_Price = "Price";

	public static final String COLUMN_Quantity = "Quantity";

	public static final String COLUMN_Factor_Id = "FactorId";

	public static final String COLUMN_Unit_Id = "UnitId";

	/**
	 * Although grouped with the Item columns, this name is used only in the Enumuration table,
	 * where it links each value to its EnumurationType row.
	 */
	public static final String COLUMN_Enumuration_Type_Id = "enumurationTypeId";

	/**
	 * Each item belongs to a factor through FactorId. UnitId defaults to 106 ("Number", type 10)
	 * and TypeId to 401 ("Active", type 40), both rows seeded in insertDefault.
	 */
	private static final String CREATE_ITEM_TABLE = "CREATE TABLE " + ITEM_TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_Row + " INTEGER,"
			+ COLUMN_Item + " TEXT," + COLUMN_Price + " TEXT," + COLUMN_Quantity + " TEXT,"
			+ COLUMN_Factor_Id + " INTEGER," + COLUMN_Unit_Id + " INTEGER DEFAULT 106,"
			+ COLUMN_Type_Id + " INTEGER DEFAULT 401," + "FOREIGN KEY( " + COLUMN_Factor_Id
			+ ") REFERENCES " + FACTOR_TABLE_NAME + "(" + COLUMN_ID + ")," + "FOREIGN KEY( "
			+ COLUMN_Unit_Id + ") REFERENCES " + SqlHelper.ENUMURATION_TABLE_NAME + "(" + COLUMN_ID + ")"
			+ "FOREIGN KEY( " + COLUMN_Type_Id + ") REFERENCES " + SqlHelper.ENUMURATION_TABLE_NAME + "("
			+ COLUMN_ID + ")" + ");";

	public static final String ENUMURATION_TABLE_NAME = "Enumuration";

	public static final String COLUMN_English_Title = "EnglishTitle";

	public static final String COLUMN_Persian_Title = "PersianTitle";

	/**
	 * Id has no AUTOINCREMENT here because every row is inserted with a fixed id rather than a
	 * generated one.
	 */
	private static final String CREATE_ENUMURATION_TABLE = "CREATE TABLE "
			+ ENUMURATION_TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY ,"
			+ COLUMN_English_Title + " TEXT," + COLUMN_Persian_Title + " TEXT,"
			+ COLUMN_Enumuration_Type_Id + " INTEGER," + "FOREIGN KEY("
			+ COLUMN_Enumuration_Type_Id + ") REFERENCES " + SqlHelper.ENUMURATION_TYPE_TABLE_NAME + "("
			+ COLUMN_ID + "));";

	public static final String ENUMURATION_TYPE_TABLE_NAME = "EnumurationType";

	private static final String CREATE_ENUMURATION_TYPE_TABLE = "CREATE TABLE "
			+ ENUMURATION_TYPE_TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY,"
			+ COLUMN_English_Title + " TEXT," + COLUMN_Persian_Title + " TEXT);";

	public SqlHelper(Context context) {
		// Version 1 is the only version here; raising it makes the framework call onUpgrade on
		// existing installs.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database file exists yet; the framework wraps this callback in a
		// transaction, so an exception here rolls the whole setup back.
		db.execSQL(CREATE_FACTOR_TABLE);
		db.execSQL(CREATE_ITEM_TABLE);
		db.execSQL(CREATE_ENUMURATION_TABLE);
		db.execSQL(CREATE_ENUMURATION_TYPE_TABLE);
		// Seeding comes after every CREATE so that both lookup tables exist before rows are
		// written.
		insertDefault(db);
	}

	/**
	 * Type rows go in before their values. Enumuration ids follow the pattern type id times ten
	 * plus a sequence number, so Unit (10) owns 101 to 106, FactorType (20) 201 to 204, Boolean
	 * (30) 301 and 302, and ItemType (40) 401 to 405. The second insert argument is the
	 * null-column hack, which applies only to an empty row; every ContentValues built here carries
	 * an Id.
	 */
	private void insertDefault(SQLiteDatabase db) {

		db.insert(ENUMURATION_TYPE_TABLE_NAME, COLUMN_ID,

		getEnumurationTypeContentValues(new EnumurationType(10, "Unit", "")));

		db.insert(ENUMURATION_TYPE_TABLE_NAME, COLUMN_ID,

		getEnumurationTypeContentValues(new EnumurationType(20, "FactorType", "")));

		db.insert(ENUMURATION_TYPE_TABLE_NAME, COLUMN_ID,

		getEnumurationTypeContentValues(new EnumurationType(30, "Boolean", "")));

		db.insert(ENUMURATION_TYPE_TABLE_NAME, COLUMN_ID,

		getEnumurationTypeContentValues(new EnumurationType(40, "ItemType", "")));

		// FactorType values; 204 is the default TypeId of a new Factor row.
		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(201, "Archived", "آرشیو", 20)));
		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(204, "Active", "فعال", 20)));
		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(203, "Pending", "در حال بررسی", 20)));
		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(202, "Deleted", "حذف شده", 20)));

		// Unit values; 106 is the default UnitId of a new Item row.
		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(101, "Meter", "متر", 10)));
		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(102, "Centi_Meter", "سانتی متر", 10)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(103, "Kilo_Meter", "کیلو متر", 10)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(104, "Kilo", "کیلو", 10)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(105, "Geram", "گرم", 10)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(106, "Number", "عدد", 10)));

		// Boolean values; 301 is the default BookmarkId of a new Factor row.
		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(301, "False", "غلط", 30)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(302, "True", "درست", 30)));

		// ItemType values; 401 is the default TypeId of a new Item row.
		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(401, "Active", "فعال", 40)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(402, "Deleted", "پاک شده", 40)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(403, "Updated", "تغییر یافته", 40)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(404, "Inserted", "اضافه شده", 40)));

		db.insert(ENUMURATION_TABLE_NAME, COLUMN_ID,

		getEnumurationContentValues(new Enumuration(405, "New", "جدید", 40)));

	}

	/**
	 * Rows built here hold exactly the EnumurationType table's columns.
	 */
	private ContentValues getEnumurationTypeContentValues(EnumurationType type) {
		ContentValues values = new ContentValues();
		// The explicit Id keeps the seeded number instead of letting SQLite assign one.
		values.put(COLUMN_ID, type.getId());
		values.put(COLUMN_English_Title, type.getEnglishTitle());
		values.put(COLUMN_Persian_Title, type.getPersianTitle());
		return values;
	}

	/**
	 * Maps one Enumuration to a row holding all four of its table's columns, including the id of
	 * its owning type.
	 */
	private ContentValues getEnumurationContentValues(Enumuration enumuration) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, enumuration.getId());

		values.put(COLUMN_English_Title, enumuration.getEnglishTitle());
		values.put(COLUMN_Persian_Title, enumuration.getPersianTitle());
		values.put(COLUMN_Enumuration_Type_Id, enumuration.getEnumurationTypeId());
		return values;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: whatever the old and new versions are, all rows, including saved
		// factors and items, are discarded, then onCreate rebuilds and reseeds.
		db.execSQL("drop table if exists " + FACTOR_TABLE_NAME);
		db.execSQL("drop table if exists " + ITEM_TABLE_NAME);
		db.execSQL("drop table if exists " + ENUMURATION_TYPE_TABLE_NAME);
		db.execSQL("drop table if exists " + ENUMURATION_TABLE_NAME);
		onCreate(db);
	}
}
