/*
 * Holds one idiom entry as an id, the idiom text, a type and a fav string, plus an ad flag that
 * only the one-argument constructor can set to true, since no setter changes it.
 */
package com.solvilin.english.english_idioms_in_use.object;

public class Idiom {
	
	// private variables
	private int _id;
	private String _idiom;
    private String _type;
    private String _fav;
    private boolean ad;
	
	public Idiom()
    {

	}
    /**
     * Builds an entry with only the ad flag set, so the id stays 0 and the three strings stay
     * null.
     */
    public Idiom(boolean ad) {
        this.ad = ad;
    }

	/**
	 * Sets every field and always clears the ad flag.
	 */
	public Idiom(int _id, String _idiom, String _type, String _fav){
		this._id = _id;
		this._idiom = _idiom;
		this._type = _type;
        this._fav = _fav;
		this.ad = false;

	}

	// getting ID
	public int getID(){
		return this._id;
	}

	// setting id
	public void setID(int id){
		this._id = id;
	}

	public String getIdiom(){
		return this._idiom;
	}

	public void setIdiom(String idiom){
		this._idiom = idiom;
	}

	public String getType(){
		return this._type;
	}

	public void setType(String type){
		this._type = type;
	}

    public String getFav(){
        return this._fav;
    }

    public void setFav(String fav){
        this._fav = fav;
    }

    public boolean isAd() {
        return ad;
    }
}
