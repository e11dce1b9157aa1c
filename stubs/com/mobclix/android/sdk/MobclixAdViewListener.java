// Stand-in for the listener interface of the Mobclix ad service (see MobclixAdView).
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {

	void onSuccessfulLoad(MobclixAdView view);

	void onFailedLoad(MobclixAdView view, int errorId);

	void onAdClick(MobclixAdView adView);

	void onCustomAdTouchThrough(MobclixAdView adView, String str);

	boolean onOpenAllocationLoad(MobclixAdView adView, int code);

	String keywords();

	String query();
}
