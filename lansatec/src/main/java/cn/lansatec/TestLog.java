/*
 * Static wrappers that send a tag and message to Android's error or debug log.
 */
package cn.lansatec;

import android.util.Log;

public class TestLog {

	public static void netE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void netd(String tag, String msg) {
		Log.d(tag, msg);
	}

	private TestLog() {
	}

}
