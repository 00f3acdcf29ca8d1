/*
 * Callbacks for ItemView events: selection with its new state, update and expand.
 */
package com.telvovex.factorjibi.util.interfaces;

import com.telvovex.factorjibi.view.ItemView;

public interface OnItemListener {

	void onSelectItem(ItemView item,boolean select);
	
	void onUpdate(ItemView item);

	void onExpand(ItemView item);
	
}
