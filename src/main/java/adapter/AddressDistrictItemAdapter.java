/*
 * Shows AddressDistrictItem names, one address_district_item row each, using AreaItemAdapter's
 * shared row binding.
 */
package adapter;

import android.content.Context;

import com.weltalia.R;

import entity.AddressDistrictItem;

import java.util.List;

/**
 * Rows of district names.
 */
public class AddressDistrictItemAdapter extends AreaItemAdapter<AddressDistrictItem> {

	public AddressDistrictItemAdapter(Context c, List<AddressDistrictItem> datas) {
		super(c, datas, R.layout.address_district_item, R.id.address_district_item_title);
	}
}
