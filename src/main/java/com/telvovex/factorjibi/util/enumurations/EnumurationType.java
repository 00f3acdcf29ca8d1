/*
 * Four constants, each holding a fixed int code from 10 to 40, read through getValue.
 */
package com.telvovex.factorjibi.util.enumurations;

public enum EnumurationType {

	Unit(10),FactorType(20),Boolean(30),ItemType(40);
	
	private int value;
	
	private EnumurationType(int value){
		this.value=value;
	}
	
	public int getValue(){
		return this.value;
	}
	
}
