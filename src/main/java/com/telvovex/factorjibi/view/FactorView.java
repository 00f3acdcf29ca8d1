/*
 * A list row that inflates the factor layout into itself and shows one Factor bound by setFactor,
 * which must come before any toggle or click because their listeners read that factor. The
 * bookmark and archive toggles write their state into the factor as BooleanEnum and FactorTypeEnum
 * codes, save it through the application handler and then call the OnFactorListener. The select
 * toggle only recolors the row and reports. Tapping the row opens ItemActivity for the factor's
 * id.
 */
package com.telvovex.factorjibi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telvovex.factorjibi.R;
import com.telvovex.factorjibi.activity.ItemActivity;
import com.telvovex.factorjibi.db.Factor;
import com.telvovex.factorjibi.util.FactorApplication;
import com.telvovex.factorjibi.util.Utility;
import com.telvovex.factorjibi.util.enumurations.BooleanEnum;
import com.telvovex.factorjibi.util.enumurations.FactorTypeEnum;
import com.telvovex.factorjibi.util.interfaces.OnFactorListener;

public class FactorView extends RelativeLayout {

	
	private Context context;
	private TextView idView;
	private TextView dateView;
	private TextView payablePriceView;
	private TextView customerView;
	private TextView issuerView;
	private TextView payablePriceUnitView;
	private LayoutInflater inflater;
	private ToggleButton selectBox;
	private ToggleButton bookmarkBox;
	private ToggleButton archiveBox;
	private RelativeLayout layout;
	/**
	 * The bound row data, null until setFactor; every toggle listener and the row click read it.
	 */
	private Factor factor;
	private OnFactorListener onFactorListener;
	
	public FactorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		build();
	}

	public FactorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		build();
	}

	public FactorView(Context context) {
		super(context);
		this.context=context;
		build();
	}

	public OnFactorListener getOnFactorListener() {
		return onFactorListener;
	}

	public void setOnFactorListener(OnFactorListener onFactorListener) {
		this.onFactorListener = onFactorListener;
	}
	
	public Factor getFactor(){
		return this.factor;
	}
	
	/**
	 * Assigns factor before touching the toggles because setChecked fires the listeners below
	 * whenever the state changes, and they write to factor, save it through updateFactor and call
	 * onUpdate. Binding a bookmarked or archived factor to an unchecked view therefore also saves
	 * it. The price unit label is not set here; updatePriceUnit does that.
	 */
	public void setFactor(Factor factor){
		this.factor=factor;
		idView.setText(factor.getNo());
		dateView.setText(factor.getDate());
		payablePriceView.setText(Utility.setPriceDomain(factor.getPayablePrice()));
		customerView.setText(factor.getCustomer());
		issuerView.setText(factor.getIssuer());
		if(factor.getBookmark()==BooleanEnum.True.getValue())
			bookmarkBox.setChecked(true);
		else
			bookmarkBox.setChecked(false);
		if(factor.getTypeId()==FactorTypeEnum.Archived.getValue())
			archiveBox.setChecked(true);
		else
			archiveBox.setChecked(false);
	}
	
	/**
	 * Inflates the layout with this view as the parent and attaches it, so the widgets found in
	 * initialize live inside this RelativeLayout.
	 */
	private void build(){
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initialize(inflater.inflate(R.layout.factor, this,true));
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is started from the application context, not from an Activity,
				// which is why FLAG_ACTIVITY_NEW_TASK is added; the id goes under the key
				// FactorId.
				Intent intent=new Intent(FactorApplication.getInstance().getApplicationContext(),ItemActivity.class);
				intent.putExtra("FactorId",factor.getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FactorApplication.getInstance().startActivity(intent);
			}
		});
	}

	private void initialize(View view){
		idView=view.findViewById(R.id.id);
		dateView=view.findViewById(R.id.date);
		payablePriceView=view.findViewById(R.id.payable_price);
		customerView=view.findViewById(R.id.customer);
		issuerView=view.findViewById(R.id.issuer);
		payablePriceUnitView=view.findViewById(R.id.factor_payable_price_unit);
		selectBox=view.findViewById(R.id.select);
		bookmarkBox=view.findViewById(R.id.bookmark);
		archiveBox=view.findViewById(R.id.archive);
		layout=view.findViewById(R.id.factor_layout);
		// Selection is view state only: it recolors the row and notifies the listener without
		// touching or saving factor.
		selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				changeBackColor();
				if(onFactorListener!=null)
					onFactorListener.onFactorSelect(FactorView.this, selectBox.isChecked());
			}
		});
		bookmarkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// A checked toggle stores BooleanEnum.True (302) and an unchecked one stores False
				// (301).
				if(isChecked)
					factor.setBookmark(BooleanEnum.True.getValue());
				else
					factor.setBookmark(BooleanEnum.False.getValue());
				updateFactor();
				// Here checked is the bookmark state. The archive listener passes the archive
				// state instead.
				if(onFactorListener!=null)
					onFactorListener.onUpdate(FactorView.this, bookmarkBox.isChecked());
			}
		});
		bookmarkBox.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(context, R.string.bookmark_hint, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		archiveBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// Unchecking always sets the type to Active, so a factor that was Pending before
				// it was archived comes back as Active.
				if(isChecked)
					factor.setTypeId(FactorTypeEnum.Archived.getValue());
				else
					factor.setTypeId(FactorTypeEnum.Active.getValue());	
				updateFactor();
				// Recolors after the type change because changeBackColor reads the new type from
				// factor.
				changeBackColor();
				if(onFactorListener!=null)
					onFactorListener.onUpdate(FactorView.this, archiveBox.isChecked());
			}
		});
		archiveBox.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(context, R.string.archive_hint, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	/**
	 * Picks the row color in priority order: selected, then archived, then white, so a selected
	 * archived row shows the select color.
	 */
	private void changeBackColor(){
		int color;
		if(selectBox.isChecked())
			color=getResources().getColor(R.color.back_select);
		else if(factor.getTypeId()==FactorTypeEnum.Archived.getValue())
			color=getResources().getColor(R.color.factor_archive);
		else
			color=getResources().getColor(android.R.color.white);
		layout.setBackgroundColor(color);
		layout.invalidate();		
	}
	
	/**
	 * Sets the unit label from the application's default price unit; callers run this separately
	 * from setFactor.
	 */
	public void updatePriceUnit(){
		payablePriceUnitView.setText(FactorApplication.getInstance().getDefaultPriceUnit());
	}
	
	private void updateFactor() {
		// Saves the whole factor through the application's handler on every bookmark or archive
		// change.
		FactorApplication.getInstance().getHandler().updateFactor(factor);
		
	}
	
}
