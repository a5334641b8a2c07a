/*
 * Pairs an int id with a name string, both set by the single constructor and replaceable through
 * the setters.
 */
package com.solvilin.english.english_idioms_in_use.object;

public class ItemList {

	private int _id;
	private String _name;

	public ItemList(int id, String name) {
		this._id = id;
		this._name = name;
	}

	public String getName() {
		return this._name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public int getId() {
		return this._id;
	}

	public void setId(int id) {
		this._id = id;
	}
}
