package entity;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

/**
 * What the order preview is opened with: the SKUs to order, as the JSON array the server takes,
 * and what to show of them, from buying now, the cart or a maintenance package.
 */
public class SkuIntentItem implements Serializable {

	private JSONArray jsonArray;
	private GoodsInfoItem.SkusEntity skusEntity;
	private String skusCount;
	private List<String> cartIds;
	private List<MainTainItem.SkusEntity> skusList;
	private List<ShopCarListItem.DataEntity> skuList;

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public GoodsInfoItem.SkusEntity getSkusEntity() {
		return skusEntity;
	}

	public void setSkusEntity(GoodsInfoItem.SkusEntity skusEntity) {
		this.skusEntity = skusEntity;
	}

	public String getSkusCount() {
		return skusCount;
	}

	public void setSkusCount(String skusCount) {
		this.skusCount = skusCount;
	}

	public List<String> getCartIds() {
		return cartIds;
	}

	public void setCartIds(List<String> cartIds) {
		this.cartIds = cartIds;
	}

	public List<MainTainItem.SkusEntity> getSkusList() {
		return skusList;
	}

	public void setSkusList(List<MainTainItem.SkusEntity> skusList) {
		this.skusList = skusList;
	}

	public List<ShopCarListItem.DataEntity> getSkuList() {
		return skuList;
	}

	public void setSkuList(List<ShopCarListItem.DataEntity> skuList) {
		this.skuList = skuList;
	}
}
