/*
 * Maps file-name extensions to MIME strings and to broad media categories, using one in-memory
 * table. A static initializer fills a shared list once, when the class is first used. Each entry
 * holds an extension, a top-level type and a subtype. Both lookup methods walk that same list from
 * the front and compare extensions without regard to case. getMimeType joins the matched type and
 * subtype with a slash, while getMediaCategory looks only at the top-level type to pick a video,
 * audio or image constant from DialogIcons. The list is the only state and lookups are linear, so
 * list order decides which entry wins when an extension appears more than once.
 */
package com.LorraLix.BLFileExplorer.Base.file;

import com.LorraLix.BLFileExplorer.Base.DialogIcons;

import java.util.ArrayList;

/**
 * Every member is static, so the class is used without instances. Class initialization builds the
 * table before any static method here runs, so callers need no setup call.
 */
public final class MimeTypeTable {
	// Known file extensions with their MIME type and subtype
	public static final ArrayList entries = new ArrayList();

	static {
		// Entries are appended in this order and lookups scan front to back, so an earlier entry
		// shadows any later one with the same extension. Inserting a new line above an existing
		// extension changes which mapping callers see. The "*" key matches only a caller passing
		// the literal string "*", because matching is plain case-insensitive string equality, not
		// a pattern. getMimeType("*") returns "application/octet-stream" and getMediaCategory("*")
		// returns the default constant.
		entries.add(new MimeEntry("*", "application", "octet-stream"));
		entries.add(new MimeEntry("323", "text", "h323"));
		// Several extensions may share one type and subtype. "3gpp", "3gp" and "3g2" all yield
		// "video/3gpp", so all three map to the video category.
		entries.add(new MimeEntry("3gpp", "video", "3gpp"));
		entries.add(new MimeEntry("3gp", "video", "3gpp"));
		entries.add(new MimeEntry("3g2", "video", "3gpp"));
		entries.add(new MimeEntry("abw", "application", "x-abiword"));
		entries.add(new MimeEntry("acx", "application", "internet-property-stream"));
		entries.add(new MimeEntry("ai", "application", "postscript"));
		entries.add(new MimeEntry("aif", "audio", "x-aiff"));
		entries.add(new MimeEntry("aifc", "audio", "x-aiff"));
		entries.add(new MimeEntry("aiff", "audio", "x-aiff"));
		// Long vendor subtypes such as this one are returned whole by getMimeType; nothing
		// shortens or validates them.
		entries.add(new MimeEntry("apk", "application", "vnd.android.package-archive"));
		entries.add(new MimeEntry("art", "image", "x-jg"));
		entries.add(new MimeEntry("asc", "text", "plain"));
		entries.add(new MimeEntry("asf", "video", "x-ms-asf"));
		entries.add(new MimeEntry("asr", "video", "x-ms-asf"));
		entries.add(new MimeEntry("asx", "video", "x-ms-asf"));
		entries.add(new MimeEntry("au", "audio", "basic"));
		entries.add(new MimeEntry("avi", "video", "x-msvideo"));
		entries.add(new MimeEntry("axs", "application", "olescript"));
		entries.add(new MimeEntry("bas", "text", "plain"));
		entries.add(new MimeEntry("bcpio", "application", "x-bcpio"));
		entries.add(new MimeEntry("bib", "text", "x-bibtex"));
		// "bin" repeats the type and subtype of the first entry. Shared values are fine because
		// each line is keyed only by its own extension.
		entries.add(new MimeEntry("bin", "application", "octet-stream"));
		entries.add(new MimeEntry("bmp", "image", "bmp"));
		entries.add(new MimeEntry("boo", "text", "x-boo"));
		entries.add(new MimeEntry("book", "application", "x-maker"));
		// Single-letter keys such as "c" are compared as whole strings, so "c" never matches "cpp"
		// or "css"; each of those needs and has its own entry.
		entries.add(new MimeEntry("c", "text", "plain"));
		entries.add(new MimeEntry("c++", "text", "x-c++src"));
		entries.add(new MimeEntry("cat", "application", "vnd.ms-pkiseccat"));
		entries.add(new MimeEntry("cdf", "application", "x-cdf"));
		entries.add(new MimeEntry("cdr", "image", "x-coreldraw"));
		entries.add(new MimeEntry("cdt", "image", "x-coreldrawtemplate"));
		entries.add(new MimeEntry("cdy", "application", "vnd.cinderella"));
		entries.add(new MimeEntry("cer", "application", "x-x509-ca-cert"));
		entries.add(new MimeEntry("chrt", "application", "x-kchart"));
		entries.add(new MimeEntry("class", "application", "octet-stream"));
		entries.add(new MimeEntry("clp", "application", "x-msclip"));
		entries.add(new MimeEntry("cls", "text", "x-tex"));
		entries.add(new MimeEntry("cmx", "image", "x-cmx"));
		entries.add(new MimeEntry("cod", "application", "vnd.rim.cod"));
		entries.add(new MimeEntry("cpio", "application", "x-cpio"));
		entries.add(new MimeEntry("cpp", "text", "x-c++src"));
		entries.add(new MimeEntry("cpt", "application", "x-cpt"));
		entries.add(new MimeEntry("crd", "application", "x-mscardfile"));
		entries.add(new MimeEntry("crl", "application", "pkix-crl"));
		entries.add(new MimeEntry("crt", "application", "x-x509-ca-cert"));
		entries.add(new MimeEntry("csh", "application", "x-csh"));
		entries.add(new MimeEntry("css", "text", "css"));
		entries.add(new MimeEntry("csv", "text", "csv"));
		entries.add(new MimeEntry("cur", "image", "ico"));
		entries.add(new MimeEntry("cxx", "text", "x-c++src"));
		entries.add(new MimeEntry("d", "text", "x-dsrc"));
		entries.add(new MimeEntry("deb", "application", "x-debian-package"));
		entries.add(new MimeEntry("dcr", "application", "x-director"));
		entries.add(new MimeEntry("der", "application", "x-x509-ca-cert"));
		entries.add(new MimeEntry("dir", "application", "x-director"));
		entries.add(new MimeEntry("dif", "video", "dv"));
		entries.add(new MimeEntry("diff", "text", "plain"));
		entries.add(new MimeEntry("djv", "image", "vnd.djvu"));
		entries.add(new MimeEntry("djvu", "image", "vnd.djvu"));
		entries.add(new MimeEntry("dl", "video", "dl"));
		entries.add(new MimeEntry("dll", "application", "x-msdownload"));
		entries.add(new MimeEntry("dmg", "application", "x-apple-diskimage"));
		entries.add(new MimeEntry("dms", "application", "octet-stream"));
		entries.add(new MimeEntry("doc", "application", "msword"));
		entries.add(new MimeEntry("docx", "application", "vnd.openxmlformats-officedocument.wordprocessingml.document"));
		entries.add(new MimeEntry("dot", "application", "msword"));
		entries.add(new MimeEntry("dotx", "application", "vnd.openxmlformats-officedocument.wordprocessingml.template"));
		entries.add(new MimeEntry("dv", "video", "dv"));
		entries.add(new MimeEntry("dvi", "application", "x-dvi"));
		entries.add(new MimeEntry("dxr", "application", "x-director"));
		entries.add(new MimeEntry("eps", "application", "postscript"));
		entries.add(new MimeEntry("etx", "text", "x-setext"));
		entries.add(new MimeEntry("evy", "application", "envoy"));
		entries.add(new MimeEntry("exe", "application", "octet-stream"));
		entries.add(new MimeEntry("ez", "application", "andrew-inset"));
		entries.add(new MimeEntry("fb", "application", "x-maker"));
		entries.add(new MimeEntry("fbdoc", "application", "x-maker"));
		entries.add(new MimeEntry("fif", "application", "fractals"));
		entries.add(new MimeEntry("fig", "application", "x-xfig"));
		// "flac" is stored under "application", so getMediaCategory returns the default constant
		// for it, not the audio one. The category follows the stored top-level type alone.
		entries.add(new MimeEntry("flac", "application", "x-flac"));
		entries.add(new MimeEntry("fli", "video", "fli"));
		entries.add(new MimeEntry("flr", "x-world", "x-vrml"));
		entries.add(new MimeEntry("frame", "application", "x-maker"));
		entries.add(new MimeEntry("frm", "application", "x-maker"));
		entries.add(new MimeEntry("gcd", "text", "x-pcs-gcd"));
		entries.add(new MimeEntry("gcf", "application", "x-graphing-calculator"));
		entries.add(new MimeEntry("gif", "image", "gif"));
		entries.add(new MimeEntry("gnumeric", "application", "x-gnumeric"));
		entries.add(new MimeEntry("gsf", "application", "x-font"));
		entries.add(new MimeEntry("gsm", "audio", "x-gsm"));
		entries.add(new MimeEntry("gtar", "application", "x-gtar"));
		entries.add(new MimeEntry("gz", "application", "x-gzip"));
		entries.add(new MimeEntry("h", "text", "plain"));
		entries.add(new MimeEntry("h++", "text", "x-c++hdr"));
		entries.add(new MimeEntry("hdf", "application", "x-hdf"));
		entries.add(new MimeEntry("hh", "text", "x-c++hdr"));
		entries.add(new MimeEntry("hlp", "application", "winhlp"));
		entries.add(new MimeEntry("hpp", "text", "x-c++hdr"));
		entries.add(new MimeEntry("hqx", "application", "mac-binhex40"));
		entries.add(new MimeEntry("hs", "text", "x-haskell"));
		entries.add(new MimeEntry("hta", "application", "hta"));
		entries.add(new MimeEntry("htc", "text", "x-component"));
		entries.add(new MimeEntry("htm", "text", "html"));
		entries.add(new MimeEntry("html", "text", "html"));
		entries.add(new MimeEntry("htt", "text", "webviewhtml"));
		entries.add(new MimeEntry("hxx", "text", "x-c++hdr"));
		entries.add(new MimeEntry("ica", "application", "x-ica"));
		entries.add(new MimeEntry("ice", "x-conference", "x-cooltalk"));
		entries.add(new MimeEntry("ico", "image", "x-icon"));
		entries.add(new MimeEntry("ics", "text", "calendar"));
		entries.add(new MimeEntry("icz", "text", "calendar"));
		entries.add(new MimeEntry("ief", "image", "ief"));
		entries.add(new MimeEntry("iges", "model", "iges"));
		entries.add(new MimeEntry("igs", "model", "iges"));
		entries.add(new MimeEntry("iii", "application", "x-iphone"));
		entries.add(new MimeEntry("ins", "application", "x-internet-signup"));
		entries.add(new MimeEntry("iso", "application", "x-iso9660-image"));
		entries.add(new MimeEntry("isp", "application", "x-internet-signup"));
		entries.add(new MimeEntry("java", "text", "x-java"));
		entries.add(new MimeEntry("jfif", "image", "pipeg"));
		entries.add(new MimeEntry("jmz", "application", "x-jmol"));
		entries.add(new MimeEntry("jng", "image", "x-jng"));
		entries.add(new MimeEntry("jpe", "image", "jpeg"));
		entries.add(new MimeEntry("jpeg", "image", "jpeg"));
		// getMimeType("JPG") reaches this entry because equalsIgnoreCase ignores case, and returns
		// "image/jpeg". getMediaCategory("JPG") sees type "image" and returns the image constant.
		entries.add(new MimeEntry("jpg", "image", "jpeg"));
		entries.add(new MimeEntry("js", "application", "x-javascript"));
		entries.add(new MimeEntry("kar", "audio", "midi"));
		entries.add(new MimeEntry("key", "application", "pgp-keys"));
		entries.add(new MimeEntry("kil", "application", "x-killustrator"));
		entries.add(new MimeEntry("kpr", "application", "x-kpresenter"));
		entries.add(new MimeEntry("kpt", "application", "x-kpresenter"));
		entries.add(new MimeEntry("ksp", "application", "x-kspread"));
		entries.add(new MimeEntry("kwd", "application", "x-kword"));
		entries.add(new MimeEntry("kwt", "application", "x-kword"));
		entries.add(new MimeEntry("latex", "application", "x-latex"));
		entries.add(new MimeEntry("lha", "application", "octet-stream"));
		entries.add(new MimeEntry("lhs", "text", "x-literate-haskell"));
		entries.add(new MimeEntry("ltx", "text", "x-tex"));
		entries.add(new MimeEntry("lsf", "video", "x-la-asf"));
		entries.add(new MimeEntry("lsx", "video", "x-la-asf"));
		entries.add(new MimeEntry("lzh", "application", "octet-stream"));
		entries.add(new MimeEntry("lzx", "application", "x-lzx"));
		entries.add(new MimeEntry("m13", "application", "x-msmediaview"));
		entries.add(new MimeEntry("m14", "application", "x-msmediaview"));
		entries.add(new MimeEntry("m3u", "audio", "x-mpegurl"));
		// "m4a" is stored as audio while "m4v" on the next line is video. Each key's own entry
		// decides its category, even for formats that share a container.
		entries.add(new MimeEntry("m4a", "audio", "mpeg"));
		entries.add(new MimeEntry("m4v", "video", "m4v"));
		entries.add(new MimeEntry("maker", "application", "x-maker"));
		entries.add(new MimeEntry("man", "application", "x-troff-man"));
		entries.add(new MimeEntry("mdb", "application", "x-msaccess"));
		entries.add(new MimeEntry("me", "application", "x-troff-me"));
		entries.add(new MimeEntry("mesh", "model", "mesh"));
		entries.add(new MimeEntry("mht", "message", "rfc822"));
		entries.add(new MimeEntry("mhtml", "message", "rfc822"));
		entries.add(new MimeEntry("mid", "audio", "midi"));
		entries.add(new MimeEntry("midi", "audio", "midi"));
		entries.add(new MimeEntry("mif", "application", "x-mif"));
		entries.add(new MimeEntry("mm", "application", "x-freemind"));
		entries.add(new MimeEntry("mmf", "application", "vnd.smaf"));
		entries.add(new MimeEntry("mml", "text", "mathml"));
		entries.add(new MimeEntry("mng", "video", "x-mng"));
		entries.add(new MimeEntry("mny", "application", "x-msmoney"));
		entries.add(new MimeEntry("moc", "text", "x-moc"));
		entries.add(new MimeEntry("mov", "video", "quicktime"));
		entries.add(new MimeEntry("movie", "video", "x-sgi-movie"));
		entries.add(new MimeEntry("mp2", "video", "mpeg"));
		entries.add(new MimeEntry("mp3", "audio", "mpeg"));
		entries.add(new MimeEntry("mp4", "video", "mp4"));
		entries.add(new MimeEntry("mpa", "video", "mpeg"));
		entries.add(new MimeEntry("mpe", "video", "mpeg"));
		entries.add(new MimeEntry("mpeg", "video", "mpeg"));
		entries.add(new MimeEntry("mpega", "audio", "mpeg"));
		entries.add(new MimeEntry("mpg", "video", "mpeg"));
		entries.add(new MimeEntry("mpga", "audio", "mpeg"));
		entries.add(new MimeEntry("mpp", "application", "vnd.ms-project"));
		entries.add(new MimeEntry("mpv2", "video", "mpeg"));
		entries.add(new MimeEntry("ms", "application", "x-troff-ms"));
		entries.add(new MimeEntry("msh", "model", "mesh"));
		entries.add(new MimeEntry("msi", "application", "x-msi"));
		entries.add(new MimeEntry("mvb", "application", "x-msmediaview"));
		entries.add(new MimeEntry("mxu", "video", "vnd.mpegurl"));
		entries.add(new MimeEntry("nb", "application", "mathematica"));
		entries.add(new MimeEntry("nwc", "application", "x-nwc"));
		entries.add(new MimeEntry("nws", "message", "rfc822"));
		entries.add(new MimeEntry("o", "application", "x-object"));
		entries.add(new MimeEntry("oda", "application", "oda"));
		entries.add(new MimeEntry("odb", "application", "vnd.oasis.opendocument.database"));
		entries.add(new MimeEntry("odf", "application", "vnd.oasis.opendocument.formula"));
		entries.add(new MimeEntry("odg", "application", "vnd.oasis.opendocument.graphics"));
		entries.add(new MimeEntry("odi", "application", "vnd.oasis.opendocument.image"));
		entries.add(new MimeEntry("odm", "application", "vnd.oasis.opendocument.text-master"));
		entries.add(new MimeEntry("ods", "application", "vnd.oasis.opendocument.spreadsheet"));
		entries.add(new MimeEntry("odt", "application", "vnd.oasis.opendocument.text"));
		entries.add(new MimeEntry("ogg", "application", "ogg"));
		entries.add(new MimeEntry("otg", "application", "vnd.oasis.opendocument.graphics-template"));
		entries.add(new MimeEntry("oth", "application", "vnd.oasis.opendocument.text-web"));
		entries.add(new MimeEntry("ots", "application", "vnd.oasis.opendocument.spreadsheet-template"));
		entries.add(new MimeEntry("ott", "application", "vnd.oasis.opendocument.text-template"));
		entries.add(new MimeEntry("oza", "application", "x-oz-application"));
		entries.add(new MimeEntry("p10", "application", "pkcs10"));
		entries.add(new MimeEntry("p12", "application", "x-pkcs12"));
		entries.add(new MimeEntry("p7b", "application", "x-pkcs7-certificates"));
		entries.add(new MimeEntry("p7c", "application", "x-pkcs7-mime"));
		entries.add(new MimeEntry("p7m", "application", "x-pkcs7-mime"));
		entries.add(new MimeEntry("p7r", "application", "x-pkcs7-certreqresp"));
		entries.add(new MimeEntry("p7s", "application", "x-pkcs7-signature"));
		entries.add(new MimeEntry("p", "text", "x-pascal"));
		entries.add(new MimeEntry("pac", "application", "x-ns-proxy-autoconfig"));
		entries.add(new MimeEntry("pas", "text", "x-pascal"));
		entries.add(new MimeEntry("pat", "image", "x-coreldrawpattern"));
		entries.add(new MimeEntry("pbm", "image", "x-portable-bitmap"));
		entries.add(new MimeEntry("pcf", "application", "x-font"));
		// This key contains a dot, so it matches only when the caller passes "pcf.Z", in any case,
		// as the whole extension. A caller passing only "Z" would instead hit the "z" entry and
		// get "application/x-compress".
		entries.add(new MimeEntry("pcf.Z", "application", "x-font"));
		entries.add(new MimeEntry("pcx", "image", "pcx"));
		entries.add(new MimeEntry("pdf", "application", "pdf"));
		entries.add(new MimeEntry("pfa", "application", "x-font"));
		entries.add(new MimeEntry("pfb", "application", "x-font"));
		entries.add(new MimeEntry("pfx", "application", "x-pkcs12"));
		entries.add(new MimeEntry("pgm", "image", "x-portable-graymap"));
		entries.add(new MimeEntry("pgn", "application", "x-chess-pgn"));
		entries.add(new MimeEntry("pgp", "application", "pgp-signature"));
		entries.add(new MimeEntry("phps", "text", "text"));
		entries.add(new MimeEntry("pko", "application", "ynd.ms-pkipko"));
		entries.add(new MimeEntry("pls", "audio", "x-scpls"));
		entries.add(new MimeEntry("pma", "application", "x-perfmon"));
		entries.add(new MimeEntry("pmc", "application", "x-perfmon"));
		entries.add(new MimeEntry("pml", "application", "x-perfmon"));
		entries.add(new MimeEntry("pmr", "application", "x-perfmon"));
		entries.add(new MimeEntry("pmw", "application", "x-perfmon"));
		entries.add(new MimeEntry("png", "image", "png"));
		entries.add(new MimeEntry("pnm", "image", "x-portable-anymap"));
		entries.add(new MimeEntry("po", "text", "plain"));
		entries.add(new MimeEntry("pot", "application", "vnd.ms-powerpoint"));
		entries.add(new MimeEntry("potx", "application", "vnd.openxmlformats-officedocument.presentationml.template"));
		entries.add(new MimeEntry("ppm", "image", "x-portable-pixmap"));
		entries.add(new MimeEntry("pps", "application", "vnd.ms-powerpoint"));
		entries.add(new MimeEntry("ppsx", "application", "vnd.openxmlformats-officedocument.presentationml.slideshow"));
		entries.add(new MimeEntry("ppt", "application", "vnd.ms-powerpoint"));
		entries.add(new MimeEntry("pptx", "application", "vnd.openxmlformats-officedocument.presentationml.presentation"));
		entries.add(new MimeEntry("prf", "application", "pics-rules"));
		entries.add(new MimeEntry("ps", "application", "postscript"));
		entries.add(new MimeEntry("psd", "image", "x-photoshop"));
		entries.add(new MimeEntry("pub", "application", "x-mspublisher"));
		entries.add(new MimeEntry("qt", "video", "quicktime"));
		entries.add(new MimeEntry("qtl", "application", "x-quicktimeplayer"));
		entries.add(new MimeEntry("ra", "audio", "x-pn-realaudio"));
		entries.add(new MimeEntry("ram", "audio", "x-pn-realaudio"));
		entries.add(new MimeEntry("rar", "application", "rar"));
		entries.add(new MimeEntry("ras", "image", "x-cmu-raster"));
		entries.add(new MimeEntry("rdf", "application", "rdf+xml"));
		entries.add(new MimeEntry("rgb", "image", "x-rgb"));
		entries.add(new MimeEntry("rm", "audio", "x-pn-realaudio"));
		// "rmi" is stored with type "audio", so it lands in the audio category whatever its
		// subtype says.
		entries.add(new MimeEntry("rmi", "audio", "mid"));
		entries.add(new MimeEntry("roff", "application", "x-troff"));
		entries.add(new MimeEntry("rss", "application", "rss+xml"));
		entries.add(new MimeEntry("rtf", "application", "rtf"));
		entries.add(new MimeEntry("rtx", "text", "richtext"));
		entries.add(new MimeEntry("sda", "application", "vnd.stardivision.draw"));
		entries.add(new MimeEntry("sdc", "application", "vnd.stardivision.calc"));
		entries.add(new MimeEntry("sdd", "application", "vnd.stardivision.impress"));
		entries.add(new MimeEntry("sdp", "application", "vnd.stardivision.impress"));
		entries.add(new MimeEntry("sdw", "application", "vnd.stardivision.writer"));
		entries.add(new MimeEntry("scd", "application", "x-msschedule"));
		entries.add(new MimeEntry("sct", "text", "scriptlet"));
		entries.add(new MimeEntry("sd2", "audio", "x-sd2"));
		entries.add(new MimeEntry("setpay", "application", "set-payment-initiation"));
		entries.add(new MimeEntry("setreg", "application", "set-registration-initiation"));
		entries.add(new MimeEntry("sgf", "application", "x-go-sgf"));
		entries.add(new MimeEntry("sgl", "application", "vnd.stardivision.writer-global"));
		entries.add(new MimeEntry("sh", "application", "x-sh"));
		entries.add(new MimeEntry("shar", "application", "x-shar"));
		entries.add(new MimeEntry("sid", "audio", "prs.sid"));
		entries.add(new MimeEntry("silo", "model", "mesh"));
		// Top-level types other than video, audio and image, such as "x-epoc" here or "x-world"
		// and "model" elsewhere, are returned as written by getMimeType. getMediaCategory puts
		// them in the default category.
		entries.add(new MimeEntry("sisx", "x-epoc", "x-sisx-app"));
		entries.add(new MimeEntry("sit", "application", "x-stuffit"));
		entries.add(new MimeEntry("skd", "application", "x-koan"));
		entries.add(new MimeEntry("skm", "application", "x-koan"));
		entries.add(new MimeEntry("skp", "application", "x-koan"));
		entries.add(new MimeEntry("skt", "application", "x-koan"));
		entries.add(new MimeEntry("smf", "application", "vnd.stardivision.math"));
		entries.add(new MimeEntry("snd", "audio", "basic"));
		entries.add(new MimeEntry("spc", "application", "x-pkcs7-certificates"));
		entries.add(new MimeEntry("spl", "application", "futuresplash"));
		entries.add(new MimeEntry("src", "application", "x-wais-source"));
		entries.add(new MimeEntry("sst", "application", "vnd.ms-pkicertstore"));
		entries.add(new MimeEntry("stc", "application", "vnd.sun.xml.calc.template"));
		entries.add(new MimeEntry("std", "application", "vnd.sun.xml.draw.template"));
		entries.add(new MimeEntry("sti", "application", "vnd.sun.xml.impress.template"));
		entries.add(new MimeEntry("stl", "application", "vnd.ms-pki.stl"));
		entries.add(new MimeEntry("stm", "text", "html"));
		entries.add(new MimeEntry("stw", "application", "vnd.sun.xml.writer.template"));
		entries.add(new MimeEntry("sty", "text", "x-tex"));
		entries.add(new MimeEntry("svg", "image", "svg+xml"));
		entries.add(new MimeEntry("svgz", "image", "svg+xml"));
		entries.add(new MimeEntry("sv4cpio", "application", "x-sv4cpio"));
		entries.add(new MimeEntry("sv4crc", "application", "x-sv4crc"));
		entries.add(new MimeEntry("swf", "application", "x-shockwave-flash"));
		entries.add(new MimeEntry("sxc", "application", "vnd.sun.xml.calc"));
		entries.add(new MimeEntry("sxd", "application", "vnd.sun.xml.draw"));
		entries.add(new MimeEntry("sxg", "application", "vnd.sun.xml.writer.global"));
		entries.add(new MimeEntry("sxi", "application", "vnd.sun.xml.impress"));
		entries.add(new MimeEntry("sxm", "application", "vnd.sun.xml.math"));
		entries.add(new MimeEntry("sxw", "application", "vnd.sun.xml.writer"));
		entries.add(new MimeEntry("t", "application", "x-troff"));
		entries.add(new MimeEntry("tar", "application", "x-tar"));
		entries.add(new MimeEntry("taz", "application", "x-gtar"));
		entries.add(new MimeEntry("tcl", "application", "x-tcl"));
		entries.add(new MimeEntry("tex", "application", "x-tex"));
		entries.add(new MimeEntry("texi", "application", "x-texinfo"));
		entries.add(new MimeEntry("texinfo", "application", "x-texinfo"));
		// "text" here is an extension key; its match against a caller's extension is unrelated to
		// the top-level type "text" used by many entries.
		entries.add(new MimeEntry("text", "text", "plain"));
		entries.add(new MimeEntry("tgz", "application", "x-gtar"));
		entries.add(new MimeEntry("tif", "image", "tiff"));
		entries.add(new MimeEntry("tiff", "image", "tiff"));
		entries.add(new MimeEntry("torrent", "application", "x-bittorrent"));
		entries.add(new MimeEntry("tr", "application", "x-troff"));
		entries.add(new MimeEntry("trm", "application", "x-msterminal"));
		entries.add(new MimeEntry("ts", "text", "texmacs"));
		entries.add(new MimeEntry("tsv", "text", "tab-separated-values"));
		entries.add(new MimeEntry("tsp", "application", "dsptype"));
		entries.add(new MimeEntry("txt", "text", "plain"));
		entries.add(new MimeEntry("udeb", "application", "x-debian-package"));
		entries.add(new MimeEntry("uls", "text", "iuls"));
		entries.add(new MimeEntry("ustar", "application", "x-ustar"));
		entries.add(new MimeEntry("vcd", "application", "x-cdlink"));
		entries.add(new MimeEntry("vcf", "text", "x-vcard"));
		entries.add(new MimeEntry("vcs", "text", "x-vcalendar"));
		entries.add(new MimeEntry("vrml", "x-world", "x-vrml"));
		// Keys are matched with equalsIgnoreCase, so this upper-case key serves "vob", "VOB" and
		// "Vob" alike; the case of a key in the table makes no difference to lookups.
		entries.add(new MimeEntry("VOB", "video", "mpeg"));
		entries.add(new MimeEntry("vor", "application", "vnd.stardivision.writer"));
		entries.add(new MimeEntry("vsd", "application", "vnd.visio"));
		entries.add(new MimeEntry("wad", "application", "x-doom"));
		entries.add(new MimeEntry("wav", "audio", "x-wav"));
		entries.add(new MimeEntry("wax", "audio", "x-ms-wax"));
		entries.add(new MimeEntry("wcm", "application", "vnd.ms-works"));
		entries.add(new MimeEntry("wdb", "application", "vnd.ms-works"));
		entries.add(new MimeEntry("wks", "application", "vnd.ms-works"));
		entries.add(new MimeEntry("wax", "audio", "x-ms-wax"));
		entries.add(new MimeEntry("wbmp", "image", "vnd.wap.wbmp"));
		entries.add(new MimeEntry("wm", "video", "x-ms-wm"));
		entries.add(new MimeEntry("wma", "audio", "x-ms-wma"));
		entries.add(new MimeEntry("wmd", "application", "x-ms-wmd"));
		entries.add(new MimeEntry("wmf", "application", "x-msmetafile"));
		entries.add(new MimeEntry("wmv", "video", "x-ms-wmv"));
		entries.add(new MimeEntry("wmx", "video", "x-ms-wmx"));
		entries.add(new MimeEntry("wmz", "application", "x-ms-wmz"));
		entries.add(new MimeEntry("wps", "application", "vnd.ms-works"));
		entries.add(new MimeEntry("wri", "application", "x-mswrite"));
		entries.add(new MimeEntry("wrl", "x-world", "x-vrml"));
		entries.add(new MimeEntry("wrz", "x-world", "x-vrml"));
		entries.add(new MimeEntry("wvx", "video", "x-ms-wvx"));
		entries.add(new MimeEntry("wz", "application", "x-wingz"));
		entries.add(new MimeEntry("xaf", "x-world", "x-vrml"));
		entries.add(new MimeEntry("xbm", "image", "x-xbitmap"));
		entries.add(new MimeEntry("xcf", "application", "x-xcf"));
		entries.add(new MimeEntry("xhtml", "application", "xhtml+xml"));
		entries.add(new MimeEntry("xla", "application", "vnd.ms-excel"));
		entries.add(new MimeEntry("xlc", "application", "vnd.ms-excel"));
		entries.add(new MimeEntry("xlm", "application", "vnd.ms-excel"));
		entries.add(new MimeEntry("xls", "application", "vnd.ms-excel"));
		entries.add(new MimeEntry("xlsx", "application", "vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
		entries.add(new MimeEntry("xlt", "application", "vnd.ms-excel"));
		entries.add(new MimeEntry("xltx", "application", "vnd.openxmlformats-officedocument.spreadsheetml.template"));
		entries.add(new MimeEntry("xlw", "application", "vnd.ms-excel"));
		entries.add(new MimeEntry("xml", "text", "xml"));
		entries.add(new MimeEntry("xof", "x-world", "x-vrml"));
		entries.add(new MimeEntry("xpm", "image", "x-xpixmap"));
		entries.add(new MimeEntry("xwd", "image", "x-xwindowdump"));
		entries.add(new MimeEntry("z", "application", "x-compress"));
		// Last built-in entry. Anything other code later appends to the public list sits behind
		// it, so it takes effect only for extensions not already present above.
		entries.add(new MimeEntry("zip", "application", "zip"));
	}

	// Returns "type/subtype" for the extension, or null when it is unknown
	public static String getMimeType(String extension)
	{
		// A null or empty extension returns null at once, without scanning; length() is never
		// negative, so "<= 0" works as an emptiness test. Nothing trims the input, so " txt" with
		// a leading space matches no entry and also returns null.
		if (extension == null || extension.length() <= 0)
			return null;
		// The loop bound is fixed from this single read. The list is a plain ArrayList with no
		// locking, so the scan expects no other code to change it while it runs.
		int size = entries.size();
		// Declared outside the loop only to be reassigned on each pass; its value after the loop
		// is not used.
		MimeEntry rootEntry = null;
		for (int i = 0; i < size; i++) {
			// The list is a raw ArrayList, so each element comes back as Object and must be cast.
			// An element of any other type would throw ClassCastException here.
			rootEntry = (MimeEntry) entries.get(i);
			// The null check skips a null element that other code could have put into the public
			// list; the built-in entries are never null. equalsIgnoreCase is called on the stored
			// key, with the caller's text, already known to be non-null, as the argument.
			if (rootEntry != null
					&& rootEntry.extension.equalsIgnoreCase(extension)) {
				// Builds "type/subtype" from the first match. For example, "docx" gives
				// "application/vnd.openxmlformats-officedocument.wordprocessingml.document".
				// String.valueOf turns a null type into the text "null" instead of throwing.
				return new StringBuilder(String.valueOf(rootEntry.type)).append("/")
						.append(rootEntry.subtype).toString();
			}
		}
		// Reached only when no entry matched. Callers must treat null as an unknown extension; no
		// default such as the "*" mapping is applied here.
		return null;
	}

	// Maps the extension to the video, audio or image constant; anything else gets the default one
	public static int getMediaCategory(String extension) 
	{
		// Same emptiness test as getMimeType, but a null or empty extension yields the default
		// constant instead of null, so this method always returns a usable category.
		if (extension == null || extension.length() <= 0)
			return DialogIcons.TYPE_OTHER;
		// Same front-to-back scan as getMimeType, so entry order again decides which of several
		// equal keys is seen first.
		int size = entries.size();
		MimeEntry rootEntry = null;
		// Unlike getMimeType, a matching entry whose type is none of the three media kinds does
		// not end the loop. The scan goes on, so a later entry with the same extension and a media
		// type could still decide the result.
		for (int i = 0; i < size; i++) {
			rootEntry = (MimeEntry) entries.get(i);
			if (rootEntry != null
					&& rootEntry.extension.equalsIgnoreCase(extension)) {
				// One type string can equal at most one of the three names, so the order of these
				// checks does not change the result. For example, "mp3" has type "audio" and
				// returns the audio constant, "mp4" has "video" and returns the video constant,
				// and "pdf" has "application", matches none, and the loop continues.
				if (rootEntry.type.equalsIgnoreCase("video"))
					return DialogIcons.TYPE_VIDEO;
				if (rootEntry.type.equalsIgnoreCase("audio"))
					return DialogIcons.TYPE_AUDIO;
				if (rootEntry.type.equalsIgnoreCase("image"))
					return DialogIcons.TYPE_IMAGE;
			}
		}
		// Reached for unknown extensions and for known ones whose type is text, application,
		// model, message or any other non-media kind, e.g. "txt" or "zip".
		return DialogIcons.TYPE_OTHER;
	}
}
