/*
 * Hosts the Unity game in a full-screen activity and forwards lifecycle, focus, memory,
 * configuration and input callbacks to one UnityPlayer. It also exposes public methods the game
 * calls for ads and analytics. onCreate builds the player and starts the mediation layer from a
 * raw resource. After that, each ad method looks up a wrapper by category in the static
 * MediationWrapper registry and shows a toast when that category is missing. Banner geometry comes
 * from the wrapper in device pixels, and the float overloads at the end rescale it to the size the
 * caller passes in.
 */
package com.mirero.cookingcrush;

import ads.banner.Analytics;
import ads.banner.DebugLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.unity3d.player.UnityPlayer;

import impl.api.mediation.MediationWrapper;

import main.expirement.jar.Cmain;

public class UnityPlayerActivity extends Activity {
	/**
	 * Set only in onCreate and dereferenced by every lifecycle and input override below, so none
	 * of them may run before onCreate has assigned it.
	 */
	protected UnityPlayer mUnityPlayer;
	
		// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
			// Window features must be requested before any content is set, so this call has to
			// stay ahead of setContentView.
			requestWindowFeature (Window.FEATURE_NO_TITLE);
			super.onCreate (savedInstanceState);
			mUnityPlayer = new UnityPlayer (this);
			setContentView (mUnityPlayer);
			// Focus on the player lets key events reach it before they fall back to the activity's
			// onKeyDown/onKeyUp.
			mUnityPlayer.requestFocus ();
		
			// Every ad method below depends on containsWrapper, so the mediation layer must be
			// started here before the game can call any of them.
			MediationWrapper.start(this, MediationWrapper.readRawText(this, R.raw.category));
			Cmain.main (getApplication(), UnityPlayerActivity.class);

			// The same "start" event is sent through Analytics here and through the Facebook
			// logger just below.
			Analytics.analyticsEvent(this, "start");
			DebugLog.log("onCreate");

		AppEventsLogger.newLogger(this).logEvent("start");
		// The token arrives asynchronously, after onCreate has returned. Only a success listener
		// is attached, so the registration id is set only when the lookup succeeds.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( new OnSuccessListener<InstanceIdResult>() {
			@Override public void onSuccess(InstanceIdResult instanceIdResult)
			{
				AppEventsLogger.setPushNotificationsRegistrationId(instanceIdResult.getToken());
			}
		});
		 	}

		@Override protected void onNewIntent (Intent intent)
		{
 			// Replaces the stored intent so a later getIntent returns the newest one instead of
 			// the launch intent.
 			setIntent (intent);
		}

	// Quit Unity
	@Override protected void onDestroy ()
	{
			// The player quits before the activity's own teardown runs.
			mUnityPlayer.quit ();
			super.onDestroy ();
	}

		// Pause Unity
	@Override protected void onPause()
	{
			super.onPause ();
			// The player is paused after the framework's onPause, and resumed below after
			// onResume, keeping the player inside the activity's active window.
			mUnityPlayer.pause ();
	}

 	// Resume Unity
	@Override protected void onResume()
	{
			super.onResume ();
			mUnityPlayer.resume ();
	}

	@Override
	protected void onStart ()
	{
			super.onStart ();
			mUnityPlayer.start ();
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
			super.onWindowFocusChanged (hasFocus);
			mUnityPlayer.windowFocusChanged (hasFocus);
	}

	@Override
	protected void onStop ()
	{
			super.onStop ();
			mUnityPlayer.stop ();
	}

	// Low Memory Unity
	@Override public void onLowMemory ()
	{
			super.onLowMemory ();
			mUnityPlayer.lowMemory ();
	}

	// Trim Memory Unity
	@Override public void onTrimMemory (int level)
	{
			super.onTrimMemory (level);
			// Only the running-critical level is passed on as low memory; every other trim level
			// goes to super alone.
			if (level == TRIM_MEMORY_RUNNING_CRITICAL)
			{
 				mUnityPlayer.lowMemory ();
			}
	}

	@Override public void onConfigurationChanged (Configuration newConfig)
	{
			super.onConfigurationChanged (newConfig);
			mUnityPlayer.configurationChanged (newConfig);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp (int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent (event); }
	/**
	 * The boolean from injectEvent tells the framework whether the player consumed the event.
	 */
	@Override public boolean onKeyDown (int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent (event); }
	@Override public boolean onTouchEvent (MotionEvent event) { return mUnityPlayer.injectEvent (event); }
	@Override public boolean onGenericMotionEvent (MotionEvent event) { return mUnityPlayer.injectEvent (event); }

	// Multiple-key events go straight to UnityPlayer
	@Override public boolean dispatchKeyEvent (KeyEvent event) {
		// ACTION_MULTIPLE events skip normal dispatch and go straight to the player. Other key
		// actions go through super, which ends in onKeyDown or onKeyUp above.
		if (event.getAction () == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent (event);
		return super.dispatchKeyEvent (event);
	}

	/**
	 * Loads and shows an interstitial with the 180000 ms limit, which is three minutes. Every
	 * listener callback is empty, so the caller gets no result back.
	 */
	public void fetchShowInter(){
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER))
			MediationWrapper.get(MediationWrapper.CATEGORY.INTER).fetchAndShow(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
			@Override
			public void onAdClosed() { }

			@Override
			public void onRewarded(Object reward) { }

			@Override
			public void onError(String error) { }

			@Override
			public void onTimeout() { }

			@Override
			public void onReload() { }

			@Override
			public void onLoaded() { }
		});
		else
			Toast.makeText(this, "No Inter config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Joins the two parts with an underscore, so ("menu", "open") is logged as "menu_open".
	 */
	public void LogEvent(String screen, String type){
		Analytics.analyticsEvent(this, screen + "_" + type);
	}

	/**
	 * Same pattern as fetchShowInter, applied to the reward category; again no callback reaches
	 * the caller.
	 */
	public void fetchShowReward(){
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD))
			MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).fetchAndShow(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() { }

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			});
		else
			Toast.makeText(this, "No Reward config", Toast.LENGTH_LONG).show();
	}

	// Milliseconds
	private static final long TIME_MAX_LOADING = 3 * 60 * 1000;
	/**
	 * Only preloads, and passes the application context rather than the activity. Every callback
	 * is empty.
	 */
	public void fetchInter(){
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER))
			MediationWrapper.get(MediationWrapper.CATEGORY.INTER).fetch(getApplication(), TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() { }

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() {
				}
			});
		else
			Toast.makeText(this, "No Inter config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Reward counterpart of fetchInter, used by isRewardReady to start a load on demand.
	 */
	public void fetchReward(){
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD))
			MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).fetch(getApplication(), TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() { }

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			});
		else
			Toast.makeText(this, "No Reward config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns false when no reward wrapper exists. If one exists but is not ready, a fetch is
	 * requested first and isReady is then asked again, so this call doubles as a trigger for
	 * loading.
	 */
	public boolean isRewardReady() {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD))
			if(!MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).isReady())
				fetchReward();
		return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD) && MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).isReady();
	}

	/**
	 * Same check-then-fetch sequence as isRewardReady, applied to the interstitial category.
	 */
	public boolean isInterReady() {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER))
			if(!MediationWrapper.get(MediationWrapper.CATEGORY.INTER).isReady())
				fetchInter();
		return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER) && MediationWrapper.get(MediationWrapper.CATEGORY.INTER).isReady();
	}

	/**
	 * The onClosed runnable is run from the listener's onReload callback, not from onAdClosed; it
	 * may be null.
	 */
	public void ShowInterstitial(final Runnable onClosed) {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.INTER))
			MediationWrapper.get(MediationWrapper.CATEGORY.INTER).display(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() { }

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() {
					if(onClosed != null)
						onClosed.run();
				}

				@Override
				public void onLoaded() { }
			});
		else
			Toast.makeText(this, "No Inter config", Toast.LENGTH_LONG).show();
	}

	/**
	 * onRewarded runs from the listener's onRewarded callback and onClosed runs from onReload;
	 * either runnable may be null. A missing config only shows a toast, so neither runnable runs.
	 */
	public void ShowReward(final Runnable onClosed, final Runnable onRewarded) {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.REWARD))
			MediationWrapper.get(MediationWrapper.CATEGORY.REWARD).display(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() { }

				@Override
				public void onRewarded(Object reward) {
					if(onRewarded != null)
						onRewarded.run();
				}

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() {
					if(onClosed != null)
						onClosed.run();
				}

				@Override
				public void onLoaded() { }
			});
		else
			Toast.makeText(this, "No REWARD config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns 0 when no banner wrapper is configured. Otherwise the value is in device pixels,
	 * which the float overloads rescale.
	 */
	public int getBannerWidth(){
		return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER) ? MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).getBannerWidth(UnityPlayerActivity.this): 0;
	}

	public int getBannerHeight(){
		return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER) ? MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).getBannerHeight(UnityPlayerActivity.this): 0;
	}

	/**
	 * param is passed unchanged to showBanner; its meaning is decided by the wrapper.
	 */
	public void ShowBanner(int param) {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER))
			MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).showBanner(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() {
					DebugLog.log("size = " + getBannerWidth() + "x" + getBannerHeight());
				}

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			}, param);
		else
			Toast.makeText(this, "No BANNER config", Toast.LENGTH_LONG).show();
	}

	/**
	 * onShown is called without a null check, so a null runnable throws when the onAdClosed
	 * callback fires.
	 */
	public void ShowBanner(final Runnable onShown, int param) {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER))
			MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).showBanner(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() {
					DebugLog.log("size = " + getBannerWidth() + "x" + getBannerHeight());
					onShown.run();
				}

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			}, param);
		else
			Toast.makeText(this, "No BANNER config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Unlike the show and fetch methods, a missing banner config is ignored here without a toast.
	 */
	public void HideBanner() {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER)) {
			MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).hideBanner(this);
		}
	}

	/**
	 * Loads without showing and passes 0 where the show methods pass the caller's param.
	 */
	public void fetchBanner(){
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER))
			MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).loadBanner(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() { }

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			}, 0);
		else
			Toast.makeText(this, "No BANNER config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Loads and shows in one call with param 0; the only visible effect on onAdClosed is the size
	 * log.
	 */
	public void fetchBannerAndShow(){
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.BANNER))
			MediationWrapper.get(MediationWrapper.CATEGORY.BANNER).loadBannerAndShow(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() {
					DebugLog.log("size = " + getBannerWidth() + "x" + getBannerHeight());
				}

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			}, 0);
		else
			Toast.makeText(this, "No BANNER config", Toast.LENGTH_LONG).show();
	}

	//==============================
	//LOADING BANNER

	public int getLoadingBannerWidth(){
		// Same lookup as getBannerWidth, but for the loading-banner category; returns 0 when it is
		// not configured.
		return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER) ? MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).getBannerWidth(UnityPlayerActivity.this): 0;
	}

	public int getLoadingBannerHeight(){
		return MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER) ? MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).getBannerHeight(UnityPlayerActivity.this): 0;
	}

	/**
	 * The toast text names the banner config even though the lookup is for the loading-banner
	 * category.
	 */
	public void ShowLoadingBanner(int param) {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER))
			MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).showBanner(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() {
					DebugLog.log("size loading = " + getLoadingBannerWidth() + "x" + getLoadingBannerHeight());
					// The string overloads with "loading_ad" resolve to the same loading-banner
					// category, so this line logs the same size a second way.
					DebugLog.log("size = " + getBannerWidth("loading_ad") + "x" + getBannerHeight("loading_ad"));
				}

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			}, param);
		else
			Toast.makeText(this, "No BANNER config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Like ShowBanner(Runnable, int), onShown must not be null when onAdClosed fires.
	 */
	public void ShowLoadingBanner(final Runnable onShown, int param) {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER))
			MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).showBanner(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() {
					DebugLog.log("size = " + getLoadingBannerWidth() + "x" + getLoadingBannerHeight());
					onShown.run();
				}

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			}, param);
		else
			Toast.makeText(this, "No BANNER config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Silently does nothing when no loading banner is configured.
	 */
	public void HideLoadingBanner() {
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER)) {
			MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).hideBanner(this);
		}
	}

	/**
	 * Preloads the loading banner with param 0 and empty callbacks.
	 */
	public void fetchLoadingBanner(){
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER))
			MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).loadBanner(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() { }

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			}, 0);
		else
			Toast.makeText(this, "No BANNER config", Toast.LENGTH_LONG).show();
	}

	/**
	 * Loading-banner counterpart of fetchBannerAndShow.
	 */
	public void fetchLoadingBannerAndShow(){
		if(MediationWrapper.containsWrapper(MediationWrapper.CATEGORY.LOADING_BANNER))
			MediationWrapper.get(MediationWrapper.CATEGORY.LOADING_BANNER).loadBannerAndShow(this, TIME_MAX_LOADING, new MediationWrapper.MediationListener() {
				@Override
				public void onAdClosed() {
					DebugLog.log("size = " + getLoadingBannerWidth() + "x" + getLoadingBannerHeight());
				}

				@Override
				public void onRewarded(Object reward) { }

				@Override
				public void onError(String error) { }

				@Override
				public void onTimeout() { }

				@Override
				public void onReload() { }

				@Override
				public void onLoaded() { }
			}, 0);
		else
			Toast.makeText(this, "No BANNER config", Toast.LENGTH_LONG).show();
	}
	//============================
	public int getBannerX(String type){
		// The type must not be null, because equals is called on it. Only "loading_ad" selects the
		// loading banner. Any other value, including an empty string, falls back to the regular
		// banner.
		MediationWrapper.CATEGORY category = type.equals("loading_ad") ? MediationWrapper.CATEGORY.LOADING_BANNER : MediationWrapper.CATEGORY.BANNER;
		return MediationWrapper.containsWrapper(category) ? MediationWrapper.get(category).getBannerX(UnityPlayerActivity.this): 0;
	}

	public int getBannerY(String type){
		// Uses the same type rule as getBannerX: only "loading_ad" picks the loading banner, and a
		// null type throws.
		MediationWrapper.CATEGORY category = type.equals("loading_ad") ? MediationWrapper.CATEGORY.LOADING_BANNER : MediationWrapper.CATEGORY.BANNER;
		return MediationWrapper.containsWrapper(category) ? MediationWrapper.get(category).getBannerY(UnityPlayerActivity.this): 0;
	}

	public int getBannerWidth(String type){
		MediationWrapper.CATEGORY category = type.equals("loading_ad") ? MediationWrapper.CATEGORY.LOADING_BANNER : MediationWrapper.CATEGORY.BANNER;
		return MediationWrapper.containsWrapper(category) ? MediationWrapper.get(category).getBannerWidth(UnityPlayerActivity.this): 0;
	}

	public int getBannerHeight(String type){
		MediationWrapper.CATEGORY category = type.equals("loading_ad") ? MediationWrapper.CATEGORY.LOADING_BANNER : MediationWrapper.CATEGORY.BANNER;
		return MediationWrapper.containsWrapper(category) ? MediationWrapper.get(category).getBannerHeight(UnityPlayerActivity.this): 0;
	}

	/**
	 * Reads the default display's metrics in physical pixels. This is the divisor used to move
	 * banner sizes into the caller's units.
	 */
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics size = new DisplayMetrics();
		display.getMetrics(size);
		return size.widthPixels;
	}

	/**
	 * Height counterpart of getScreenWidth, used as the divisor for every vertical value.
	 */
	private int getScreenHeight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics size = new DisplayMetrics();
		display.getMetrics(size);
		return size.heightPixels;
	}

	/**
	 * Scales the banner's pixel X to the caller's width, then moves the origin by position.
	 * Example: bX 270 on a 1080-pixel screen with screenWidth 720 gives tempX 180. Positions 1 and
	 * 2 return 720 - 180 = 540, position 4 returns 180 - 360 = -180, and any other position
	 * returns 180.
	 */
	public float getBannerXOfUnity(String type, float screenWidth, float screenHeight, int position){
		int sWidth = getScreenWidth();
		int bX = getBannerX(type);
		// The product is a float, so the division is floating point; a zero screen width gives
		// Infinity or NaN instead of an exception.
		float tempX = bX * screenWidth / sWidth;
		float x = tempX;
		switch(position){
			case 2:
				x = screenWidth - tempX;
				break;
			case 1:
				x = screenWidth - tempX;
				break;
			case 4:
				x = x - screenWidth / 2;
				break;
		}
		DebugLog.log("x = " + x + " " + screenWidth + " " + screenHeight);
		return x;
	}

	/**
	 * Scales Y the same way. Positions 2 and 3 mirror it from the bottom, and position 4 mirrors
	 * it and then subtracts half the height. The scaled banner height is subtracted in every case.
	 */
	public float getBannerYOfUnity(String type, float screenWidth, float screenHeight, int position){
		int sHeight = getScreenHeight();
		// bX is read only for the log line below.
		int bX = getBannerX(type);
		int bY = getBannerY(type);
		float tempY = bY * screenHeight / sHeight;
		float y = tempY;
		// Example: bY 100 on a 2000-pixel screen with screenHeight 1000 gives tempY 50, and a
		// 150-pixel banner scales to 75. Position 2 then gives 1000 - 50 - 75 = 875, position 4
		// gives 950 - 500 - 75 = 375, and an unlisted position gives 50 - 75 = -25.
		float height = getBannerHeight(type, screenWidth, screenHeight, position);
		DebugLog.log( bX + " " + bY);

		switch(position){
			case 2:
				y = screenHeight - tempY;
				break;
			case 3:
				y = screenHeight - tempY;
				break;
			case 4:
				DebugLog.log("" + y);
				y = screenHeight - tempY;
				DebugLog.log("" + y);
				y = y - screenHeight / 2;
				DebugLog.log("" + y);
				break;
		}
		// This subtraction applies to every position, including ones the switch leaves unchanged.
		y -= height;
		DebugLog.log("y = " + y + " " + screenWidth + " " + screenHeight);
		return y;
	}

	/**
	 * Only screenWidth affects the result; screenHeight and position appear only in the log.
	 * Example: a 320-pixel banner on a 1080-pixel screen with screenWidth 720 gives about 213.33.
	 */
	public float getBannerWidth(String type, float screenWidth, float screenHeight, int position){
		int sWidth = getScreenWidth();
		int bWidth = getBannerWidth(type);
		float width = bWidth * screenWidth / sWidth;
		DebugLog.log("width = " + width + " " + screenWidth + " " + screenHeight);
		return width;
	}

	/**
	 * Vertical counterpart of the width overload, dividing by the screen's pixel height. position
	 * is unused, and screenWidth only appears in the log.
	 */
	public float getBannerHeight(String type, float screenWidth, float screenHeight, int position){
		int sHeight = getScreenHeight();
		int bHeight = getBannerHeight(type);
		float height = bHeight * screenHeight / sHeight;
		DebugLog.log("height = " + height + " " + screenWidth + " " + screenHeight);
		return height;
	}
}
