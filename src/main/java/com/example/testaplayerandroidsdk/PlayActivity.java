package com.example.testaplayerandroidsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself in onCreate for all five player callbacks it implements, so player
 * events arrive in the overridden methods at the end of the class.
 */
public class PlayActivity extends Activity implements BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener,BVideoView.OnPlayingBufferCacheListener{

	private final static String POWER_LOCK = "PlayActivity";
	ImageView mImageCopy;
	private ImageView mBackImage;
	String mMagnet;
	ImageButton mPlay;
	/**
	 * mTouchAction records which gesture one touch sequence has locked into: ACTION_DOWN sets
	 * TOUCH_SHOWCTROL, and the first seek, brightness or volume step that passes its checks
	 * switches it, so later moves stay in that mode.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_VOLUME = 1;
	private static final int TOUCH_BRIGHTNESS = 2;
	private static final int TOUCH_SEEK = 3;
	private static final int TOUCH_SHOWCTROL = 4;
	RelativeLayout mBackBar;
	private int mAudioMax;
	private int mTouchAction = TOUCH_NONE;
	ProgressView pView;
	ProgressView pBufferView;
	Surface sur;
	SeekBar seekBar;
	TextView testView;
	RelativeLayout mControl;
	TextView tipView;
	/**
	 * A value of -1 means no reference point is recorded, which keeps both deltas at 0 in onTouch.
	 */
	private float mTouchY = -1f, mTouchX = -1f;
	private boolean mIsFirstBrightnessGesture = true;
	/**
	 * Stays -1 unless the system was in automatic brightness mode at the first brightness gesture;
	 * then it holds the system brightness as a 0..1 fraction for restoreBrightness to write back.
	 */
	private float mRestoreAutoBrightness = -1f;
	TextView mTitle;
	/**
	 * Set lazily on the first touch to the shorter screen side in pixels; volume and brightness
	 * changes are fractions of it.
	 */
	private int mSurfaceYDisplayRange;
	private float mInitTouchY;
	SimpleDateFormat df= new SimpleDateFormat("HH:mm:ss");
	/**
	 * Volume kept as a float during a drag, starting from the stream volume at ACTION_DOWN, so
	 * small moves add up before being rounded to a whole step.
	 */
	private float mVol;
	TextView mSpeed;
	TextView mCurrentTime;
	TextView mTime;
	private Handler mHandler;
	private AudioManager mAudioManager;
	private PowerManager.WakeLock mWakeLock = null;
	private boolean mIsHwDecode = false;
	String strPath;
	HttpService mHttpService;
    private String AK = "YOUR_BAIDU_AK";
    private BVideoView mVV = null;

    private EventHandler mEventHandler;
    private HandlerThread mHandlerThread;
    private String mVideoSource = null;
    private final int EVENT_PLAY = 0;
    /**
     * Holds a full header line of the form "Cookie: value;\n", which EventHandler passes to
     * setCustomHttpHeader.
     */
    private String mCookie = null;
    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_PAUSE,
    }

    /**
     * IDLE at start and after an error or completion, PREPARING after start, PREPARED after
     * onPrepared or the end of buffering, PAUSE while buffering.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Saved in onPause and onDestroy; EventHandler seeks to it before starting when it is above 0
     * and then clears it.
     */
    private int mLastPos = 0;
    /**
     * EventHandler blocks on this monitor when a play request arrives while the player is not
     * idle.
     */
    private final Object SYNC_Playing = new Object();
    /**
     * Volatile so the polling thread sees the write made by onDestroy and leaves its loop.
     */
    private volatile boolean mDestroyed = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBackImage = (ImageView) findViewById(R.id.img_back);
        mImageCopy = (ImageView) findViewById(R.id.image_copy);
        mImageCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				// When the activity was started with a direct URL and cookie, mMagnet is set to ""
				// below, so this copies an empty string.
				ClipData myClip = ClipData.newPlainText("text", mMagnet);
				myClipboard.setPrimaryClip(myClip);
				Toast.makeText(PlayActivity.this, "复制磁力" + mMagnet + "成功", Toast.LENGTH_SHORT).show();
			}
		});
        mBackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mHttpService = new HttpService();
        strPath = Environment.getExternalStorageDirectory().toString();
        strPath = String.format("%s/%s", strPath, "test.wmv");
        seekBar = (SeekBar)findViewById(R.id.seekBar);  
        mTitle = (TextView)findViewById(R.id.title);
        tipView = (TextView) findViewById(R.id. tip); 
        mTime = (TextView)findViewById(R.id.ti);
        mCurrentTime = (TextView)findViewById(R.id.time);
        mSpeed = (TextView)findViewById(R.id.speed);
        mControl = (RelativeLayout) findViewById(R.id.control); 
        mBackBar = (RelativeLayout) findViewById(R.id.re_back); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPlay = (ImageButton) findViewById(R.id.startbtn);
        pView = new ProgressView(this,"正在缓冲中");//初始化进度条对象
        pBufferView = new ProgressView(this,"0%");//初始化进度条对象
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but only acquired in onResume and released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

        Intent intent = getIntent();
        mIsHwDecode = intent.getBooleanExtra("isHW", false);
        BVideoView.setAK(AK);
        mVV = (BVideoView) findViewById(R.id.surfaceview);
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);
        mVV.setOnPlayingBufferCacheListener(this);
        // A true "isHW" extra selects decode mode 0; otherwise mode 1 is used.
        mVV.setDecodeMode(mIsHwDecode ? 0 : 1);
        // Its looper runs EventHandler, so setVideoPath, start and any wait on SYNC_Playing happen
        // off the UI thread.
        mHandlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        mAudioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVV.setOnTouchListener(new View.OnTouchListener() {
        	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        DisplayMetrics screen = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(screen);
		        if (mSurfaceYDisplayRange == 0)
		            mSurfaceYDisplayRange = Math.min(screen.widthPixels, screen.heightPixels);

		        // Deltas are measured from the last recorded reference point and stay 0 when none
		        // is recorded.
		        float y_changed = 0, x_changed = 0;
		        if (mTouchX != -1f && mTouchY != -1f) {
		            y_changed = event.getRawY() - mTouchY;
		            x_changed = event.getRawX() - mTouchX;
		        }
		        // coef is the gradient's move to determine a neutral zone
		        float coef = Math.abs (y_changed / x_changed);
		        // Converts the horizontal move from pixels to centimetres via xdpi; for example
		        // 320 px at 160 dpi gives 2 inches, or 5.08 cm.
		        float xgesturesize = ((x_changed / screen.xdpi) * 2.54f);
		        // Upward offset from the first touch in inches, plus 0.5, doubled and floored at
		        // 1; it divides the seek jump, so a drag that also moves up 1 inch gives 3 and a
		        // three times finer seek.
		        float delta_y = Math.max(1f,((mInitTouchY - event.getRawY()) / screen.xdpi + 0.5f) * 2);

		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            mTouchY = mInitTouchY = event.getRawY();
		            mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		            mTouchAction = TOUCH_SHOWCTROL;
		            mTouchX = event.getRawX();
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	
		            // A move counts as seeking once seeking has begun, or when |dy/dx| is at most
		            // 2, that is, mostly horizontal; steeper moves go to volume or brightness.
		            if (mTouchAction == TOUCH_SEEK || !(coef > 2)){ 
		            	// Seek moves do not update mTouchX, so x_changed here is the total
		            	// horizontal drag since ACTION_DOWN.
		            	doSeekTouch(Math.round(delta_y), xgesturesize, false);
		            }else {
		            	// Moves under 5% of the range are ignored without updating the reference
		            	// point, so they build up; with a range of 1080 a step needs more than 54
		            	// px.
		            	if(Math.abs(y_changed / mSurfaceYDisplayRange)<0.05){
		            		return false;
		            	}
		              // The reference point moves only after an applied step, so each volume or
		              // brightness step is relative to the previous one.
		              mTouchY = event.getRawY();
		              mTouchX = event.getRawX();
		              // The right two fifths control volume and the left two fifths brightness; on
		              // a 1920 px wide screen that is x above 1152 or below 768, and the middle
		              // fifth does neither.
		              if( (int)mTouchX > (screen.widthPixels*3)/5){
		            	  doVolumeTouch(y_changed);
		              }
		              if ( (int)mTouchX < (screen.widthPixels*2)/5){
		            	  doBrightnessTouch(y_changed);
		              }

		            }


		            break;
		        case MotionEvent.ACTION_UP:
		            // On lift after seeking, the same jump is computed with seek set to true so it
		            // is applied, and the reference point is cleared.
		            if (mTouchAction == TOUCH_SEEK){ 
                    	 doSeekTouch(Math.round(delta_y), xgesturesize, true);
		            	 mTouchX = -1f;
	            		mTouchY = -1f;
		        	 }else if(mTouchAction == TOUCH_SHOWCTROL){
		            	 // Each tap flips the controls and the back bar together.
		            	 int vi= mControl.getVisibility();
		            	 if(vi ==View.VISIBLE){
		            		 vi =View.GONE;
		            	 }else{
		            		 vi =View.VISIBLE;
		            	 }
		            	 mControl.setVisibility(vi);
		            	 mBackBar.setVisibility(vi);
		     
		        	 }
		            // The tip overlay used by seek, volume and brightness is hidden on every lift.
		            tipView.setVisibility(View.GONE);
		            break;
		        }

		        // Nothing sets TOUCH_NONE again, so after the first ACTION_DOWN every event is
		        // reported as consumed.
		        return mTouchAction != TOUCH_NONE;
			}
		});
        
        mPlay.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View view) {  
            	// The icon shows the action the next tap will perform.
            	if(mVV.isPlaying()){
            		mPlay.setImageResource(R.drawable.mediacontroller_play);
            		mVV.pause();
            	}else{
            		mPlay.setImageResource(R.drawable.mediacontroller_pause);
            		mVV.resume();
            	}
            	
            }  
        });     
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  

        	public void onStopTrackingTouch(SeekBar seekBar) {  

        	}  

        	public void onStartTrackingTouch(SeekBar seekBar) {  

        	}  

        	public void onProgressChanged(SeekBar seekBar, int progress,  
        			boolean fromUser) {  
        		// Only user drags seek, so the setProgress calls from the polling thread do not
        		// trigger seeks.
        		if (fromUser) {  
        			mVV.seekTo(progress); 

        		}

        	}  
        }); 
        // Created on the UI thread, so these cases can touch views: 1 shows speed, 2 and 3 come
        // from onInfo and change status, 4 follows onPrepared, 5 carries buffer percentage.
        mHandler = new Handler() {
        	@Override
        	public void handleMessage(Message msg)
        	{
        		super.handleMessage(msg);
        		switch(msg.what)
        		{
        		case 1:
        			// The value is KB/s from refresh; above 1024 it is shown in MB, so 2048
        			// becomes "2.00m/s".
        			float da = Float.valueOf((String)msg.obj);
        			if(da > 1024){
        				String strspeed = String.format("%.2fm/s",da/1024);
        				mSpeed.setText(strspeed);
        			}else{

        				String strspeed = String.format("%.2fkb/s",da);
        				mSpeed.setText(strspeed);
        			}
        			break;
        		case 2:
        			mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSE;
        			break;
        		case 3:
        			mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        			break;
        		case 4:
					pView.dismiss();
					mBackBar.setVisibility(View.GONE);
					mControl.setVisibility(View.GONE);
					break;
        		case 5:
        			int pos = (Integer) msg.obj;
        			// At 0 or 100 the buffer overlay is hidden; between them it is shown with the
        			// percentage.
        			if (pos == 0 || pos == 100) {
        				pBufferView.dismiss();
    				} else {
    					pBufferView.show();
    				}
        			pBufferView.setText(pos+ "%");
        		}
        	}

        };
        // Text updates posted by the polling thread: code 0 sets play time, 1 speed, 2 the clock;
        // obj must be non-null because toString is called for every message.
        final Handler handler = new Handler()   
        {   public void handleMessage(Message msg)   
        {    super.handleMessage(msg);    
        String tip = msg.obj.toString();
        switch(msg.what)
        {
        case 0:
        	mTime.setText(tip);
        	break;
        case 1:
        	mSpeed.setText(tip);
        	break;
        case 2:
        	mCurrentTime.setText(tip);
        	break;
        }
        }   
        };   

        // Loops once a second until the activity is destroyed. The seek bar maximum is set only
        // once, while it is still 0.
        Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (true)
				{
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					if (mDestroyed) {
						break;
					}

					// The clock is posted on every tick, whether or not the video plays.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = df.format(new Date());
					handler.sendMessage(msg);
					if(mVV.isPlaying()){
						// Seek bar and time text change only while playing and PREPARED, so they
						// hold still during buffering, when status is PAUSE.
						if(mPlayerStatus==PLAYER_STATUS.PLAYER_PREPARED){
							if(seekBar.getMax() ==0){
								seekBar.setMax(mVV.getDuration());
							}
							seekBar.setProgress(mVV.getCurrentPosition());
							String totaltime = SecondToText( mVV.getDuration());
							String currentime = SecondToText( mVV.getCurrentPosition());

							// Produces text such as "00:01:05/01:30:00".
							String str = String.format("%s/%s",currentime,totaltime);
							msg= handler.obtainMessage();
							msg.what = 0;
							msg.obj = str;
							handler.sendMessage(msg);
						}


					}
				}
			}
		});
        String url = getIntent().getStringExtra("magnet");
        int index = getIntent().getIntExtra("index",-1);
        mMagnet = url;
        String playerUrl = getIntent().getStringExtra("url");
        String cookie = getIntent().getStringExtra("cookie");
        // Without a cookie the magnet is resolved through the server; with one, the given URL is
        // played directly.
        if(cookie == null){
        	playAV(url,index);
        }else{
        	mMagnet = "";
        	String name = getIntent().getStringExtra("name");
        	mTitle.setText(name);
        	mVideoSource = playerUrl;
        	pView.show();//正式开始加载  

        	// Built the same way as in playAV, so EventHandler sees one header format on both
        	// paths.
        	mCookie = "Cookie: "+cookie+";\n";
        	mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }
        th.start();
        // A delay of 0 runs the speed runnable on the next loop pass; it then reposts itself every
        // 1000 ms.
        mHandler.postDelayed(mRunnable,0);
    }
    /**
     * Turns the horizontal drag into a position jump; during a move it only previews the target in
     * tipView, and on lift (seek true) it also calls seekTo.
     */
    private void doSeekTouch(int coef, float gesturesize, boolean seek) {
    	if (coef == 0)
    		coef = 1;
    	// No seek action if gesturesize < 1cm
    	if (Math.abs(gesturesize) < 1)
    		return;

    	// Only a tap state or an ongoing seek may seek, so a volume or brightness drag cannot turn
    	// into one.
    	if (mTouchAction != TOUCH_SHOWCTROL && mTouchAction != TOUCH_SEEK)
    		return;
    	
    	tipView.setVisibility(View.VISIBLE);
    	mTouchAction = TOUCH_SEEK;
    	
    	/* Seek (forward or backward) with a minimum of 5s */
        int jump = (int) (Math.signum(gesturesize) * (60000 * Math.pow((gesturesize/8), 4) + 5000) / coef);

    	// For the 4 cm example, 8750/1000 adds 8 to the current position.
    	int pos= mVV.getCurrentPosition()+jump/1000;
    	
    	tipView.setText(SecondToText(pos));
    	
    	if (seek)
    		mVV.seekTo(pos);
	}
	
	/**
	 * The delta is negated so an upward drag raises volume; with range 1080 and max 15, y_changed
	 * -108 gives +1.5, moving mVol from 7 to 8.5 and setting 8.
	 */
	private void doVolumeTouch(float y_changed) {
        if (mTouchAction != TOUCH_SHOWCTROL && mTouchAction != TOUCH_VOLUME)
            return;
        tipView.setVisibility(View.VISIBLE);
        float delta = - ((y_changed / mSurfaceYDisplayRange) * mAudioMax);
        mVol += delta;
        int vol = (int) Math.min(Math.max(mVol, 0), mAudioMax);
        if (delta != 0f)
            setAudioVolume(vol);
    }
	
	/**
	 * Runs once, on the first brightness gesture: in automatic mode it switches to manual, saves
	 * the system brightness for restore and starts the window at 0.6; otherwise the window starts
	 * at the system brightness divided by 255.
	 */
	private void initBrightnessTouch() {
        float brightnesstemp = 0.6f;
        // Initialize the layoutParams screen brightness
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO && Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                mRestoreAutoBrightness  = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
            } else
                brightnesstemp  = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightnesstemp;
        getWindow().setAttributes(lp);
        mIsFirstBrightnessGesture = false;
    }
	/**
	 * Called from onPause; it writes the saved value back and re-enables automatic mode, and
	 * leaves mRestoreAutoBrightness set, so each later pause writes it again.
	 */
	private void restoreBrightness() {
        if (mRestoreAutoBrightness != -1f) {
            int brightness = (int)(mRestoreAutoBrightness*255f);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        }
    }
	private void doBrightnessTouch(float y_changed) {
        if (mTouchAction != TOUCH_SHOWCTROL && mTouchAction != TOUCH_BRIGHTNESS)
            return;
        if (mIsFirstBrightnessGesture)
            initBrightnessTouch();
        mTouchAction = TOUCH_BRIGHTNESS;
        // The delta is negated so an upward drag brightens; a drag of a tenth of the range changes
        // brightness by 0.1.
        float delta = - y_changed / mSurfaceYDisplayRange;
        changeBrightness(delta);
    }

    private void changeBrightness(float delta) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clamped to 0.01..1, so the window never gets a brightness of 0.
        lp.screenBrightness = Math.min(Math.max(lp.screenBrightness + delta, 0.01f), 1f);
        getWindow().setAttributes(lp);
    }
    private void setAudioVolume(int vol) {
        /* Set the volume silently first; retry with the system volume UI if it was not applied. */
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);

        int newVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (vol != newVol)
        	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
        // Volume mode is locked only here, so a drag that changed nothing leaves the gesture in
        // tap state.
        mTouchAction = TOUCH_VOLUME;
        // For example 8 of 15 shows 8*100/15 = 53%.
        int sum = vol*100/mAudioMax;
        tipView.setText("音量:"+Integer.toString(sum) +"%");
    }
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * Returns the device's total received bytes in KB, or 0 when per-uid traffic stats are
     * unsupported.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 :(TrafficStats.getTotalRxBytes()/1024);//转为KB
    }

    private Runnable mRunnable = new Runnable() {

        public void run() {

            refresh();
            mHandler.postDelayed(mRunnable, 1000);

        }
    };

    public void refresh() {


    	long nowTotalRxBytes = getTotalRxBytes();
    	long nowTimeStamp = System.currentTimeMillis();
    	// Speed is the KB received since the last call scaled to one second; for example 2048 KB
    	// over 1000 ms gives 2048.
    	long speed =  ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换.单位是KB/秒

    	lastTimeStamp = nowTimeStamp;
    	lastTotalRxBytes = nowTotalRxBytes;

        Message msg = mHandler.obtainMessage();
        msg.what = 1;//消息(一个整型值)
        msg.obj = String.valueOf(speed);// 消息(一个对象)
        mHandler.sendMessage(msg);//事件推送

    }

    /**
     * Negative input is treated as 0; for example 3725 becomes "01:02:05".
     */
    String SecondToText(int nSec)
    {
        int nSecond = (nSec < 0) ? 0 : nSec;

        int nHour = nSecond / 3600;
        nSecond -= nHour * 3600;
        int nMinute = nSecond / 60;
        nSecond -= nMinute * 60;
        return String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
    }


    @Override
    protected void onDestroy() {
    	// The flag is set first so the polling thread exits at its next tick, and the speed
    	// runnable is removed so it stops reposting.
    	mDestroyed = true;
    	mHandler.removeCallbacks(mRunnable);
        // The position is saved and playback stopped only when the player has left IDLE.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            //先保存起来，后续再重新开始，能接着播放
            mLastPos = mVV.getCurrentPosition();
            mVV.stopPlayback();
        }

        // Quitting the looper drops messages still queued, so a pending EVENT_PLAY is not
        // processed.
        mHandlerThread.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
    	// Undoes the brightness-mode change and releases the wake lock before pausing, which
    	// onResume does not redo for brightness.
    	restoreBrightness();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        MobclickAgent.onPause(this);
        // Saves the position for EventHandler, which seeks to it on the next start.
        if (mVV.isPlaying() && mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
        	mPlay.setImageResource(R.drawable.mediacontroller_play);
            mLastPos = mVV.getCurrentPosition();
            mVV.pause();
        }
        super.onPause();
    }
    void playAV(String url,int index){

    	// An empty URL only shows a toast; no request is made and nothing plays.
    	if(url.isEmpty()){
    		Toast.makeText(this, "磁力地址为空", Toast.LENGTH_SHORT).show();
		}
		else{
			// The prefix, in any case, is 20 characters long, followed by the info hash up to '&'
			// (at most 40 characters). Without the prefix, the first 40 characters at most are
			// taken as the hash.
			int pos = url.toLowerCase().indexOf("magnet:?xt=urn:btih:");
			String s= "";
			if(pos !=-1){
				int end = url.indexOf('&', pos +20);
				s= url.substring(pos +20, Math.min(end == -1 ? url.length() : end, pos +20+40));
			}else{
				s= url.substring(0, Math.min(url.length(), 40));
			}
			// The query is the server base followed by the hash, with the file index added as a
			// parameter when one was given.
			String queryurl= URL_Server.SERVER_IP + s;
			if(index!= -1)
				queryurl = queryurl +"&index=" +index;
			mHttpService.get(queryurl,
		            new AsyncHttpResponseHandler() {
		                // 当请求到URL时调用
		                @Override
		                public void onSuccess(String response) {
		                	try {
		            			
		            	    	JSONObject jsonObject = new JSONObject(response);
		            	    	// Any status other than 1 ends with an error toast and no
		            	    	// playback.
		            	    	int status = Integer.parseInt(jsonObject.get("status").toString());
		            	    	if(status !=1){
		            	    		Toast.makeText(PlayActivity.this, "磁力解析错误", Toast.LENGTH_SHORT).show();
		            	    		return;
		            	    	}else{
			            	    	JSONArray array = (JSONArray) jsonObject.get("data");
			            	    	// Only the first entry of the data array is used.
			            	    	JSONObject data =(JSONObject) array.get(0);
			            	    	String mname = data.get("name").toString();
			            	        // The title is the text after the last space; with no space,
			            	        // lastIndexOf gives -1 and the whole name is kept.
			            	        int pos =mname.lastIndexOf(' ');
			            	        String name = mname.substring(pos + 1);
			            	    	mTitle.setText(name);
			            	    	mVideoSource = data.get("url").toString();
			            	    	String mmcookie = data.get("cookie").toString();
			            	    	// An exact match with this one fixed cookie value ends with an
			            	    	// error toast before playback is queued.
			            	    	if(mmcookie.compareTo("FTN5K=00000000")==0){
			            	    		Toast.makeText(PlayActivity.this, "播放错误，换一个源或许可以哦！", Toast.LENGTH_SHORT).show();
			            	    		return;
			            	    	}
			                        pView.show();//正式开始加载  
			                    	mCookie = "Cookie: "+mmcookie+";\n";
			                    	mEventHandler.sendEmptyMessage(EVENT_PLAY);
		            	    	}
		            			
		            		} catch (JSONException e) {
		            			Toast.makeText(PlayActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
		            			e.printStackTrace();
		            		}
		                	
		                }

		                // 请求失败时调用
		                @Override
		                public void onFailure(Throwable error, String content) {
			                Toast.makeText(PlayActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

		                }
		            });
		}
    	
	
    }
    /**
     * Runs on mHandlerThread and handles only EVENT_PLAY, starting playback from mVideoSource and
     * mCookie.
     */
    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    // When a previous playback is not idle, this thread blocks on SYNC_Playing
                    // before the new source is set.
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        // Wait until the previous playback has become idle
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                                Log.v(POWER_LOCK, "wait player status to idle");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The header is set before the path so the stream request carries the cookie.
                    mVV.setCustomHttpHeader(mCookie);
                   
                    mVV.setVideoPath(mVideoSource);
                    if (mLastPos > 0) {
                        mVV.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    mVV.showCacheInfo(false);
                    mVV.start();
                    // Status moves to PREPARING here; onPrepared later sets PREPARED, which lets
                    // the polling thread update the seek bar.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
                default :
                    break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the release in onPause, so the lock is held only while the activity is in the
        // foreground.
        if (mWakeLock != null && mWakeLock.isHeld() == false) {
            mWakeLock.acquire();
        }
        MobclickAgent.onResume(this);
    }
	@Override
	public void onPlayingBufferCache(int progress) {
		// The percentage goes to the UI handler as code 5, which shows or hides the buffer
		// overlay.
		Message msg = mHandler.obtainMessage();
    	msg.obj = progress;
		msg.what = 5;
    	mHandler.sendMessage(msg);
		Log.i("缓冲值", "缓冲值" + progress);
	}
	@Override
	public boolean onInfo(int what, int extra) {
		Message msg = mHandler.obtainMessage();
		// 701 posts code 2, setting PAUSE, and 702 posts code 3, setting PREPARED; this pauses and
		// resumes the polling thread's seek bar updates. Every code returns true.
		switch (what) {
        case 701:
        	Log.i("开始缓冲", "开始缓冲");
        	msg.what = 2;
        	mHandler.sendMessage(msg);
            break;
        case 702:
        	Log.i("结束缓冲", "结束缓冲");
        	msg.what = 3;
        	mHandler.sendMessage(msg);
            break;

		default:
			break;
		}
		return true;
	}
	@Override
	public boolean onError(int what, int extra) {
        // The player calls back off the UI thread, so the toast is shown on it.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PlayActivity.this, "播放错误，可能是不支持的视频格式", Toast.LENGTH_SHORT).show();
			}
		});
        // Back to IDLE, so a later EVENT_PLAY does not wait and onDestroy does not stop the
        // player.
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		return true;
	}
	@Override
	public void onCompletion() {
		// Back to IDLE, so onDestroy skips saving the position and stopping.
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	}
	@Override
	public void onPrepared() {
	
	        // Sets the seek bar maximum here; the polling thread sets it only while it is still 0.
	        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
	        seekBar.setMax(mVV.getDuration());
        	Message msg = mHandler.obtainMessage();
        	// Code 4 hides the loading dialog and the control bars once the video is ready.
        	msg.what = 4;
    		mHandler.sendMessage(msg);
		
	}
}
