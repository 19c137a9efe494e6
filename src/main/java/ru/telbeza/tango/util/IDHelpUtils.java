package ru.telbeza.tango.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A utility class with helper methods used for manuals.
 * 
 *
 */
public class IDHelpUtils
{
	/**
	 * Converts ID and help text to a formatted HTML text.
	 */
	public static String convertToHtml(String text)
	{
		// Escape angle brackets before tags are inserted so the generated markup survives. "\\n"
		// here is a literal backslash followed by n, not a newline.
		text = text.replace("<", "&lt;").replace(">", "&gt;").replace("\\n", "<br>");
		text = convertTagToHtml(text, "b");
		text = convertTagToHtml(text, "i");		
		return convertHyperlinks(text);
	}
	
	/**
	 * Converts the tag specified in the string to an HTML tag (\\xxx to <xxx> and </xxx>)
	 */
	public static String convertTagToHtml(String text, String tag)
	{
		// Matches a backslash, the tag, then one word, so "\bHello" becomes "<b>Hello</b>".
		Pattern p = Pattern.compile("\\\\" + tag + "(\\w+\\b)");
		Matcher m = p.matcher(text);
		StringBuffer s = new StringBuffer();
		
		while (m.find())
		{
			m.appendReplacement(s, "<" + tag + ">" + m.group(1) + "</" + tag + ">");
		}
		m.appendTail(s);
		return s.toString();
	}
	
	/**
	 * Converts document hyperlinks with description [[document name]] or [[document name|description]] 
	 * to HTML hyperlinks.
	 */
	public static String convertHyperlinks(String text)
	{
		Pattern p = Pattern.compile("\\[\\[(.+?)]]");
		Matcher m = p.matcher(text);
		StringBuffer s = new StringBuffer();
		
		while (m.find())
		{
			String[] parts = m.group(1).split("\\|"); 
			String href = parts[0];
			String alias = parts.length > 1 ? parts[1] : href;
			// Quoting keeps a "$" or backslash in the link text from being read as a group
			// reference.
			m.appendReplacement(s, Matcher.quoteReplacement("<a href=\"" + href + "\">" + alias + "</a>"));
		}
		m.appendTail(s);
		return s.toString();
	}
}
