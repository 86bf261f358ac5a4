/*
 * Hosts the native game library and connects its requests to Android services: banner ads, a
 * full-screen ad view, offerwall points, in-app billing, analytics, screen orientation and
 * multitouch. Static entry points forward through mHelperListener, the running activity set in
 * onCreate, and most view or store work is posted to the main thread through mHandler. Results go
 * back to the native side through nativeSetStateMessage as a category, a state flag and a text
 * message. onCreate must run before any entry point does anything, and InitItem must run before
 * BuyItem, since it creates the billing service and observer. The bPurchasing and bRestoring flags
 * block a second request until a billing response, onPause or onResume clears them.
 */
package org.cocos2dx.babyblock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.veldetix.ads.AdException;
import com.veldetix.ads.AdExceptionListener;
import com.veldetix.ads.VeldeTixView;
import com.android.billing.BillingService;
import com.android.billing.Consts;
import com.android.billing.PurchaseObserver;
import com.android.billing.ResponseHandler;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.TnkStyle;

import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class babyblock extends Cocos2dxActivity {
	
	/**
	 * Pairs a store product id with how the store tracks ownership of that product.
	 */
	private static class CatalogEntry {
	       public String sku;
	       public Managed managed;

	       public CatalogEntry(String sku, Managed managed) {
	           this.sku = sku;
	           this.managed = managed;
	       }
	   }
	
	static final String LOG_TAG = "babyblock";
	
	/**
	 * GameType() joins these four values into one string; language is overwritten in onCreate from
	 * the device locale, and a testtype other than "0" makes onCreate show a banner at once and
	 * lets Alert show dialogs.
	 */
	static String gametype = "15";
	static String language = "0";
	static String equipmenttype = "1";	
	static String testtype = "0";

	static final String Veldetix = "YOUR_VELDETIX_API_KEY";
	
	// 애드몹 아이디 추가
	static final String googleAdmobID = "YOUR_ADMOB_PUBLISHER_ID";
	
	//플러리 아이디 추가
	static final String Flurry = "YOUR_FLURRY_API_KEY";	
	
	/**
	 * Implemented in the "game" library loaded by the static block; nativeInitializeSelection
	 * supplies the initial multitouch setting, and nativeSetStateMessage carries every result
	 * report back as (category, state flag, message).
	 */
	public native static boolean nativeInitializeSelection();
	public native static int nativeSetState(int nState, String sMessage);
	public native static int nativeSetStateMessage(int nState, int nValue, String sMessage);

	/**
	 * First argument of a report, naming which ad source the report is about.
	 */
	static final int AD_SHOW_NONE = 0;
	static final int AD_SHOW_ADMOB = 1;
	static final int AD_SHOW_VELDETIX = 2;
	static final int AD_SHOW_INAPP = 4;
	
	/**
	 * Second argument of a report; each value is a distinct power of two. AD_STATE_JUDGE is also
	 * used as the category for all billing reports.
	 */
	static final int AD_STATE_NONE = 0;
	static final int AD_STATE_OPEN = 1;
	static final int AD_STATE_CLOSE = 2;
	static final int AD_STATE_FAIL = 4;
	static final int AD_STATE_ALREADY = 8;
	static final int AD_STATE_JUDGE = 16;
	static final int AD_STATE_VALUE = 512;
	static final int AD_STATE_SHOW = 256;	
	static final int AD_STATE_ENABLE = 128;
	
	static final int AD_STATE_UPDATESTART = 2048;
	static final int AD_STATE_UPDATE = 4096;
	static final int AD_STATE_UPDATEEND = 8192;
	static final int AD_STATE_UPDATENONE = 16384;
	static final int AD_STATE_DELETE = 65536;	
	static final int AD_STATE_RESET = 32768;

	static final int AD_STATE_CONSUME = 1024;
	
	/**
	 * Report categories; AD_TYPE_TNKFACTORY is the one used for every offerwall result in this
	 * class.
	 */
	static final int AD_TYPE_NONE = 0;
	static final int AD_TYPE_ADMOB = 1;
	static final int AD_TYPE_VELDETIX = 2;
	static final int AD_TYPE_TNKFACTORY = 4;
	static final int AD_TYPE_PACKAGELINK = 8;
	static final int AD_TYPE_INAPP = 16;
	
	/**
	 * Set to the activity in onCreate; every static entry point checks it for null, so calls made
	 * before onCreate do nothing.
	 */
	static babyblock mHelperListener = null;
	/**
	 * Created in onCreate on the main thread, so anything posted to it runs on the UI thread,
	 * which view and dialog calls need.
	 */
	static Handler mHandler = null;
	
	// The helper object
	private BillingService mBillingService;
	/**
	 * Stays null until InitItemPurcharse runs; BuyItemPurcharse does nothing while it is null.
	 */
	private GamePurchaseObserver mPurchaseObserver;
	
	// 구매할수있는 아이템 리스트
	private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
	   new CatalogEntry("com.wooow.block200", Managed.UNMANAGED),
	   new CatalogEntry("com.wooow.block500", Managed.UNMANAGED),
	   new CatalogEntry("com.wooow.block1000", Managed.UNMANAGED),
	   
	   new CatalogEntry("com.wooow.block3000", Managed.UNMANAGED),
	   new CatalogEntry("com.wooow.block5000", Managed.UNMANAGED),
	   new CatalogEntry("com.wooow.block10000", Managed.UNMANAGED),
	   
	   new CatalogEntry("com.wooow.blockunlimited", Managed.MANAGED),
	   
	   new CatalogEntry("com.wooow.saleblock500", Managed.UNMANAGED),
	   new CatalogEntry("com.wooow.saleblock1000", Managed.UNMANAGED),
	   new CatalogEntry("com.wooow.saleblock3000", Managed.UNMANAGED),
	   new CatalogEntry("com.wooow.saleblock5000", Managed.UNMANAGED),
	   new CatalogEntry("com.wooow.saleblockunlimited", Managed.MANAGED),
	   
	   new CatalogEntry("android.test.purchased", Managed.UNMANAGED),
	   new CatalogEntry("android.test.canceled", Managed.UNMANAGED),
	   new CatalogEntry("android.test.refunded", Managed.UNMANAGED),
	   
	   new CatalogEntry("android.test.item_unavailable", Managed.UNMANAGED),
	};
	
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	
	/**
	 * Ownership kind stored in each CatalogEntry.
	 */
	private enum Managed { MANAGED, UNMANAGED, SUBSCRIPTION }
	
	// 광고 관련
	private AdView mAdView = null;
	/**
	 * Container added once to mFramelayout to hold the banner; ClearAdMob removes and nulls it so
	 * the next MakeAdMob builds a new one.
	 */
	private RelativeLayout mRelativeLayout = null;
	
	/**
	 * Ids passed to showDialog; onCreateDialog turns each into an alert with a matching title.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;
	
	/**
	 * Busy flags for purchase and restore; while set, a new request is answered with a "purchase"
	 * report instead of a second store call.
	 */
	private boolean bPurchasing = false;
	private boolean bRestoring = false;
	
	static {
        // Loads the game library when the class loads, before any native method can be called.
        System.loadLibrary("game");
    }
	
    /**
     * Reads the locale country before the base setup: country "KR" gives language "0", anything
     * else gives "1", so a device set to en_US reports "language=1" in GameType().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	
    	Locale clsLocale = getResources().getConfiguration().locale;
    	
    	Log.i(LOG_TAG, " SIM카드 상태 " + clsLocale.getCountry());
    	
    	if (clsLocale.getCountry().compareTo("KR") == 0) {
    		language = "0";
    	} else {
    		language = "1";
    	}


    	Log.i(LOG_TAG, " SIM카드 상태 " + clsLocale.getCountry() + "[" + language + "]");
    	
	    // The base class's onCreate runs before mGLSurfaceView is touched below.
	    super.onCreate(savedInstanceState);
	    
	    // From here on, static entry points reach this instance and can post work to the main
	    // thread.
	    mHelperListener = this;
	    mHandler = new Handler();
	    
	    // With the default testtype of "0" no banner is made here; a banner then appears only when
	    // the game asks for one.
	    if (testtype.compareTo("0") != 0) {		//테스트일경우
			MakeAdMob(RelativeLayout.ALIGN_PARENT_BOTTOM, googleAdmobID);
		}
	    
	    // The native side decides whether touch input starts in multitouch mode.
	    mGLSurfaceView.setMultiTouch(nativeInitializeSelection());
	   
	    TnkSession.enableLogging(true);
    }
    
    /**
     * Registers the billing observer for responses while the activity is visible; paired with the
     * unregister in onStop.
     */
    public void onStart() {
        Log.d(LOG_TAG, "onStart");
        super.onStart();
        
        ResponseHandler.register(mPurchaseObserver);
    }
    
    /**
     * The hide goes through HideAdMobR, so it reaches the banner on the main thread after onStop
     * has returned.
     */
    @Override
	public void onStop() {
		super.onStop();
		Log.d(LOG_TAG, "onStop");
		
		HideAdMobR();
		
		ResponseHandler.unregister(mPurchaseObserver);
	}
    
    /**
     * Ends the analytics session, destroys any banner and reports it closed, then drops the
     * billing objects; a new InitItem call is needed to buy again.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();

		FlurryAgent.onEndSession(this);
		
		if (mAdView != null) {
			setStateMessage(AD_SHOW_ADMOB, AD_STATE_CLOSE, "0");
			mAdView.destroy();
			mAdView = null;
		}
		
		// iap 설정
		Log.d(LOG_TAG, "Destroying mBillingService.");
		mPurchaseObserver = null;
		mBillingService.unbind();
		mBillingService = null;    
	}
    
    /**
     * Clears both busy flags so a request left pending when the activity lost focus cannot block
     * later purchases or restores.
     */
    @Override
    protected void onPause() {
        Log.d(LOG_TAG, "onPause");
        super.onPause();
        
        bPurchasing = false;
    	bRestoring = false;
    }

    /**
     * Fetches the offerwall point balance on every resume and reports it as a value; a balance of
     * 120 reaches the native side as "point=120".
     */
    @Override
    protected void onResume()
    {
    	Log.d(LOG_TAG, "onResume");
    	
    	// TnkSession
    	TnkSession.queryPoint(this, true, new ServiceCallback(){
			@Override
			public void onReturn(Context context, Object param) {
				Integer point = (Integer)param;					
				String sValue = "point=" + Integer.toString(point);
				Log.d(LOG_TAG, "PointTnkFactory=" + sValue);
				
				nativeSetStateMessage(AD_TYPE_TNKFACTORY, AD_STATE_VALUE, sValue);
			}
		});
    	
        super.onResume();  
        
        // Clears both busy flags again, covering a return from the store screen without any
        // billing response.
        bPurchasing = false;
        bRestoring = false;
    } 
    
	/**
	 * Only logs the new orientation; nothing is rebuilt for it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		Log.i(LOG_TAG, "=== onConfigurationChanged is called !!! ===");
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(LOG_TAG, "=== Configuration.ORIENTATION_PORTRAIT !!! ===");
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(LOG_TAG, "=== Configuration.ORIENTATION_LANDSCAPE !!! ===");
		}
	}
    
	/**
	 * Maps the three dialog ids to alert titles with one OK button; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		String title;
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID: title = "Cannot connect to the store"; break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID: title = "In-app billing is not supported"; break;
		case DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID: title = "Subscriptions are not supported"; break;
		default: return null;
		}
		return new AlertDialog.Builder(this).setTitle(title).setPositiveButton("OK", null).create();
	}
	
    /**
     * Back first closes the shared full-screen ad view if it is visible and consumes the key;
     * otherwise the event goes to normal handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event){    	
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			VeldeTixView adView = VeldeTixView.sharedAdView(this);
			
			if(adView.getVisibility() == VeldeTixView.VISIBLE){
		        adView.closeAd();
		        return true;
			}
		}
    	return super.dispatchKeyEvent(event);
    }
    
	/**
	 * Logs the error, then shows it through Alert, which shows a dialog only in test mode.
	 */
	void Complain(String message) {
		Log.e(LOG_TAG, "**** babyblock Error: " + message);
		Alert("Error: " + message);
	}

	/**
	 * Outside test mode the message is only logged.
	 */
	void Alert(String message) {
		if (testtype.compareTo("0") != 0) {		//테스트일경우
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(message);
			bld.setNeutralButton("OK", null);
			bld.create().show();
		}
		
		Log.d(LOG_TAG, "Showing alert dialog: " + message);
	}
	
	/**
	 * The new thread does nothing but post to mHandler, so Alert builds its dialog on the main
	 * thread whatever thread called this; every method here ending in R follows the same pattern.
	 */
	public void AlertR(final String message) {
		Log.d(LOG_TAG, "BuyItemPurchaseR");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				Alert(message);
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	/**
	 * Moves the multitouch change onto the main thread before it reaches mGLSurfaceView.
	 */
	public void setMultiTouch(final boolean bMultiTouch) {
		Log.d(LOG_TAG, "setMultiTouch");
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				mGLSurfaceView.setMultiTouch(bMultiTouch);
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	// 아이템
	public void InitItemPurcharse(String sbase64EncodedPublicKey) {
		
        // Builds the observer around mHandler so billing callbacks arrive on the main thread, then
        // builds the billing service and registers the observer at once, because onStart may
        // already have run.
        mPurchaseObserver = new GamePurchaseObserver(mHandler);
        
        mBillingService = new BillingService();
        mBillingService.setContext(this);
        
        // We register the observer in onStart(), but we might receive the purchase state before then.
        // So we need to register the observer now to guarantee that we get the purchase state
        // responses.
        ResponseHandler.register(mPurchaseObserver);

        // A failed "inapp" check shows the cannot-connect dialog and a failed "subs" check shows
        // the subscriptions dialog; setup still finishes either way.
        if (!mBillingService.checkBillingSupported("inapp")) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }

        if (!mBillingService.checkBillingSupported("subs")) {
            showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
        }
	    
	    Log.d(LOG_TAG, "Starting setup.");
	}
	
	/**
	 * Expects InitItemPurcharse to have run; before that the observer is null and the call does
	 * nothing.
	 */
	public void BuyItemPurcharse(String sItem, boolean bInapp) {
		Log.d(LOG_TAG, "BuyItemPurcharse");
		
        if (mPurchaseObserver != null) {
        	// A second buy while one is pending sends (AD_STATE_JUDGE, 1, "purchase") back instead
        	// of starting another purchase.
        	if (bPurchasing) {
        		nativeSetStateMessage(AD_STATE_JUDGE, 1, "purchase");
			} else {
	        	// The flag is set before the request; GamePurchaseObserver, onPause or onResume
	        	// clears it.
	        	bPurchasing = true;
	        		        
		        // The request always uses the "inapp" type; a false result shows the
		        // billing-not-supported dialog.
		        if (!mBillingService.requestPurchase(sItem, "inapp", "REQUEST_PURCHASE")) {
		            showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		        }
		        
				Log.d(LOG_TAG, "launchPurchaseFlow");
			}
        }
	}
	
	public void BuyItemPurcharseR(final String sItem, final boolean bInapp) {
		Log.d(LOG_TAG, "BuyItemPurcharseR");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				BuyItemPurcharse(sItem, bInapp);
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	/**
	 * Same busy guard as buying, with bRestoring; a repeat sends the same "purchase" busy report,
	 * and nothing happens before the billing service exists.
	 */
	public void RestoreItemPurcharse() {
		Log.d(LOG_TAG, "RestoreItemPurcharse");
		
		if (mBillingService != null) {
			if (bRestoring) {
				nativeSetStateMessage(AD_STATE_JUDGE, 1, "purchase");
			} else {
				bRestoring = true;
				
				// onRestoreTransactionsResponse clears bRestoring when the store answers.
				mBillingService.restoreTransactions();
				
				Log.d(LOG_TAG, "queryInventoryAsync.");
			}
        }
	}
	
	public void RestoreItemPurcharseR() {
		Log.d(LOG_TAG, "RestoreItemPurcharseR");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				RestoreItemPurcharse();
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	/**
	 * Makes no store call; it reports the item id straight back as AD_STATE_CONSUME under
	 * AD_STATE_JUDGE.
	 */
	public void ConsumeItemPurchase(final String sItem) {
		Log.d(LOG_TAG, "ConsumeItemPurchase");
		
		Log.d(LOG_TAG, "queryInventoryAsync.");
		nativeSetStateMessage(AD_STATE_JUDGE, AD_STATE_CONSUME, sItem);
	}
	
	public void ConsumeItemPurcharseR(final String sItem) {
		Log.d(LOG_TAG, "RestoreItemPurcharseR");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				ConsumeItemPurchase(sItem);
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	/// 패키지 설치 확인
	public boolean ExistApp(String name) 
    {  	
    	// Scans every package, including ones uninstalled with data kept, and treats any package
    	// name containing name as a match, so "babyblock" matches "org.cocos2dx.babyblock". An
    	// empty package list returns false.
    	boolean open = false;
    	List<PackageInfo> appinfo = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

    	for(int i=0; i < appinfo.size(); i++)
    	{
    		PackageInfo pi = appinfo.get(i);
    		
    		String appname = pi.packageName;
			Log.d(LOG_TAG, "app name=" + appname);
			
			if (appname.lastIndexOf(name) >= 0) {
    			open = true;
    			break;
    		}
    	}

		return open;
    }
	
	/// 패키지 설치
	void SetupApp(String sPackageName)
    {   	
    	// The current package name is only logged; the store page opened is always the one for
    	// sPackageName.
    	String sName = getPackageName();
    	
    	Log.d(LOG_TAG, "app name=" + sName);
    	    	
    	// Then open the app page on the google play
    	Uri marketUri = Uri.parse("market://details?id=" + sPackageName);
    	
    	// startActivity throws ActivityNotFoundException if no app handles market: links.
    	Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
    	startActivity(marketIntent);
    }
		
	/**
	 * Starts an analytics session with the key the caller passes; onDestroy also ends the session.
	 */
	public void FlurryStartSession(String sFlurry) {
    	// flurry
	    FlurryAgent.onStartSession(this, sFlurry); 
	}
	
	public void FlurryEndSession() {

		FlurryAgent.onEndSession(this);
	}
	
	// 배너 애드
	public void MakeAdMob(int nAlign, String sAdMob) {	
		
		// An existing banner is re-enabled and shown again without a new ad request; otherwise a
		// banner is built, loaded and added to the layout, which must happen on the main thread.
		if (mAdView != null) {
			mAdView.setEnabled(true);
			mAdView.setVisibility(AdView.VISIBLE);
		} else {
	        mAdView = new AdView(this, AdSize.BANNER, sAdMob);
		
	        // Listener callbacks become reports: a received ad is OPEN, a failed load is FAIL,
	        // leaving the app through the ad is SHOW, and closing a full-screen ad hides the
	        // banner.
	        mAdView.setAdListener(new AdListener() {
				
				@Override
				public void onDismissScreen(Ad arg0) {
					Log.d(LOG_TAG, "onDismissScreen");
					HideAdMob();
				}
				
				@Override
				public void onLeaveApplication(Ad arg0) {
					babyblock.nativeSetStateMessage(AD_SHOW_ADMOB, AD_STATE_SHOW, "0");
					Log.d(LOG_TAG, "onLeaveApplication");
				}
				
				@Override
				public void onPresentScreen(Ad arg0) {
					Log.d(LOG_TAG, "onPresentScreen");
				}
				
				@Override
				public void onReceiveAd(Ad arg0) {
					babyblock.nativeSetStateMessage(AD_SHOW_ADMOB, AD_STATE_OPEN, "0");
					Log.d(LOG_TAG, "onReceiveAd");
				}
				
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode errorcode) {
					babyblock.nativeSetStateMessage(AD_SHOW_ADMOB, AD_STATE_FAIL, "0");
					Log.d(LOG_TAG, "onFailedToReceiveAd (" + errorcode + ")");
				}
			});

	        AdRequest request = new AdRequest();
	        
	        mAdView.loadAd(request);
		        
			// Full width and natural height; the rule nAlign places it, e.g. ALIGN_PARENT_BOTTOM
			// pins it to the bottom edge.
			RelativeLayout.LayoutParams Relativelayout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
			Relativelayout_params.addRule(nAlign);	
			
			mAdView.setLayoutParams(Relativelayout_params);
			
			// The container is attached to mFramelayout once; later banners go into the same
			// container.
			if (mRelativeLayout == null) {
				mRelativeLayout = new RelativeLayout(this);
				mRelativeLayout.addView(mAdView);
				mFramelayout.addView(mRelativeLayout);
				
			} else {
				mRelativeLayout.addView(mAdView);
			}
		}
	}
	
	/**
	 * Posts MakeAdMob to the main thread so it can be called from any thread.
	 */
	public void MakeAdMobR(final int nAlign, final String sAdMob) {	
		Log.d(LOG_TAG, "MakeAdMobR");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				MakeAdMob(nAlign, sAdMob);
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	public void ClearAdMob() {		
		Log.d(LOG_TAG, "ClearAdMob");
		
		// With no banner nothing happens and no close report is sent.
		if (mAdView != null) {	
			
			// Removes the container from the frame and forgets it, so the next MakeAdMob creates
			// and attaches a fresh one.
			if (mRelativeLayout != null) {
				mRelativeLayout.removeView(mAdView);
				mRelativeLayout.removeAllViews();
		    	mFramelayout.removeView(mRelativeLayout);
		    	mRelativeLayout = null;
			}
	        mAdView.removeAllViews();
			mAdView.destroyDrawingCache();
	        mAdView.destroy();
	        
	        mAdView = null;
	        
	        // Reports the close only after the view is destroyed.
	        setStateMessage(AD_SHOW_ADMOB, AD_STATE_CLOSE, "0");
		}
	}
	
	public void ClearAdMobR() {		
		Log.d(LOG_TAG, "ClearAdMobR");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				// The banner is checked again on the main thread, since it may have
        				// changed after this call was made.
        				if (mAdView != null) {	
        					ClearAdMob();
        				}
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	/**
	 * Shows the existing banner if there is one, else creates it with the given alignment and id.
	 */
	public void ShowAdMobR(final int nAlign, final String sAdMob) {	// 보이게 설정
		Log.d(LOG_TAG, "ShowAdMob");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				if (mAdView != null) {
        					mAdView.setEnabled(true);
        					mAdView.setVisibility(AdView.VISIBLE);
        					Log.d(LOG_TAG, "mAdView");
        				} else {
        					MakeAdMob(nAlign, sAdMob);
        				}
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	/**
	 * Hides and disables the banner but keeps it, so ShowAdMobR can show it again without a new
	 * load.
	 */
	public void HideAdMob() {
		Log.d(LOG_TAG, "HideAdMob");
		
		if (mAdView != null) {
			mAdView.setEnabled(false);
			mAdView.setVisibility(AdView.GONE);
		}
	}
	
	public void HideAdMobR() {
		Log.d(LOG_TAG, "HideAdMobR");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				HideAdMob();
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	public void ShowVeldeTix() {
		Log.d(LOG_TAG, "ShowVeldeTix");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				// Listeners are set on the shared view on every show: a load reports OPEN,
        				// a close reports CLOSE and any caught exception reports FAIL.
        				if (mHelperListener != null) {
			    			VeldeTixView adView = VeldeTixView.sharedAdView(mHelperListener);	    			
			    			adView.setApiKey(Veldetix);

		        			adView.setAdExceptionListener(new AdExceptionListener(){
		        			        @Override
		        			        public void onExceptionCaught(AdException ex) {
		        			                Log.w(LOG_TAG, ex.getType() +":"+ ex.getLocalizedMessage());
		        							nativeSetStateMessage(AD_SHOW_VELDETIX, AD_STATE_FAIL, "0");
		        			        }
		        			});
		    			    		    		    		    		    	    
		    		        adView.setAdListener(new com.veldetix.ads.AdListener() {
		    		                 	
		    		            @Override
		    		            public void onAdLoaded(VeldeTixView adView) {
		    		            	nativeSetStateMessage(AD_SHOW_VELDETIX, AD_STATE_OPEN, "0");
		    		        		Log.d(LOG_TAG, "onAdLoaded");
		    		            }

		    		            @Override
		    		            public void onAdClosed(VeldeTixView adView) {
		    		                nativeSetStateMessage(AD_SHOW_VELDETIX, AD_STATE_CLOSE, "0");
		    		            	Log.d(LOG_TAG, "onAdClosed");
		    		            }
		    	    		});
		    		        
		    	    		// Session start, load and show are called in this order in one step.
		    	    		adView.startSession();
		    	    		adView.loadAd();
		    		        adView.showAd(); 
		    		        
		    		        // OPEN is reported at once, before the load callback, so the native
		    		        // side may receive OPEN twice for one show.
		    		        mHelperListener.setStateMessage(AD_SHOW_VELDETIX, AD_STATE_OPEN, "0");
	        			}
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	public void HideVeldeTix() {
		Log.d(LOG_TAG, "HideVeldeTix");
		
		Runnable runnable;
        runnable = new Runnable() {
        	public void run() {
        		mHandler.post( new Runnable() {     
        			public void run() {
        				// Closes the shared view and reports CLOSE even if the view was not
        				// showing.
        				if (mHelperListener != null) {
			    			VeldeTixView adView = VeldeTixView.sharedAdView(mHelperListener);
			    		 
			    			adView.closeAd();
		        			
		        			mHelperListener.setStateMessage(AD_SHOW_VELDETIX, AD_STATE_CLOSE, "0");
		        			
	        			}
    		         } 
        		});
	        }
	     };
	     Thread mythread;
	     mythread = new Thread( runnable);
	     mythread.start();
	}
	
	/**
	 * With the defaults on a Korean locale this returns
	 * "gametype=15|language=0|equipmenttype=1|testtype=0".
	 */
	public static String GameType() {
		
		return "gametype=" + gametype + "|language=" + language + "|equipmenttype=" + equipmenttype + "|testtype=" + testtype;
	}
	
	/**
	 * true requests portrait, false landscape; nothing happens before onCreate.
	 */
	public static void PortraitOrLandscape(boolean bPortOrLand) {
		Log.d(LOG_TAG, "SCREEN_ORIENTATION_PORTRAIT");
		
		if (mHelperListener != null) {
			if (bPortOrLand) {
				// 포트레이트
				mHelperListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				// 랜드스케이프
				mHelperListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}
	
	public static void Portrait() {
		Log.d(LOG_TAG, "SCREEN_ORIENTATION_PORTRAIT");
		
		if (mHelperListener != null) {
			// 포트레이트
			mHelperListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public static void Landscape() {
		Log.d(LOG_TAG, "SCREEN_ORIENTATION_LANDSCAPE");
		
		if (mHelperListener != null) {
			// 랜드스케이프
			mHelperListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Goes through setMultiTouch, so the change is applied on the main thread.
	 */
	public static void ChangeMultiTouch(boolean bMultiTouch) {
		Log.d(LOG_TAG, "ChangeMultiTouch");
		
		if (mHelperListener != null) {
			mHelperListener.setMultiTouch(bMultiTouch);
		}
	}
	
	public static void OpenPackageLink(String sName) {
				
		// Opens the store page for sName, then hides the banner.
		if (mHelperListener != null) {
			mHelperListener.SetupApp(sName);					
			mHelperListener.HideAdMobR();
		}
	}
	
	public static void OpenPackageLinkOwn() {
				
		if (mHelperListener != null) {
			// Same as OpenPackageLink, using this app's own package name.
			String sName = mHelperListener.getPackageName();
			
			mHelperListener.SetupApp(sName);					
			mHelperListener.HideAdMobR();
		}
	}
	
	// 인앱 
	public static void InitItem(String sbase64EncodedPublicKey) {
		
		// Unlike the other billing entry points, this runs InitItemPurcharse on the caller's
		// thread without posting to mHandler.
		if (mHelperListener != null) {
			mHelperListener.InitItemPurcharse(sbase64EncodedPublicKey);
		}
	}
	
	public static void BuyItem(String sItem, boolean bInapp) {
		
		// Posts the purchase to the main thread; the busy guard is checked only when the posted
		// work runs.
		if (mHelperListener != null) {
			mHelperListener.BuyItemPurcharseR(sItem, bInapp);
		}
	}
	
	public static void RestoreItem() {
		
		if (mHelperListener != null) {
			mHelperListener.RestoreItemPurcharseR();
		}
	}
	
	public static void ConsumeItem(String sItem) {
		
		// Posts ConsumeItemPurchase, which reports back to the native side without contacting the
		// store.
		if (mHelperListener != null) {
			mHelperListener.ConsumeItemPurcharseR(sItem);
		}
	}
	
	public static void FlurryStart(String sFlurry) {
		
		if (mHelperListener != null) {
			mHelperListener.FlurryStartSession(sFlurry);
		}
	}
	
	public static void FlurryEnd() {
		
		if (mHelperListener != null) {
			mHelperListener.FlurryEndSession();
		}
	}
	
	public static void MakeAd(final int nAlign, final String sAdMob) {
		Log.d(LOG_TAG, "MakeAd");
		
		if (mHelperListener != null) {
			// Creates or re-shows the banner on the main thread.
			mHelperListener.MakeAdMobR(nAlign, sAdMob);
		}
	}
	
	public static void ClearAd() {
		Log.d(LOG_TAG, "ClearAd");
		
		// Hides the banner rather than destroying it, so a later ShowAd reuses it; ClearAdMob is
		// the path that destroys it.
		if (mHelperListener != null) {
			mHelperListener.HideAdMobR();
		}
	}
	
	public static void ShowAd(final int nAlign, final String sAdMob) {
		Log.d(LOG_TAG, "ShowAd");
		
		if (mHelperListener != null) {
			// Shows the existing banner, or creates one with nAlign and sAdMob.
			mHelperListener.ShowAdMobR(nAlign, sAdMob);
		}
	}
	
	public static void HideAd() {
		Log.d(LOG_TAG, "HideAd");
		
		if (mHelperListener != null) {
			mHelperListener.HideAdMobR();
		}
	}
	
	/**
	 * Sets the offerwall section background before the list is shown; the setting is static, so it
	 * applies to later lists as well.
	 */
	private static void setTnkStyle() {
		// 배경 스타일
		TnkStyle.AdWall.Section.backgroundColor = 0xEEEEEE; // 배경색 변경          
	}
	
	public static void ShowTnkFactory(final String sName) {
		Log.d(LOG_TAG, "ShowTnkFactory");
		
		if (mHelperListener != null) {
			
			// The try covers the style change and thread start; the posted work runs later on the
			// main thread.
			try { 
	 			setTnkStyle();	        	
	        	Runnable runnable;
	            runnable = new Runnable() {
	            	public void run() {
	            		mHandler.post( new Runnable() {     
	            			public void run() {	            			
	            	        	// Shows the offerwall list, hides the banner so it does not sit
	            	        	// over it, then reports OPEN with the list name.
	            	        	TnkSession.showAdList(mHelperListener, sName);
	            	        	
	            	        	mHelperListener.HideAdMob();

	            	        	nativeSetStateMessage(AD_TYPE_TNKFACTORY, AD_STATE_OPEN, sName);
	        		        } 
	            		});
	    	        }
	    	     };
	    	     Thread mythread;
	    	     mythread = new Thread( runnable);
	    	     mythread.start();	
	    	     
				} catch (Exception e) {
					Log.d(LOG_TAG, "ShowTnkFactory" + e.getMessage());
				}
		}
	}
	
	public static void PointTnkFactory() {	
		if (mHelperListener != null) {
			
        	// Same balance query as in onResume, reported as "point=N".
        	TnkSession.queryPoint(mHelperListener, true, new ServiceCallback(){
    			@Override
    			public void onReturn(Context context, Object param) {
    				Integer point = (Integer)param;					
    				String sValue = "point=" + Integer.toString(point);
    				Log.d(LOG_TAG, "PointTnkFactory=" + sValue);
    				
    				nativeSetStateMessage(AD_TYPE_TNKFACTORY, AD_STATE_VALUE, sValue);
    			}
    		});
        	
    	}
	}
	
	public static void IsShowTnkFactory() {
		if (mHelperListener != null) {
	       
			// Reports ENABLE only when the returned state is 1; any other state sends no report.
			TnkSession.queryPublishState(mHelperListener, false, new ServiceCallback(){
				@Override
				public void onReturn(Context context, Object param) {
					int state = (Integer)param;
					Log.d(LOG_TAG, "IsShowTnkFactory=" + state);
					
					if (state == 1) {
						nativeSetStateMessage(AD_TYPE_TNKFACTORY, AD_STATE_ENABLE, "0");
					}
				}
			});
    	}
	}
	
	public static void PurchaseTnkFactory(int nPoint, String sItem) {
		
		if (mHelperListener != null) {
			// The callback gives two longs, reported in order, so {5, 300} becomes
			// "purchase=5,300".
			TnkSession.purchaseItem(mHelperListener, nPoint, sItem, true, new ServiceCallback(){
    			@Override
    			public void onReturn(Context context, Object param) {
    				
    				long[] ret = (long[])param;				
    				String sValue = "purchase=" + Long.toString(ret[0]) + "," + Long.toString(ret[1]);
    				Log.d(LOG_TAG, "PurchaseTnkFactory=" + sValue);
    				
    				nativeSetStateMessage(AD_TYPE_TNKFACTORY, AD_STATE_VALUE, sValue);
    			}
    		});
        	
    	}
	}
	
	public static void AllPointTnkFactory() {
		if (mHelperListener != null) {
	        
			// Withdraws points with "All" and reports the returned count as "allpoint=N".
			TnkSession.withdrawPoints(mHelperListener, "All", true, new ServiceCallback(){
    			@Override
    			public void onReturn(Context context, Object param) {
    				
    				int point = (Integer)param;				
    				String sValue = "allpoint=" + Integer.toString(point);		
    				Log.d(LOG_TAG, "AllPointTnkFactory=" + sValue);
    				
    				nativeSetStateMessage(AD_TYPE_TNKFACTORY, AD_STATE_VALUE, sValue);
    			}
    		});
        	
    	}
	}
	
	public static void AllInstallTnkFactory() {
		if (mHelperListener != null) {
	        
			// Reports the two returned longs in order as "install=a,b".
			TnkSession.requestPayForInstalls(mHelperListener, true, new ServiceCallback() {
				@Override
				public void onReturn(Context context, Object param) {
					long[] ret = (long[])param;
					String sValue = "install=" + Long.toString(ret[0]) + "," + Long.toString(ret[1]);
					Log.d(LOG_TAG, "AllInstallTnkFactory=" + sValue);
					nativeSetStateMessage(AD_TYPE_TNKFACTORY, AD_STATE_VALUE, sValue);
				}	
			});
    	}
	}
	
	public static void ShowVeldetix() {
		// Forwards to ShowVeldeTix, which posts the work to the main thread.
		if (mHelperListener != null) {
			mHelperListener.ShowVeldeTix();
		}
	}
	
	public static void HideVeldetix() {
		if (mHelperListener != null) {
			mHelperListener.HideVeldeTix();
		}
	}
	
	public static void ShowDialog(String pTitle, String pMessage) {
		// Forwards title and message to the base class's showDialog overload.
		if (mHelperListener != null) {
			mHelperListener.showDialog(pTitle, pMessage);
		}
	}
	
	public static void ShowDialogEnd(String pTitle, String pMessage) {
		if (mHelperListener != null) {
			mHelperListener.showDialogEnd(pTitle, pMessage);
		}
	}
	
	private class GamePurchaseObserver extends PurchaseObserver {
        /**
         * Built with mHandler, so its callbacks run on the main thread; it reads and clears the
         * activity's busy flags and billing service.
         */
        public GamePurchaseObserver(Handler handler) {
            super(babyblock.this, handler);
        }

        /**
         * When "inapp" billing (or an untyped check) is supported, a restore starts at once; if it
         * is not supported, the billing-not-supported dialog is shown.
         */
        @Override
        public void onBillingSupported(boolean supported, String type) {
        	
        	if (type == null || type.equals("inapp")) {
                if (supported) {
                    mBillingService.restoreTransactions();
                } else {
                    showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
                }
            } else if (!type.equals("subs")) {
            	showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            }
        }

        /**
         * Every state change clears bPurchasing; PURCHASED reports UPDATE and REFUNDED reports
         * DELETE with the item id, and CANCELED sends nothing.
         */
        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
        	
    		bPurchasing = false;
    		switch (purchaseState) {
            case PURCHASED:
            	nativeSetStateMessage(AD_STATE_JUDGE, AD_STATE_UPDATE, itemId);
    			Log.d(LOG_TAG, "AD_STATE_UPDATE : " + itemId);
                break;
            case REFUNDED:
    			nativeSetStateMessage(AD_STATE_JUDGE, AD_STATE_DELETE, itemId);
    			Log.d(LOG_TAG, "AD_STATE_DELETE : " + itemId);
                break;
            case CANCELED:
                break;
    		}
        }
        
        /**
         * Clears bPurchasing; RESULT_OK reports VALUE with the product id, a user cancel reports
         * FAIL "user canceled purchase", and any other code reports FAIL "purchase failed".
         */
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        	
        	bPurchasing = false;
    		if (responseCode == Consts.ResponseCode.RESULT_OK) {
    			nativeSetStateMessage(AD_STATE_JUDGE, AD_STATE_VALUE, request.mProductId);
    		} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
    			nativeSetStateMessage(AD_STATE_JUDGE, AD_STATE_FAIL, "user canceled purchase");
    		} else {
    			nativeSetStateMessage(AD_STATE_JUDGE, AD_STATE_FAIL, "purchase failed");
    		}
        }

        /**
         * Clears bRestoring whatever the response code; no report is sent to the native side
         * either way.
         */
        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        	
        	bRestoring = false;
        	if (responseCode == Consts.ResponseCode.RESULT_OK) {
            } 
        }
    }
}
