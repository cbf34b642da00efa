/*
 * One queued search job: index file path plus search type.
 */
package com.belnonex.mobile_phone.bigram;

class SearchData {
	String mFile;
	int mType;

	SearchData(String file, int type) {
		mFile = file;
		mType = type;
	}
}
