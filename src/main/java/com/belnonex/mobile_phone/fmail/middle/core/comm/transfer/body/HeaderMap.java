/*
 * Ordered list of header fields in insertion order, allowing duplicate names and matching names
 * case-insensitively in every lookup. Each field holds a name, a value string and raw bytes, which
 * are null for fields set through setHeader.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import java.util.ArrayList;

public class HeaderMap {
	
	protected final ArrayList headers = new ArrayList();
	
	public void addHeader(String name, String value, byte[] bytes) {
		headers.add(new HeaderField(name, value, bytes));
	}

	/**
	 * Replaces every field of the name with one field holding the value.
	 */
	public void setHeader(String name, String value) {
		removeHeader(name);
		addHeader(name, value, null);
	}

	/**
	 * Null when no field matches, otherwise the earliest matching field's value.
	 */
	public String getFirstValue(String name) {
		String values[] = getValues(name);
		if (values == null) {
			return null;
		} else {
			return values[0];
		}
	}

	/**
	 * Bytes of the earliest matching field, possibly null if that field was stored without bytes.
	 */
	public byte[] getFirstBytes(String name)
	{
		for(int i = 0; i < headers.size(); i++)
		{
			HeaderField headeField = (HeaderField)headers.get(i);

			if (headeField.name.equalsIgnoreCase(name))
			{
				return headeField.bytes;
			}
		}

		return null;
	}
	
	/**
	 * E.g. fields "To: a" and "to: b" make getValues("TO") return {"a", "b"}; no match gives null
	 * rather than an empty array.
	 */
	public String[] getValues(String name) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < headers.size(); i++) {
			HeaderField headeField = (HeaderField)headers.get(i);
			if (headeField.name.equalsIgnoreCase(name)) {
				result.add(headeField.value);
			}
		}
		if (result.size() == 0) {
			return null;
		}
		return (String[])result.toArray(new String[0]);
	}

	public byte[][] getAllBytes(String name)
	{
		ArrayList result = new ArrayList();
		for (int i = 0; i < headers.size(); i++)
		{
			HeaderField headeField = (HeaderField)headers.get(i);
			if (headeField.name.equalsIgnoreCase(name))
			{
				result.add(headeField.bytes);
			}
		}
		
		if (result.size() == 0)
		{
			return null;
		}
		
		return (byte[][])result.toArray(new byte[0][]);
	}


	public void removeHeader(String name) {
		// Matches are gathered first and removed afterwards so the index walk is not shifted by
		// removals.
		ArrayList delHeaders = new ArrayList();

		for(int i = 0; i < headers.size(); i++)
		{
			HeaderField headeField = (HeaderField)headers.get(i);

			if(headeField.name.equalsIgnoreCase(name))
			{
				delHeaders.add(headeField);
			}
		}

		headers.removeAll(delHeaders);
	}

	@Override
	public String toString() {
		return (headers == null) ? null : headers.toString();
	}
}
