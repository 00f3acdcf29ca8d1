/*
 * Checks the factor list, the popup menu and the screens it leads to. Factors are saved through
 * the editor first, then the list is started again and its rows, toggles and buttons are pressed,
 * with started intents, popups and preferences read back from the Robolectric application shadow.
 */
package com.telvovex.factorjibi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvovex.factorjibi.activity.FactorActivity;
import com.telvovex.factorjibi.activity.HelpActivity;
import com.telvovex.factorjibi.activity.ItemActivity;
import com.telvovex.factorjibi.activity.PreferencesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class ListAndMenuTest extends AppTestBase {

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void listShowsSavedFactorsReversedWithTheirFields() {
		saveFactor("Ali");
		saveFactor("Reza");
		FactorActivity list = list();
		LinearLayout rows = rows(list);
		assertEquals(2, rows.getChildCount());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.help_layout).getVisibility());
		View top = rows.getChildAt(0);
		assertEquals("2", text(top, R.id.id));
		assertEquals("Reza", text(top, R.id.customer));
		assertEquals("Shop", text(top, R.id.issuer));
		assertEquals("3,500", text(top, R.id.payable_price));
		assertEquals("ریال", text(top, R.id.factor_payable_price_unit));
		assertEquals(text(newFactor(), R.id.factor_date), text(top, R.id.date));
	}

	@Test
	public void rowTogglesWriteAtOnceAndArchivedRowsGoLast() {
		saveFactor("Ali");
		saveFactor("Reza");
		FactorActivity list = list();
		((CompoundButton) rows(list).getChildAt(1).findViewById(R.id.bookmark)).setChecked(true);
		assertEquals(302, db().getFactorById(1).getBookmark());
		((CompoundButton) rows(list).getChildAt(0).findViewById(R.id.archive)).setChecked(true);
		assertEquals(201, db().getFactorById(2).getTypeId());
		View last = rows(list).getChildAt(1);
		assertEquals("2", text(last, R.id.id));
		assertEquals(color(R.color.factor_archive), background(last.findViewById(R.id.factor_layout)));
		View first = rows(list).getChildAt(0);
		((CompoundButton) first.findViewById(R.id.select)).setChecked(true);
		assertEquals(color(R.color.back_select), background(first.findViewById(R.id.factor_layout)));
	}

	@Test
	public void moreButtonAndMenuKeyOpenThePopupOnBothScreens() {
		FactorActivity list = list();
		list.findViewById(R.id.more).performClick();
		popup().getContentView().findViewById(R.id.preferences_button).performClick();
		assertEquals(PreferencesActivity.class.getName(), started().getComponent().getClassName());
		Activity editor = newFactor();
		for (Activity screen : new Activity[] { list, editor, editor }) {
			PopupWindow before = popup();
			before.dismiss();
			View decor = screen.getWindow().getDecorView();
			decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			assertTrue(popup() != before && popup().isShowing());
		}
		popup().getContentView().findViewById(R.id.help_button).performClick();
		assertEquals(HelpActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aboutOpensTheAboutPageFromHelpLayoutAndPopup() {
		FactorActivity list = list();
		list.findViewById(R.id.about_text).performClick();
		Intent about = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		assertEquals(string(R.string.about_url), about.getDataString());
		newFactor().findViewById(R.id.more).performClick();
		popup().getContentView().findViewById(R.id.about_button).performClick();
		assertEquals(string(R.string.about_url), started().getDataString());
	}

	@Test
	public void preferredUnitShowsInSummaryListAndEditor() {
		saveFactor("Ali");
		PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
		ListPreference unit = (ListPreference) preferences.findPreference(string(R.string.default_price_unit_key));
		assertEquals("ریال", unit.getSummary());
		unit.setValue("تومان");
		assertEquals("تومان", unit.getSummary());
		assertEquals("تومان", PreferenceManager.getDefaultSharedPreferences(preferences)
				.getString(string(R.string.default_price_unit_key), ""));
		assertEquals("تومان", text(rows(list()).getChildAt(0), R.id.factor_payable_price_unit));
		ItemActivity editor = newFactor();
		assertEquals("تومان", text(editor, R.id.factor_total_price_unit));
		assertEquals("تومان", text(row(editor, 1), R.id.price_unit));
	}

	@Test
	public void helpShowsTheHelpText() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		ShadowWebView web = shadowOf((WebView) help.findViewById(R.id.help_web_view));
		assertEquals(string(R.string.help), web.getLastLoadDataWithBaseURL().data);
	}
}
