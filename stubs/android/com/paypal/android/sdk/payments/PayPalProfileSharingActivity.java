// Stand-in for the PayPal SDK's profile-sharing screen (a billing service that is not rebuilt here); the app never starts it.
package com.paypal.android.sdk.payments;

import android.app.Activity;

public class PayPalProfileSharingActivity extends Activity {

	public static final String EXTRA_RESULT_AUTHORIZATION = "com.paypal.android.sdk.authorization";
	public static final int RESULT_EXTRAS_INVALID = 2;
}
