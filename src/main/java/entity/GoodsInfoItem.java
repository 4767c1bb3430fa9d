package entity;

/**
 * Answer of goods/goods and index/activity: one goods.
 */
public class GoodsInfoItem {

	public static class ImgsEntity {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
