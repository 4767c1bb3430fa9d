/*
 * Binds goods-category entities from the inherited datas list into rows showing the category name
 * and its logo, reusing each row's view holder. Holder fields are filled by xUtils'
 * ViewUtils.inject from their @ViewInject ids. Logos load asynchronously through the shared
 * ImageLoader, with the launcher icon as the loading, empty-URL and failure image.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalia.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.OutLetInfoHeadItem;

import java.util.List;

/** @描述 outLetFrag的Bottom部分的ListView
 */
public class OutLetInfoBottomItemsAdapter extends SimpleBaseAdapter<OutLetInfoHeadItem.GoodsCategoryEntity>{
    DisplayImageOptions optionsOutLet; //图片显示配置
    public OutLetInfoBottomItemsAdapter(Context c, List<OutLetInfoHeadItem.GoodsCategoryEntity> datas) {
        super(c, datas);

    }
    /**
     * Rebuilds optionsOutLet on each call before the row is bound. resetViewBeforeLoading clears a
     * recycled row's previous logo, so it does not show while the new logo loads.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        //初始化图片显示配置
        optionsOutLet = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher) //加载失败
                .showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.ic_launcher)  //加载中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 以每个像素占两个字节的方式来存储
                .resetViewBeforeLoading(true)
                .build();


        EntityHolder entityHolder;
        if (convertView == null) {
            entityHolder = new EntityHolder();
            convertView = layoutInflater.inflate(R.layout.outletinfo_lv_item, null);
            // Injection runs only for a newly inflated row; recycled rows get the already-filled
            // holder back from the tag.
            ViewUtils.inject(entityHolder, convertView);
            convertView.setTag(entityHolder);
        } else {
            entityHolder = (EntityHolder) convertView.getTag();
        }
        // The logo is bound to the holder's left ImageView, and a recycled ImageView receives the
        // new URL here.
        entityHolder.outletinfo_lv_bottom_tv.setText(datas.get(position).getGoodsCategoryName());
        //设置异步加载
        ImageLoader.getInstance().displayImage(datas.get(position).getLogoImg(), entityHolder.outletinfo_lv_bottom_ivleft, optionsOutLet);
        return convertView;
    }



    private class EntityHolder {
        @ViewInject(R.id.outletinfo_lv_bottom_tv)
        TextView outletinfo_lv_bottom_tv;
        @ViewInject(R.id.outletinfo_lv_bottom_ivleft)
        ImageView outletinfo_lv_bottom_ivleft;
        @ViewInject(R.id.outletinfo_lv_bottom_ivright)
        ImageView  outletinfo_lv_bottom_ivright;
    }


}
