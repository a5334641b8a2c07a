package com.solvilin.english.english_idioms_in_use.object;

public class Tag {
	
	// private variables
	private String _title;
	private int _pre;
	private String _pra;

	/**
	 * Leaves title and pra null and pre at 0 until set.
	 */
	public Tag() {

	}

	public Tag(String title, int pre, String pra) {
		this._title = title;
		this._pre = pre;
		this._pra = pra;
	}

	public String getTitle() {
		return this._title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public int getPre() {
		return this._pre;
	}

	/**
	 * Stores the value as pre unchanged, with no range check.
	 */
	public void setPre(int level) {
		this._pre = level;
	}

	public String getPra() {
		return this._pra;
	}

	public void setPra(String pra) {
		this._pra = pra;
	}
}
