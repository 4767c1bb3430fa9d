/*
 * Shows AddressCityItem names, one address_city_item row each, using AreaItemAdapter's shared row
 * binding.
 */
package adapter;

import android.content.Context;

import com.weltalia.R;

import entity.AddressCityItem;

import java.util.List;

/**
 * Rows of city names.
 */
public class AddressCityItemAdapter extends AreaItemAdapter<AddressCityItem> {

	public AddressCityItemAdapter(Context c, List<AddressCityItem> datas) {
		super(c, datas, R.layout.address_city_item, R.id.address_city_item_title);
	}
}
