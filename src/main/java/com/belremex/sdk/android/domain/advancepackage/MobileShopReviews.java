/*
 * Serializable holder for a list of MobileShopRev reviews, null until setItems is called.
 */
package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;
import java.util.List;

public class MobileShopReviews implements Serializable
{
	private static final long serialVersionUID = 7599909004081624929L;
	private List<MobileShopRev> items;

	public List<MobileShopRev> getItems()
	{
		return this.items;
	}

	public void setItems(List<MobileShopRev> items)
	{
		this.items = items;
	}
}
