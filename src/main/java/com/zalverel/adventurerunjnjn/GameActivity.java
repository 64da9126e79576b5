/*
 * Hosts the AndEngine game and the Android views layered over it. The engine setup hooks run in
 * AndEngine's order: onCreateEngineOptions fixes a landscape 1200x704 camera, onCreateResources
 * prepares ResourcesManager, onCreateScene shows the splash, and onPopulateScene schedules the
 * menu two seconds later. createContentView puts the render surface in a FrameLayout with a hidden
 * overlay of +1, like and share buttons, which setPlusOneButtonVisible toggles. Lifecycle
 * callbacks keep immersive full screen, mute audio on pause, restore saved volumes on resume and
 * send key presses to the current scene. The GoogleApiClient callbacks submit a times-played score
 * once connected.
 */
package com.zalverel.adventurerunjnjn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.zalverel.adventurerunjnjn.manager.AdManager;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.manager.SceneManager;

import java.io.IOException;
import java.security.MessageDigest;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;

public class GameActivity extends BaseGameActivity implements

GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private GoogleApiClient mGoogleApiClient;
	
	public static GameActivity activity;

	private BoundCamera camera;
	/**
	 * Created in onCreate and shared statically; onPause and onResume set its isActivityVisible
	 * flag, and setAdVisible shows or hides its banner.
	 */
	public static AdManager adManager;
	/**
	 * Request code passed to PlusOneButton.initialize in onResume.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 9876;
	public CallbackManager callbackManager;
	private PlusOneButton plusOneButton;

	/**
	 * Set from the app_name string in onCreate and used as the log tag, so it is null before then.
	 */
	private static String TAG;

	/**
	 * Product identifiers for in-app purchase items.
	 */
	public static final String SKU_HIDDEN_BLOCK = "show_hidden_blocks";
	public static final String SKU_MUSHROOM = "mushroom";
	public static final String SKU_STAR = "star";
	public static final String SKU_FLOWER = "flower";
	public static final String SKU_ADS = "remove_ads";
	public static final int RC_REQUEST = 10001;

	public static final String SKU_WORLD2 = "unlock_world_2";
	public static final String SKU_WORLD3 = "unlock_world_3";
	public static final String SKU_WORLD4 = "unlock_world_4";
	public boolean mIsPremium = false;
	/**
	 * Opened in onCreate on the play_games file; onConnected reads that file through its own
	 * lookup instead.
	 */
	private SharedPreferences prefsGP;

	private SharedPreferences inAppBillingPreferences;

	/**
	 * On API 19 and later, hides the status and navigation bars again in sticky immersive mode
	 * each time the window regains focus.
	 */
	public synchronized void onWindowFocusChanged(boolean pHasWindowFocus) {
		super.onWindowFocusChanged(pHasWindowFocus);

		if (pHasWindowFocus) {
			if (Build.VERSION.SDK_INT >= 19) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	/**
	 * Overlay holding the social buttons; it starts GONE and setPlusOneButtonVisible switches it.
	 */
	private FrameLayout adViewLayout;

	// Request code used to invoke sign in user interactions.
	private static final int RC_SIGN_IN = 9001;

	/**
	 * True while a connection failure is being resolved, so onConnectionFailed ignores later
	 * failures until then.
	 */
	private boolean mResolvingConnectionFailure = false;

	/**
	 * Lets the first connection failure start resolution without a sign-in request;
	 * onConnectionFailed clears it after one attempt.
	 */
	private boolean mAutoStartSignInFlow = true;

	/**
	 * Like mAutoStartSignInFlow, lets onConnectionFailed attempt resolution and is reset there.
	 */
	private boolean mSignInClicked = false;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
 		// Created first, before the lifecycle callbacks that use it.
 		adManager = new AdManager(this);
 		
 		TAG = getString(R.string.app_name);

		prefsGP = getSharedPreferences("play_games", Context.MODE_PRIVATE);
		
		inAppBillingPreferences = getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);

		// Each time system UI visibility changes, for example after a swipe brings the bars back,
		// the listener applies the immersive flags again.
		if (Build.VERSION.SDK_INT >= 19)
			getWindow().getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(
										int visibility) {
									getWindow()
											.getDecorView()
											.setSystemUiVisibility(
													View.SYSTEM_UI_FLAG_LAYOUT_STABLE
															| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
															| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
															| View.SYSTEM_UI_FLAG_FULLSCREEN
															| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
															| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
								}
							});
	}


	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		// Caps engine updates at 60 frames per second.
		return new LimitedFPSEngine(pEngineOptions, 60);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		try {
			// Logs a Base64 SHA digest of each signing certificate; any failure is swallowed,
			// because the loop feeds only the log.
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {

		}

		// The camera is 1200x704 units, and FillResolutionPolicy stretches it over the whole
		// screen without keeping its aspect ratio. Bounds are disabled, so the camera is not held
		// to a limited area.
		camera = new BoundCamera(0, 0, 1200, 704);
		camera.setBoundsEnabled(false);
		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				camera);
		// If one setter throws, the remaining settings are skipped but the options are still
		// returned.
		try {
			engineOptions.getAudioOptions().setNeedsMusic(true);
			engineOptions.getAudioOptions().setNeedsSound(true);
			engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
			engineOptions.getTouchOptions().setNeedsMultiTouch(true);
			engineOptions.getRenderOptions().setDithering(true);
		} catch (Exception e) {
		}
		return engineOptions;
	}

	public void setAdVisible(boolean visible) {
		if (visible) adManager.showBanner(); else adManager.HideBanner();
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Back goes to the current scene's onBackKeyPressed and other keys to its onKeyPressed.
		// Exceptions, such as a null current scene, are swallowed, and false is returned for every
		// key.
		try {
			if (pKeyCode == KeyEvent.KEYCODE_BACK) {
				SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
			} else {
				SceneManager.getInstance().getCurrentScene()
						.onKeyPressed(pKeyCode, pEvent);
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mutes music and sound while the activity is paused; onResume restores the saved levels.
		try {
			mEngine.getMusicManager().setMasterVolume(0);
			mEngine.getSoundManager().setMasterVolume(0);
		} catch (Exception e) {
		}
		adManager.isActivityVisible = false;
		// Pauses the level only when a game scene exists, the player is alive, the level is not
		// finished and the store is not open.
		if ((ResourcesManager.getInstance().gameScene != null)
				&& (ResourcesManager.getInstance().gameScene.player.dead == false)
				&& (ResourcesManager.getInstance().gameScene.levelFinished == false)
				&& (ResourcesManager.getInstance().storeOpened == false)) {
			ResourcesManager.getInstance().gameScene.pauseScene();
		}
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		// Skipped in third-party store builds, where createContentView never adds the button. The
		// catch also covers plusOneButton being null when its creation failed.
		if (!ResourcesManager.getInstance().isThirdPartyStoreVersion)
			try {
				plusOneButton.initialize(
						"https://play.google.com/store/apps/details?id="
								+ getPackageName(), PLUS_ONE_REQUEST_CODE);
			} catch (Exception e) {
			}

		// Reapplies the immersive full-screen flags, as onWindowFocusChanged does.
		if (Build.VERSION.SDK_INT >= 19)
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		GameActivity activity = ResourcesManager.getInstance().activity;
		// Reads volumes from the sound preferences, defaulting to 0.25 for music and 1 for
		// effects, which undoes the muting from onPause.
		SharedPreferences prefs = getSharedPreferences("sound",
				Context.MODE_PRIVATE);
		try {
			mEngine.getMusicManager().setMasterVolume(
					prefs.getFloat("sound_music", 0.25f));
			mEngine.getSoundManager().setMasterVolume(
					prefs.getFloat("sound_effects", 1));
		} catch (Exception e) {
		}
		// Refreshes purchase-dependent state in a loaded game scene unless gameFinishedInApp is
		// set, and refreshes unlocked worlds in a loaded level select scene.
		if (ResourcesManager.getInstance().gameScene != null)
			if (!ResourcesManager.getInstance().gameFinishedInApp)
				ResourcesManager.getInstance().gameScene
						.updateInAppBillingEvents();
		if (ResourcesManager.getInstance().lvlSelectScene != null)
			ResourcesManager.getInstance().lvlSelectScene
					.updateUnlockedWorlds();
		adManager.isActivityVisible = true;
	}

	@Override
	public void onCreateResources(
			final OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws IOException {
		// AndEngine calls this before onCreateScene, so ResourcesManager holds the engine, camera
		// and buffer manager before the splash scene is built.
		ResourcesManager.prepareManager(mEngine, this, camera,
				getVertexBufferObjectManager());
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(
			final OnCreateSceneCallback pOnCreateSceneCallback)
			throws IOException {
		SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
	}

	@Override
	public void onPopulateScene(final Scene pScene,
			final OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws IOException {
		// FPSLogger logs the frame rate.
		mEngine.registerUpdateHandler(new FPSLogger());

		// One-shot 2-second timer: the handler unregisters itself, then asks SceneManager for the
		// menu scene.
		mEngine.registerUpdateHandler(new TimerHandler(2f, false,
				new ITimerCallback() {
					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						SceneManager.getInstance().createMenuScene();
					}
				}));

		// Reported finished at once, so the splash stays up while the timer runs.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected void onDestroy() {
		// Stops Facebook app event logging, then System.exit ends the whole process, static fields
		// included.
		AppEventsLogger.deactivateApp(this);
		System.exit(0);
		super.onDestroy();
	}

	@Override
    protected void onStart() {
		super.onStart();
		// Reports this activity's start and stop to Google Analytics, paired with onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
    protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
	
	
	// --------------------- onConnectionFailedListener
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Handles a failed client connection; only one resolution runs at a time.
		Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);
		if (mResolvingConnectionFailure) {
			// Already resolving
			Log.d(TAG,"onConnectionFailed() ignoring connection failure; already resolving.");
			return;
		}
		
		// Both flags are cleared before resolving, so a repeated failure starts no new automatic
		// attempt. mResolvingConnectionFailure takes whatever resolveConnectionFailure returns.
		if (mSignInClicked || mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,connectionResult, RC_SIGN_IN, "Other error");
		}

		
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected() called. Sign in successful!");
        // Submits the stored timesPlayedGP count, 0 if it was never saved, to the times-played
        // leaderboard.
        if(mGoogleApiClient.isConnected()){
        	SharedPreferences prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games",Context.MODE_PRIVATE);
    		
    		Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_times_played), prefsGP.getInt("timesPlayedGP", 0));
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Attempt to reconnect
		Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
		// Asks the same client to connect again.
		mGoogleApiClient.connect();
	}
	
	public void onSignInFailed() {
		Log.e("Login", "Login Failed");
	}

	public void onSignInSucceeded() {
		Log.e("Login", "Login Succed");
	}

	/**
	 * Logs the message, then passes it with an "Error: " prefix to alert.
	 */
	void complain(String message) {
		Log.e(TAG, "**** Super Max: " + message);
		alert("Error: " + message);
	}

	void alert(final String message) {
		// Only messages containing the already-owned marker produce a dialog; all other messages
		// show nothing. runOnUiThread lets alert be called from any thread.
		if (message.contains("7:Item Already Owned")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder bld = new AlertDialog.Builder(
							GameActivity.this);
					bld.setMessage("You have already purchased this item.");
					bld.setNeutralButton("OK", null);
					Log.d(TAG, "Showing alert dialog: " + message);
					bld.create().show();
				}
			});
		}
	}

	@Override
	protected void onSetContentView() {
		// Replaces the base layout with createContentView, which still attaches the engine's
		// render surface.
		createContentView();
	}

	@SuppressWarnings("deprecation")
	private void createContentView() {
		// The Facebook SDK is initialized before the LikeView below is constructed.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		AppEventsLogger.activateApp(this);

		// Builds the render surface that draws mEngine.
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		// Copies the base class's surface layout params into FrameLayout params for the outer
		// frame.
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) BaseGameActivity.createSurfaceViewLayoutParams());

		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		// Density converts dp to pixels: at density 2.0, the 15dp left margin becomes 30px and the
		// 7dp top margin 14px.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		adViewLayout = new FrameLayout(this);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		adViewLayoutParams.gravity = Gravity.LEFT;
		adViewLayoutParams.leftMargin = (int) (15 * metrics.density);
		adViewLayoutParams.topMargin = (int) (7 * metrics.density);

		// A vertical column of buttons inside the overlay, each with an 8dp top margin.
		LinearLayout actionLayout = new LinearLayout(this);
		actionLayout.setOrientation(LinearLayout.VERTICAL);
		actionLayout.setGravity(Gravity.LEFT);
		final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.LEFT;
		linearLayoutParams.leftMargin = 0;
		linearLayoutParams.topMargin = (int) (8 * metrics.density);
		adViewLayout.addView(actionLayout);

		shareButton = new ImageButton(this);
		// Starts at 0x0; the LikeView's onLayout below gives it its real size.
		shareButtonLayout = new LinearLayout.LayoutParams(0,0);
		shareButtonLayout.topMargin = (int) (8 * metrics.density);
		shareButton.setImageResource(R.drawable.share_button);
		shareButton.setBackgroundColor(Color.TRANSPARENT);
		shareButton.setScaleType(ImageView.ScaleType.FIT_START);
		shareButton
				.setPadding(0, 0, (int) (4 * metrics.density), (int) (4 * metrics.density));
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares a plain-text message with this package's store link through any app that
				// accepts ACTION_SEND.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"I played this game on Android.\nIt's great adventurer with lots of levels and features.\nTry it now!\n\nDownload from:\nhttps://play.google.com/store/apps/details?id="
										+ getPackageName());
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
		// The share button takes the size of the like button once it is laid out.
		likeView2 = new LikeView(this){
	         @Override
	         protected void onLayout(boolean changed, int l, int t, int r, int b) {
	              super.onLayout(changed, l, t, r, b);
	              // On every layout pass, the like button's width and height are copied into the
	              // share button's params and applied again. A like button laid out at 120x40
	              // makes the share button 120x40.
	              shareButtonLayout.width = this.getWidth();
	              shareButtonLayout.height = this.getHeight();
	              shareButton.setLayoutParams(shareButtonLayout);
	         }
	    };
	    
		likeView2.setLikeViewStyle(LikeView.Style.BUTTON);
		likeView2.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
		
		// The liked object is the URL from the facebook_like_button_url resource, treated as an
		// OPEN_GRAPH object.
		likeView2.setObjectIdAndType(
					getString(R.string.facebook_like_button_url),
					LikeView.ObjectType.OPEN_GRAPH);
		
		// If construction throws, plusOneButton stays null and is left out of the layout.
		try {
			plusOneButton = new PlusOneButton(this);
			plusOneButton.setSize(3);
			plusOneButton.setAnnotation(1);
		} catch (Exception e) {
		}
		if (!ResourcesManager.getInstance().isThirdPartyStoreVersion
				&& plusOneButton != null)
			actionLayout.addView(plusOneButton, linearLayoutParams);
		
		// Top to bottom, the column is +1 (when present), like, then share.
		actionLayout.addView(likeView2, linearLayoutParams);
		actionLayout.addView(shareButton, shareButtonLayout);

		// The overlay is added after the surface, so the FrameLayout draws it on top.
		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(adViewLayout, adViewLayoutParams);
		// Hidden until setPlusOneButtonVisible(true) finds a network.
		adViewLayout.setVisibility(View.GONE);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	LikeView likeView2;
	ImageButton shareButton;
	LinearLayout.LayoutParams shareButtonLayout;
	
	/**
	 * Posts to the UI thread, where view visibility must change. Showing also needs an active
	 * network, so with no connection a request to show does nothing; hiding works in every case.
	 */
	public void setPlusOneButtonVisible(final boolean v) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (v) {
					if (isConnected()) {
						adViewLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (adViewLayout.getVisibility() != View.GONE)
						adViewLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	public boolean isConnected() {
		// Returns true only when an active network exists and reports itself connected; a null
		// NetworkInfo means no active network.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
