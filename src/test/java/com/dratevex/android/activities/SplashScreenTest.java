/*
 * Tests SplashScreen started the way the launcher starts it. It must show an ImageView, and it
 * opens Home only after its worker thread, reachable as currentThread, has ended and
 * AppVars.SplashTime has passed. Destroying it early must end that thread without opening Home.
 */
package com.dratevex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;


import com.dratevex.android.classes.AppVars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/** The activity that the manifest launches, started as the launcher would. */
	private ActivityController<SplashScreen> launch() throws Exception {
		// Building from the package manager's launch intent also proves that the manifest names
		// SplashScreen as the activity to launch.
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashScreen.class, launcher).setup();
	}

	@Test
	public void splashShowsThenOpensHomeAfterSplashTime() throws Exception {
		long start = System.currentTimeMillis();
		SplashScreen splash = launch().get();
		assertTrue(((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
		// Idling right after launch must not open Home yet, because the splash time has not
		// passed.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());

		// join waits in real time until the worker thread ends. Home's start shows only once the
		// main looper is idled after that.
		splash.currentThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Time is measured from before launch, so at least SplashTime milliseconds must have
		// passed.
		assertTrue(System.currentTimeMillis() - start >= AppVars.SplashTime);
		assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashDestroyedEarlyOpensNoHome() throws Exception {
		ActivityController<SplashScreen> controller = launch();
		SplashScreen splash = controller.get();
		// Pausing, stopping and destroying the activity before the thread ends must keep the
		// thread from opening Home. join then waits for the thread to return, so the checks below
		// see its final effect.
		controller.pause().stop().destroy();
		splash.currentThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.currentThread.isAlive());
	}
}
