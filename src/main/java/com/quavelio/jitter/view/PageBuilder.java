/*
 * Splits items into pages and finds an item's page. buildPages divides a count into PageBuilder
 * pages of GridItems with sequential ids, "Item" labels and the launcher icon. lastPageIndex gives
 * the zero-based page that holds a zero-based item index.
 */
package com.quavelio.jitter.view;

import com.TelViewCCTV.mobile.phone.R;

import java.util.ArrayList;
import java.util.List;

public class PageBuilder {

	private List<GridItem> items = new ArrayList<GridItem>();

	public void setItems(List<GridItem> items) {
		this.items = items;
	}

	/**
	 * Example with 4 per page: selected 9 gives 10/4 = 2 with remainder 2, so 3 pages and index 2.
	 * Selected 7 gives 8/4 = 2 with remainder 0, so index 1. A negative remainder, when selected
	 * is below -1, yields 0.
	 */
	public static int lastPageIndex(int selected, int itemsPerPage) {
		int pageIndex = (selected + 1) / itemsPerPage;
		int offset = (selected + 1) % itemsPerPage;
		if (offset < 0) {
			pageIndex = 1;
		} else if (offset > 0) {
			pageIndex++;
		}
		return pageIndex - 1;
	}

	public static List<PageBuilder> buildPages(int numOfItems, int itemsPerPage, boolean balance) {
		List<PageBuilder> converPageList = new ArrayList<PageBuilder>();
		int numOfPages = numOfItems % itemsPerPage == 0 ? numOfItems / itemsPerPage : (numOfItems / itemsPerPage) + 1;
		int lastPageItemsCount = 0;
		// With balance, the last page holds only the leftover items: 10 items at 4 per page gives
		// 3 pages, 12 - 10 = 2, so the last page gets 2. When the count divides evenly, the last
		// page is full. Without balance, every page is full, giving 12 items here.
		if (balance) {
			int numOfItemsTotal = numOfPages * itemsPerPage;
			int offset = Math.abs(numOfItems - numOfItemsTotal);
			lastPageItemsCount = itemsPerPage - offset;
		}

		for (int pageIndex = 0 ; pageIndex < numOfPages ; pageIndex++) {
			PageBuilder page = new PageBuilder();
			List<GridItem> gridItems = new ArrayList<GridItem>();
			int itemsForThisPage = (lastPageItemsCount > 0 && pageIndex == numOfPages - 1) ? lastPageItemsCount : itemsPerPage;
			for (int itemIndex = 0 ; itemIndex < itemsForThisPage ; itemIndex++) {
				// Ids and labels continue across pages, so at 4 per page, page 1 starts with id 4.
				gridItems.add(new GridItem(itemsPerPage * pageIndex + itemIndex,
										"Item" + (itemsPerPage * pageIndex + itemIndex),
										R.drawable.ic_launcher));
			}
			page.setItems(gridItems);
			converPageList.add(page);
		}
		return converPageList;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("\n ");
		sb.append(items);
		return sb.toString();
	}
}
