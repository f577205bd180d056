// Stand-in for com.android.vending.billing.IInAppBillingService, the AIDL interface of Google
// Play's In-app Billing v3 service (only getBuyIntent, the one call the app makes). Stub is the
// Play Store's side: a host binds it for "com.android.vending.billing.InAppBillingService.BIND".
// Its purchase screen always ends unpaid (RESULT_CANCELED, RESPONSE_CODE 1 "user canceled");
// only a test's own call to payNextPurchase makes the next purchase end paid.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		private final Context context;
		private Intent lastBuy;
		private boolean payNext;

		public Stub(Context context) {
			this.context = context;
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder a host handed over; null when there is none. */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return iin instanceof IInAppBillingService ? (IInAppBillingService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/** RESPONSE_CODE 0 and BUY_INTENT, the PendingIntent of the purchase screen for sku. */
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			lastBuy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
					.putExtra("packageName", packageName).putExtra("productId", sku).putExtra("type", type)
					.putExtra("developerPayload", developerPayload);
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, lastBuy, PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		/** Test only: the next purchase screen ends paid. */
		public void payNextPurchase() {
			payNext = true;
		}

		/**
		 * What the purchase screen of the last getBuyIntent gives back: unpaid, or once after
		 * payNextPurchase RESULT_OK with INAPP_PURCHASE_DATA (Play's purchase JSON) and an
		 * (empty: the stand-in cannot sign) INAPP_DATA_SIGNATURE.
		 */
		public Instrumentation.ActivityResult purchaseResult() {
			Intent data = new Intent();
			if (!payNext || lastBuy == null) {
				data.putExtra("RESPONSE_CODE", 1);
				return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
			}
			payNext = false;
			try {
				JSONObject purchase = new JSONObject().put("orderId", "GPA.0000-" + System.currentTimeMillis())
						.put("packageName", lastBuy.getStringExtra("packageName"))
						.put("productId", lastBuy.getStringExtra("productId"))
						.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", lastBuy.getStringExtra("developerPayload"))
						.put("purchaseToken", UUID.randomUUID().toString());
				data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
						.putExtra("INAPP_DATA_SIGNATURE", "");
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
		}
	}
}
