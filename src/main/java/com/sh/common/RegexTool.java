package com.sh.common;

/**
 * Regular-expression helpers.
 */
public class RegexTool {

	/**
	 * Returns what is left of text once every match of pattern is removed, e.g. the number in
	 * {"cfgNum":3} with [^0-9]+.
	 */
	public static String get(String text, String pattern){
		return text.replaceAll(pattern, "");
	}
}
