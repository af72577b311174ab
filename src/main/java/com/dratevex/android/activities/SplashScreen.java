/*
 * Holds the splash layout on screen for AppVars.SplashTime (1500 ms) and then opens Home. onCreate
 * starts a worker thread that sleeps and then sends a result code to a Handler. On success the
 * Handler launches Home and finishes; when the sleep was interrupted it only finishes. onDestroy
 * interrupts a worker that is still sleeping, which turns its result into the error code so Home
 * is not launched.
 */
package com.dratevex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dratevex.android.R;
import com.dratevex.android.classes.AppVars;

public class SplashScreen extends Activity {

	Thread currentThread;
	private static final int RESULT_LOAD_SUCCESS = 0;
	private static final int RESULT_LOAD_ERROR = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		
		
		// Created on the UI thread, so this no-argument Handler runs handleMessage there, where
		// startActivity and finish may be called.
		final Handler handlerMessage = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
	                case RESULT_LOAD_ERROR:
	                {
	                	finish();
	    				overridePendingTransition(R.anim.fade, R.anim.hold);
	                   	break;
	                }
	                case RESULT_LOAD_SUCCESS:
	                {
	                	startActivity(new Intent(SplashScreen.this, Home.class));
        				finish();
        				overridePendingTransition(R.anim.fade, R.anim.hold);
	                	break;
	                }
                }
			}
		};
				
		currentThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handlerMessage.obtainMessage(RESULT_LOAD_SUCCESS);
				
				try {
					Thread.sleep(AppVars.SplashTime);
				} catch (Exception e) {
					// An interruption, such as the one from onDestroy, swaps in the error code;
					// the finally block still sends exactly one message either way.
					message = handlerMessage.obtainMessage(RESULT_LOAD_ERROR);
				} finally {
					handlerMessage.sendMessage(message);
				}
			}
		});
		currentThread.setPriority(9);
		currentThread.start();
	}
	
	@Override
	protected void onDestroy() {
		if(currentThread != null && currentThread.isAlive())
			currentThread.interrupt();
    	super.onDestroy();
    }
}
