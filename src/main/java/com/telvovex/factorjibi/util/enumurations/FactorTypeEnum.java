/*
 * Factor status codes; FactorView stores Archived (201) or Active (204) as a factor's type id.
 */
package com.telvovex.factorjibi.util.enumurations;

public enum FactorTypeEnum {
	
	Archived(201),Active(204),Pending(203),Deleted(202);
	
	private int value;
	
	private FactorTypeEnum(int value){
		this.value=value;
	}
	
	public int getValue(){
		return value;
	}
	
}
