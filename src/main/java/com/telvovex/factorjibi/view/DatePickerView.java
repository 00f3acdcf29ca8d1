/*
 * A View that draws the committed date as blue text and, on any touch or a call to show(), opens a
 * Dialog with year, month and day fields and plus and minus buttons. Edits, step buttons and ok
 * all run validate, which checks the ranges and either builds a yyyy/MM/dd string or throws with a
 * message that is shown in a toast. The shared currentDate holds the committed value: ok and
 * setCurrentDate(String) write it, onDraw draws it and cancel restores the fields from it. Only
 * the ok button hands a date to the OnDatePickerListener.
 */
package com.telvovex.factorjibi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telvovex.factorjibi.R;
import com.telvovex.factorjibi.util.interfaces.OnDatePickerListener;

@SuppressLint("DefaultLocale") public class DatePickerView extends View{

	private EditText yearText;
	private EditText monthText;
	private EditText dayText;
	private ImageButton yearPlus;
	private ImageButton monthPlus;
	private ImageButton dayPlus;
	private ImageButton yearMinus;
	private ImageButton monthMinus;
	private ImageButton dayMinus;
	private ImageButton okButton;
	private ImageButton cancelButton;
	private LayoutInflater inflater;
	private Dialog dialog;
	private Context context;
	/**
	 * The last committed date in yyyy/MM/dd form, empty until one is set.
	 */
	private String currentDate="";
	private OnDatePickerListener onDatePickerListener;
	
	public DatePickerView(Context context) {
		super(context);
		this.context=context;
		initialize();
	}
	
	public DatePickerView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context=context;
		initialize();
	}
	
	public DatePickerView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		this.context=context;
		initialize();
	}
	
	/**
	 * Inflates the picker layout into a Dialog and wires every field and button. In the layout
	 * editor isInEditMode() is true, so nothing is inflated and every widget field stays null.
	 */
	private void initialize(){
		if(!isInEditMode()){
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view=inflater.inflate(R.layout.picker,null);
			dialog=new Dialog(context);
			dialog.setTitle(getResources().getString(R.string.date_picker_title_text));
			dialog.setContentView(view);
			yearText=view.findViewById(R.id.yearEditText);
			monthText=view.findViewById(R.id.MonthEditText);
			dayText=view.findViewById(R.id.dayEditText);
			yearPlus=view.findViewById(R.id.yearPlus);
			monthPlus=view.findViewById(R.id.monthPlus);
			dayPlus=view.findViewById(R.id.dayPlus);
			yearMinus=view.findViewById(R.id.yearMinus);
			monthMinus=view.findViewById(R.id.monthMinus);
			dayMinus=view.findViewById(R.id.dayMinus);
			okButton=view.findViewById(R.id.okButton);
			cancelButton=view.findViewById(R.id.cancelButton);
			yearText.clearFocus();
			monthText.clearFocus();
			dayText.clearFocus();
			// Each field gets its own watcher, but every watcher validates all three fields
			// together.
			yearText.addTextChangedListener(new MyTextWatcher());
			monthText.addTextChangedListener(new MyTextWatcher());
			dayText.addTextChangedListener(new MyTextWatcher());
			
			// Each step button re-validates all three fields with one of them moved by 1 and
			// writes the result back to the fields only, so currentDate keeps the date that cancel
			// brings back. On an out-of-range or unparsable value the exception is dropped and the
			// fields keep their values.
			yearPlus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					setFields(validate(Integer.valueOf(yearText.getText().toString())+1
																,monthText.getText().toString()
																,dayText.getText().toString()));	
					}catch(Exception e){}
				}
			});
			monthPlus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					setFields(validate(yearText.getText().toString()
																,Integer.valueOf(monthText.getText().toString())+1
																,dayText.getText().toString()));						
					}catch(Exception e){}
				}
			});
			dayPlus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					setFields(validate(yearText.getText().toString()
											,monthText.getText().toString()
											,Integer.valueOf(dayText.getText().toString())+1));	
					}catch(Exception e){}
				}
			});
			yearMinus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					setFields(validate(Integer.valueOf(yearText.getText().toString())-1
											,monthText.getText().toString()
											,dayText.getText().toString()));	
					}catch(Exception e){}
				}
			});
			monthMinus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					setFields(validate(yearText.getText().toString()
											,Integer.valueOf(monthText.getText().toString())-1
											,dayText.getText().toString()));
					}catch(Exception e){}
						
					
				}
				
			});
			dayMinus.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					try{
					setFields(validate(yearText.getText().toString()
											,monthText.getText().toString()
											,Integer.valueOf(dayText.getText().toString())-1));	
					}catch(Exception e){}
						
					
				}
			});
			// Only a date that passes validate reaches currentDate. On failure the exception
			// message is toasted, the dialog stays open and currentDate is unchanged.
			okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					currentDate=validate(yearText.getText().toString()
											,monthText.getText().toString()
											,dayText.getText().toString());
					// Redraws this view so that onDraw shows the new currentDate.
					DatePickerView.this.invalidate();
					if(onDatePickerListener!=null)
						onDatePickerListener.onCommit(currentDate);	
					dialog.dismiss();
					}catch(Exception e){
						Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Resets the fields from currentDate, which only ok and setCurrentDate(String)
					// store. Before any date is set it is empty and the fields are left as they are.
					if(currentDate.length()>0)
						setCurrentDate(currentDate);
				}
			});
		}
	}

	/**
	 * These three overloads let a step button pass its moved number as an int: each turns it into
	 * text and defers to the all-string version.
	 */
	private String validate(int year,String month,String day)throws Exception {
		return validate(Integer.toString(year),month,day);
	}
	private String validate(String year,int month,String day)throws Exception{
		return validate(year,Integer.toString(month),day);
	}
	private String validate(String year,String month,int day) throws Exception{
		return validate(year,month,Integer.toString(day));
	}
	/**
	 * Parses and checks a date and returns it zero-padded, so year 1392, month 7 and day 5 give
	 * 1392/07/05. An empty month or day counts as 1, but an empty or non-numeric year, or a
	 * non-numeric month or day, throws NumberFormatException. On a range error the cursor of the
	 * failing field moves to its end and an Exception with a localized message is thrown.
	 */
	private String validate(String year, String month, String day)throws Exception {
		int yearTemp = Integer.valueOf(year);
		int monthTemp;
		int dayTemp;
		if(!month.equalsIgnoreCase(""))
			monthTemp = Integer.valueOf(month);
		else
			monthTemp=1;
		if(!day.equalsIgnoreCase(""))
			dayTemp = Integer.valueOf(day);
		else
			dayTemp=1;
		// The checks run year, then month, then day, so only the first failing field is reported:
		// year 1600 with month 13 gives the year error.
		if (yearTemp < 1300 || yearTemp > 1500) {
			yearText.setSelection(yearText.getText().length());
			throw new Exception(getContext().getString(R.string.year_error));
		} else if (monthTemp > 12 || monthTemp < 1) {
			monthText.setSelection(monthText.getText().length());
			throw new Exception(getContext().getString(R.string.month_error));
		} else if (dayTemp < 1 || dayTemp > 31) {
			dayText.setSelection(dayText.getText().length());
			throw new Exception(getContext().getString(R.string.day_error));
		} else if (((monthTemp > 6) && (monthTemp < 12)) && dayTemp > 30) {
			dayText.setSelection(dayText.getText().length());
			throw new Exception(getContext().getString(R.string.day_error));
		} else if (monthTemp == 12) {
			if (isLeapYear(yearTemp) && dayTemp > 30) {
				dayText.setSelection(dayText.getText().length());
				throw new Exception(getContext().getString(R.string.day_error));
			} else if (!isLeapYear(yearTemp) && dayTemp > 29) {
				dayText.setSelection(dayText.getText().length());
				throw new Exception(getContext().getString(R.string.day_error));
			}
		}
		return String.format("%04d/%02d/%02d", yearTemp, monthTemp, dayTemp);
	}

	/**
	 * True when the year is not a multiple of 100 and leaves remainder 3 when divided by 4, or
	 * when it is a multiple of 400; 1395 gives true and 1392 gives false.
	 */
	private boolean isLeapYear(int year) {
		return ((((year % 100) != 0) && ((year % 4) == 3)) || ((year % 400) == 0));
	}

	/**
	 * A new Paint is built on every call, so every draw allocates one.
	 */
	private Paint getPaint(){
		Paint mPaint=new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(20);
		return mPaint;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawString(canvas);
		
	}
	
	/**
	 * Writes the numbers unpadded, so month 7 shows as 7, and changes neither currentDate nor the
	 * drawn text. Each setText runs that field's watcher, which validates the fields while only
	 * some of them are updated.
	 */
	public void setCurrentDate(int year,int month,int day){
		yearText.setText(String.valueOf(year));
		monthText.setText(String.valueOf(month));
		dayText.setText(String.valueOf(day));
	}
	
	/**
	 * Expects "yyyy/MM/dd" as built by validate, so "1392/07/15" sets the fields to 1392, 7 and
	 * 15. It also replaces the drawn text.
	 */
	public void setCurrentDate(String date){
		setFields(date);
		this.currentDate=date;
		this.invalidate();
	}
	
	/**
	 * Like setCurrentDate(String), but sets the fields only, not currentDate or the drawn text.
	 */
	private void setFields(String date){
		// The fixed offsets need the exact yyyy/MM/dd shape; a shorter or non-numeric string
		// throws from substring or Integer.valueOf.
		this.setCurrentDate(Integer.valueOf(date.substring(0,4)),Integer.valueOf(date.substring(5,7)),Integer.valueOf(date.substring(8,10)));
	}
	
	public class MyTextWatcher implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try{
			// Empty text is skipped, so clearing a field gives no toast, while any non-empty edit
			// checks all three fields.
			if(s.length()>0)
				validate(yearText.getText().toString(), monthText.getText().toString(), dayText.getText().toString());
			}catch(Exception e){
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event that reaches this view opens the dialog, and the event still goes on
		// to the default handling.
		dialog.show();
		return super.onTouchEvent(event);
	}

	private void drawString(Canvas c){
		// Baseline at y 25, with 20-unit text from getPaint.
		c.drawText(currentDate, 0, 25, getPaint());
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size computed by super with a fixed 25 by 90, whatever the parent allows.
		setMeasuredDimension(25,90);
	}
	/**
	 * Opens the dialog without a touch; the fields keep whatever they last held.
	 */
	public void show(){
		dialog.show();
	}

	public OnDatePickerListener getOnDatePickerListener() {
		return onDatePickerListener;
	}

	public void setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
		this.onDatePickerListener = onDatePickerListener;
	}
}
