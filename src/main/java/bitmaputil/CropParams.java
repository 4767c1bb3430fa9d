/*
 * Mutable settings for one crop request, with defaults taken from the constants; callers change
 * the public fields directly. The constructor sets the image type and JPEG output format and
 * fetches a target Uri from CropHelper.
 */
package bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 照片裁剪参数
 */
public class CropParams {
     public static final int DEFAULT_COMPRESS_QUALITY = 90;

     public static final int DEFAULT_COMPRESS_WIDTH = 640;
     public static final int DEFAULT_COMPRESS_HEIGHT = 854;

     public final static int DEFAULT_OUTPUT = 300;// 截取的头像大小

     public final static int DEFAULT_ASPECT = 1;// 截取框长宽比

     public static final String CROP_TYPE = "image/*";
     public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

     public Uri uri;
     public String type;// 数据类型
     public String outputFormat;// 输出到文件时,用来指定数据类型
     /**
      * Kept as a string rather than a boolean, unlike the flags below.
      */
     public String crop = "true";// 是否在intent中设置裁切功能
     public boolean scale = true;// 是否保持长宽比
     public boolean returnData = false;// 是否将数据保留在Bitmap中返回
     public boolean noFaceDetection = true;// 是否取消人脸识别功能
     public boolean scaleUpIfNeeded = true;// 是否允许放大(当突出区域小于输出图片大小时)
     public boolean enable = true;// 是否允许裁剪
     public boolean rotateToCorrectDirection = false; // 是否需要根据exif的旋转信息将图片旋转到正确方向(应用于直接调用相机)

     public boolean compress = false;// 是否压缩
     public int compressQuality = DEFAULT_COMPRESS_QUALITY;
     /**
      * Default compress target is 640 by 854 pixels at JPEG quality 90 out of 100.
      */
     public int compressWidth = DEFAULT_COMPRESS_WIDTH;
     public int compressHeight = DEFAULT_COMPRESS_HEIGHT;

     public int aspectX = DEFAULT_ASPECT;// 裁切区域长宽比
     public int aspectY = DEFAULT_ASPECT;

     /**
      * With the defaults, aspect 1:1 and a 300 by 300 output give a 300-pixel square.
      */
     public int outputX = DEFAULT_OUTPUT;// 裁切区域的大小(单位是像素)
     public int outputY = DEFAULT_OUTPUT;

     public Context context;

     public CropParams(Context context) {
          this.context = context;
          type = CROP_TYPE;
          outputFormat = OUTPUT_FORMAT;
          refreshUri();
     }

     /**
      * Replaces uri with a fresh one from CropHelper.generateUri; the constructor calls it once.
      */
     public void refreshUri() {
          this.uri = CropHelper.generateUri();
     }

}
