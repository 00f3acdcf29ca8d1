/*
 * Shows a small drop-down menu with preferences, about and help buttons in a PopupWindow anchored
 * below a given view. The constructor inflates the menu once and wires each button to start an
 * activity and then dismiss the window. show creates that window, so the buttons, which can only
 * be pressed while it is shown, always find it set.
 */
package com.telvovex.factorjibi.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telvovex.factorjibi.R;
import com.telvovex.factorjibi.activity.HelpActivity;
import com.telvovex.factorjibi.activity.PreferencesActivity;
import com.telvovex.factorjibi.util.Utility;

public class PopupView extends View
{
      private Context context;
      private PopupWindow window;
      private Button preferencesButton;
      private Button aboutButton;
      private Button helpButton;
      /**
       * Inflated once in the constructor and reused as the content of every window that show
       * creates.
       */
      private View view;
      private LayoutInflater inflater;
      
	public PopupView(Context context) {
		super(context);
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // Inflated without a parent because the PopupWindow supplies the container when it is
            // shown.
            view = inflater.inflate(R.layout.menu, null );     
            preferencesButton = view.findViewById(R.id.preferences_button);
            aboutButton = view.findViewById(R.id.about_button);
            helpButton = view.findViewById(R.id.help_button);
            
            preferencesButton.setOnClickListener(new OnClickListener()
            {
                  
                  @Override
                  public void onClick( View v )
                  {
                        Intent intent = new Intent( PopupView.this.context, PreferencesActivity.class);
                        // NEW_TASK lets startActivity work when the stored context is not an
                        // Activity; each button closes the popup after launching.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PopupView.this.context.startActivity( intent );
                        window.dismiss();
                  }
            });
            
            aboutButton.setOnClickListener(new OnClickListener()
            {
                  
                  @Override
                  public void onClick( View v )
                  {
                        // The about address comes from a string resource and opens in whatever app
                        // handles ACTION_VIEW for it.
                        String url = getResources().getString(R.string.about_url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PopupView.this.context.startActivity( intent );
                        window.dismiss();
                  }
            });
            
            helpButton.setOnClickListener(new OnClickListener()
            {
                  
                  @Override
                  public void onClick( View v )
                  {
                        Intent intent = new Intent( PopupView.this.context, HelpActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PopupView.this.context.startActivity( intent );
                        window.dismiss();
                  }
            });
	}
      
      /**
       * Creates a fresh PopupWindow on each call and stores it in window, which the button
       * handlers dismiss.
       */
      public void show(View parent)
      {
            window = new PopupWindow( context );
            window.setTouchable( true );
            window.setFocusable( true );
            window.setOutsideTouchable( true );
            // Because outside touches are enabled, ACTION_OUTSIDE reaches this interceptor, which
            // closes the popup and consumes the touch; other touches pass on to the menu.
            window.setTouchInterceptor(new View.OnTouchListener()
            {
                  
                  @Override
                  public boolean onTouch( View v, MotionEvent event )
                  {
                        if( event.getAction() == MotionEvent.ACTION_OUTSIDE )
                        {
                              window.dismiss();
                              return true;
                        }
                        return false;
                  }
            });
            window.setWidth( ViewGroup.LayoutParams.WRAP_CONTENT );
            window.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );
            window.setContentView( view );
            
            // Anchored below parent with the left edges aligned and a 4dp gap.
            window.showAsDropDown(parent, 0, Utility.convertDpToPx(context, 4));
      }
}
