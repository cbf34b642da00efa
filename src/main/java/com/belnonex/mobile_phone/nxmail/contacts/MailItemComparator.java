package com.belnonex.mobile_phone.nxmail.contacts;

import com.belnonex.mobile_phone.nxmail.model.FilterQuery;

import java.util.Comparator;

class MailItemComparator
		implements Comparator
{
	MailItemComparator( MailInfoLoader mailInfoLoader )
	{
	}

	public int compare( Object paramObject1, Object paramObject2 )
	{
		FilterQuery localObject1 = (FilterQuery) paramObject1;
		FilterQuery localObject2 = (FilterQuery) paramObject2;
		return localObject1.getKind() > localObject2.getKind() ? 1 : -1;
	}
}
