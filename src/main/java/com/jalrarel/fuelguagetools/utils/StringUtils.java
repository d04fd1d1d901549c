/*
 * Two replace helpers: one treats the pattern as a regex, the other as literal text.
 */
package com.jalrarel.fuelguagetools.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static final String replaceStringByRE(String reString, String content, String replace) {
		Pattern pattern = Pattern.compile(reString);
		Matcher matcher = pattern.matcher(content);
		// replaceAll reads $ and backslash in the replacement as group references and escapes.
		return matcher.replaceAll(replace);
	}
	
	/**
	 * 以字符为单位进行String的替换，对于被替换字符串中包含有正则表达式中的特殊符号，仍然可以用这个方法替换！
	 * 
	 * @param from
	 *            被替换的字符串
	 * @param to
	 *            要替换的字符串
	 * @param source
	 *            源字符串
	 * @return 返回经过替换后的新字符串
	 */
	public static String replace(String from, String to, String source) {
		// Any null argument returns null instead of throwing.
		if (source == null || from == null || to == null)
			return null;
		StringBuffer bf = new StringBuffer("");
		int index = -1;
		// Each pass appends the text before the next match plus the replacement, then cuts the
		// source just past the match. For example, from "a.", to "X" and source "a.ba." give
		// "XbX".
		while ((index = source.indexOf(from)) != -1) {
			bf.append(source.substring(0, index) + to);
			source = source.substring(index + from.length());
			index = -1;
		}
		bf.append(source);
		return bf.toString();
	}
}
