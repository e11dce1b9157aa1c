// Stand-in for the Pontiflex factory (see IAdManager): its manager keeps only the registration
// data it is given.
package com.pontiflex.mobile.webview.sdk;

import android.app.Application;

import java.util.Map;

public class AdManagerFactory {

	public static IAdManager createInstance(Application application) {
		return new IAdManager() {
			private Map<String, String> data;

			public boolean hasValidRegistrationData() {
				return data != null;
			}

			public void setRegistrationData(Map<String, String> data) {
				this.data = data;
			}

			public void setRegistrationInterval(int launches) {
			}

			public void setRegistrationMode(RegistrationMode mode) {
			}

			public void startRegistrationActivity() {
			}

			public void startMultiOfferActivity() {
			}
		};
	}
}
