// Stand-in for the Pontiflex registration ad service, which is not rebuilt here: it keeps only
// the registration data the app hands it, and starts no activity and reaches no ad service.
package com.pontiflex.mobile.webview.sdk;

import java.util.Map;

public interface IAdManager {

	enum RegistrationMode {
		RegistrationAfterIntervalInLaunches
	}

	boolean hasValidRegistrationData();

	void setRegistrationData(Map<String, String> data);

	void setRegistrationInterval(int launches);

	void setRegistrationMode(RegistrationMode mode);

	void startRegistrationActivity();

	void startMultiOfferActivity();
}
