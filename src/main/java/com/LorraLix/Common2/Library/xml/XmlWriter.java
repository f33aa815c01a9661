/*
 * Builds an HTML string in memory, keeping a stack of open elements. beginDocument must come
 * first, since it creates the writer and the stack. startTag leaves its start tag unfinished so
 * attribute can append to it, and the next child or text closes it with '>'. endTag pops the
 * stack, and getXml returns all text written so far.
 */
package com.LorraLix.Common2.Library.xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class XmlWriter {

	private StringWriter writer = null;
	/**
	 * Stack of XmlTag; the last entry is the innermost open element.
	 */
	private List openTags = null;

	public XmlWriter() {
		writer = null;
	}

	/**
	 * 写入
	 * 
	 */
	private boolean write(String content) {
		if (null == writer) {
			return false;
		}
		writer.write(content);
		return true;
	}

	public final boolean beginDocument() {
		writer = new StringWriter();
		if (null == writer) {
			return false;
		}
		writer.write("<!DOCTYPE html>");
		writer.write("<html>");
		openTags = new ArrayList();
		return true;
	}

	public final boolean startBody() {
		return write("<body>");
	}

	public final boolean endBody() {
		return write("</body>");
	}

	public final boolean startTag(String name) {
		if (null == name || name.length() <= 0)
			return false;
		if (openTags.size() > 0) {
			XmlTag tag = (XmlTag) openTags.get(-1 + openTags.size());
			// The parent's start tag is still open for attributes, so it is closed before the
			// child starts.
			if (!tag.bodyWritten) {
				write(">");
				tag.bodyWritten = true;
			}
		}
		openTags.add(new XmlTag(this, name));
		return write((new StringBuilder()).append("<").append(name).toString());
	}

	public final boolean attribute(String key, String value) {
		if (null == key || key.length() <= 0 || null == value
				|| value.length() <= 0)
			return false;
		else
			return write((new StringBuilder()).append(" ").append(key)
					.append("=\"").append(value).append("\"").toString());
	}

	public final boolean text(String value) {
		if (null == value || value.length() <= 0)
			return false;
		if (openTags.size() <= 0)
			return false;
		XmlTag tag = (XmlTag) openTags.get(-1 + openTags.size());
		if (!tag.bodyWritten) {
			write(">");
			tag.bodyWritten = true;
		}
		return write(value);
	}

	public final boolean endTag() {
		if (openTags.size() <= 0)
			return false;
		XmlTag tag = (XmlTag) openTags.get(-1 + openTags.size());
		openTags.remove(-1 + openTags.size());
		// For example startTag(br) then endTag writes <br />, while startTag(p), text(hi), endTag
		// writes <p>hi</p>.
		if (!tag.bodyWritten)
			return write(" />");
		else
			return write((new StringBuilder()).append("</").append(tag.name)
					.append(">").toString());
	}

	public final boolean endDocument() {
		return write("</html>");
	}

	public final String getXml() {
		return writer.toString();
	}

}
