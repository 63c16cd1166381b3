/*
 * Holds a glossary term and its definition, a letter string with a separate boolean flag for it,
 * and a loadsId number.
 */
package com.cc.cribsheet.model.vo;

public class GlossaryVO {

	public static final String TERM = "term";
	public static final String DEFINITION = "definition";
	
	private String term;
	private String definition;
	private String letter;
	private boolean isLetter = false;
	private int loadsId;
	
	/**
	 * Prints "loadsId | term | definition", with 0 and null shown for unset values.
	 */
	public String toString(){
		
		return loadsId+" | "+term+" | "+definition;
	
	}
	
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getDefinition() {
		return definition;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	/**
	 * Overloaded with setLetter(String): this boolean version sets only the isLetter flag, the
	 * String version sets only the letter text, and each leaves the other untouched.
	 */
	public void setLetter(boolean isLetter) {
		this.isLetter = isLetter;
	}
	public boolean isLetter() {
		return isLetter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public String getLetter() {
		return letter;
	}
	public int getLoadsId() {
		return loadsId;
	}
	public void setLoadsId(int loadsId) {
		this.loadsId = loadsId;
	}
}
