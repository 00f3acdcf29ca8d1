package com.telvovex.factorjibi.db;

import com.telvovex.factorjibi.util.enumurations.ItemTypeEnum;
import com.telvovex.factorjibi.util.enumurations.UnitEnum;

import java.io.Serializable;

/**
 * One row of the Item table. The fields follow the column order that cursorToItem reads. A new
 * item is the fresh blank row that ItemView expects: New, with id 0, counted in Number units.
 */
public class Item implements Serializable{

	private static final long serialVersionUID = 1L;
	private long id;
	private int row;
	private String item;
	private String price;
	private String quantity;
	private long factorId;
	private int unitId = UnitEnum.Number.getValue();
	private int typeId = ItemTypeEnum.New.getValue();

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public long getFactorId() {
		return factorId;
	}
	public void setFactorId(long factorId) {
		this.factorId = factorId;
	}
	public int getUnitId() {
		return unitId;
	}
	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
