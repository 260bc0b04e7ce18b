/*
 * Normalizes chapter text in three regex passes whose order matters: tabs are removed,
 * carriage-return runs become newlines, and newline runs are collapsed. For example, "a\r\n\r\nb"
 * becomes "a\n\n\n\nb" after the second pass and "a\nb" after the third. rawContent must not be
 * null.
 */
package com.ixneren.readerapi.content;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCleaner {
	// 预编译的正则
	static Pattern TAB_PATTERN = Pattern.compile("[\t]+");
	static Pattern CR_PATTERN = Pattern.compile("\r+");
	static Pattern LF_PATTERN = Pattern.compile("\n+".intern());

	/**
	 * 将章节文本中不需要的字符清洗：
	 * 1. 移除所有制表符。
	 * 2. 将连续的回车替换为一个换行。
	 * 3. 将连续的换行折叠为一个换行。
	 */
	public static String normalize(String rawContent) {
		Matcher tabMatcher = TAB_PATTERN.matcher(rawContent);
		if (tabMatcher.find()) {
			rawContent = tabMatcher.replaceAll("");
		}
		Matcher crMatcher = CR_PATTERN.matcher(rawContent);
		if (crMatcher.find()) {
			rawContent = crMatcher.replaceAll("\n".intern());
		}
		Matcher lfMatcher = LF_PATTERN.matcher(rawContent);
		if (lfMatcher.find()) {
			rawContent = lfMatcher.replaceAll("\n".intern());
		}
		return rawContent;
	}
}
