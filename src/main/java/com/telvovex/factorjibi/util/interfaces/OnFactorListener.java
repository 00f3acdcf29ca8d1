package com.telvovex.factorjibi.util.interfaces;

import com.telvovex.factorjibi.view.FactorView;

public interface OnFactorListener {

	void onFactorSelect(FactorView factorView,boolean select);
	
	/**
	 * checked is the state of whichever toggle changed, bookmark or archive.
	 */
	void onUpdate(FactorView factorView, boolean checked);
	
}
