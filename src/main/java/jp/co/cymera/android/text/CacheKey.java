/*
 * Key for the emoji caches, matching either by code and size index or, when path is set, by path
 * alone.
 */
package jp.co.cymera.android.text;

class CacheKey {
	public int codeHash = 0;
	public int sizeIndex = 0;
	public String path = null;

	public CacheKey()
	{
	}

	public CacheKey(String name) {
	    this.codeHash = name.hashCode();
	    this.sizeIndex = 0;
	    this.path = name;
	}

	public boolean equals(Object object) {
	    if (object == null)
	      return false;
	    CacheKey key = (CacheKey)object;
	    if (this.path == null)
	      return (this.codeHash == key.codeHash) && (this.sizeIndex == key.sizeIndex);
	    return this.path.equals(key.path);
	}

	public int hashCode()
	{
	    if (this.path == null) {
	      int result = 1;
	      // Code 5 with size index 2 hashes to (31 + 5) * 31 + 2 = 1118.
	      result = 31 * result + this.codeHash;
	      result = 31 * result + this.sizeIndex;
	      return result;
	    }
	    return this.codeHash;
	}
}
