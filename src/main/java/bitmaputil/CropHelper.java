package bitmaputil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Builds the intents that take a photo with the camera or pick one from the gallery, each then
 * cropped as the CropParams say into the params' uri, and hands the result to the CropHandler.
 */
public class CropHelper {

	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;

	/** A new file for a cropped photo, on the external storage. */
	public static Uri generateUri() {
		File file = new File(Environment.getExternalStorageDirectory(), "crop_" + System.currentTimeMillis() + ".jpg");
		return Uri.fromFile(file);
	}

	public static Intent buildCameraIntent(CropParams params) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	/** Picks a photo from the gallery, which crops it into the params' uri. */
	public static Intent buildGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(params.type);
		return crop(intent, params);
	}

	/** Crops the photo that the camera wrote into the params' uri, in place. */
	private static Intent buildCropIntent(CropParams params) {
		Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(params.uri, params.type);
		return crop(intent, params);
	}

	private static Intent crop(Intent intent, CropParams params) {
		return intent.putExtra("crop", params.crop).putExtra("scale", params.scale)
				.putExtra("aspectX", params.aspectX).putExtra("aspectY", params.aspectY)
				.putExtra("outputX", params.outputX).putExtra("outputY", params.outputY)
				.putExtra("return-data", params.returnData).putExtra("outputFormat", params.outputFormat)
				.putExtra("noFaceDetection", params.noFaceDetection)
				.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	/** Hands the result of a camera or crop screen on to the handler. */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			CropParams params = handler.getCropParams();
			if (params == null) {
				handler.onFailed("没有裁剪参数");
			} else if (requestCode == REQUEST_CAMERA) {
				handler.handleIntent(buildCropIntent(params), REQUEST_CROP);
			} else if (requestCode == REQUEST_CROP) {
				handler.onPhotoCropped(params.uri);
			}
		}
	}
}
