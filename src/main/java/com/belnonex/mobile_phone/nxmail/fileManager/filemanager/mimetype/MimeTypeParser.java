/*
 * Reads a MimeTypes XML resource with a pull parser and returns a new MimeTypeRegistry filled from
 * it. Each type start tag adds its extension and mimetype attributes as one mapping, and every
 * other event is passed over until the end of the document.
 */
package com.belnonex.mobile_phone.nxmail.fileManager.filemanager.mimetype;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeParser {
	private XmlPullParser parser;
	private MimeTypeRegistry result;
	public MimeTypeRegistry parse(XmlResourceParser parser) throws IOException,
			XmlPullParserException {
		this.parser = parser;
		result = new MimeTypeRegistry();

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for text and document events; it is only dereferenced in the two tag
			// cases.
			String name = parser.getName();
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				if (name.equals("MimeTypes")) {
					// nothing to do at the root tag
				} else if (name.equals("type")) {
					// we are actually always in mime types
					// attributes: extension, mimeType
					String extNames = parser.getAttributeValue(null,
							"extension");
					String mimeTypes = parser.getAttributeValue(null,
							"mimetype");

					result.addMapping(extNames, mimeTypes);
				}
				break;

			case XmlPullParser.END_TAG:
				if (name.equals("MimeTypes")) {
					// nothing to do at the root tag
				}
				break;

			case XmlPullParser.TEXT:
				break;
			}
			// next advances one event at a time, so the loop stops only at END_DOCUMENT.
			eventType = parser.next();
		}
		return result;
	}

}
