// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments), a billing service that is not rebuilt here.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalConfiguration implements Parcelable {

	public static final String ENVIRONMENT_MOCK = "mock";
	public static final String ENVIRONMENT_NO_NETWORK = "no_network";

	/**
	 * Keeps only environment and client id; the PayPal SDK's configuration also takes a merchant
	 * name and other settings.
	 */
	private String environment;
	private String clientId;

	public PayPalConfiguration() {
	}

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(environment);
		out.writeString(clientId);
	}

	public static final Parcelable.Creator<PayPalConfiguration> CREATOR = new Parcelable.Creator<PayPalConfiguration>() {
		public PayPalConfiguration createFromParcel(Parcel in) {
			return new PayPalConfiguration().environment(in.readString()).clientId(in.readString());
		}

		public PayPalConfiguration[] newArray(int size) {
			return new PayPalConfiguration[size];
		}
	};
}
