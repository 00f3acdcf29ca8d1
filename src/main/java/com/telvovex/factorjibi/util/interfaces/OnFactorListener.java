package com.telvovex.factorjibi.util.interfaces;

import com.telvovex.factorjibi.view.FactorView;

public interface OnFactorListener {

	void onFactorSelect(FactorView factorView,boolean select);
	
	/**
	 * The flag is the state of whichever toggle changed, bookmark or archive, despite its name.
	 */
	void onUpdate(FactorView factorView, boolean bookmarkBox);
	
}
