package com.telvovex.factorjibi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.factorjibi.activity.FactorActivity;
import com.telvovex.factorjibi.activity.ItemActivity;
import com.telvovex.factorjibi.db.DatabaseHandler;
import com.telvovex.factorjibi.util.FactorApplication;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user does: the list is launched through the manifest, the editor with the
 * intent that the list starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static DatabaseHandler db() {
		return FactorApplication.getInstance().getHandler();
	}

	protected static FactorActivity list() {
		return Robolectric.setupActivity(FactorActivity.class);
	}

	protected static ActivityController<ItemActivity> editor(Intent intent) {
		return Robolectric.buildActivity(ItemActivity.class, intent).setup();
	}

	/** Presses add_factor on a fresh list and opens the editor it starts. */
	protected static ItemActivity newFactor() {
		FactorActivity list = list();
		list.findViewById(R.id.add_factor).performClick();
		return editor(shadowOf(list).getNextStartedActivity()).get();
	}

	/** Presses the list row at the given screen position and opens the editor it starts. */
	protected static ActivityController<ItemActivity> openRow(int position) {
		rows(list()).getChildAt(position).performClick();
		return editor(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	protected static LinearLayout rows(FactorActivity list) {
		return list.findViewById(R.id.factors);
	}

	/** Item row n (1 based) of the editor; child 0 is the factor's header. */
	protected static View row(Activity editor, int n) {
		return ((LinearLayout) editor.findViewById(R.id.items)).getChildAt(n);
	}

	protected static int rowCount(Activity editor) {
		return ((LinearLayout) editor.findViewById(R.id.items)).getChildCount() - 1;
	}

	protected static void type(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static void fillItem(Activity editor, int n, String name, String quantity, String price) {
		if (n > rowCount(editor)) {
			editor.findViewById(R.id.add_item).performClick();
			idle();
		}
		View row = row(editor, n);
		type(row, R.id.item_name, name);
		type(row, R.id.quantity, quantity);
		type(row, R.id.price, price);
	}

	/** Fills the header and two items: 2 x 1,500 and 1 x 500, a total of 3,500. */
	protected static void fillFactor(Activity editor, String customer) {
		View root = editor.getWindow().getDecorView();
		type(root, R.id.factor_customer, customer);
		type(root, R.id.factor_issuer, "Shop");
		fillItem(editor, 1, "Pen", "2", "1500");
		fillItem(editor, 2, "Book", "1", "500");
	}

	/** Presses the given button of the latest dialog. */
	protected static void answer(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	protected static void commit(Activity editor) {
		editor.findViewById(R.id.commit_factor).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	protected static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** Saves a factor with two items through the editor, as a user does, and returns to the list. */
	protected static void saveFactor(String customer) {
		ItemActivity editor = newFactor();
		fillFactor(editor, customer);
		commit(editor);
	}
}
