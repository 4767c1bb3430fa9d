package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the libzxing QR-code scanner, which needs a camera device (not served by a
 * registry): a plain screen that says no camera is there and returns no scan when left.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setText("没有可用的相机，无法扫码");
		setContentView(message);
		setResult(RESULT_CANCELED);
	}
}
