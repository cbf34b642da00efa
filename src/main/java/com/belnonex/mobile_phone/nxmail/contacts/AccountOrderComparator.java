package com.belnonex.mobile_phone.nxmail.contacts;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;

import java.util.Comparator;

class AccountOrderComparator
		implements Comparator
{
	AccountOrderComparator( MailInfoLoader mailInfoLoader )
	{
	}

	public int compare(Object paramObject1, Object paramObject2)
	{
		AccountInfo localObject1 = (AccountInfo) paramObject1;
		AccountInfo localObject2 = (AccountInfo) paramObject2;
		return localObject1.getOrderNumber() > localObject2.getOrderNumber() ? 1
				: (localObject1.getOrderNumber() < localObject2.getOrderNumber() ? -1 : 0);
	}
}
