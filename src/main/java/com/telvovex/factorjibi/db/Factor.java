package com.telvovex.factorjibi.db;

import com.telvovex.factorjibi.util.enumurations.BooleanEnum;
import com.telvovex.factorjibi.util.enumurations.FactorTypeEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the Factor table with its items. The fields follow the column order that
 * cursorToFactor reads. A new factor starts with the table's defaults: Active and not bookmarked.
 */
public class Factor implements Serializable{

	private static final long serialVersionUID = 1L;
	private long id;
	private String no;
	private String date;
	private String issuer;
	private String customer;
	private String description;
	private String totalPrice;
	private String payablePrice;
	private int typeId = FactorTypeEnum.Active.getValue();
	private int bookmark = BooleanEnum.False.getValue();
	/**
	 * Read as a field by DatabaseHandler, so it is never null.
	 */
	ArrayList<Item> items = new ArrayList<Item>();

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getIdInString() {
		return Long.toString(id);
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getIssuer() {
		return issuer;
	}
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getPayablePrice() {
		return payablePrice;
	}
	public void setPayablePrice(String payablePrice) {
		this.payablePrice = payablePrice;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getBookmark() {
		return bookmark;
	}
	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}
	public ArrayList<Item> getItems() {
		return items;
	}
	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}
	public void addItem(Item item) {
		items.add(item);
	}
	/**
	 * A deep copy through serialization, so edits to this factor or its items leave the copy as it
	 * was.
	 */
	public Factor copy() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(this);
			out.close();
			return (Factor) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
