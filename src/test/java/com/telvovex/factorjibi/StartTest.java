/*
 * Launches the factor activity once under Robolectric and checks its first-start state: a visible
 * help layout, an existing database file named "dbo", and seventeen entries from the application
 * handler's getEnumurations.
 */
package com.telvovex.factorjibi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvovex.factorjibi.activity.FactorActivity;
import com.telvovex.factorjibi.util.FactorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsHelpOverEmptyList() {
		// setupActivity runs the activity through create, start and resume, so the assertions
		// below see its state after startup.
		FactorActivity activity = Robolectric.setupActivity(FactorActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.help_layout).getVisibility());
		assertTrue(activity.getDatabasePath("dbo").exists());
		assertEquals(17, FactorApplication.getInstance().getHandler().getEnumurations().size());
	}
}
