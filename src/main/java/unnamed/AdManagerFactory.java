/*
 * Declares a binder-style remote interface, since it extends IInterface. Each method takes one or
 * more WrappedObject arguments and returns an ad-related object, such as a manager, delegate,
 * loader builder, overlay, rewarded video ad or mediation adapter. Many creators also take a
 * String location, an AdapterCreator and an int code. The interface itself imposes no call order.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.internal.ads.zzyd;

public interface AdManagerFactory extends IInterface {
    NativeAdViewDelegate createNativeAdViewDelegate(WrappedObject imageResource, WrappedObject textResource);
    InAppPurchaseManager createInAppPurchaseManager(WrappedObject sdkCore, String location, AdapterCreator adapterCreator, int code);
    /**
     * Unlike the interstitial and rewarded variants, the search ad manager takes no
     * AdapterCreator.
     */
    AdManager createSearchAdManager(WrappedObject sdkCore, zzyd bannerParams, String location, int code);
    AdSettingsManager getAdSettingsManager(WrappedObject sdkCore);
    /**
     * Here the second argument is a String, while the other creators pass their location string
     * after the wrapped object.
     */
    AdLoaderBuilder createAdLoaderBuilder(WrappedObject context, String sdkCore, AdapterCreator adapterCreator, int code);
    RewardedVideoAd createRewardedVideoAd(WrappedObject callerActivityIObjectWrap);
    NativeAdViewHolderDelegate createNativeAdViewHolderDelegate(WrappedObject imageResource, WrappedObject textResource, WrappedObject callToActionResource);
    AdOverlay createAdOverlay(WrappedObject callerActivityIObjectWrap);
    MediationAdapter createMediationAdapter(WrappedObject sdkCore, AdapterCreator adapterCreator, int code);
    AdManager createInterstitialAdManager(WrappedObject sdkCore, zzyd bannerParams, String location, AdapterCreator adapterCreator, int code);
    AdManager createRewardedAdManager(WrappedObject sdkCore, zzyd bannerParams, String location, AdapterCreator adapterCreator, int code);
    /**
     * Returns the same type as getAdSettingsManager but also takes an int code.
     */
    AdSettingsManager createAdManagerById(WrappedObject sdkCore, int code);
}
