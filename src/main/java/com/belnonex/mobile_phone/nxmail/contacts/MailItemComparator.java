/*
 * Orders FilterQuery objects ascending by kind, returning 1, -1 or 0 from direct comparisons; the
 * constructor ignores its loader argument.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import com.belnonex.mobile_phone.nxmail.model.FilterQuery;

import java.util.Comparator;

class MailItemComparator
		implements Comparator
{
	MailItemComparator( MailInfoLoader mailInfoLoader )
	{
	}

	public int compare( Object lhs, Object rhs )
	{
		FilterQuery first = (FilterQuery) lhs;
		FilterQuery second = (FilterQuery) rhs;
		return first.getKind() > second.getKind() ? 1
				: (first.getKind() < second.getKind() ? -1 : 0);
	}
}
