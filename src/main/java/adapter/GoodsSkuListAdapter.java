/*
 * Renders one row per attribute name: the title in a TextView, and one tappable TextView per
 * attribute value inside a MyGoodsViewGroup. The selection lives only in selectProMap, which maps
 * an attribute title to the chosen value id. getView reads the map to highlight the stored value,
 * and ValuesClickListener toggles entries in it when a value is tapped. Callers can read or
 * replace the map through its getter and setter. Value buttons are rebuilt on every getView, so
 * only the map carries a selection across redraws.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltalia.R;

import entity.GoodsInfoItem;

import java.util.HashMap;
import java.util.List;

import view.MyGoodsViewGroup;

/**
 * @描述        商品SKU尺寸适配器
 */
public class GoodsSkuListAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsInfoItem.AttributeNamesEntity> mList;//存放所有type和values
	/**
	 * Overwritten by every getView with the values of the row being bound, so it describes only
	 * the last row drawn. For that reason the click listener reads values from mList by position
	 * instead.
	 */
	private List<GoodsInfoItem.AttributeValuesEntity> values;
	private List<GoodsInfoItem.SkusEntity> mSkuList;
	//用来存放每个type选中的value
	private HashMap<String,String> selectProMap=new HashMap<>();

	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public HashMap<String,String> getSelectProMap() {
		return selectProMap;
	}
	public void setSelectProMap(HashMap<String,String> selectProMap) {
		this.selectProMap = selectProMap;
	}

	public GoodsSkuListAdapter(Context context, List<GoodsInfoItem.AttributeNamesEntity> list,List<GoodsInfoItem.SkusEntity> mskuList) {
        mContext=context;
        mList = list;
		mSkuList=mskuList;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.goodsskulist_item, null, true);
			holder=new ViewHolder();
			holder.goodsskulist_item_tv_type = (TextView) convertView.findViewById(R.id.goodsskulist_item_tv_type);
			holder.goodsskulist_item_viewgroup = (MyGoodsViewGroup) convertView.findViewById(R.id.goodsskulist_item_viewgroup);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		if(null!=mList){
			//该type下的values
			values=mList.get(position).getAttributeValues();

			final String title=mList.get(position).getAttributeTitle();
			holder.goodsskulist_item_tv_type.setText(title);
			// A reused row drops the value buttons of the attribute it showed before.
			holder.goodsskulist_item_viewgroup.removeAllViews();
			// Creates one new TextView per value on each bind. With values [S, M] the row gets two
			// buttons in that order, so child index h in the highlight loop equals the value
			// index.
			TextView [] textViews=new TextView[values.size()];
			for(int i=0;i<values.size();i++){
				TextView tv = new TextView(mContext);
				tv.setPadding(25,15,25,15);
				textViews[i]=tv;
				textViews[i].setBackgroundColor(mContext.getResources().getColor(R.color.car_cl_unchoose));
				textViews[i].setText(values.get(i).getAttributeValueName());
				textViews[i].setTag(i);
				holder.goodsskulist_item_viewgroup.addView(textViews[i]);
			}
			//点击事件,把同组的TextView数组作为Tag,方便点击时切换各项状态
			for (int j=0;j<textViews.length;j++){
			textViews[j].setTag(textViews);
			// Each listener keeps its own title and row position, so a tap changes only this
			// attribute's entry in selectProMap.
			textViews[j].setOnClickListener(new ValuesClickListener(title,position,mList));
			}
			//判断该type在selectProMap中是否有选中值，
			//有则改变选中标签的背景
			if(selectProMap.get(title)!=null){
				for(int h=0;h<holder.goodsskulist_item_viewgroup.getChildCount();h++){
					TextView v=(TextView) holder.goodsskulist_item_viewgroup.getChildAt(h);
					// A button is highlighted when its value id is the one stored for this
					// title.
					if(selectProMap.get(title).equals(values.get(h).getAttributeValueId())){
						v.setBackgroundColor(mContext.getResources().getColor(R.color.car_cl_choose));
						v.setTextColor(mContext.getResources().getColor(R.color.car_base_redcolor));
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * @param title
	 *          尺寸种类
	 * @param position
	 * 			尺寸种类index
	 * @param  list
	 * 		       商品信息
	 */
	class ValuesClickListener implements View.OnClickListener {
		private String title;
		private int position;
		private List<GoodsInfoItem.AttributeNamesEntity> list;
		public ValuesClickListener(String title, int position, List<GoodsInfoItem.AttributeNamesEntity> list) {
			this.title = title;
			this.position = position;
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			// The tag is the whole group array set in getView, which lets one tap restyle every
			// sibling; a button without that array as its tag would fail this cast.
			TextView[] textViews=(TextView[])v.getTag();
			TextView tv=(TextView)v;
			// Walks the group once: the tapped button toggles and the others are repainted as
			// unselected. Example with values S (id a) and M (id b) and no entry for this title:
			// tapping M stores title→b and paints M orange. Tapping M again finds b stored, paints
			// M white and removes the entry, leaving nothing selected.
			for(int i=0;i<textViews.length;i++){
				if(tv.equals(textViews[i])){
					//已处于选中状态时，走这里（按本组存的值判断，不与其他组共用）
					if(list.get(position).getAttributeValues().get(i).getAttributeValueId().equals(selectProMap.get(title))){
						textViews[i].setBackgroundColor(Color.parseColor("#ffffff"));
						textViews[i].setTextColor(Color.parseColor("#ee5500"));
						// Removing the entry rather than storing null keeps getView's null check
						// meaning "no selection for this title".
						selectProMap.remove(title);
					}else{
						textViews[i].setBackgroundColor(Color.parseColor("#ee5500"));
						textViews[i].setTextColor(Color.parseColor("#ffffff"));
						selectProMap.put(title, list.get(position).getAttributeValues().get(i).getAttributeValueId());
					}
				}else{
					textViews[i].setBackgroundColor(Color.parseColor("#ffffff"));
					textViews[i].setTextColor(Color.parseColor("#ee5500"));
				}
			}
		}
	}

	public class ViewHolder{
		TextView goodsskulist_item_tv_type;
		MyGoodsViewGroup goodsskulist_item_viewgroup;
	}
}
