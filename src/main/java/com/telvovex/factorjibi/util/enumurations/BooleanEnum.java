/*
 * Maps False and True to the int codes 301 and 302 that Factor fields store.
 */
package com.telvovex.factorjibi.util.enumurations;

public enum BooleanEnum {
	
	False(301),True(302);
	
	private int value;
	
	private BooleanEnum(int value){
		this.value=value;
	}
	
	public int getValue(){
		return value;
	}
	
}
