/*
 * Operations the builder runs on each cached index file, plus search.
 */
package com.belnonex.mobile_phone.bigram;

abstract class IndexFileBase {
	
	abstract void append(char c, int id, int type);
	abstract void delete(char c, int id);
	abstract void close();
	abstract void search(int type, FastIntArray ids);
		
}
