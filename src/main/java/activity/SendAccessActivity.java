/*
 * Builds a review form for every SKU of the order passed in the intent, then posts all scores and
 * texts in one JSON request. initParams reads the order and calls init. For each SKU, init adds an
 * image-and-name row, a five-star bar and a text box, and records the SKU, bar and box in three
 * parallel lists. The publish button's handler walks those lists by index to build one comment per
 * SKU and adds the user and order identifiers. The screen closes only when the server answers with
 * code 200.
 */
package activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import com.weltalia.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.OrderInfoItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;
import util.JListKit;

import view.ToastMaker;

public class SendAccessActivity extends BaseActivity {

	@ViewInject(R.id.car_backandcancelbutton_tv_back)
	TextView car_backandcancelbutton_tv_back;
	@ViewInject(R.id.car_backandcancelbutton_tv_cancel)
	TextView car_backandcancelbutton_tv_cancel;
	@ViewInject(R.id.car_backandcancelbutton_tv_head)
	TextView car_backandcancelbutton_tv_head;
	@ViewInject(R.id.access_llyt_group)
	LinearLayout access_llyt_group;
	
	/**
	 * Set once in initParams from the intent extra. init and the request body both read through
	 * it, so it must be present and carry data before init runs.
	 */
	private OrderInfoItem orderInfoItem;
	/* 每个商品及其评分、评价内容 */
	private List<OrderInfoItem.SkusEntity> skus = JListKit.newArrayList();
	/**
	 * Parallel to skus and contents: entry i of each list belongs to the same SKU, and
	 * sendAccessInfoHttp relies on this when it reads them by index.
	 */
	private List<RatingBar> scores = JListKit.newArrayList();
	private List<EditText> contents = JListKit.newArrayList();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sendaccess;
	}

	@Override
	protected void initParams() {
		// init dereferences the order at once, so callers must put it under this key before
		// starting the activity.
		orderInfoItem=(OrderInfoItem) getIntent().getSerializableExtra("orderInfoItem");
		init();
	}
	
	private void init(){
		car_backandcancelbutton_tv_head.setText("评价");
		car_backandcancelbutton_tv_cancel.setText("发表");
		// Walks each order entry and each of its SKUs, adding a row to access_llyt_group for each:
		// the picture and name as the order detail draws them, a score and a box for the review.
		for(int i=0;i<orderInfoItem.getData().getData().size();i++){
			for(int j=0;j<orderInfoItem.getData().getData().get(i).getSkus().size();j++){
				OrderInfoItem.SkusEntity sku=orderInfoItem.getData().getData().get(i).getSkus().get(j);
				RelativeLayout relativeLayout=new RelativeLayout(this);
				ImageView imageView=new ImageView(this);
				// Every row's image gets the same id 1. This works because each row is its own
				// RelativeLayout, and the RIGHT_OF rule below resolves against a sibling in that
				// layout.
				imageView.setId(1);
				// Sizes and margins here are raw pixels, not dp, so the 128-pixel thumbnail and
				// the 160-pixel row look smaller on denser screens.
				RelativeLayout.LayoutParams imageParams=new RelativeLayout.LayoutParams(128,128);
				imageLoader.displayImage(sku.getSkuLogo(),imageView);
				imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imageParams.setMargins(16,16,16,16);
				relativeLayout.addView(imageView,imageParams);
				TextView textViewName=new TextView(this);
				RelativeLayout.LayoutParams nameParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				nameParams.addRule(RelativeLayout.RIGHT_OF,1);
				nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
				nameParams.setMargins(16,0,16,0);
				textViewName.setTextSize(14);
				textViewName.setText(sku.getSkuName());
				relativeLayout.addView(textViewName,nameParams);
				access_llyt_group.addView(relativeLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,160));

				// Whole-star steps with a default of 5, so an untouched bar reports 5.0 and the
				// score sent is the string "5.0".
				RatingBar ratingBar=new RatingBar(this);
				ratingBar.setNumStars(5);
				ratingBar.setStepSize(1);
				ratingBar.setRating(5);
				access_llyt_group.addView(ratingBar,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				EditText editText=new EditText(this);
				editText.setHint("写下您的评价");
				access_llyt_group.addView(editText,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				// Adding to all three lists in the same step keeps index i aligned across skus,
				// scores and contents.
				skus.add(sku);
				scores.add(ratingBar);
				contents.add(editText);
			}
		}
	}

	@OnClick(R.id.car_backandcancelbutton_tv_back)
	private void sendAccessBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	@OnClick(R.id.car_backandcancelbutton_tv_cancel)
	private void confirmSendAccessClick(View v) {
		sendAccessInfoHttp();
	}
	
	/**
	 * 发表评价：每个商品的评分和评价内容
	 */
	private void sendAccessInfoHttp(){
		// One map per SKU, in form order. An empty review box yields an empty commentContent
		// string, and an order with no SKUs sends an empty comments array.
		List<Map<String, Object>> comments = JListKit.newArrayList();
		for(int i=0;i<skus.size();i++){
			Map<String, Object> comment = new HashMap<String, Object>();
			comment.put("goodsId", skus.get(i).getGoodsId());
			comment.put("skuId", skus.get(i).getSkuId());
			// getRating returns a float, so a three-star choice is sent as "3.0" rather than "3".
			comment.put("score", String.valueOf(scores.get(i).getRating()));
			comment.put("commentContent", contents.get(i).getText().toString());
			comments.add(comment);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BaseGlobal.USER_ID);
		map.put("userToken", BaseGlobal.USER_TOKEN);
		map.put("orderNo", orderInfoItem.getData().getOrderNo());
		map.put("comments", comments);
		RequestParams params = new RequestParams("UTF-8");
		try {
			// The whole map, nested comment list included, goes out as a UTF-8 JSON string body;
			// in the catch case the request is sent without this body.
			params.setBodyEntity(new StringEntity(JSON.toJSONString(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "comment/addComment", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply's message is toasted whether or not the call succeeded. Only code 200
				// closes the form, and fastjson's getIntValue reads a missing code as 0, which
				// keeps the form open for another try.
				JSONObject answer = JSONObject.parseObject(responseInfo.result);
				ToastMaker.showLongToast(answer.getString("message"));
				if (answer.getIntValue("code") == 200) {
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
