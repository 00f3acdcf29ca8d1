/*
 * Shows the main screen's list of factors. On every resume, and whenever a row reports an update,
 * it fetches all factors from the application's shared DatabaseHandler and rebuilds one FactorView
 * per factor inside the factors layout. When the list is empty it shows a help layout instead. The
 * header buttons open the about URL in a browser, start ItemActivity with a FactorId extra of 0,
 * show a hint on long press, or open the popup that the menu key also opens.
 */
package com.telvovex.factorjibi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvovex.factorjibi.R;
import com.telvovex.factorjibi.db.Factor;
import com.telvovex.factorjibi.util.FactorApplication;
import com.telvovex.factorjibi.util.Utility;
import com.telvovex.factorjibi.util.interfaces.OnFactorListener;
import com.telvovex.factorjibi.view.FactorView;
import com.telvovex.factorjibi.view.PopupView;

import java.util.ArrayList;
import java.util.List;

public class FactorActivity extends Activity implements OnFactorListener {
	/**
	 * Every onFactorSelect call appends the reported view here, whatever the select flag is;
	 * nothing in this class reads or clears it.
	 */
	private ArrayList<FactorView> selectedFactors = new ArrayList<FactorView>();
	private Button aboutView;
	private LinearLayout layout;
	private LinearLayout helpLayout;
	private Button addFactor;
	private Button moreButton;
	private PopupView popupView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.factor_main);

		layout = findViewById(R.id.factors);
		helpLayout = findViewById(R.id.help_layout);
		aboutView = findViewById(R.id.about_text);
		addFactor = findViewById(R.id.add_factor);
		moreButton = findViewById(R.id.more);
		// One popup instance is shared by the more button and the menu key, and both anchor it to
		// moreButton.
		popupView=new PopupView(getApplicationContext());
		// The layout params must be ready before onResume runs buildAllFactors, because every row
		// is added with these same params.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int dpPadding = Utility.convertDpToPx(getApplicationContext(), 5);
		params.setMargins(dpPadding, dpPadding, dpPadding, dpPadding);

		aboutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(R.string.about_url)));
				startActivity(i);
			}
		});

		addFactor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(FactorActivity.this, ItemActivity.class);
				// ItemActivity receives 0 as the FactorId extra, which is the same value
				// DatabaseHandler uses for rows that are not stored yet.
				i.putExtra("FactorId", 0);
				startActivity(i);
			}
		});
		addFactor.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Toast.makeText(FactorActivity.this,
						R.string.add_factor_hint, Toast.LENGTH_SHORT).show();
				// Returning true consumes the long press, so the regular click does not also start
				// ItemActivity.
				return true;
			}
		});
		
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupView.show(moreButton);
				
			}
		});
	}	
	
	/**
	 * Mirrors the rows currently in layout; buildAllFactors clears and refills it on each rebuild.
	 */
	private ArrayList<FactorView> factors = new ArrayList<FactorView>();
	private LinearLayout.LayoutParams params = null;

	/**
	 * Each row is inserted at index 0, so the display order is the reverse of the list. With
	 * getAllFactors sorted by TypeId then Number, the last factor of the list ends up at the top.
	 */
	private void buildAllFactors(List<Factor> factorArray) {
		layout.removeAllViews();
		factors.clear();

		for (Factor factor : factorArray) {
			FactorView factorView = new FactorView(getApplicationContext());
			factorView.setFactor(factor);
			factorView.setOnFactorListener(this);
			factorView.updatePriceUnit();
			factors.add(factorView);
			layout.addView(factorView, 0, params);
		}
		// INVISIBLE hides the help layout but keeps its space in the screen layout; it is made
		// visible only when no factors exist.
		if (factors.size() < 1) {
			helpLayout.setVisibility(View.VISIBLE);
		} else {
			helpLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		popupView.show(moreButton);
		// Returning false suppresses the options menu, so the menu key only shows the popup.
		return false;
	}

	@Override
	protected void onResume() {
		// Reloading on every resume lets changes saved in other activities show up when the user
		// returns here.
		buildAllFactors(FactorApplication.getInstance().getHandler().getAllFactors());
		super.onResume();
	}

	@Override
	public void onFactorSelect(FactorView factorView, boolean select) {
		selectedFactors.add(factorView);
	}

	@Override
	public void onUpdate(FactorView factorView, boolean checked) {
		// Any row update reloads every factor from the database and rebuilds all rows, instead of
		// changing only the one view; the checked flag is not used.
		buildAllFactors(FactorApplication.getInstance().getHandler().getAllFactors());
	}	
}
