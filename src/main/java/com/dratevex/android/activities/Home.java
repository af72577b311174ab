package com.dratevex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dratevex.android.R;

public class Home extends Activity implements OnClickListener {
	
	// Name of the intent used to pass the chosen picture to the Preview activity. The value associated 
	// with this name indicates whether the user selected or taken the picture.
	public static final String INTENT_PICTURE = "INTENT_PICTURE";

	// Value associated with the INTENT_PICTURE name. Indicates that it is from the gallery.
	public static final String INTENT_SELECT_PICTURE = "INTENT_SELECT_PICTURE";

	// Value associated with the INTENT_PICTURE name. Indicates that it is from the camera.
	public static final String INTENT_TAKE_PICTURE = "INTENT_TAKE_PICTURE";	
	
	/**
	 * onCreate
	 * Creates the Home activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // use a 32-bit RGBA surface for the window
        getWindow().setFormat(PixelFormat.RGBA_8888);		
		
		// Set the content view for the window
		setContentView(R.layout.activity_home);
		
		// Link the button to the take photo button layout
		Button b = (Button) findViewById(R.id.bTakePhoto);		
		b.setOnClickListener(this);
		b.setTypeface(Typeface.createFromAsset(getAssets(), "font.ttf"));
		
		// Link the button to the choose photo button layout
		b = (Button) findViewById(R.id.bChoosePhoto);		
		b.setOnClickListener(this);
		b.setTypeface(Typeface.createFromAsset(getAssets(), "font.ttf"));
	}    
	
	/**
	 * onCreateOptionsMenu
	 * Creates the menu for the application
	 * 
	 * @param menu Menu the menu used in the activity
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_home, menu);
		// Returning true is what lets the inflated menu be shown.
		return true;
	}	
	
	/**
	 * onOptionsItemSelected
	 * Processes the event occurring when an menu item is selected
	 * 
	 * @param item Will be the description of the item selected
	 * 
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Exit from the app
			case R.id.exit:
		    	finish();
		    	// Finishing alone would keep the process alive; exiting ends it, so nothing of the
		    	// app keeps running after the menu item.
		    	System.exit(0);
		    	break;
		}

		// Every item is reported as handled, including ones that reach no case.
		return true;
	}	
	
	/**
	 * onKeyDown
	 * Processes the event occurring when a back button is pressed
	 * 
	 * @param keyCode the code of the pressed key
	 * @param event the key event
	 * 
	 */	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
	        // Back ends the whole process rather than only this activity; every other key keeps
	        // the default handling.
	        System.exit(0);
	        return true;
	    }	
	    return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * onClick
	 * Manages the onClick event of the buttons. Used to start new activities with a specific flag indicating
	 * if the picture is comming from the gallery or the camera. Based on this flag, a specific code will be 
	 * executed to fetch the given picture.
	 * 
	 * @param v The view clicked 
	 * 
	 */	
	@Override
	public void onClick(View v) {
		// Clicks from any view other than the two buttons are ignored.
		switch (v.getId()) {
			// User clicked on the button Take photo
			case R.id.bTakePhoto:
				// Create the intent to take a new photo 
				Intent i = new Intent(Home.this, Preview.class);
				i.putExtra(INTENT_PICTURE, INTENT_TAKE_PICTURE);
				startActivity(i);
				// Home is removed from the back stack, so leaving Preview does not return here
				// unless Home is started again.
				finish();
			    // The transition override must follow startActivity and finish directly so it
			    // applies to this switch to Preview.
			    overridePendingTransition(R.anim.fade, R.anim.hold);				
				break;
				
			// User clicked on the button Select photo
			case R.id.bChoosePhoto:
				// Create the intent to fetch a new picture from the gallery
				i = new Intent(Home.this, Preview.class);
				i.putExtra(INTENT_PICTURE, INTENT_SELECT_PICTURE);
				startActivity(i);
				finish();
			    overridePendingTransition(R.anim.fade, R.anim.hold);						
				break;
		}		
	}
}
