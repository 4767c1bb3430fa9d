/*
 * Binds a list of Content items as rows showing a category name and a logo, with a letter header
 * on the first row of each letter group. It also serves as the pinned-header source and scroll
 * listener for PinnedHeaderListView. A row's section is the upper-cased first character of
 * getLetter(), taken as an int. getPositionForSection finds the first row with that section, and
 * getView shows the in-row header only on that row. Scrolling forwards the first visible index to
 * the list, which then queries getPinnedHeaderState and configurePinnedHeader. Every item's letter
 * must be non-empty, or charAt(0) throws.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import entity.Content;

import java.util.List;
import java.util.Locale;

import view.PinnedHeaderListView;

/** android滚动，一个固定在顶部的部件：这个部件被称为PinnedHeader
 * 在这里强调的是使用了双重ListView的方式实现PinnedHeaderListView
 * 因为第二种方式指需要添加Head就可以
 * @描述         两层ListView，内层二级listview，外城一级listview
 * @引用             PinnedHeaderListView,prepareSortByLetters，implements PinnedHeaderAdapter,
 * AbsListView.OnScrollListener
 */
public class ListViewAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    /**
     * @参数   mLocationPosition
     *             地址的位置
     */
    private int mLocationPosition=-1;
    /**
     * Rebuilt by imageLoaderInit on each getView before use. A RoundedBitmapDisplayer radius of 0
     * draws the logo with square corners, and resetViewBeforeLoading clears a recycled row's old
     * logo while the new one loads.
     */
    DisplayImageOptions optionsAddMyLoveCar;
    /**
     * @参数   inflater
     *              加载器
     */
    private LayoutInflater inflater;
    /**
     * @参数   dataList
     * * 数据源 |
     */
    private List<Content> dataList;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ListViewAdapter(Context context, List<Content> list) {
        inflater = LayoutInflater.from(context);
        this.dataList = list;
    }

    /**
     * @思路       初始化imageLoader         
     */
    private void imageLoaderInit(){
        //初始化图片显示配置
        optionsAddMyLoveCar = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.car_goods_none) //加载失败
                .showImageForEmptyUri(R.drawable.car_goods_none)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.car_goods_none)  //加载中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 以每个像素占两个字节的方式来存储
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        imageLoaderInit();
        EntityHolder entityHolder;
        if(convertView==null){
            entityHolder=new EntityHolder();
            convertView=inflater.inflate(R.layout.addmylovecarlist,null);
            entityHolder.list_header=(LinearLayout)convertView.findViewById(R.id.addmylovecarlist_header);
            entityHolder.list_header_text=(TextView)convertView.findViewById(R.id.addmylovecarlist_header_text);
            entityHolder.list_item_content_text=(TextView)convertView.findViewById(R.id.addmylovecar_lv_item_text);
            entityHolder.list_item_content_imageview=(ImageView)convertView.findViewById(R.id.addmylovecar_lv_item_iv);
            convertView.setTag(entityHolder);
        }else{
            entityHolder = (EntityHolder) convertView.getTag();

        }
        int section = getSectionForPosition(position);
        // A header appears only on the first row whose section matches, so rows sharing a letter
        // form one titled group only when they are adjacent in dataList. Example: letters a, A, B
        // give sections 'A', 'A', 'B'; rows 0 and 2 show headers and row 1 hides its header.
        if(getPositionForSection(section) == position){
            entityHolder.list_header.setVisibility(View.VISIBLE);
            // The empty-string concatenation turns the char into a String. Passing the char alone
            // would select setText(int) and be read as a resource id.
            entityHolder.list_header_text.setText(""+dataList.get(position).getLetter().toUpperCase(Locale.CHINA).charAt(0));
        }else{
            entityHolder.list_header.setVisibility(View.GONE);
        }
        entityHolder.list_item_content_text.setText(dataList.get(position).getCarCategoryName());
        //设置异步加载
        imageLoader.displayImage( dataList.get(position).getLogoImg(), entityHolder.list_item_content_imageview, optionsAddMyLoveCar);

        return convertView;
    }

    private class EntityHolder{
        public TextView list_header_text;
        public LinearLayout list_header;
        public TextView list_item_content_text;
        public ImageView list_item_content_imageview;
    }

    /**
     * 提取出来的getPositionForSection
     *@返回 传入的char在listview中第一次出现的地点
     *
     */
    public int getPositionForSection(int section){
        // Linear scan from the top, so each call costs up to getCount() steps, and getView runs it
        // once per row. Returns -1 when no row has the section.
        for(int i = 0;i < getCount();i++){
            String  sortStr =dataList.get(i).getLetter();
            // Upper-casing with a fixed locale keeps the comparison independent of the device's
            // default locale.
            char firstChar = sortStr.toUpperCase(Locale.CHINA).charAt(0);
            if(firstChar == section){
                return i;
            }
        }
        return -1;
    }

    /**
     *  显示char型 listview中的每一项
     * @param position   int
     *                position
     * @return
     *            获取值的第一个字母
     */
    public int getSectionForPosition(int position){

        // Returns a char widened to int, e.g. 'b' gives 'B', which is 66; getPositionForSection
        // compares against this same value.
        return  dataList.get(position).getLetter().toUpperCase(Locale.CHINA).charAt(0);
    }




    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     *   onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
     *   这个函数在Listview滚动中不断执行，参数firstVisibleItem在第一条可见条目的index
     */

    /**
     * 在onScroll方法里面判断 if(view instanceof PinnedHeaderListView)
     *   【显示遮盖物】
     *  这里的 headerview 指的是悬浮状态的那个头部
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is told the first visible index, and this runs only when the
        // adapter is registered as the list's scroll listener.
        if(view instanceof PinnedHeaderListView){
            ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * 【究竟何时去display遮盖物】
     * @思路     判断contactlistview 中的这个item是否需要悬停
     * @prams  position
     *          firstVisibleItem最上面可见的点，比如为每一次滚动为准
     * @return  0  代表头部不显示
     *            1  代表头部实际应该是显示
     *            2  代表头部被下一个section推上去
     */
    @Override
    public int getPinnedHeaderState(int position){

        int realPosition = position;
        // While mLocationPosition is -1, only a negative position returns 0, which hides the
        // header.
        if(realPosition < 0||(mLocationPosition!= -1&&mLocationPosition== realPosition)){
            return 0;
        }
        mLocationPosition= -1;
        //没有下一条数据时直接显示头部
        if(realPosition + 1 >= getCount()){
            return 1;
        }
        //获取下一条数据的section
        int nextSectionPosition = getSectionForPosition(realPosition + 1);
        //获取该section第一次出现的位置
        int nextSectionPositions = getPositionForSection(nextSectionPosition);
        //下一个section紧接在当前条目之后，头部需要被推上去
        if(nextSectionPositions!= -1&&realPosition == nextSectionPositions - 1){
            return 2;
        }
        return 1;
    }

    /**
     * @思路       显示悬浮遮盖物
     * @实参              position ListView在第一条可见条目的index
     *                 alpha
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView textView = (TextView) header.findViewById(R.id.addmylovecarlist_header_text);
        // Shows the same upper-cased first character as the in-row header, taken from the row at
        // the given position; alpha does not affect the text.
        textView.setText(""+dataList.get(position).getLetter().toUpperCase(Locale.CHINA).charAt(0));
        //头部的text字体显示第一条数据location的首字母
    }
}
