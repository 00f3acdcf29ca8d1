/*
 * Displays and edits one item row: an expandable form with name, quantity and price boxes, plus a
 * collapsed one-line summary, kept in step with an Item whose type id moves between New, Updated
 * and Deleted. The constructors inflate the layout, wire the listeners in initialize and then load
 * the current item. Typing in any box runs a TextWatcher that marks the item Updated, reformats
 * the numbers, recomputes the row total and summary, and notifies the OnItemListener. Delete,
 * cancel and select change the type or the selection and recolor the row, while saveItem validates
 * the boxes and copies their texts into the Item.
 */
package com.telvovex.factorjibi.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telvovex.factorjibi.R;
import com.telvovex.factorjibi.db.Item;
import com.telvovex.factorjibi.util.FactorApplication;
import com.telvovex.factorjibi.util.Utility;
import com.telvovex.factorjibi.util.enumurations.ItemTypeEnum;
import com.telvovex.factorjibi.util.interfaces.OnItemListener;

import java.io.Serializable;

public class  ItemView extends RelativeLayout implements Serializable
{
      private static final long serialVersionUID = -3097150235549204234L;
      private TextView idView;
      private TextView summaryNameView;
      private TextView summaryQuantityView;
      private TextView summaryPriceView;
      private TextView summaryTotalPriceView;
      private TextView itemTotalPriceView;
      private TextView itemTotalPriceUnitView;
      private TextView priceUnitView;
      private AutoCompleteTextView itemNameView;
      private EditText quantityView;
      private EditText priceView;
      private ImageButton expandButton;
      private ImageButton cancelButton;
      private ImageButton deleteButton;
      private ToggleButton selectBox;
      private RelativeLayout layout;
      private RelativeLayout editboxLayout;
      private LinearLayout summaryLayout;
      
      private Context context;
      /**
       * Starts true, so a newly built row shows its edit boxes; the click handlers flip it and
       * expand() applies it.
       */
      private boolean isExpand = true;
      /**
       * Set by a field initializer before the constructor body runs, so build() never sees null;
       * setItem replaces it wholesale, and the watchers always read the current instance.
       */
      private Item item = new Item();
      private LayoutInflater inflater;
      /**
       * Snapshot given through setOriginalItem; cancel reloads it into the row and getOriginalItem
       * hands it back.
       */
      private Item originalItem;
      
      public OnItemListener getOnItemListener()
      {
            return itemListener;
      }

      public void setOnItemListener(OnItemListener itemListener)
      {
            this.itemListener = itemListener;
      }

      private OnItemListener itemListener;
      
      public Item getItem()
      {
            return item;
      }

      /**
       * Each setText fires that box's TextWatcher, so a non-empty text marks a non-deleted item
       * Updated, and the quantity and price watchers refresh the total and call onUpdate. The
       * price is set after the name because the name watcher fills the price box from the
       * handler's stored price for that name, and the item's own price must overwrite it.
       */
      public void setItem( Item item )
      {
            this.item = item;
            this.idView.setText(Integer.toString(item.getRow()));
            this.itemNameView.setText(item.getItem());
            this.quantityView.setText(Utility.setPriceDomain(item.getQuantity()));
            this.priceView.setText(Utility.setPriceDomain(item.getPrice()));
            this.priceUnitView.setText(FactorApplication.getInstance().getDefaultPriceUnit());
            this.itemTotalPriceUnitView.setText(FactorApplication.getInstance().getDefaultPriceUnit());
            // A deleted item is shown read-only; a non-deleted one leaves the boxes' enabled state
            // as it was.
            if (item.getTypeId() == ItemTypeEnum.Deleted.getValue())
            {
                  setEditboxEnable(false);
                  this.deleteButton.setEnabled(false);
                  this.clearFocus();
            }
            changeBackColor();
      }

      public boolean isExpand()
      {
            return isExpand;
      }

      public ItemView( Context context )
      {
            super(context);
            this.context = context;
            build();
      }

      public ItemView( Context context, AttributeSet attrs )
      {
            super(context, attrs);
            this.context = context;
            build();
      }

      public ItemView( Context context, AttributeSet attrs, int defStyle )
      {
            super(context, attrs, defStyle);
            this.context = context;
            build();
      }
      
      /**
       * initialize must run before setItem, because setItem writes into the views that initialize
       * looks up; the total is written last so the box matches the loaded quantity and price.
       */
      private void build()
      {
            inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            initialize(inflater.inflate(R.layout.item, this, true));
            setFocusable(true);
            setItem(item);
            this.itemTotalPriceView.setText(Utility.setPriceDomain(calculateTotalPrice()));
      }
      
      private void initialize( View root )
      {

            // Get the child views from the inflated layout
            idView = findViewById(R.id.id);
            priceUnitView = findViewById(R.id.price_unit);
            summaryNameView = findViewById(R.id.item_name_summery);
            summaryQuantityView = findViewById(R.id.item_quantity_summery);
            summaryTotalPriceView = findViewById(R.id.item_total_price_summery);
            summaryPriceView = findViewById(R.id.item_price_summery);
            itemTotalPriceView = findViewById(R.id.item_total_price);
            itemTotalPriceUnitView = findViewById(R.id.total_price_unit);
            selectBox = findViewById(R.id.select);
            itemNameView = findViewById(R.id.item_name);
            quantityView = findViewById(R.id.quantity);
            priceView = findViewById(R.id.price);
            expandButton = findViewById(R.id.expand);
            cancelButton = findViewById(R.id.cancel);
            deleteButton = findViewById(R.id.remove);
            layout = findViewById(R.id.item_layout);
            editboxLayout = findViewById(R.id.editbox_layout);
            summaryLayout = findViewById(R.id.summery_layout);
                        
            // Suggestions are every item name the handler returns, loaded once when the row is
            // built; the threshold of 2 waits for two typed characters before offering them.
            ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_dropdown_item_1line, FactorApplication
                                    .getInstance().getHandler().getAllItems());
            itemNameView.setThreshold(2);
            itemNameView.setAdapter(nameAdapter);
            // Register listeners for the item fields
            itemNameView.addTextChangedListener( new TextWatcher()
            {

                  public void beforeTextChanged( CharSequence s, int start, int count, int after )
                  {
                  }

                  // Typing or picking a name replaces the price box with the handler's price for
                  // that name, which in turn runs the price watcher and updates the total. A
                  // deleted item keeps its type and price, and clearing the name only refreshes
                  // the summary.
                  public void onTextChanged( CharSequence s, int start, int before, int count )
                  {
                        if (s.length() > 0 && item.getTypeId() != ItemTypeEnum.Deleted.getValue())
                        {
                              item.setTypeId( ItemTypeEnum.Updated.getValue() );
                              priceView.setText(FactorApplication.getInstance().getHandler().getItemPrice(itemNameView.getText().toString()));
                        }
                        updateSummary();
                  }

                  public void afterTextChanged( Editable s )
                  {

                  }
            } );
            
            itemNameView.setOnEditorActionListener( new TextView.OnEditorActionListener()
            {
                  @Override
                  public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
                  {
                        // Returns true for every action, so the keyboard's own handling is skipped
                        // even for actions other than NEXT.
                        if( actionId == EditorInfo.IME_ACTION_NEXT )                        
                              quantityView.requestFocus();
                        return true;
                  }
            });
            quantityView.addTextChangedListener( new TextWatcher()
            {

                  public void beforeTextChanged( CharSequence s, int start, int count, int after )
                  {

                  }

                  public void onTextChanged( CharSequence s, int start, int before, int count )
                  {
                        if (s.length() > 0 && item.getTypeId() != ItemTypeEnum.Deleted.getValue())
                              item.setTypeId( ItemTypeEnum.Updated.getValue() );
                        // Detach while reformatting so setText does not call back into this watcher
                        String current = Utility.setPriceDomain(s.toString());
                        quantityView.removeTextChangedListener(this);
                        quantityView.setText(current);
                        // Moving the cursor to the end keeps new typing after the text, whose
                        // length may have changed during reformatting.
                        quantityView.setSelection(current.length());
                        quantityView.addTextChangedListener(this);
                        itemTotalPriceView.setText(Utility.setPriceDomain(calculateTotalPrice()));
                        updateSummary();
                        if (itemListener != null)
                              itemListener.onUpdate(ItemView.this);
                  }

                  public void afterTextChanged( Editable s )
                  {
                  }
            } );
            
            quantityView.setOnEditorActionListener( new TextView.OnEditorActionListener()
            {
                  @Override
                  public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
                  {
                        if( actionId == EditorInfo.IME_ACTION_NEXT )
                              priceView.requestFocus();
                        // Unlike the name and price boxes, this returns false, so the default
                        // editor action still runs after the focus move.
                        return false;
                  }
            });
            
            priceView.addTextChangedListener( new TextWatcher()
            {

                  public void beforeTextChanged( CharSequence s, int start, int count, int after )
                  {
                  }

                  public void onTextChanged( CharSequence s, int start, int before, int count )
                  {
                        if (s.length() > 0 && item.getTypeId() != ItemTypeEnum.Deleted.getValue())
                              item.setTypeId( ItemTypeEnum.Updated.getValue() );
                        // Same detach, reformat and reattach sequence as the quantity watcher, so
                        // setText does not re-enter this watcher.
                        String current = Utility.setPriceDomain(s.toString());
                        priceView.removeTextChangedListener(this);
                        priceView.setText(current);
                        priceView.setSelection(current.length());
                        priceView.addTextChangedListener(this);
                        itemTotalPriceView.setText(Utility.setPriceDomain(calculateTotalPrice()));
                        updateSummary();
                        if (itemListener != null)
                              itemListener.onUpdate(ItemView.this);
                  }

                  public void afterTextChanged( Editable s )
                  {
                  }
            } );
            
            priceView.setOnEditorActionListener( new TextView.OnEditorActionListener()
            {
                  @Override
                  public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
                  {
                        // NEXT from the price box wraps to the name box, closing the name,
                        // quantity and price cycle.
                        if( actionId == EditorInfo.IME_ACTION_NEXT )                        
                              itemNameView.requestFocus();
                        return true;
                  }
            });

            // Only an Updated item with a non-zero id is reloaded from originalItem; after that,
            // item and originalItem are the same object, so later edits write into it. Every row,
            // a deleted one included, then becomes editable and is marked Updated. Delete is
            // enabled only if a box holds something, and the listener is told.
            cancelButton.setOnClickListener( new View.OnClickListener()
            {
                  public void onClick( View v )
                  {
                        if (item.getTypeId() == ItemTypeEnum.Updated.getValue() && item.getId() != 0)
                        {
                              setItem(originalItem);
                              updateSummary();
                        }  
                        setEditboxEnable(true);
                        if (isEmpty())
                              deleteButton.setEnabled(false);
                        else
                              deleteButton.setEnabled(true);
                        item.setTypeId(ItemTypeEnum.Updated.getValue());
                        if (itemListener != null)
                              itemListener.onUpdate(ItemView.this);
                        changeBackColor();
                  }
            } );
            
            // Each long-press shows that button's hint toast and returns true, which consumes the
            // press so no click follows.
            cancelButton.setOnLongClickListener( new OnLongClickListener()
            {
                  
                  @Override
                  public boolean onLongClick( View v )
                  {
                        Toast.makeText(context, R.string.cancel_hint, Toast.LENGTH_SHORT).show();
                        return true;
                  }
            });

            expandButton.setOnClickListener( new View.OnClickListener()
            {
                  public void onClick( View v )
                  {
                        // The state is flipped before expand() so the layout is built for the new
                        // value.
                        isExpand = !isExpand;
                        expand();
                        // expand() ends in updateSummary, which enables delete for any non-empty
                        // row, so a deleted row is disabled again here.
                        if (item.getTypeId() == ItemTypeEnum.Deleted.getValue())
                              deleteButton.setEnabled(false);
                        if (itemListener != null)
                              itemListener.onExpand(ItemView.this);
                  }
            } );
            
            expandButton.setOnLongClickListener( new OnLongClickListener()
            {
                  
                  @Override
                  public boolean onLongClick( View v )
                  {
                        Toast.makeText(context, R.string.expand_hint, Toast.LENGTH_SHORT).show();
                        return true;
                  }
            });
            
            // Marks the item Deleted only once and locks its boxes; pressing again only repeats
            // the listener call and the recolor.
            deleteButton.setOnClickListener( new View.OnClickListener()
            {
                  public void onClick( View v )
                  {
                        if (item.getTypeId() != ItemTypeEnum.Deleted.getValue())
                        {
                              item.setTypeId(ItemTypeEnum.Deleted.getValue());
                              setEditboxEnable(false);
                              deleteButton.setEnabled(false);                       
                        }
                        if (itemListener != null)
                              itemListener.onUpdate(ItemView.this);
                        changeBackColor();
                  }
            } );
            
            deleteButton.setOnLongClickListener( new OnLongClickListener()
            {
                  
                  @Override
                  public boolean onLongClick( View v )
                  {
                        Toast.makeText(context, R.string.remove_hint, Toast.LENGTH_SHORT).show();
                        return true;
                  }
            });
            
            // Selection only recolors the row and reports the new state; it does not change the
            // item's type.
            selectBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
            {

                  @Override
                  public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                  {
                        changeBackColor();
                        if (itemListener != null)
                              itemListener.onSelectItem(ItemView.this, isChecked);
                  }             
            });
            
            // Tapping the collapsed summary toggles the row exactly like the expand button.
            summaryLayout.setOnClickListener( new View.OnClickListener()
            {
                  
                  @Override
                  public void onClick( View v )
                  {
                        isExpand = !isExpand;
                        expand();
                        // As with the expand button, a deleted row keeps delete disabled.
                        if (item.getTypeId() == ItemTypeEnum.Deleted.getValue())
                              deleteButton.setEnabled(false);
                        if (itemListener != null)
                              itemListener.onExpand(ItemView.this);
                  }
            });
            updateSummary();
      }

      /**
       * Enabled and both focus flags are set together, so a disabled box can't be typed in or
       * focused by touch or keys.
       */
      private void setEditboxEnable( boolean enable )
      {
            this.itemNameView.setEnabled(enable);
            this.quantityView.setEnabled(enable);
            this.priceView.setEnabled(enable);  
            this.itemNameView.setFocusable(enable);
            this.quantityView.setFocusable(enable);
            this.priceView.setFocusable(enable);
            this.itemNameView.setFocusableInTouchMode(enable);
            this.quantityView.setFocusableInTouchMode(enable);
            this.priceView.setFocusableInTouchMode(enable);
            
      }
      
      /**
       * Expanded shows the edit boxes and cancel button at 155dp height, and collapsed shows only
       * the summary at 42dp. INVISIBLE rather than GONE keeps the hidden views in the layout.
       * Focusability follows the state, but enabled is left alone, so a deleted row's boxes stay
       * disabled when it is reopened.
       */
      private void expand()
      {
            int shortWidth, shortHeight;
            int stretch, hide;
            Animation rotateAnimation;
            if( isExpand )
            {                  
                  stretch = View.VISIBLE;
                  hide = View.INVISIBLE;
                  rotateAnimation = AnimationUtils.loadAnimation( context, R.anim.factor_rotate_mini );
                  shortHeight = Utility.convertDpToPx(context, 155);
                  shortWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else
            {
                  stretch = View.INVISIBLE;
                  hide = View.VISIBLE;
                  rotateAnimation = AnimationUtils.loadAnimation( context, R.anim.factor_rotate_expand );
                  shortHeight = Utility.convertDpToPx(context, 42);
                  shortWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            this.itemNameView.setFocusable(isExpand);
            this.itemNameView.setFocusableInTouchMode(isExpand);
            this.quantityView.setFocusable(isExpand);
            this.quantityView.setFocusableInTouchMode(isExpand);
            this.priceView.setFocusable(isExpand);
            this.priceView.setFocusableInTouchMode(isExpand);
            // The expand arrow turns with a different rotation for each direction.
            expandButton.setAnimation(rotateAnimation);
            rotateAnimation.start();            
            editboxLayout.setVisibility(stretch);
            cancelButton.setVisibility(stretch);
            summaryLayout.setVisibility(hide);
            updateSummary();
            this.itemTotalPriceView.setText(Utility.setPriceDomain(calculateTotalPrice()));
            // New params replace the inner layout's params; only the height changes, and the width
            // is always wrap_content.
            layout.setLayoutParams( new RelativeLayout.LayoutParams( shortWidth, shortHeight ) );
      }
      
      /**
       * Sets the state and applies it directly; unlike the click handlers, it does not call
       * onExpand.
       */
      public void expand(boolean isExpand)
      {
            this.isExpand = isExpand;
            expand();
      }
      
      /**
       * A fresh row (New with id 0) keeps its summary texts untouched. Any other row shows each
       * box's text or a placeholder when the box is blank, and shows the total-price label in
       * place of a total of "0". The delete button is refreshed in both cases and is enabled only
       * when isEmpty() is false.
       */
      private void updateSummary()
      {
            if (!(item.getTypeId() == ItemTypeEnum.New.getValue() && item.getId() == 0)){
                  if (this.itemNameView.getText().length() < 1 )
                  {
                        this.summaryNameView.setText(getResources().getString(R.string.item_name));
                  }
                  else
                        this.summaryNameView.setText(itemNameView.getText());
                  
                  if (this.quantityView.getText().length() < 1)
                  {
                        this.summaryQuantityView.setText(getResources().getString(R.string.quantity));
                  }
                  else
                        this.summaryQuantityView.setText(Utility.setPriceDomain(quantityView.getText().toString()));
                        
                  // The price has no placeholder, so a blank price shows as "= ".
                  this.summaryPriceView.setText("= " + priceView.getText());
                  
                  if (!calculateTotalPrice().equalsIgnoreCase("0"))
                        this.summaryTotalPriceView.setText(calculateTotalPrice());
                  else
                  {
                        this.summaryTotalPriceView.setText(getResources().getString(R.string.total_price));
                  }
            }
            
            if (this.isEmpty())
                  deleteButton.setEnabled(false);
            else
                  deleteButton.setEnabled(true);
      }
      
      /**
       * Multiplies the quantity and price texts parsed by Utility.stringToLong, treating a blank
       * box as 0; if they parse to 4 and 250, the result is "1000". A fresh row (id 0 and type
       * New) always reports "0". The product is plain long arithmetic and wraps past
       * Long.MAX_VALUE.
       */
      public String calculateTotalPrice()
      {
            long price = 0, quantity = 0;
            
            if (this.priceView.getText().length() < 1)
                  price = 0;
            else 
                  price = Utility.stringToLong( priceView.getText().toString() );
            
            if (this.quantityView.getText().length() < 1)
                  quantity = 0;
            else
                  quantity = Utility.stringToLong( quantityView.getText().toString() );
            
            if (item.getId() != 0 || item.getTypeId() != ItemTypeEnum.New.getValue())
                  return Long.toString( price * quantity );
            else 
                  return Long.toString( 0 );
      }
      
      /**
       * A blank name, a blank or "0" quantity and a blank or "0" price each add a line to the
       * message; the "0" test compares the formatted text, so it matches only the exact string
       * "0".
       */
      public Item saveItem( long factorId ) throws Exception
      {
            StringBuilder message = new StringBuilder();            
            if (this.itemNameView.getText().length() < 1)
                  message.append(getResources().getString(R.string.item_name_error_message) + "\n");
            if (this.quantityView.getText().length() < 1 || this.quantityView.getText().toString().equalsIgnoreCase("0"))
                  message.append(getResources().getString(R.string.item_quantity_error_message) + "\n");
            if (this.priceView.getText().length() < 1 || this.priceView.getText().toString().equalsIgnoreCase("0"))
                  message.append(getResources().getString(R.string.item_price_error_message));
            if (message.length() > 1)
            {
                  // On failure, a saved item that is not New throws, and an unsaved item that is
                  // no longer New throws only if isEmpty() is false. Every other case, such as an
                  // untouched new row, returns null instead of an error.
                  if (item.getId() != 0 && item.getTypeId() != ItemTypeEnum.New.getValue())
                        throw new Exception(message.toString());
                  else if (item.getId() == 0 && item.getTypeId() != ItemTypeEnum.New.getValue() && !isEmpty() )
                        throw new Exception(message.toString());
                  else
                        return null;
            }              
            else
            {
                  // On success, the same Item instance is filled and returned, keeping its id and
                  // type.
                  item.setFactorId(factorId);
                  item.setItem(this.itemNameView.getText().toString());
                  item.setPrice(this.priceView.getText().toString());
                  item.setQuantity(this.quantityView.getText().toString());
                  return item;
            }
      }
      
      /**
       * Returns the same item instance with the texts as shown, unchecked, so a row keeps what was
       * typed across a configuration change.
       */
      public Item getEnteredItem()
      {
            item.setItem(this.itemNameView.getText().toString());
            item.setPrice(this.priceView.getText().toString());
            item.setQuantity(this.quantityView.getText().toString());
            return item;
      }
      
      /**
       * Reads the total back from the shown text, so it is only as current as the last refresh by
       * a watcher, expand() or build().
       */
      public long getTotalItemPrice()
      {
            return Utility.stringToLong(itemTotalPriceView.getText().toString());
      }
      
      /**
       * A row counts as empty when the name is blank and the quantity and price are each blank or
       * "0". Name "", quantity "0" and price "" is empty, while a price of "5" alone is not.
       */
      public boolean isEmpty()
      {             
            if (this.itemNameView.getText().length() > 0 || (this.quantityView.getText().length() > 0 && !this.quantityView.getText().toString().equalsIgnoreCase("0")
                        || (this.priceView.getText().length() > 0 && !this.priceView.getText().toString().equalsIgnoreCase("0")) ))
                  return false;
            
            return true;
      }
      
      /**
       * Rereads the default price unit into both unit labels, so they follow a changed setting
       * without reloading the item.
       */
      public void updateUnits()
      {
            priceUnitView.setText(FactorApplication.getInstance().getDefaultPriceUnit());
            itemTotalPriceUnitView.setText(FactorApplication.getInstance().getDefaultPriceUnit());
      }
      
      /**
       * Selection takes priority over the deleted color, so a selected deleted row shows the
       * select color; any other row is white.
       */
      private void changeBackColor()
      {
            int selectedColor;
            if (selectBox.isChecked())
            {
                  selectedColor = getResources().getColor(R.color.back_select);
            }
            else if (item.getTypeId() == ItemTypeEnum.Deleted.getValue())
                  selectedColor = getResources().getColor(R.color.item_deleted);
            else
                  selectedColor = getResources().getColor(android.R.color.white);
            
            this.layout.setBackgroundColor( selectedColor );
      }
      
      public void setOriginalItem(Item item)
      {
            originalItem = item;
      }
      
      /**
       * Not a plain getter: before returning the stored original, it makes the boxes editable
       * again, marks that original Updated, enables delete and refreshes the summary. The boxes
       * keep their current texts, because only setItem reloads them.
       */
      public Item getOriginalItem()
      {
            setEditboxEnable(true);
            originalItem.setTypeId(ItemTypeEnum.Updated.getValue());
            deleteButton.setEnabled(true);
            updateSummary();
            return originalItem;
      }
}
