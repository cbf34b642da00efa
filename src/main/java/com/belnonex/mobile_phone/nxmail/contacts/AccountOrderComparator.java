/*
 * Orders AccountInfo objects ascending by order number, returning 1, -1 or 0 from direct
 * comparisons; the constructor ignores its loader argument.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;

import java.util.Comparator;

class AccountOrderComparator
		implements Comparator
{
	AccountOrderComparator( MailInfoLoader mailInfoLoader )
	{
	}

	public int compare(Object lhs, Object rhs)
	{
		AccountInfo first = (AccountInfo) lhs;
		AccountInfo second = (AccountInfo) rhs;
		return first.getOrderNumber() > second.getOrderNumber() ? 1
				: (first.getOrderNumber() < second.getOrderNumber() ? -1 : 0);
	}
}
