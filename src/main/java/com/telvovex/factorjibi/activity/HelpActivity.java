/*
 * Shows the help string as HTML in the help layout's WebView; with a null base URL the text is
 * loaded directly as UTF-8 rather than fetched from a page.
 */
package com.telvovex.factorjibi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.telvovex.factorjibi.R;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		WebView helpWebView = findViewById(R.id.help_web_view);
		helpWebView.loadDataWithBaseURL(null, getString(R.string.help), "text/html", "utf-8", null);
	}
}
