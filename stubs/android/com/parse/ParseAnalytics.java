// Stand-in for the Parse SDK (com.parse), a push service that is not rebuilt here: tracking does nothing.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

	public static void trackAppOpened(Intent intent) {
	}
}
