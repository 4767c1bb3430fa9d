/*
 * Callback contract for a crop flow: supplies parameters, receives activity results and reports
 * crop, compression, failure or cancel.
 */
package bitmaputil;

import android.content.Intent;
import android.net.Uri;

/**
 * 照片裁剪接口
 */
public interface CropHandler {
     CropParams getCropParams();

     void handleIntent(Intent intent, int requestCode);

     void onPhotoCropped(Uri uri);

     void onCompressed(Uri uri);

     void onFailed(String message);

     void onCancel();
}
