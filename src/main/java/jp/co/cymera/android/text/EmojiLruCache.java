/*
 * Access-ordered map that drops its least recently used entry once it holds more than maxSize
 * entries.
 */
package jp.co.cymera.android.text;

import java.util.LinkedHashMap;
import java.util.Map;

class EmojiLruCache extends LinkedHashMap {
	public int maxSize = 800;

	public EmojiLruCache()
	{
		super(16, 0.75F, true);
	}

	protected boolean removeEldestEntry(Map.Entry eldest)
	{
	    return  size() > maxSize;
	}
}
