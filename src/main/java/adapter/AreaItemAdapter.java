/*
 * Binds a list of areas to rows that each show one name. Subclasses pass the layout and text view
 * id, and getView puts the getAreaName of the item at that position into that view.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import entity.AreaItem;

import java.util.List;

/**
 * Rows of area names (provinces, cities or districts), each a layout with one text view.
 */
abstract class AreaItemAdapter<T extends AreaItem> extends SimpleBaseAdapter<T> {

	private final int layout;
	private final int title;

	AreaItemAdapter(Context c, List<T> datas, int layout, int title) {
		super(c, datas);
		this.layout = layout;
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is: only its text is reset, and the text view is found
		// again on every bind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(layout, null);
		}
		((TextView) convertView.findViewById(title)).setText(datas.get(position).getAreaName());
		return convertView;
	}
}
