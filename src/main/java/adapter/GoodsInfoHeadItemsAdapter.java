/*
 * Supplies a ViewPager with one page per carousel entity. Each page is an inflated layout whose
 * ImageView is filled asynchronously from the entity's URL. instantiateItem builds the page, adds
 * it to the container and returns the page view itself as its key, and isViewFromObject and
 * destroyItem rely on that key being the view. refreshDatas swaps in a new list and notifies the
 * pager; because getItemPosition answers POSITION_NONE, the pager then rebuilds every page from
 * the new list. The list must be non-null, since getCount and instantiateItem read it directly.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltalia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import entity.GoodsInfoItem;

import java.util.List;

/**
 * @描述  商品信息Head部分Viewpager的适配器
 */
public class GoodsInfoHeadItemsAdapter extends PagerAdapter {
    /**
     * 绑定数据源
     */
    private List<GoodsInfoItem.CarouselImgsEntity> goodsInfoHeadListDatas;


    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Rebuilt at the start of each instantiateItem and read by that same call's loadImage. It sets
     * placeholders, memory caching, power-of-two downsampling and 16-bit RGB_565 pixels.
     */
    DisplayImageOptions optionsGoodsInfoHead;


    public GoodsInfoHeadItemsAdapter(Context context,List<GoodsInfoItem.CarouselImgsEntity> goodsInfoHeadListDatas) {
        this.goodsInfoHeadListDatas = goodsInfoHeadListDatas;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
    }


    /**
     * @思路        有了数据源，更新数据源
     */
    public void refreshDatas(List<GoodsInfoItem.CarouselImgsEntity> goodsInfoHeadListDatas){
        this.goodsInfoHeadListDatas=goodsInfoHeadListDatas;
        // Replacing the reference alone would not redraw the pager. notifyDataSetChanged makes it
        // call getCount and getItemPosition again, and POSITION_NONE there forces each page to be
        // recreated from the new list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return  goodsInfoHeadListDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // This matches because instantiateItem returns the inflated layout as the page key, so the
        // key and the page view are one object.
        return view==object;
    }

    /** @思路      销毁View的时候执行 */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);

    }

    /** @思路    产生View的时候调用  @返回  要加入的View */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //1初始化图片显示配置
        optionsGoodsInfoHead = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none) //加载失败
                .showImageForEmptyUri(R.drawable.car_goods_none)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.car_goods_none)  //加载中
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        // Inflated without a parent, so the root's XML layout params are dropped and the ViewPager
        // supplies its own when addView attaches the page.
        View layout=layoutInflater.inflate(R.layout.outletinfo_head_item,null);
        final ImageView outletinfo_head_viewpager_item=(ImageView)layout.findViewById(R.id.outletinfo_head_viewpager_item);


        //设置异步加载
        String url = goodsInfoHeadListDatas.get(position).getUrl();
        //http:/ads/images/000/000/000/237527110.jpg
        StringBuffer buffer = new StringBuffer(url);
        buffer.replace(5, 6, "//");
        url = buffer.toString();

        //2设置tag
        outletinfo_head_viewpager_item.setTag(goodsInfoHeadListDatas.get(position));
        //3加载图片，完成后设置到ImageView
        ImageLoader.getInstance().loadImage(url, new ImageSize(414, 414),
                optionsGoodsInfoHead, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        // Writes the decoded bitmap into the ImageView captured as final from this
                        // call. loadImage is given a 414 by 414 target size rather than the view,
                        // so this callback is the only path by which the page gets its image; the
                        // other three callbacks are empty.
                        outletinfo_head_viewpager_item.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        ((ViewPager)container).addView(layout);

        // Returning the layout, the same view just added to the container, is what lets
        // isViewFromObject and destroyItem recognise and remove this page.
        return  layout;
    }



    /**
     * @思路        返回POSITION_NONE，数据更新时重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }


}
