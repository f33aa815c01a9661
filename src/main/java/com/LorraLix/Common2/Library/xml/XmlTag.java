/*
 * Records one open element's name and whether its start tag has been closed with '>'.
 */
package com.LorraLix.Common2.Library.xml;

final class XmlTag {

	final XmlWriter outer;

	public XmlTag(XmlWriter xmlwriter, String name) {
		outer = xmlwriter;
		this.name = name;
		bodyWritten = false;
	}

	public String name;
	public boolean bodyWritten;
}
