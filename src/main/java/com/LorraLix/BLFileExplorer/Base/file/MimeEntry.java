package com.LorraLix.BLFileExplorer.Base.file;

/**
 * One row of MimeTypeTable: an extension without its dot and the MIME type and subtype it maps to.
 */
final class MimeEntry {

	final String extension;

	final String type;

	final String subtype;

	MimeEntry(String extension, String type, String subtype) {
		this.extension = extension;
		this.type = type;
		this.subtype = subtype;
	}

}
