/*
 * Serializable holder for one row of the Enumuration table: its id, English and Persian titles,
 * and the id of the EnumurationType it belongs to. DatabaseHandler fills it through the setters
 * when reading and reads it through the getters when inserting.
 */
package com.telvovex.factorjibi.db;

import java.io.Serializable;

public class Enumuration implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4124482796466077191L;
	private int id;
	private String englishTitle;
	private String persianTitle;
	/**
	 * Stored in the Enumuration table's "enumurationTypeId" column and read back from column
	 * position 3.
	 */
	private int enumurationTypeId;
	
	public Enumuration(){}
	
	public Enumuration(int id, String englishTitle, String persianTitle,
			int enumurationTypeId) {
		super();
		this.id = id;
		this.englishTitle = englishTitle;
		this.persianTitle = persianTitle;
		this.enumurationTypeId = enumurationTypeId;
	}


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEnglishTitle() {
		return englishTitle;
	}
	public void setEnglishTitle(String englishTitle) {
		this.englishTitle = englishTitle;
	}
	public String getPersianTitle() {
		return persianTitle;
	}
	public void setPersianTitle(String persianTitle) {
		this.persianTitle = persianTitle;
	}
	public int getEnumurationTypeId() {
		return enumurationTypeId;
	}
	public void setEnumurationTypeId(int enumurationTypeId) {
		this.enumurationTypeId = enumurationTypeId;
	}
}
