/*
 * Holds the list a list view draws and answers count, item and id from it. Subclasses write
 * getView, reading datas and inflating with layoutInflater.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T; subclasses draw the rows.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

	protected List<T> datas;
	protected LayoutInflater layoutInflater;

	public SimpleBaseAdapter(Context c, List<T> datas) {
		// Keeps the caller's list itself, so the caller's later changes show after
		// notifyDataSetChanged. A null list becomes an empty one.
		this.datas = datas == null ? new ArrayList<T>() : datas;
		this.layoutInflater = LayoutInflater.from(c);
	}

	public void refreshDatas(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}
}
