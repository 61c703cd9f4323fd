package com.homework.demo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds information about possible division that can be made from the possiblematches 
 * that where obtained by voice reconeser. The correct division number is calculated using 
 * simple algorythms. It uses String.split(" ") and regex to mach the divisible/divisor expresions,
 * these regex, strings holds informations as: numerical,space,other simbols
 * 
 *
 */
public class VoiceDivisionResult {
	
	private String[] matches = null;
	private String divisible ="";
	private String divisor ="";
	
	public VoiceDivisionResult(List<String> possibleMatches) {
		// Null entries in the list are kept and skipped by every pass.
		matches = new String[possibleMatches.size()];
		possibleMatches.toArray(matches);
		calculate();
	}
	
	/**
	 * Passes run in order and the first that succeeds decides; processRest only runs when both
	 * earlier passes found nothing.
	 */
	private void calculate(){
		// Processing direct numbers with Simbol pattern
		if(processDirectMatch()){
			return;
		}else if(procesDevidedStrings()){
			return;
		}else{
			processRest();
		}
		
	}
	
	/**
	 * This functions search for cases that where broken down in string with tokenizer using " "
	 * where a number is split into several space separated parts that have to be summed up
	 */
	private boolean procesDevidedStrings(){
		boolean founded = false;
		int longestFound = 0;
		String leftSide = "";
		String rightSide = "";
		
		for(String possible:matches){
			if(possible!=null){
				String[] firstNumbers = findFirstDigitStrings(possible.split(" "));
				int numCount = firstNumbers.length;
				
				leftSide ="";
				rightSide ="";
				if(firstNumbers.length>1){
					// A single leading number leaves leftSide empty, so this pass needs at least
					// two, e.g. "2000 500 divided by 5" sums to 2500 with divisor 5.
					if(allEndsWithZerosExceptLast(firstNumbers)){
						leftSide = firstNumbers[0];
						for(int i=1;i<firstNumbers.length;i++){
							leftSide = String.valueOf(Integer.parseInt(leftSide)+Integer.parseInt(firstNumbers[i]));
						}
					}
				}
				
				
				String[] lastNumbers = findLastDigitStrings(possible.split(" "));

				if(lastNumbers.length==1){
					rightSide = lastNumbers[0];
				}else if(lastNumbers.length>1){
					if(allEndsWithZerosExceptLast(lastNumbers)){
						rightSide = lastNumbers[0];
						for(int i=1;i<lastNumbers.length;i++){
							rightSide = String.valueOf(Integer.parseInt(rightSide)+Integer.parseInt(lastNumbers[i]));
						}
					}
				}
				
				
				if(!leftSide.isEmpty() && !rightSide.isEmpty()){
					// The match with the most leading numbers wins; ties keep the earlier one.
					if(numCount > longestFound){
						divisible = leftSide;
						divisor = rightSide;
						longestFound = numCount;
						founded = true;
					}
				}
			}
		}
		return founded;
		
	}

	/**
	 * Checks that every number except the last one ends with "000"
	 */
	private boolean allEndsWithZerosExceptLast(String[] numbers){
		for(int i=0;i<numbers.length-1;i++){
			if(!numbers[i].endsWith("000")){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the numeric tokens after the last non-numeric one, or all tokens when every token is
	 * numeric.
	 */
	private String[] findLastDigitStrings(String[] wordToParse){
		List<String> tokens = new ArrayList<String>();
		if(wordToParse != null || wordToParse.length>0 ){
			int lastNonNumericPosition = -1;
			for(int i=0;i< wordToParse.length;i++){
				if(!isValidLong(wordToParse[i])){
					lastNonNumericPosition = i;
				}
			}
			
			for(int i=lastNonNumericPosition+1;i<wordToParse.length;i++){
				tokens.add(wordToParse[i]);
			}
		}
		return tokens.toArray(new String[tokens.size()]);
	}
	
	private String[] findFirstDigitStrings(String[] wordToParse){
		List<String> tokens = new ArrayList<String>();
		if(wordToParse != null || wordToParse.length>0 ){
			int firstNonNumericPosition = -1;
			for(int i=0;i< wordToParse.length;i++){
				if(!isValidLong(wordToParse[i])){
					firstNonNumericPosition = i;
					break;
				}
			}
			
			// Returns nothing when no token is non-numeric or when the first non-numeric token is
			// the last one.
			if(firstNonNumericPosition < wordToParse.length-1){
				for(int i=0;i<firstNonNumericPosition;i++){
					tokens.add(wordToParse[i]);
				}
			}
		}
		return tokens.toArray(new String[tokens.size()]);
	}
	
	/**
	 * This function processes the matches to best match what was said
	 * the basic method is that how nomber and simble deffinition are arragen in the string
	 */
	private void processRest(){
		for(String possible:matches){
			String possibleDevidable =""; 
			String possibleDevisor = "";
			if(possible!=null){
				int numbersFound = 0;
				// splits the text without spaces into alternating runs of digits and non-digits
				String[] tokens = (possible.replaceAll("\\s+","")).split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
				for(String token:tokens){
					if(isValidLong(token)){
						numbersFound++;
						// The first number is the divisible; each later number appends the
						// previous divisor to it and becomes the new divisor, e.g. "12x3y4" gives
						// 123 and 4.
						if(numbersFound == 1){
							possibleDevidable = token;
						}
						else{
							possibleDevidable +=possibleDevisor;
							possibleDevisor = token;
						}
					}
				}
			}
			if((possibleDevidable.length() + possibleDevisor.length()) > (divisible.length() + divisor.length())){
				this.divisible = possibleDevidable;
				this.divisor = possibleDevisor;
			}
		}
		
	}

	/**
	 * This function processes the matches to best match what was said , using simple pattern detestion of string
	 * the maching finds only a pat that is interested for division. Only the divisible and divisor numbers
	 * are stored, the division simble is not.
	 * the basic method is that how nomber and simble deffinition are arragen in the string
	 */
	private boolean processDirectMatch(){
		// Processing direct numbers with Simbol pattern
		boolean founded = false;
		int longestFound = 0;
		for(String possible:matches){
			if(possible!=null){
				String[] possibleTokens = possible.split(" ");
				int firstNumberOcurances = findFirstDigitStrings(possibleTokens).length;
				int lastNumberOcurances = findLastDigitStrings(possibleTokens).length;
				// splits the text without spaces into alternating runs of digits and non-digits
				String[] tokens = (possible.replaceAll("\\s+","")).split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
				
				// Requires space-separated number, symbol, number, e.g. "12 ÷ 4"; "12÷4" as one
				// token fails the occurrence counts.
				if(tokens.length==3 
						 && (firstNumberOcurances == 1 && lastNumberOcurances == 1)
						 && isValidLong(tokens[0])
						 && isValidLong(tokens[2])){
					 // if symbol is in our supported symbols, the set is as, if the symbol is invalid long also fine
					 if(tokens[1].equals("\u00f7") || tokens[1].equals("/")||!isValidLong(tokens[1])){
						 
						 // The longest text wins; ties keep the earlier match.
						 if(tokens[0].length() + tokens[1].length() + tokens[2].length() > longestFound){
							 longestFound = tokens[0].length() + tokens[1].length() + tokens[2].length() ; 
							 divisible = tokens[0];
							 divisor = tokens[2];
							 founded = true;
						 }
					 }
				}
			}
		}
		return founded;

	}
	

	/**
	 * @param s
	 * @return a boolean value indicating if the string passed as argument is a valid long value
	 */
	private boolean isValidLong(String s){
		if(s.length()==0) return false;
		try {
			Long.valueOf(s);
		} catch (NumberFormatException e) {

			return false;
		}
		return true;
	}

	
	/**
	 * @return the divisible
	 */
	public String getDivisible() {
		return divisible;
	}
	
	/**
	 * @return the divisor
	 */
	public String getDivisor() {
		return divisor;
	}
	
}
