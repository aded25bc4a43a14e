// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments), a billing service that is not rebuilt here.
package com.paypal.android.sdk.payments;

import java.util.Collections;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalAuthorization implements Parcelable {

	private String authorizationCode;

	public PayPalAuthorization(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	/**
	 * Gives only a flat code entry; the PayPal SDK nests the code under a response object with
	 * client details.
	 */
	public JSONObject toJSONObject() {
		return new JSONObject(Collections.singletonMap("code", authorizationCode));
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(authorizationCode);
	}

	public static final Parcelable.Creator<PayPalAuthorization> CREATOR = new Parcelable.Creator<PayPalAuthorization>() {
		public PayPalAuthorization createFromParcel(Parcel in) {
			return new PayPalAuthorization(in.readString());
		}

		public PayPalAuthorization[] newArray(int size) {
			return new PayPalAuthorization[size];
		}
	};
}
