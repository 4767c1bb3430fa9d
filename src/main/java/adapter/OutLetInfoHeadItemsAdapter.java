/*
 * Supplies ViewPager pages from a list of image URL strings, one page per URL, each an inflated
 * layout whose ImageView shows that URL. instantiateItem inflates the page, binds the image
 * through ImageLoader.displayImage, adds the page to the container and returns the page view as
 * its key. isViewFromObject and destroyItem depend on that key. refreshDatas swaps the list and
 * notifies the pager; getItemPosition's POSITION_NONE then makes the pager rebuild every page. The
 * list must be non-null.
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

import java.util.List;

/**
 * @描述  商城对于的商品信息Head部分Viewpager的适配器
 */
public class OutLetInfoHeadItemsAdapter extends PagerAdapter {
    /**
     * 绑定数据源
     */
    private List<String> outLetInfoHeadListDatas;


    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Rebuilt at the start of each instantiateItem and passed to that call's displayImage.
     */
    DisplayImageOptions optionsOueLetInfoHead;


    public OutLetInfoHeadItemsAdapter(Context context,List<String> outLetInfoHeadListDatas) {
        this.outLetInfoHeadListDatas = outLetInfoHeadListDatas;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
    }


    /**
     * @思路        有了数据源，更新数据源
     */
    public void refreshDatas(List<String> outLetInfoHeadListDatas){
        this.outLetInfoHeadListDatas=outLetInfoHeadListDatas;
        // notifyDataSetChanged is what makes the pager re-query getCount and getItemPosition for
        // the new list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return  outLetInfoHeadListDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // This matches because instantiateItem returns the inflated layout itself as the key for
        // its page.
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
        optionsOueLetInfoHead = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none) //加载失败
                .showImageForEmptyUri(R.drawable.car_goods_none)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.car_goods_none)  //加载中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 以每个像素占两个字节的方式来存储
                .resetViewBeforeLoading(true)
                .build();


        // Inflated without a parent, so the ViewPager supplies the layout params when addView
        // attaches the page.
        View layout=layoutInflater.inflate(R.layout.outletinfo_head_item,null);
        // The ImageView is passed to displayImage directly, so the placeholder, failure and
        // empty-URL drawables apply to it, and the URL string is used exactly as stored in the
        // list.
        final ImageView outletinfo_head_viewpager_item=(ImageView)layout.findViewById(R.id.outletinfo_head_viewpager_item);


        //设置异步加载

        String url = outLetInfoHeadListDatas.get(position);
        //2设置tag
        outletinfo_head_viewpager_item.setTag(outLetInfoHeadListDatas.get(position));
        //3设置图片
        ImageLoader.getInstance().displayImage(url, outletinfo_head_viewpager_item,
                optionsOueLetInfoHead);
        ((ViewPager)container).addView(layout);

        // Returning the added layout as the key is what lets destroyItem cast it back to a View
        // and remove it.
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
