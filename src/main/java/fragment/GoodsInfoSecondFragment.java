/*
 * Lists the goods detail images in a ListView, one row per entry of the shared BaseGlobal.imgs
 * list that GoodsInfoFirstFragment fills from its detail response. initParams builds the Universal
 * Image Loader display options and then sets the adapter. Each row rewrites its image URL and
 * loads a 414×414 bitmap asynchronously, applying it only if the row still shows that URL. setImgs
 * stores a list, but the adapter reads BaseGlobal.imgs directly.
 */
package fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import application.BaseGlobal;

import com.weltalia.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import entity.GoodsInfoItem;

import java.util.List;

public class GoodsInfoSecondFragment extends BaseFragment {

    @ViewInject(R.id.goodsinfo_secondfragment_lv)
    ListView goodsinfo_secondfragment_lv;
    /**
     * Built in initParams before the adapter is set, since every getView passes these options to
     * the loader.
     */
    DisplayImageOptions optionsGoodsInfoSecond;
    /**
     * The shared ImageLoader instance needs its configuration initialised before the first load.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set through setImgs; the adapter's rows come from BaseGlobal.imgs, not this list.
     */
    private List<GoodsInfoItem.ImgsEntity> imgsList;
    private goodsInfoSecondImgsItemsAdapter adapter2;
    private Context mContext;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goodsinfo_second;
    }

    @Override
    protected void initParams() {
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and power-of-two sampling decodes
        // smaller bitmaps.
        optionsGoodsInfoSecond = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none)        //设置图片加载失败时显示的图片
                .showImageForEmptyUri(R.drawable.car_goods_none)      //设置图片Uri为空时显示的图片
                .showImageOnLoading(R.drawable.car_goods_none) //设置图片下载期间显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)  // 设置图片以如何的编码方式显示
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型
                .resetViewBeforeLoading(true)               //设置图片在下载前是否重置，复位
                .build();                                   //构建完成
        // Runs after the options are built, because the adapter's rows use them.
        initView2();


    }

    /**
     * 商品详情滚动图片初始化设置
     *
     * @param imgs
     */
    public void setImgs(List<GoodsInfoItem.ImgsEntity> imgs) {


        this.imgsList = imgs;

    }


    public void initView2() {
        adapter2 = new goodsInfoSecondImgsItemsAdapter();
        goodsinfo_secondfragment_lv.setAdapter(adapter2);

    }

    /**
     * Holds no copy of its own: count and items are read from BaseGlobal.imgs on each call, so
     * changes to that list show only after the ListView refreshes.
     */
    public class goodsInfoSecondImgsItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return BaseGlobal.imgs.size();
        }

        @Override
        public Object getItem(int position) {
            return BaseGlobal.imgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityHolder holder;
            // New rows are inflated and injected once, and recycled rows reuse the holder stored
            // in the tag.
            if (convertView == null) {
                holder = new EntityHolder();
                convertView = View.inflate(getActivity(), R.layout.goodsinfosecondimgs, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (EntityHolder) convertView.getTag();
            }

            final ImageView list_item_iv = holder.goodsinfo_secondfragment_iv;
            String url = BaseGlobal.imgs.get(position).getUrl();
            StringBuffer stringBuffer = new StringBuffer(url);
            stringBuffer.replace(5, 6, "//");
            final String urlString = stringBuffer.toString();//将第6个字符替换为双斜杠
            // The row remembers what it shows now, so a late load for its earlier item is dropped.
            list_item_iv.setTag(urlString);
            // loadImage is not bound to the view, so the tag check in onLoadingComplete alone
            // decides which row gets the bitmap.
            imageLoader.loadImage(urlString, new ImageSize(414, 414), optionsGoodsInfoSecond, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (urlString.equals(list_item_iv.getTag())) {
                        list_item_iv.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            return convertView;
        }
    }

    /**
     * Caches the row's image view so recycled rows skip the view lookup.
     */
    private class EntityHolder {
        @ViewInject(R.id.goodsinfo_secondfragment_iv)
        ImageView goodsinfo_secondfragment_iv;

    }

}
