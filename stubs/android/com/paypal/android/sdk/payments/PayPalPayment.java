// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments), a billing service that is not rebuilt here.
package com.paypal.android.sdk.payments;

import java.math.BigDecimal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a payment's amount, currency, description and intent, and parcels them as four strings in
 * that order; CREATOR reads them back in the same order, rebuilding an amount like 10.50 from its
 * text.
 */
public class PayPalPayment implements Parcelable {

	public static final String PAYMENT_INTENT_SALE = "sale";

	private BigDecimal amount;
	private String currencyCode;
	private String shortDescription;
	private String paymentIntent;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.shortDescription = shortDescription;
		this.paymentIntent = paymentIntent;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(amount.toString());
		out.writeString(currencyCode);
		out.writeString(shortDescription);
		out.writeString(paymentIntent);
	}

	public static final Parcelable.Creator<PayPalPayment> CREATOR = new Parcelable.Creator<PayPalPayment>() {
		public PayPalPayment createFromParcel(Parcel in) {
			return new PayPalPayment(new BigDecimal(in.readString()), in.readString(), in.readString(), in.readString());
		}

		public PayPalPayment[] newArray(int size) {
			return new PayPalPayment[size];
		}
	};
}
