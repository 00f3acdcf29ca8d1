/*
 * A serializable holder for one enumeration type, filled either through the three-argument
 * constructor or through the setters after the empty constructor, and returned in lists by the
 * handler's getTypes.
 */
package com.telvovex.factorjibi.db;

import java.io.Serializable;

/**
 * One row of the EnumurationType table: id, then the titles, as cursorToType reads them.
 */
public class EnumurationType implements Serializable{

	private static final long serialVersionUID = 1L;
	private int id;
	private String englishTitle;
	private String persianTitle;

	public EnumurationType(){}

	/**
	 * DatabaseHandlerTest builds a type this way with a chosen id such as 50, and insertType keeps
	 * that id.
	 */
	public EnumurationType(int id, String englishTitle, String persianTitle) {
		super();
		this.id = id;
		this.englishTitle = englishTitle;
		this.persianTitle = persianTitle;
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
}
