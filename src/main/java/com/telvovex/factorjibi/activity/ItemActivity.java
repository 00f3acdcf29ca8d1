/*
 * Edits one factor (a numbered record with a customer, issuer, date, prices and rows of items) and
 * stores it through the application's handler. onCreate fills the screen from a retained instance,
 * from the database by the "FactorId" extra, or from a new record, and always adds one empty
 * trailing row for new input. Field watchers, the toggles and item callbacks set the shared
 * isChanged flag. Leaving with changes opens the save dialog, whose save button runs
 * beforeFinishActivity. That method calls saveFactor to check the fields and copy them into
 * factor, saves each row, then inserts, updates or deletes the factor.
 */
package com.telvovex.factorjibi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telvovex.factorjibi.R;
import com.telvovex.factorjibi.db.Factor;
import com.telvovex.factorjibi.db.Item;
import com.telvovex.factorjibi.util.Constants;
import com.telvovex.factorjibi.util.FactorApplication;
import com.telvovex.factorjibi.util.Utility;
import com.telvovex.factorjibi.util.enumurations.BooleanEnum;
import com.telvovex.factorjibi.util.enumurations.FactorTypeEnum;
import com.telvovex.factorjibi.util.enumurations.ItemTypeEnum;
import com.telvovex.factorjibi.util.interfaces.OnDatePickerListener;
import com.telvovex.factorjibi.util.interfaces.OnItemListener;
import com.telvovex.factorjibi.view.DatePickerView;
import com.telvovex.factorjibi.view.ItemView;
import com.telvovex.factorjibi.view.PopupView;

import java.util.ArrayList;

public class ItemActivity extends Activity
{
	private RelativeLayout editFactorLayout;
	private DatePickerView datePickerView;
	private ItemView itemDefault;
	private ScrollView scrollView;
	private EditText factorIdView, factorPayablePriceView;
	private TextView factorTotalPriceView, factorPayablePriceUnitView, factorTotalPriceUnitView;
	private AutoCompleteTextView factorCustomerView, factorIssuerView;
	private LinearLayout layout;
	private Button addItem, backButton, factorDateView, moreButton;
	private ImageButton commitFactorButton, cancelFactorButton, removeFactorButton;
	private ToggleButton bookmarkButton, archiveButton;
	/**
	 * factor is the record being edited and is written to by the toggles and by saveFactor.
	 * originalFactor is replaced at the end of onCreate by a snapshot that the cancel button
	 * restores.
	 */
	private Factor factor = new Factor(), originalFactor = new Factor();
	private PopupView popupView;
	/**
	 * Set by the field watchers, the toggles and item updates. It is cleared only when saveFactor
	 * succeeds; the back button and onBackPressed read it to decide whether to ask before closing.
	 */
	private boolean isChanged = false;
	/**
	 * Every ItemView added through addItemView, in the order added, so the last entry is the
	 * trailing input row.
	 */
	private ArrayList<ItemView> items = new ArrayList<ItemView>();
	private ArrayList<ItemView> selectedItems = new ArrayList<ItemView>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_main);
		// getLong returns 0 when the key is absent, and 0 here means a new factor; the extras
		// bundle itself must be present.
		long factorId = getIntent().getExtras().getLong("FactorId");

		backButton = findViewById(R.id.main);
		factorDateView = findViewById(R.id.factor_date);
		moreButton = findViewById(R.id.more);
		addItem = findViewById(R.id.add_item);
		commitFactorButton = findViewById(R.id.commit_factor);
		cancelFactorButton = findViewById(R.id.cancel_factor);
		removeFactorButton = findViewById(R.id.remove_factor);
		layout = findViewById(R.id.items);
		editFactorLayout = findViewById(R.id.edit_factor);
		factorCustomerView = findViewById(R.id.factor_customer);
		factorIssuerView = findViewById(R.id.factor_issuer);
		factorIdView = findViewById(R.id.factor_id);
		factorPayablePriceView = findViewById(R.id.factor_payable_price);
		factorTotalPriceView = findViewById(R.id.factor_total_price);
		factorPayablePriceUnitView = findViewById(R.id.factor_payable_price_unit);
		factorTotalPriceUnitView = findViewById(R.id.factor_total_price_unit);
		scrollView = findViewById(R.id.scroll_items);
		bookmarkButton = findViewById(R.id.bookmark);
		archiveButton = findViewById(R.id.archive);

		popupView = new PopupView(getApplicationContext());
		itemDefault = new ItemView(getApplicationContext());
		datePickerView = new DatePickerView(this);
		// Non-null only after a configuration change, when it holds what
		// onRetainNonConfigurationInstance returned, including rows with unsaved text.
		factor = (Factor) getLastNonConfigurationInstance();

		if (factor != null)
		{
			setFactor(factor);
			itemDefault.getItem().setFactorId(factor.getId());
			// As below, a factor that has never been saved has no id to delete.
			removeFactorButton.setEnabled(factor.getId() != 0);
		}
		else
		{
			// Loads the stored factor and its items; setFactor then builds one view per item.
			if (factorId != 0)
			{
				factor = FactorApplication.getInstance().getHandler().getFactorById(factorId);
				factor.setItems((ArrayList<Item>) FactorApplication.getInstance().getHandler().getAllItemsOfFactor(factor.getId()));
				setFactor(factor);
				itemDefault.getItem().setFactorId(factorId);
			}
			else
			{
				// A new factor starts with today's date, the next number from the application and
				// the last used issuer. The watchers are attached later in onCreate, so none of
				// this sets isChanged.
				factor = new Factor();
				factor.setDate(Utility.getCurrentShamsiDate());
				factor.setNo(FactorApplication.getInstance().getLatestFactorNumber());
				removeFactorButton.setEnabled(false);
				setFactor(factor);
				factorIssuerView.setText(FactorApplication.getInstance().getHandler().getLastIssuer());
			}
		}
		// The empty row gets the number after the last row. For example, with loaded rows 1 to 3
		// it becomes row 4, and with no rows it becomes row 1.
		Item item = new Item();
		item.setRow(getNextRow());
		addItemView(itemDefault, item);
		factorIdView.requestFocus();

		// Suggestions come from all stored issuers, and from all customers below, and appear after
		// two typed characters.
		ArrayAdapter<String> issuerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, FactorApplication.getInstance().getHandler().getAllIssuer());
		factorIssuerView.setThreshold(2);
		factorIssuerView.setAdapter(issuerAdapter);

		ArrayAdapter<String> customerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, FactorApplication.getInstance().getHandler().getAllCustomers());
		factorCustomerView.setThreshold(2);
		factorCustomerView.setAdapter(customerAdapter);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isChanged)
					showDialog(Constants.SAVE_CHANGES);
				else
					finish();
			}
		});
		addItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new row is added only when the last row has content; otherwise the empty last
				// row is expanded instead, so there is never more than one trailing empty row.
				if (!checkEmptyItem())
				{
					Item newItem = new Item();
					newItem.setRow(getNextRow());
					newItem.setFactorId(factor.getId());
					addItemView(new ItemView(getApplicationContext()), newItem);
				}
				else if (!items.get(items.size() - 1).isExpand())
					items.get(items.size() - 1).expand(true);
				// Keeps open only the row whose number equals the count of rows. That is the last
				// row when rows are numbered from 1 without gaps.
				shrinkAllItems(items.size());
				// Posted so that the scroll runs after the new row has been laid out and
				// fullScroll can reach it.
				scrollView.post(new Runnable()
				{
					@Override
					public void run()
					{
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						items.get(items.size() - 1).requestFocus();
					}
				});
			}
		});
		addItem.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Toast.makeText(ItemActivity.this, R.string.add_item_hint, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		commitFactorButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no changes the button does nothing.
				if (isChanged)
					showDialog(Constants.SAVE_CHANGES);
			}
		});
		commitFactorButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Toast.makeText(ItemActivity.this, R.string.save_hint, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		cancelFactorButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The layout's first child is kept and every view after it is dropped. setFactor
				// then re-adds views for the copied original items into the emptied list, which is
				// what the loop below walks.
				layout.removeViews(1, layout.getChildCount() - 1);
				items.clear();
				setFactor(originalFactor.copy());
				for (ItemView item : items)
					item.setItem(item.getOriginalItem());
				Item newItem = new Item();
				newItem.setRow(getNextRow());
				// itemDefault is reused as the trailing empty row, with a fresh item numbered
				// after the restored rows.
				itemDefault.setOriginalItem(newItem);
				addItemView(itemDefault, itemDefault.getOriginalItem());
				shrinkAllItems(layout.getChildCount() - 1);
				factorIdView.requestFocus();
				changeBackColor();
			}
		});
		cancelFactorButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Toast.makeText(ItemActivity.this, R.string.cancel_hint, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		removeFactorButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialog(Constants.DELETE_FACTOR);
			}
		});
		removeFactorButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Toast.makeText(ItemActivity.this, R.string.remove_hint, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		bookmarkButton.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The flag is written to factor at once, not in saveFactor. Because setChecked
				// fires this listener only when the state changes, a cancel that restores a
				// different value also marks the factor changed.
				if (isChecked)
					factor.setBookmark(BooleanEnum.True.getValue());
				else
					factor.setBookmark(BooleanEnum.False.getValue());
				isChanged = true;
			}
		});
		bookmarkButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Toast.makeText(ItemActivity.this, R.string.bookmark_hint, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		archiveButton.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// A factor already marked Deleted cannot be archived, so the toggle is forced back
				// off. That re-enters this listener once, and the second call changes nothing
				// because the button is already off.
				if (factor.getTypeId() != FactorTypeEnum.Deleted.getValue())
				{
					// Unchecking always sets Active, so a Pending factor toggled on and off ends
					// up Active.
					if (isChecked)
						factor.setTypeId(FactorTypeEnum.Archived.getValue());
					else
						factor.setTypeId(FactorTypeEnum.Active.getValue());
					isChanged = true;
				}
				else
					archiveButton.setChecked(false);
				changeBackColor();
			}
		});
		archiveButton.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Toast.makeText(ItemActivity.this, R.string.archive_hint, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		factorIdView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each field watcher sets isChanged when its text is not empty and differs from the
				// stored value ignoring case. None clears it, so an edit made elsewhere stays marked.
				if (s.length() > 0 && !s.toString().equalsIgnoreCase(factor.getNo()))
					isChanged = true;
			}
		});
		factorCustomerView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() > 0 && !s.toString().equalsIgnoreCase(factor.getCustomer()))
					isChanged = true;
			}
		});
		factorIssuerView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() > 0 && !s.toString().equalsIgnoreCase(factor.getIssuer()))
					isChanged = true;
			}
		});
		factorPayablePriceView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() > 0 && !s.toString().equalsIgnoreCase(factor.getPayablePrice()))
					isChanged = true;
				// The text is reformatted with setPriceDomain and the cursor is moved to the end.
				// The watcher is detached while setting the text; otherwise setText would call
				// afterTextChanged again without end.
				if (s.length() > 0)
				{
					String prevS = Utility.setPriceDomain(s.toString());
					factorPayablePriceView.removeTextChangedListener(this);
					factorPayablePriceView.setText(prevS);
					factorPayablePriceView.setSelection(prevS.length());
					factorPayablePriceView.addTextChangedListener(this);
				}
			}
		});
		factorDateView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The picker opens on the date shown. onCommit below changes only the button text,
				// which saveFactor later copies into factor.
				datePickerView.setCurrentDate(factorDateView.getText().toString());
				datePickerView.show();
			}
		});
		datePickerView.setOnDatePickerListener(new OnDatePickerListener()
		{
			@Override
			public void onCommit(String selectedDate)
			{
				factorDateView.setText(selectedDate);
			}
		});
		moreButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupView.show(moreButton);
			}
		});
		// The trailing row is the one whose number equals the count of rows, so only it stays
		// open.
		shrinkAllItems(items.size());
		factorIdView.requestFocus();
		// A copy, items included, so the toggles, a failed save and later edits leave it as loaded.
		originalFactor = factor.copy();
		// Index 0 of calculatePrice is the total of the rows and index 1 is the payable field
		// value.
		originalFactor.setPayablePrice(calculatePrice()[1]);
		originalFactor.setTotalPrice(calculatePrice()[0]);
	}

	/**
	 * Relies on items being non-empty, which holds once onCreate has added the trailing row.
	 */
	private boolean checkEmptyItem()
	{
		return items.get(items.size() - 1).isEmpty();
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Stored rows and rows with entered text are kept, with the text as shown; the empty new
		// row is left out, as onCreate adds one.
		factor.getItems().clear();
		for (ItemView view : items)
		{
			if (view.getItem().getFactorId() != 0 || !view.isEmpty())
				factor.getItems().add(view.getEnteredItem());
		}
		return factor;
	}

	/**
	 * Uses the last row's number rather than the count. For example, rows 1, 2 and 5 give 6.
	 */
	private int getNextRow()
	{
		if (items.size() != 0)
			return (items.get(items.size() - 1).getItem().getRow() + 1);
		else
			return 1;
	}

	/**
	 * Every failed check adds its message on a new line, and all of them are thrown together as
	 * one Exception. beforeFinishActivity shows that message as a toast.
	 */
	private void saveFactor() throws Exception
	{
		StringBuilder errorMessage = new StringBuilder();
		if (factorIdView.getText().length() < 1)
			errorMessage.append(getResources().getString(R.string.factor_id_error_message) + "\n");
		// The conflict lookup runs only when the number differs from the stored one. Long.valueOf
		// throws NumberFormatException on non-digit text, and beforeFinishActivity catches it as
		// an Exception as well.
		if (factorIdView.getText().length() > 0 && !factor.getNo().equalsIgnoreCase(factorIdView.getText().toString()))
			if (FactorApplication.getInstance().getHandler().checkForConflict(Long.valueOf(factorIdView.getText().toString())))
				errorMessage.append(getResources().getString(R.string.factor_id_used_before_error) + "\n");
		if (factorCustomerView.getText().length() < 1)
			errorMessage.append(getResources().getString(R.string.factor_customer_error_message) + "\n");
		if (factorDateView.getText().length() < 1)
			errorMessage.append(getResources().getString(R.string.factor_date_error_message) + "\n");
		if (factorIssuerView.getText().length() < 1)
			errorMessage.append(getResources().getString(R.string.factor_issuer_error_message));

		if (errorMessage.length() > 1)
			throw new Exception(errorMessage.toString());
		else
		{
			factor.setCustomer(factorCustomerView.getText().toString());
			factor.setDate(factorDateView.getText().toString());
			factor.setIssuer(factorIssuerView.getText().toString());
			factor.setNo(factorIdView.getText().toString());
			factor.setTotalPrice(Utility.removePriceDomain(factorTotalPriceView.getText().toString()));
			// Payable falls back to the total when the payable field is "0" or empty, or the total
			// is "0". For example, a total of 150000 with an empty payable field stores 150000 as
			// payable.
			if (factorPayablePriceView.getText().toString().equalsIgnoreCase("0") || factorPayablePriceView.getText().length() < 1 || factorTotalPriceView.getText().toString().equalsIgnoreCase("0"))
				factor.setPayablePrice(Utility.removePriceDomain(factorTotalPriceView.getText().toString()));
			else
				factor.setPayablePrice(Utility.removePriceDomain(factorPayablePriceView.getText().toString()));
		}
		isChanged = false;
	}

	/**
	 * The same item becomes both the current and the original item of the view, so the row's
	 * original state is the state it had when added. The 5dp margin is converted to pixels for the
	 * screen density.
	 */
	private void addItemView(ItemView itemView, Item item)
	{
		itemView.setOnItemListener(new MyOnItemListener());
		itemView.setItem(item);
		itemView.setOriginalItem(item);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = Utility.convertDpToPx(getApplicationContext(), 5);
		lp.setMargins(margin, margin, margin, margin);
		layout.addView(itemView, lp);
		items.add(itemView);
	}

	/**
	 * Collapses every expanded row except the one whose number equals row, and gives that row
	 * focus. If no row has that number, all rows collapse.
	 */
	private void shrinkAllItems(int row)
	{
		for (ItemView item : items)
		{
			if (item.isExpand() && item.getItem().getRow() != row)
				item.expand(false);
			else if (item.getItem().getRow() == row)
				item.requestFocus();
		}
	}

	/**
	 * Each ItemView gets its own instance. Expanding one row collapses the others, and a row of
	 * the Deleted type gives up focus.
	 */
	public class MyOnItemListener implements OnItemListener
	{
		@Override
		public void onExpand(ItemView item)
		{
			shrinkAllItems(item.getItem().getRow());
			if (item.getItem().getTypeId() == ItemTypeEnum.Deleted.getValue())
				item.clearFocus();
		}

		@Override
		public void onUpdate(ItemView item)
		{
			// Only the total is recomputed; the payable field keeps whatever the user entered.
			factorTotalPriceView.setText(Utility.setPriceDomain(calculatePrice()[0]));
			isChanged = true;
		}

		@Override
		public void onSelectItem(ItemView item, boolean select)
		{
			// The select flag is not checked, so the row is appended on every call.
			selectedItems.add(item);
		}
	}

	/**
	 * Adds views for f's items after any rows already shown and does not clear them first. cancel
	 * clears beforehand, and onCreate calls this on a layout with no item rows yet.
	 */
	public void setFactor(Factor f)
	{
		factor = f;
		for (Item item : f.getItems())
			addItemView(new ItemView(getApplicationContext()), item);
		factorCustomerView.setText(factor.getCustomer());
		factorDateView.setText(factor.getDate());
		factorIdView.setText(factor.getNo());
		factorIssuerView.setText(f.getIssuer());
		factorPayablePriceView.setText(Utility.setPriceDomain(factor.getPayablePrice()));
		factorTotalPriceView.setText(Utility.setPriceDomain(factor.getTotalPrice()));
		// setChecked fires the toggle listeners only on a change of state; during onCreate those
		// listeners are not yet attached.
		if (factor.getBookmark() == BooleanEnum.True.getValue())
			bookmarkButton.setChecked(true);
		else
			bookmarkButton.setChecked(false);
		if (factor.getTypeId() == FactorTypeEnum.Archived.getValue())
			archiveButton.setChecked(true);
		else
			archiveButton.setChecked(false);
		changeBackColor();
	}

	/**
	 * Deleted rows are left out of the total. For example, rows of 2000 and 3000 plus a deleted
	 * row of 500 give "5000". The payable value is parsed from its field, or 0 when the field is
	 * empty.
	 */
	private String[] calculatePrice()
	{
		String prices[] = new String[2];
		long totalPrice = 0;
		long payablePrice = (factorPayablePriceView.getText().length() < 1 ? 0 : Utility.stringToLong(factorPayablePriceView.getText().toString()));
		for (ItemView item : items)
		{
			if (item.getItem().getTypeId() != ItemTypeEnum.Deleted.getValue())
				totalPrice = totalPrice + item.getTotalItemPrice();
		}
		prices[0] = Long.toString(totalPrice);
		prices[1] = Long.toString(payablePrice);
		return prices;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu key opens the popup instead of a standard options menu. Returning false leaves
		// no menu behind, so every press of the key calls this again.
		popupView.show(moreButton);
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		factorPayablePriceUnitView.setText(FactorApplication.getInstance().getDefaultPriceUnit());
		factorTotalPriceUnitView.setText(FactorApplication.getInstance().getDefaultPriceUnit());
		for (ItemView item : items)
			item.updateUnits();
	}

	/**
	 * Order matters here. saveFactor copies the fields into factor first, then each row is saved
	 * under factor's id and every non-null result becomes the factor's item list. Any failure
	 * shows a toast and returns without finishing, keeping the screen open.
	 */
	private void beforeFinishActivity()
	{
		try
		{
			saveFactor();
		}
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}

		factor.getItems().clear();
		for (ItemView item : items)
		{
			try
			{
				Item i = item.saveItem(factor.getId());
				if (i != null)
					factor.addItem(i);
			}
			catch (Exception e)
			{
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}
		}

		// A factor with no saved rows is refused, for example when every row is empty.
		if (factor.getItems().size() == 0)
		{
			Toast.makeText(getApplicationContext(), R.string.factor_empty_error, Toast.LENGTH_LONG).show();
			return;
		}

		// A stored factor is deleted or updated according to its type; an unstored one, with id 0,
		// is inserted. The application's last factor number follows each change.
		if (factor.getId() != 0)
		{
			if (factor.getTypeId() == FactorTypeEnum.Deleted.getValue())
			{
				FactorApplication.getInstance().getHandler().deleteFactor(factor.getId());
				FactorApplication.getInstance().decreaseLastAddFactor(Long.valueOf(factor.getNo()));
				Toast.makeText(getApplicationContext(), R.string.factor_deleted_message, Toast.LENGTH_SHORT).show();
			}
			else
			{
				FactorApplication.getInstance().getHandler().updateFactor(factor);
				FactorApplication.getInstance().setLastAddFactor(Long.valueOf(factor.getNo()));
				Toast.makeText(getApplicationContext(), R.string.factor_updated_message, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			FactorApplication.getInstance().getHandler().insertFactor(factor);
			FactorApplication.getInstance().setLastAddFactor(Long.valueOf(factor.getNo()));
			Toast.makeText(getApplicationContext(), R.string.factor_added_message, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * showDialog builds each id's dialog through this method once and reuses it afterwards. In
	 * both dialogs the negative button only closes the dialog and the neutral button leaves
	 * without saving.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// SAVE_CHANGES asks whether to save before leaving and DELETE_FACTOR confirms deletion.
		if (id == Constants.SAVE_CHANGES)
		{
			dialogBuilder.setTitle(R.string.save_dialog_title);
			dialogBuilder.setMessage(R.string.save_dialog_message);
			dialogBuilder.setPositiveButton(R.string.save_dialog_save, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					beforeFinishActivity();
				}
			});
			dialogBuilder.setNegativeButton(R.string.save_dialog_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			dialogBuilder.setNeutralButton(R.string.save_dialog_dont_save, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});

		}
		else if (id == Constants.DELETE_FACTOR)
		{
			dialogBuilder.setTitle(R.string.delete_factor_title);
			dialogBuilder.setMessage(R.string.delete_factor_message);
			dialogBuilder.setPositiveButton(R.string.delete_factor_delete, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The type is set before beforeFinishActivity so that for a stored factor it
					// takes the deleteFactor branch.
					factor.setTypeId(FactorTypeEnum.Deleted.getValue());
					beforeFinishActivity();
				}
			});
			dialogBuilder.setNegativeButton(R.string.delete_factor_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			dialogBuilder.setNeutralButton(R.string.delete_factor_dont_delete, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
		}
		return dialogBuilder.create();
	}

	@Override
	public void onBackPressed()
	{
		if (isChanged)
			showDialog(Constants.SAVE_CHANGES);
		else
			finish();
	}

	/**
	 * Pending and Active use the same color; only Deleted and Archived stand out.
	 */
	private void changeBackColor()
	{
		int color;
		if (factor.getTypeId() == FactorTypeEnum.Deleted.getValue())
			color = getResources().getColor(R.color.item_deleted);
		else if (factor.getTypeId() == FactorTypeEnum.Archived.getValue())
			color = getResources().getColor(R.color.factor_archive);
		else if (factor.getTypeId() == FactorTypeEnum.Pending.getValue())
			color = getResources().getColor(R.color.factor_edit);
		else
			// Active
			color = getResources().getColor(R.color.factor_edit);
		editFactorLayout.setBackgroundColor(color);
	}
}
