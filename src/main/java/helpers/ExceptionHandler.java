/*
 * Crash handler: it prints the stack trace, starts MainActivity from the stored activity, then
 * kills the process instead of passing the error on.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;

import com.mirilin.com.hope.MainActivity;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Activity activity;

	public ExceptionHandler(Activity activity, int code) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TASK takes effect only together with NEW_TASK, so MainActivity starts in an
		// emptied task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
