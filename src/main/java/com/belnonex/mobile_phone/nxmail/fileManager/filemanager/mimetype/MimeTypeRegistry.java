package com.belnonex.mobile_phone.nxmail.fileManager.filemanager.mimetype;

import android.webkit.MimeTypeMap;

import app.core.util.common.FileNameUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a registry of mimeTypes, it allows fast lookup of a type
 * by extension.
 */
public class MimeTypeRegistry {
	private Map extensionToMime = new HashMap();

	public void addMapping(String extensions, String mimeTypes) {
		mimeTypes = mimeTypes.toLowerCase();
		extensionToMime.put(extensions, mimeTypes);
	}

	public String getMimeType(String filename) {
		
		String ext = FileNameUtil.getFileExtension(filename);
		
		if ((ext != null) && (ext.length() > 0)) {
			// The platform map gets the extension without its first character and wins when it has
			// an answer, so registry entries apply only to extensions the platform does not know.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
			if (mimeType != null) {
				return mimeType;
			}
		}
		
		String mt = null;
		if (ext != null) {
			// Only the lookup key is lowercased; keys are stored as given, while mime values are
			// lowercased when added.
			ext = ext.toLowerCase();
			mt = (String) extensionToMime.get(ext);
		}
		if (mt == null) {
			mt = "*/*";
		}
		return mt;
	}

}
