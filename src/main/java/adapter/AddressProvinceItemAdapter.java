/*
 * Shows AddressProvinceItem names, one address_province_item row each, using AreaItemAdapter's
 * shared row binding.
 */
package adapter;

import android.content.Context;

import com.weltalia.R;

import entity.AddressProvinceItem;

import java.util.List;

/**
 * Rows of province names.
 */
public class AddressProvinceItemAdapter extends AreaItemAdapter<AddressProvinceItem> {

	public AddressProvinceItemAdapter(Context c, List<AddressProvinceItem> datas) {
		super(c, datas, R.layout.address_province_item, R.id.address_province_item_title);
	}
}
