/*
 * Wraps the search result as data, then page, then list, whose entries are ListEntity.
 */
package entity;

import java.util.List;

/**
 * Answer of index/goods: the goods found for a keyword.
 */
public class SearchListItem {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private PageEntity page;

		public PageEntity getPage() {
			return page;
		}

		public void setPage(PageEntity page) {
			this.page = page;
		}
	}

	public static class PageEntity {
		private List<ListEntity> list;

		public List<ListEntity> getList() {
			return list;
		}

		public void setList(List<ListEntity> list) {
			this.list = list;
		}
	}

	/**
	 * Adds nothing to GoodsListItem.ListEntity, so a search hit has the same fields and can be
	 * handled as a GoodsListItem.ListEntity.
	 */
	public static class ListEntity extends GoodsListItem.ListEntity {
	}
}
