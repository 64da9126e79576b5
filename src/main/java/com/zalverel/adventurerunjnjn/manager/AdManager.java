/*
 * Creates and runs three kinds of ads for one Activity: a banner at the bottom center, an
 * interstitial and a rewarded video. The constructor builds the banner inside a full-screen
 * RelativeLayout laid over the activity's content and starts loading all three ads. Each show
 * method posts its work to the UI thread and shows an ad only if one has loaded, while listener
 * callbacks request a new ad after a close or a failure. When a reward is earned, onRewarded sets
 * stc, and onRewardedVideoAdClosed then calls Adsrewarded on the static lsc scene, so callers set
 * lsc before calling showRewardVideo.
 */
package com.zalverel.adventurerunjnjn.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalverel.adventurerunjnjn.scene.LevelSelectScene;

public class AdManager implements RewardedVideoAdListener
{
	private Activity activity;
    private AdView smallBannerView = null;

    private InterstitialAd interstitialView = null;
    
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by onRewarded and read in onRewardedVideoAdClosed; both run through runOnUiThread, so
     * they are ordered on the UI thread.
     */
    private boolean stc = false;
    private AdRequest adRequest;
    /**
     * The scene to notify when a reward is earned; it is cleared after notifying, so it must be
     * set again before each rewarded show.
     */
    public static LevelSelectScene lsc = null;

    private RelativeLayout.LayoutParams layoutParams1;

    private RelativeLayout.LayoutParams layoutParams;

    private RelativeLayout relativeLayout;

    /**
     * Only showInterstitial reads this flag; it starts true and can be changed only from outside,
     * since it is public.
     */
    public boolean isActivityVisible;
    
    

    public AdManager(final Activity context) 
    {
        this.activity = context;
        this.isActivityVisible = true;
        MobileAds.initialize(this.activity, "YOUR_ADMOB_APP_ID");
        smallBannerView = new AdView(context);
        smallBannerView.setAdSize(AdSize.BANNER);
        smallBannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        interstitialView  = new InterstitialAd(context);
        interstitialView.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialView.setAdListener(new AdListener()
        {
           @Override
           public void onAdClosed() 
           {
        	   // Reloading on close means the next showInterstitial call has an ad ready to show.
        	   loadInterstitial();
           }
        });

        relativeLayout = new RelativeLayout(context);
        // The overlay fills the whole content area, so the banner's bottom and center rules place
        // it relative to the whole screen.
        layoutParams1 =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        relativeLayout.addView(smallBannerView, layoutParams);
        // addContentView adds the overlay on top of the views already there instead of replacing
        // them.
        context.addContentView(relativeLayout, layoutParams1);
        smallBannerView.loadAd(new AdRequest.Builder().build());
        
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        
        this.showBanner();
        this.loadInterstitial();
        loadRewardedVideoAd();
    }
    
	private void loadRewardedVideoAd() 
	{
		mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",new AdRequest.Builder().build());
	}
	
	 public void showRewardVideo() 
	   {
		 activity.runOnUiThread(new Runnable() 
		   {
		     @Override
		     public void run() 
		     {
		    	 // If no video has loaded, nothing happens here; new loads come only from the
		    	 // listener callbacks.
		    	 if (mRewardedVideoAd.isLoaded()) 
					{
						mRewardedVideoAd.show();
					}
		     }
		   });	
	   }
	
	private void loadInterstitial() 
	{
		interstitialView.loadAd(new AdRequest.Builder().build());
	}
	
	public void showInterstitial() 
	{
	   activity.runOnUiThread(new Runnable() 
	   {
	     @Override
	     public void run() 
	     {
	       if (isActivityVisible)
		   {
		        if (interstitialView.isLoaded())
		        {
		        	interstitialView.show();
		        }
		        else
		        {
		           // A call made before the ad is ready requests a load and returns, so only a
		           // later call can show the ad.
		           loadInterstitial();
		        }
		   }
	      }
	    });	
	  }
			
	public void showBanner()
	{
		 activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {

               smallBannerView.setVisibility(View.VISIBLE);
               // Clearing the overlay and adding the banner again leaves the banner as its only
               // child.
               relativeLayout.removeAllViewsInLayout();
               relativeLayout.addView(smallBannerView, layoutParams);
             }
		 });
	}
	
	public void HideBanner()
	{
		activity.runOnUiThread(new Runnable() {
	         @Override
	         public void run() {

	         // INVISIBLE hides the banner but keeps its space in the layout, unlike GONE.
	         smallBannerView.setVisibility(View.INVISIBLE);	         
	         }
		 });
	}
	
	/**
	 * Reads the buffer as pairs of hex digits and turns each pair into one char, so "4142" returns
	 * "AB" and prints "Decimal : 6566". An odd last digit is ignored because the loop stops at
	 * length - 1, an empty buffer returns "", and a pair that is not hex throws
	 * NumberFormatException.
	 */
	public String DecoderScore(final String buffer) 
	{
        final StringBuilder sb = new StringBuilder();
        final StringBuilder temp = new StringBuilder();

        for (int i = 0; i < buffer.length() - 1; i += 2) 
        {
            final String output = buffer.substring(i, (i + 2));
            final  int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
            temp.append(decimal);
        }
        System.out.println("Decimal : " + temp.toString());

        return sb.toString();
    }

	@Override
	public void onRewardedVideoAdLoaded() 
	{
		Log.d("Reward video Loaeded", "Jordan");
	}
	
	@Override
	public void onRewardedVideoAdOpened() 
	{
		Log.d("Reward video Opened", "Jordan");
	}
	
	@Override
	public void onRewardedVideoStarted() {
	}
	
	@Override
	public void onRewardedVideoAdClosed() 
	{
		activity.runOnUiThread(new Runnable() 
		{
	     @Override
	     public void run() 
	     {
	    	// The next video is requested whether or not a reward was earned.
	    	loadRewardedVideoAd();  
	    	// The scene is notified only if onRewarded ran before the close, and clearing stc and
	    	// lsc keeps a single reward from being delivered twice.
	    	if(stc)
			{
				lsc.Adsrewarded();
				stc = false;
				lsc = null;
			}	         
	     }
	   });	
		
	}
	
	@Override
	public void onRewarded(RewardItem rewardItem) {
		activity.runOnUiThread(new Runnable() 
		{
	     @Override
	     public void run() 
	     {
	    	 stc = true;	         
	     }
	   });	
	}
	
	@Override
	public void onRewardedVideoAdLeftApplication() {
	}
	
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) 
	{
		// Retries at once after a failed load.
		loadRewardedVideoAd();
	}
	
	@Override
	public void onRewardedVideoCompleted() 
	{
		loadRewardedVideoAd();
	}
}
