/*
 * Lazily builds one shared xUtils BitmapUtils and hands it to every caller; only the first call's
 * context is used.
 */
package jalvalin;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
    private static BitmapUtils bitmapUtils;
    private BitmapHelp() {

    }

    public static BitmapUtils getBitmapUtils(Context appContext) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }
}
