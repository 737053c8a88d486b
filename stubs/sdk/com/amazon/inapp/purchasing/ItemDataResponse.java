// Billing stand-in for Amazon in-app purchasing: the answer to an item data request.
package com.amazon.inapp.purchasing;

import java.util.Map;

public class ItemDataResponse
{
	public enum ItemDataRequestStatus
	{
		SUCCESSFUL,
		SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
		FAILED
	}

	private final ItemDataRequestStatus m_eStatus;
	private final Map<String, Item> m_ItemData;

	ItemDataResponse(ItemDataRequestStatus eStatus, Map<String, Item> itemData)
	{
		m_eStatus = eStatus;
		m_ItemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus()
	{
		return m_eStatus;
	}

	public Map<String, Item> getItemData()
	{
		return m_ItemData;
	}
}
