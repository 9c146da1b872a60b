/*
 * Acts as the launcher screen and picks one of three paths from the DISPLAY extra and the static
 * firstRun flag. HANDLEPNG shows only a bundled picture of supported pads. A first run or LOGO
 * shows a local HTML page while a countdown runs. Each tick of the countdown asks for base info
 * and starts an ImageLoadTask. When the countdown ends, it shows the downloaded image (or the
 * bundled one) and sets MainGame.sExiting. Otherwise, and after sExiting once a key or qualifying
 * touch arrives, it starts InjectService and then the game activity named in the manifest
 * meta-data. The static fields are shared with ImageLoadTask, whose threads run loadBitmap one at
 * a time.
 */
package com.zenverex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenverex.gamepad2.BaseInfoLoader;
import com.zenverex.gamepad2.CommonUtils;
import com.zenverex.gamepad2.LayoutConfigUtils;
import com.zenverex.gamepad2.Md5Util;
import com.zenverex.sdk.appstore.impl.InfoSource;
import com.zenverex.service.InjectService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StartView extends Activity {
	public WebView webView;
	private static Context appContext;
	public ImageView handleImageView;
	public static ImageView networkImageView;
	static Bitmap networkBitmap;
	/**
	 * Length of the splash countdown in seconds. onCreate multiplies it by 1000, so 3 gives a 3000
	 * ms timer that ticks every 1000 ms.
	 */
	public static int countdownSeconds = 3;	
	public static CountDownTimer countdownTimer;
	/**
	 * Static, so it lasts as long as the process. Both the splash path and finish clear it, so a
	 * later onCreate without LOGO goes straight to launching the game.
	 */
	public static boolean firstRun = true;
	/**
	 * Written by loadBitmap on loader threads and read on the main thread by the countdown's
	 * finish and by onTouchEvent. Each onCreate resets it.
	 */
	private static boolean imageLoaded = false;
	/**
	 * Passed through CommonUtils.serverUrl before connecting. Its MD5 names the cache file.
	 */
	static String imageUrl = "http://www.gamepad-vendor.example/images/gamepad/supportpads_crgames.png";
	
    @Override
    public void finish() {
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0,0);
        if(firstRun)
        	firstRun = false;
        super.finish();  
    }
    
    @Override
    protected void onDestroy() {
    	// The pads picture opened from the running game leaves the game's service alone.
    	if (!"HANDLEPNG".equals(getIntent().getStringExtra("DISPLAY")))
    		stopService(new Intent(appContext, InjectService.class));
    	super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) { 	    	
        super.onCreate(savedInstanceState);      	
        // Kept statically so that loadBitmap and the service intents can reach a Context. Each new
        // onCreate replaces it.
        appContext = StartView.this;    	
        handleImageView = new ImageView(getBaseContext());
        networkImageView = new ImageView(getBaseContext());
        imageLoaded = false;
        // The request runs on every path below. Its result goes to preferences through
        // HandlistResponse rather than to this screen.
        fetchHandlist();
        try{//加载默认图层
        	// A missing or unreadable asset is ignored and leaves handleImageView blank. This view
        	// is also the fallback the countdown shows when no download decoded.
        	InputStream is = getAssets().open( "handle_title.png" );
        	handleImageView.setImageBitmap( BitmapFactory.decodeStream(is) );
        	is.close();
        } catch ( IOException e ) {
        	
      }
        // HANDLEPNG shows only the bundled picture. There is no countdown and no game launch, and
        // onDestroy leaves the service running.
        if(getIntent().getStringExtra("DISPLAY")!=null&&getIntent().getStringExtra("DISPLAY").equals("HANDLEPNG")){
        	//显示兼容手柄列表
        	setContentView(handleImageView);
        }else{
          	//首次执行或直接重启后显示
          	if(firstRun||(getIntent().getStringExtra("DISPLAY")!=null&&getIntent().getStringExtra("DISPLAY").equals("LOGO"))){  
          			//倒计时
                	countdownTimer = new StartCountdown(countdownSeconds*1000,1000);
                    countdownTimer.start(); 
                    // A window feature must be requested before setContentView, which comes a few
                    // lines below; requesting it afterwards throws.
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    
                    //启动网页
                    webView = new WebView(this);               
                    // A plain WebViewClient keeps link loads inside this WebView instead of
                    // handing them to a browser.
                    webView.setWebViewClient(new WebViewClient());
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
                    webView.loadUrl("file:///android_asset/zenverex.html");                    
                    setContentView(webView);
                    firstRun = false;    
            }else{
        	//启动游戏
    		Intent interI=new Intent(StartView.this, InjectService.class);            		
    		interI.setAction("com.zenverex.eventmonitor.action.OPEN_INJECTION");
    		startService(interI);          		
    		Intent mainI = new Intent();
    		// The target class is read from the app's meta-data entry "mainrun". This launch
    		// sequence is repeated in onKeyDown and onTouchEvent.
    		mainI.setClassName(this, LayoutConfigUtils.getMetaDataString(this, "mainrun"));
    		mainI.setAction(Intent.ACTION_VIEW);
    		mainI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    		mainI.putExtra("startmodet", false);
    		startActivityForResult(mainI,0);
            }
        }
    }
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event){
    	// Before the countdown ends, keys get default handling. Afterwards any key, repeats
    	// included, starts the service and the game and is reported as handled, even if the launch
    	// throws.
    	if(MainGame.sExiting){
    		try{
    			Intent interI=new Intent(appContext, InjectService.class);            		
        		interI.setAction("com.zenverex.eventmonitor.action.OPEN_INJECTION");
        		appContext.startService(interI);          		
        		Intent mainI = new Intent();
        		mainI.setClassName(this, LayoutConfigUtils.getMetaDataString(this, "mainrun"));
        		mainI.setAction(Intent.ACTION_VIEW);
        		mainI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  	
        		mainI.putExtra("startmodet", false);
        		startActivityForResult(mainI,0);     	    	
        		
    		}catch(Exception e){
    			
    		}
    		return true;
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}    	
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	if(MainGame.sExiting){
    		// Only a finger lift counts, only on a splash opened without any DISPLAY extra, and
    		// only after the image decoded. A LOGO splash can therefore be left only by a key.
    		if(event.getAction()==MotionEvent.ACTION_UP&&getIntent().getStringExtra("DISPLAY")==null&&imageLoaded){
    			try{
        			Intent interI=new Intent(appContext, InjectService.class);            		
            		interI.setAction("com.zenverex.eventmonitor.action.OPEN_INJECTION");
            		appContext.startService(interI);          		
            		Intent mainI = new Intent();
            		mainI.setClassName(this, LayoutConfigUtils.getMetaDataString(this, "mainrun"));
            		mainI.setAction(Intent.ACTION_VIEW);
            		mainI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  	
            		mainI.putExtra("startmodet", false);
            		startActivityForResult(mainI,0);     	    	
            		
        		}catch(Exception e){
        			
        		}
    		}
    		return super.onTouchEvent(event);
    	}else{
    		return super.onTouchEvent(event);
    	}    	  		
    }
    @Override
    protected void onRestart(){
    	// Coming back to this screen after the game was started from it stops the service and
    	// closes the launcher instead of showing it again.
    	stopService(new Intent(this, InjectService.class));
    	finish();
    	super.onRestart();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);    	
    }        	 
    /**
     * Drives the splash. Every tick asks for base info and starts a new image loader thread. The
     * finish swaps the web page for a picture and turns on the exit handling in onKeyDown and
     * onTouchEvent.
     */
    class StartCountdown extends CountDownTimer{

		public StartCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);			
		}

		@Override
		public void onFinish() {
			// If no loader has decoded the image by now, the bundled picture is shown. A bitmap
			// set on networkImageView later is not put on screen.
			if(imageLoaded)
				setContentView(networkImageView);
			else
				setContentView(handleImageView);
			MainGame.sExiting = true;			
		}

		@Override
		public void onTick(long millisUntilFinished) {	
			BaseInfoLoader.requestBaseInfo(StartView.this);
			new Thread(new ImageLoadTask(this)).start();
		}    	
    }

	// Loads the image from the local cache, downloading and caching it first if needed. The
	// countdown's loader threads take turns, so a later one finds the file already written.
	public static synchronized Bitmap loadBitmap(String URL) {
		Bitmap bitmap = null;
		// Cache files sit under files/ in the app's data directory, named by the URL's MD5. A
		// download in progress uses the same name plus .part.
		String fileDir = appContext.getApplicationInfo().dataDir + "/files/";
		InputStream in = null;
		FileOutputStream fiOut = null;
		try {
			File imageFile = new File(fileDir + Md5Util.md5(URL));
			// Only existence is checked. A file left by an earlier run is used without downloading
			// again; a download gets the cache name only once it is whole.
			if (!imageFile.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtils.serverUrl(URL)).openConnection();
				// A connection attempt gives up after 6000 ms. No read timeout is set here.
				conn.setConnectTimeout(6000);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				in = conn.getInputStream();
				
				File dir = new File(fileDir);
				if (!dir.exists())
					dir.mkdir();
				fiOut = new FileOutputStream(appContext.getApplicationInfo().dataDir + "/files/" + Md5Util.md5(URL) + ".part");
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) > 0) {
					fiOut.write(buffer, 0, len);
				}
				fiOut.close();
				// If the rename fails, the .part file stays behind and the FileInputStream below
				// throws. The method then returns null and leaves imageLoaded unchanged.
				new File(fileDir + Md5Util.md5(URL) + ".part").renameTo(imageFile);
				// the network stream is used up, so decode from the saved copy
				in.close();
				in = new FileInputStream(fileDir + Md5Util.md5(URL));
			} else {
				in = new FileInputStream(fileDir + Md5Util.md5(URL));
			}
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Bytes that do not decode give null and set the flag false. The file stays cached, so
			// later calls decode the same bytes.
			imageLoaded = bitmap != null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams may already be closed on the success path; closing a file or connection
			// stream again has no effect.
			try {
				if (fiOut != null) fiOut.close();
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	public void fetchHandlist() {
		// HandlistResponse keeps this activity so it can open the preferences when the reply
		// comes.
		InfoSource.getInstance(this).requestHandList(new HandlistResponse(this));
	}
    
    
}
