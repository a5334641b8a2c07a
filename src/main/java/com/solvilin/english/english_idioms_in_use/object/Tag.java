package com.solvilin.english.english_idioms_in_use.object;

public class Tag {
	
	// private variables
	private String _title;
	private int _previousIndex;
	private String _parameter;

	/**
	 * Leaves title and parameter null and previousIndex at 0 until set.
	 */
	public Tag() {

	}

	public Tag(String title, int previousIndex, String parameter) {
		this._title = title;
		this._previousIndex = previousIndex;
		this._parameter = parameter;
	}

	public String getTitle() {
		return this._title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public int getPreviousIndex() {
		return this._previousIndex;
	}

	/**
	 * Stores the value unchanged, with no range check.
	 */
	public void setPreviousIndex(int previousIndex) {
		this._previousIndex = previousIndex;
	}

	public String getParameter() {
		return this._parameter;
	}

	public void setParameter(String parameter) {
		this._parameter = parameter;
	}
}
