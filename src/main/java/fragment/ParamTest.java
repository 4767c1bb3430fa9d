/*
 * Holds a car category id and a query key, each with a getter and setter.
 */
package fragment;

public class ParamTest {

	private int carCategoryId;

	private String queryKey;

	public int getCarCategoryId() {
		return carCategoryId;
	}

	public void setCarCategoryId(int carCategoryId) {
		this.carCategoryId = carCategoryId;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}
}
