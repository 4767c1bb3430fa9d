/*
 * Shows the signed-in user's profile from values held in BaseGlobal and lets the user replace the
 * avatar. Tapping the avatar row opens a bottom popup whose camera or gallery button starts a
 * CropHelper intent. Every activity result is handed to CropHelper, which reports back through the
 * CropHandler methods. A cropped image is shown, written as a PNG to tempFile and uploaded as a
 * multipart file. The URL the server returns is then saved to the profile by a second request,
 * which also updates BaseGlobal.USER_PHOTO, and the name and address rows open their own
 * activities.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.BaseGlobal;
import application.LocalApplication;

import bitmaputil.BitmapUtil;
import bitmaputil.CropHandler;
import bitmaputil.CropHelper;
import bitmaputil.CropParams;

import jalvalin.LogUtil;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import util.ConstantsUtil;

import view.MyPopUpWindow;
import view.ToastMaker;

/**
 * 个人资料
 * 
 */
public class UserInfoActivity extends BaseActivity implements CropHandler
{
	/**
	 * These four codes are never compared; the camera and gallery buttons pass CropHelper's codes, and
	 * CropHelper reads the result.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int GALLERY_REQUEST_CODE = 2;
	private static final int CUTCAMERA_REQUEST_CODE = 3;
	private static final int CUTGALLERY_REQUEST_CODE = 4;

	@ViewInject(R.id.car_backbutton_tv_back)
	TextView car_backbutton_tv_back;

	@ViewInject(R.id.car_backbutton_tv_head)
	TextView car_backbutton_tv_head;

	@ViewInject(R.id.userinfo_parentview)
	LinearLayout userinfo_parentview;

	@ViewInject(R.id.self_userinfo_iv_userimg)
	ImageView self_userinfo_iv_userimg;

	@ViewInject(R.id.self_userinfo_rlyt_userimg)
	RelativeLayout self_userinfo_rlyt_userimg;

	@ViewInject(R.id.self_userinfo_rlyt_userid)
	RelativeLayout self_userinfo_rlyt_userid;

	@ViewInject(R.id.self_userinfo_rlyt_userphonenum)
	RelativeLayout self_userinfo_rlyt_userphonenum;

	@ViewInject(R.id.self_userinfo_rlyt_username)
	RelativeLayout self_userinfo_rlyt_username;

	@ViewInject(R.id.self_userinfo_rlyt_useraddress)
	RelativeLayout self_userinfo_rlyt_useraddress;

	@ViewInject(R.id.self_userinfo_tv_username)
	TextView self_userinfo_tv_username;

	@ViewInject(R.id.self_userinfo_tv_userphonenum)
	TextView self_userinfo_tv_userphonenum;

	@ViewInject(R.id.self_userinfo_tv_userid)
	TextView self_userinfo_tv_userid;

	/**
	 * Avatar display options: a placeholder drawable while loading, for an empty URI and on
	 * failure, an in-memory cache, and a circular rendering of the loaded bitmap.
	 */
	DisplayImageOptions optionsSelf;

	TextView userinfo_pop_camera, userinfo_pop_picture, userinfo_pop_cancel;

	/**
	 * Inflated once in initParams and reused as the content of every popup built in
	 * rlytUserImgClick.
	 */
	private View userPhotoPopWindow;

	private MyPopUpWindow UserPhotoPop = null;

	private String userImg = "";

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The name is fixed once, when the activity object is constructed, so every crop saved during
	 * this activity's life overwrites the same file in the external storage root, and the upload
	 * always reads that file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

	/**
	 * The quoted PNG is literal text, so the name is PNG_, then the date and the time to the
	 * second, then .png; two activities created in the same second get the same name.
	 */
	private String getPhotoFileName()
	{
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		return sdf.format(date) + ".png";
	}

	/**
	 * 赋值LayoutResID
	 */
	protected int getLayoutId()
	{
		return R.layout.activity_userinfo;
	}

	/**
	 * 初始化参数和数据
	 */
	protected void initParams()
	{
		optionsSelf = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.car_userimgnone)
				.showImageForEmptyUri(R.drawable.car_userimgnone).showImageOnLoading(R.drawable.car_userimgnone)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new CircleBitmapDisplayer()).build();

		car_backbutton_tv_head.setText("个人资料");
		// Must be set before any crop starts: getCropParams hands this object to CropHelper, and
		// the photo buttons change its enable and compress flags.
		mCropParams = new CropParams(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userPhotoPopWindow = inflater.inflate(R.layout.userinfo_userimg, null);
		userinfo_pop_camera = (TextView) userPhotoPopWindow.findViewById(R.id.userinfo_pop_camera);
		userinfo_pop_picture = (TextView) userPhotoPopWindow.findViewById(R.id.userinfo_pop_picture);
		userinfo_pop_cancel = (TextView) userPhotoPopWindow.findViewById(R.id.userinfo_pop_cancel);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every return to this screen, so a name changed in ChangeUserNameActivity or a
		// photo set by updateUserInfoHttp shows up here; an empty or null name falls back to the
		// phone number.
		if (TextUtils.isEmpty(BaseGlobal.USER_NAME))
		{
			self_userinfo_tv_username.setText(BaseGlobal.USER_PHONE);
		}
		else
		{
			self_userinfo_tv_username.setText(BaseGlobal.USER_NAME);
		}
		self_userinfo_tv_userphonenum.setText(BaseGlobal.USER_PHONE);
		self_userinfo_tv_userid.setText(BaseGlobal.USER_ID);
		// A null photo leaves whatever image the view already shows; an empty string still goes to
		// the loader, which then shows the empty-URI placeholder.
		if (BaseGlobal.USER_PHOTO != null){
			imageLoader.displayImage(BaseGlobal.USER_PHOTO, self_userinfo_iv_userimg, optionsSelf);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@OnClick(R.id.self_userinfo_rlyt_userimg)
	private void rlytUserImgClick(View view)
	{
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int screenHeight = display.getHeight();
		int screenWidth = display.getWidth();
		// A new popup is built on each tap, but always around the same inflated view, so the
		// listeners set below replace the previous ones.
		UserPhotoPop = new MyPopUpWindow(UserInfoActivity.this, userPhotoPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Anchored to the bottom-left of the root layout at full width, so the popup appears along
		// the bottom edge of the screen.
		UserPhotoPop.showAtLocation(userinfo_parentview, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		userinfo_pop_camera.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCropParams.enable = true;
				// compress is kept false so that onPhotoCropped, which does nothing when compress
				// is true, performs the display, save and upload.
				mCropParams.compress = false;
				Intent intent = CropHelper.buildCameraIntent(mCropParams);
				startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
				UserPhotoPop.dismiss();
			}
		});
		userinfo_pop_picture.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mCropParams.enable = true;
				mCropParams.compress = false;
				Intent intent = CropHelper.buildGalleryIntent(mCropParams);
				// The gallery result is requested with CropHelper's crop code rather than a camera
				// code; CropHelper.handleResult decides what happens next from that code.
				startActivityForResult(intent, CropHelper.REQUEST_CROP);
				UserPhotoPop.dismiss();
			}
		});
		userinfo_pop_cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				UserPhotoPop.dismiss();
			}
		});
	}

	@OnClick(R.id.car_backbutton_tv_back)
	private void tvUserInfoBackClick(View view)
	{
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@OnClick(R.id.self_userinfo_rlyt_username)
	private void changeUserNameClick(View view)
	{
		Intent intent = new Intent(UserInfoActivity.this, ChangeUserNameActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.self_userinfo_rlyt_useraddress)
	private void userAddressManagerClick(View view)
	{
		Intent intent = new Intent(this, UserAddressActivity.class);
		startActivity(intent);
	}

	/**
	 * 修改用户头像
	 */
	private void updateUserInfoHttp(final String imgUrl)
	{
		// The request carries the editable profile fields, so the current name is sent back
		// unchanged beside the new image URL.
		Map<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("userId", BaseGlobal.USER_ID);
		infoMap.put("userToken", BaseGlobal.USER_TOKEN);

		infoMap.put("userName", BaseGlobal.USER_NAME);
		infoMap.put("userImg", imgUrl);
		String json = JSON.toJSONString(infoMap);
		RequestParams params = new RequestParams("UTF-8");
		try
		{
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "user/updateUserInfo",
				params, new RequestCallBack<String>()
				{
					// Any HTTP success counts: the body is not checked before the global photo is
					// replaced, and the next onResume then loads the new URL.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						BaseGlobal.USER_PHOTO = imgUrl;
						ToastMaker.showLongToast("上传成功");
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						ToastMaker.showLongToast("网络错误，请重新尝试！");
					}
				});
	}

	/**
	 * 上传保存到本地的头像图片
	 * 
	 * @param bm
	 */
	private void upLoadImgHttp(Bitmap bm)
	{
		// No charset is given because this body is multipart, unlike the JSON bodies of the other
		// requests.
		RequestParams params = new RequestParams();
		try
		{
			// The file written by saveCropPic is what gets sent; the bm argument is never read by
			// this method.
			InputStream inputStreamPic = new FileInputStream(tempFile.getAbsolutePath());
			// Slashes are stripped from the full path to form the upload file name, for example
			// /a/b/PNG_x.png becomes abPNG_x.png.
			params.addBodyParameter("file", inputStreamPic, tempFile.length(), tempFile.getPath().replace("/", ""),
					"image/png");
		}
		catch ( Exception e )

		{
		}

		LocalApplication.getInstance().httpUtils.send(HttpRequest.HttpMethod.POST, ConstantsUtil.SERVER_URL + "extras/upload",
				params, new RequestCallBack<String>()
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						// The server answers with JSON whose data field holds the stored image
						// URL; that URL feeds the second, profile-update request.
						String userImg = JSONObject.parseObject(responseInfo.result).getString("data");
						updateUserInfoHttp(userImg);
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						LogUtil.myLog("error:" + msg);
						// Every failure, whatever its cause, shows the image-too-large message;
						// the actual reason only reaches the log.
						ToastMaker.showLongToast("图片过大，请换一张图片！");
					}
				});
	}

	CropParams mCropParams;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Passing this activity as the CropHandler means the outcome arrives through
		// onPhotoCropped, onCompressed, onCancel or onFailed below; request codes are not checked
		// here.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onPhotoCropped(Uri uri)
	{
		// Both photo buttons set compress to false, so for pictures started from this screen this
		// branch always runs.
		if (!mCropParams.compress)
		{
			LogUtil.myLog("onPhotoCropped");
			self_userinfo_iv_userimg.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
			// the upload reads tempFile, so it has to be written first
			saveCropPic(BitmapUtil.decodeUriAsBitmap(this, uri));
			upLoadImgHttp(BitmapUtil.decodeUriAsBitmap(this, uri));
		}
	}

	@Override
	public void onCompressed(Uri uri)
	{
		LogUtil.myLog("onCompressed");
		// Follows the same show, save and upload sequence as onPhotoCropped, but without the
		// compress check.
		self_userinfo_iv_userimg.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
		saveCropPic(BitmapUtil.decodeUriAsBitmap(this, uri));
		upLoadImgHttp(BitmapUtil.decodeUriAsBitmap(this, uri));
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onFailed(String message)
	{
	}

	@Override
	public void handleIntent(Intent intent, int requestCode)
	{
		// Lets CropHelper start follow-up activities with its own request codes; their results
		// return through onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams()
	{
		// Null until initParams has run.
		return mCropParams;
	}

	private void setPicToView(Intent picdata)
	{
		Bundle bundle = picdata.getExtras();
		if (bundle != null)
		{
			// Reads a bitmap that a crop intent returns inline under the data extra; if there are
			// no extras, nothing is shown or saved.
			Bitmap bmp = bundle.getParcelable("data");

			self_userinfo_iv_userimg.setImageBitmap(bmp);

			saveCropPic(bmp);
		}
	}

	/**
	 * 把裁剪的图片保存到手机中
	 * 
	 * @param bm
	 */
	private void saveCropPic(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output; the bytes are
		// buffered in memory and then written in one call.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		FileOutputStream fos = null;
		try
		{
			// Opening the stream truncates tempFile, so the previous avatar file is replaced.
			fos = new FileOutputStream(tempFile);
			fos.write(baos.toByteArray());
			fos.flush();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Closing both streams in finally releases the file handle even when the write
				// throws; baos is never null here, but fos is null if opening the file failed.
				if (baos != null)
				{
					baos.close();
				}
				if (fos != null)
				{
					fos.close();
				}
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
}
