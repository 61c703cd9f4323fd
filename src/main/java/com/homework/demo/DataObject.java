package com.homework.demo;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is an object that hold different information for a string
 * 
 *
 */
public class DataObject {

	/**
	 * This is the string associated with this object
	 */
	private String stringValue = null;
	
	/**
	 * This is the string associated with the tile that this object 
	 * represents.
	 */
	private String tileStringValue = null;
	
	/**
	 * The zero based index within a string, with specifying the beginning
	 * of the string that can be considered as a number 
	 */
	private int startIndex = 0;
	
	/**
	 * The zero based index within a string, with specifying the end
	 * of the string that can be considered as a number 
	 */
	private int endIndex = 0;
	
	/**
	 * Holds infomarmation about the position indexes that display 
	 * decimal points. This is an index within a string, or smaller than that.
	 */
	private Map<Integer, Boolean> decimalPoints =new HashMap<>();

	
	/**
	 * Holds infomarmation about the position indexes of the tile string that display 
	 * decimal points. This is an index within a string, or smaller than that.
	 */
	private Map<Integer, Boolean> tileObjectDecimalPoints =new HashMap<>();
	
	/**
	 * Check to see wether this object represents a char that has underscore
	 */
	private boolean isUnderScore = false;
	
	/**
	 * Check to see wether this object tile represents a char that has underscore
	 */
	private boolean isTileUnderScore = false;
	
	
	public DataObject(){
	}
	
	public DataObject(String value){
		setStringValue(value);
	}
	
	
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}


	/**
	 * 
	 * @return the string associated with this object
	 */
	public String getStringValue() {
		return stringValue;
	}

	/**
	 * 
	 * @return the zero based index within a string, with specifying the beginning
	 * of the string that can be considered as a number 
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * Sets the zero based index within a string, with specifying the beginning
	 * of the string that can be considered as a number
	 * @param startIndex
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * 
	 * @return the zero based index within a string, with specifying the end
     * of the string that can be considered as a number 
	 */
	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * 
	 * @param endIndex the zero based index within a string, with specifying the end
     * of the string that can be considered as a number
	 */
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
	
	public boolean isUnderScore() {
		return isUnderScore;
	}

	public void setUnderScore(boolean isUnderScore) {
		this.isUnderScore = isUnderScore;
	}
	
	/**
	 * 
	 * @return the whole string associated with this object, parsed as a long
	 */
	public long getLongValue(){
		// Parses the whole string, padding zeros included; throws NumberFormatException unless it
		// is a plain long, e.g. after a symbol was inserted.
		return Long.valueOf(stringValue);
		
	}

	/**
	 * 
	 * @param i the index
	 * @return Returns the sub string after the index numeric position specified 
	 * The indexing is zero based
	 */
	public String getCharsAfter(int i) {
		// An index equal to the last position yields an empty string; larger indexes throw.
		return stringValue.substring(i+1);
	}
	
	/**
	 * 
	 * @return  the chars that this class represents
	 */
	public CharSequence getChars() {
		return stringValue;
	}
	
	/**
	 * 
	 * @param i the index
	 * @return the character with the corresponding index
	 */
	public  char getCharAt(int i) {
		if(i>stringValue.length()-1){
			throw new IllegalArgumentException("Index "+i+"bigger than string lenght "+(stringValue.length()-1));
		}
		// Only the upper bound throws; any index outside startIndex..endIndex reads as a space, so
		// padding around the number stays blank.
		return (i>=startIndex &&  i<=endIndex)?getChars().charAt(i):' ';
	}

	/**
	 * 
	 * @param i the index
	 * @return the character with the corresponding index has underscore
	 */
	public boolean isUdercoredChar(int i) {
		if(i>stringValue.length()-1){
			throw new IllegalArgumentException("Index "+i+"bigger than string lenght "+(stringValue.length()-1));
		}
		// The single underscore flag covers every character in startIndex..endIndex and none
		// outside it.
		return (i>=startIndex &&  i<=endIndex )?isUnderScore:false;
	}
	
	
	/**
	 * Prepends zero before the current set value and shifts the indexes
	 */
	public void prependZero(){
		setStringValue("0"+getStringValue());
		// Both indexes shift so they keep pointing at the same characters, e.g. "12" with range
		// 0..1 becomes "012" with range 1..2.
		startIndex++;
		endIndex++;
	}
	
	/**
	 * Adds zeros in the subsequent positions after the current string
	 * @param times the number of times to append zero to this object
	 */
	public void appendZeros(int times){
		// Indexes are left as they are, so when endIndex was the old last position the appended
		// zeros fall outside the range and read as spaces.
		for(int i=0;i<times;i++){
			setStringValue(getStringValue()+"0");
		}
	}
		
	/**
	 * Insert a symbol on the position before the first
	 * non-zero character and extends the end index by one
	 *  
	 * @param c the symbol to insert
	 * @see #endIndex
	 */
	public void insertSimbolBeforeDesplayable(char c){
		CharSequence chars = getChars();
		String withSymbol="";
		boolean addedSymbol = false;
		// Example: "0045" with '.' becomes "00.45". An all-zero or empty string gets no symbol,
		// yet endIndex still grows by one.
		for(int i=0;i<chars.length();i++){
			if(!addedSymbol){
				if(chars.charAt(i) != '0'){
					withSymbol+=(c);
					withSymbol+=(chars.charAt(i));
					addedSymbol = true;
				}else{
					withSymbol+=(chars.charAt(i));
				}
			}else{
				withSymbol+=(chars.charAt(i));
			}
			setStringValue(withSymbol);
		}
		
		setEndIndex(endIndex+1);
	}

	/**
	 * Sets the string associated with this tile.
	 *  
	 * @param stringValue
	 */
	public void setTileString(String stringValue) {
		this.tileStringValue = stringValue;
	}
	
	/**
	 * Gets the string associated with this tile object
	 */
	public String getTileString() {
		return tileStringValue;
	}


	public void setTileUnderScore(boolean isTileUnderScore) {
		this.isTileUnderScore = isTileUnderScore;
	}
	
	public boolean isTileUnderScore() {
		return isTileUnderScore;
	}
	
	/**
	 * Sets the index position for adding decimal separator
	 * @param index
	 */
	public void setdDecimalPointAt(int index){
		this.decimalPoints.put(index, true);
	}
	
	/**
	 * Checks to see if this value as a decimal point at index
	 * @param index
	 * @return
	 */
	public boolean hasDecimalPointAt(int index){
		
		// Only true is ever stored, so an index that was never set reads as false.
		return decimalPoints.get(index)!=null?decimalPoints.get(index):false;
		
	}
	
	/**
	 * Sets the index position for adding decimal separator
	 * @param index
	 */
	public void setTileObjectDecimalPoints(int index){
		this.tileObjectDecimalPoints.put(index, true);
	}
	
	/**
	 * Checks to see if this value as a decimal point at index
	 * @param index
	 * @return
	 */
	public boolean hasTileObjectDecimalPointAt(int index){
		
		// Same rule as hasDecimalPointAt, kept in a separate map for the tile string.
		return tileObjectDecimalPoints.get(index)!=null?tileObjectDecimalPoints.get(index):false;
		
	}
	
	
}
