/*
 * Five item states, each carrying a fixed int code from 401 to 405 that getValue returns.
 */
package com.telvovex.factorjibi.util.enumurations;

public enum ItemTypeEnum {

	Active(401),Deleted(402),Updated(403),Inserted(404),New(405);
	
	private int value;
	
	private ItemTypeEnum(int value){
		
		this.value=value;
		
	}
	
	public int getValue(){
		
		return value;
		
	}
	
}
