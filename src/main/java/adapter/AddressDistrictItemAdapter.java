package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weltalia.R;

import entity.AddressDistrictItem;

import java.util.List;

/**
 * Rows of district names.
 */
public class AddressDistrictItemAdapter extends SimpleBaseAdapter<AddressDistrictItem> {

	public AddressDistrictItemAdapter(Context c, List<AddressDistrictItem> datas) {
		super(c, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntityHolder entityHolder;
		if (convertView == null) {
			entityHolder = new EntityHolder();
			convertView = layoutInflater.inflate(R.layout.address_district_item, null);
			ViewUtils.inject(entityHolder, convertView);
			convertView.setTag(entityHolder);
		} else {
			entityHolder = (EntityHolder) convertView.getTag();
		}
		entityHolder.address_district_item_title.setText(datas.get(position).getAreaName());
		return convertView;
	}

	private class EntityHolder {
		@ViewInject(R.id.address_district_item_title)
		TextView address_district_item_title;
	}
}
