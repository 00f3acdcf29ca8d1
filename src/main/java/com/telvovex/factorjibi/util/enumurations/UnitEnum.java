/*
 * Six units, each with a fixed int code from 101 to 106 that getValue returns.
 */
package com.telvovex.factorjibi.util.enumurations;

public enum UnitEnum {
	
	Meter(101),Centi_Meter(102),Kilo_Meter(103),Kilo(104),Geram(105),Number(106);
	
	private int value;
	
	private UnitEnum(int value){
		this.value=value;
	}

	/**
	 * Maps a code to the matching constant's name and ignores the instance it is called on, so
	 * getName(105) returns Geram and an unknown code returns null.
	 */
	public String getName(int value) {
		switch(value){
		case 101: return Meter.toString();
		case 102: return Centi_Meter.toString();
		case 103: return Kilo_Meter.toString();
		case 104: return Kilo.toString();
		case 105: return Geram.toString();
		case 106: return Number.toString();
		default : return null;
		}
	}
	
	public int getValue(){
		return value;
	}
	
}
