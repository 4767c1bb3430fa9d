package timer;

import android.os.CountDownTimer;
import android.os.Handler;

import application.BaseGlobal;

/**
 * The countdown after a verification code is requested: each second it keeps the seconds left in
 * BaseGlobal.TIMER and posts "Ns 后重发" as IN_RUNNING, and at the end posts the label of the
 * get-code control as END_RUNNING.
 */
public class RegisterCodeTimer extends CountDownTimer {

	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;

	private final Handler handler;

	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		BaseGlobal.TIMER = (int) (millisUntilFinished / 1000);
		if (handler != null) {
			handler.obtainMessage(IN_RUNNING, millisUntilFinished / 1000 + "s 后重发").sendToTarget();
		}
	}

	@Override
	public void onFinish() {
		BaseGlobal.TIMER = 0;
		if (handler != null) {
			handler.obtainMessage(END_RUNNING, "重新获取").sendToTarget();
		}
	}
}
