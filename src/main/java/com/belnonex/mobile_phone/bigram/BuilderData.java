/*
 * Holds one queued index edit: file path, key char, id and type.
 */
package com.belnonex.mobile_phone.bigram;

class BuilderData {
	String mFile;
	char mC2;
	int mId;
	int mType;
	BuilderData(String file, char c, int id, int type) {
		mFile = file; mC2 = c; mId = id; mType = type;
	}
}
