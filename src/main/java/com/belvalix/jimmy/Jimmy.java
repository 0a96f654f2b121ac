/*
 * Hosts the game activity: it wires the FlurryAgent and MobclickAgent calls and the ad library
 * into the activity lifecycle, and finds the scene-picker scroll view and its five background
 * buttons, giving each a ScrollPager touch listener. It also creates the static mHandler through
 * which GameScreen asks the UI thread to open or close the scene picker. Views are kept in static
 * fields so other classes can reach them. The first screen is a LoadingScreen.
 */
package com.belvalix.jimmy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.mobclick.android.MobclickAgent;
import com.belvalix.framework.Screen;
import com.belvalix.framework.impl.AndroidGame;
import com.belvalix.redAdSdk.BananaCommonCenter;
import com.belvalix.redAdSdk.BananaIDCenter;

public class Jimmy extends AndroidGame {

	
	public static AppCircle appCircle;

	public static Context context;
	
	public static ScrollView scrollView;

	public static ViewGroup contentView;
	public static ImageButton imageButton0;
	public static ImageButton imageButton1;
	public static ImageButton imageButton2;
	public static ImageButton imageButton3;
	public static ImageButton imageButton4;
	public static RelativeLayout scrollRelative;
	
	public static ImageButton quitButton;
	public static ScrollView helpView;
	
	Bitmap bp;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This class never calls setContentView, so the views looked up below must come from a
		// layout installed by super.onCreate; it has to run first.
		super.onCreate(savedInstanceState);
		context = this;
		
		MobclickAgent.onError(this);
		MobclickAgent.update(this);
		
		//adView
		initAdsView();

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		
		//获取滑动scrolView中的容纳view
		contentView = (ViewGroup) findViewById(R.id.content);
		
		scrollRelative = (RelativeLayout)findViewById(R.id.scrollRelative);
		
		//对scrollView设置touch事件，实现背景的分页滑动
		scrollView.setOnTouchListener(new ScrollPager(scrollView, contentView));
		
		// Starts as GONE; closing later uses INVISIBLE, so after the first open the panel keeps
		// its layout space while hidden.
		scrollRelative.setVisibility(View.GONE);
		
		//滑动scrollview中的背景
		imageButton0 = (ImageButton)findViewById(R.id.bg0);
		imageButton1 = (ImageButton)findViewById(R.id.bg1);
		imageButton2 = (ImageButton)findViewById(R.id.bg2);
		imageButton3 = (ImageButton)findViewById(R.id.bg3);
		imageButton4 = (ImageButton)findViewById(R.id.bg4);
		
		imageButton0.setOnTouchListener(new ScrollPager(scrollView, contentView));
		imageButton1.setOnTouchListener(new ScrollPager(scrollView, contentView));
		imageButton2.setOnTouchListener(new ScrollPager(scrollView, contentView));
		imageButton3.setOnTouchListener(new ScrollPager(scrollView, contentView));
		imageButton4.setOnTouchListener(new ScrollPager(scrollView, contentView));

		// Created in onCreate, so handleMessage runs on the UI thread; mHandler is null until this
		// line, and GameScreen uses it only when the switch button is tapped.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					GameScreen.isScenceSwitchOpen = false;
					scrollRelative.setVisibility(View.INVISIBLE);
				}
				else if(msg.what == 1) {
					GameScreen.isScenceSwitchOpen = true;
					scrollRelative.setVisibility(View.VISIBLE);
					// Posting defers the scroll until after the newly visible panel is laid out,
					// then scrolls to the content's top padding.
					scrollView.post(new Runnable() {

						@Override
						public void run() {
							scrollView.scrollTo(0, contentView.getPaddingTop());
						}

					});
				}
			}
		};

	}

	private void initAdsView() {
		// The ad library is initialised and its url path set before any ad view is shown.
		BananaCommonCenter.initAd(this);
		BananaIDCenter.urlPath = "http://ads.example/AppXML/androidTalking_jimmy.xml";
		BananaCommonCenter.showBananaADView(80);
		BananaCommonCenter.setButton();
		BananaCommonCenter.showGameRecommend();
		
		helpView = (ScrollView)findViewById(R.id.help);
		helpView.setVisibility(View.GONE);
		quitButton = (ImageButton)findViewById(R.id.quit);
		quitButton.setVisibility(View.GONE);
		quitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides both help views and sets the shared screen state back to Running, which
				// the game loop picks up on its next update.
				quitButton.setVisibility(View.GONE);
				helpView.setVisibility(View.GONE);
				GameScreen.state = GameScreen.GameState.Running;
			}
		});
	}
	
	// Need handler for callbacks to the UI thread
	public static Handler mHandler;

	@Override
	public void onPause() {
		// Each lifecycle callback calls super first, then forwards to the agents and the ad
		// library.
		super.onPause();
		MobclickAgent.onPause(this);
		BananaCommonCenter.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// App circle is enabled before the session starts and fetched after it.
		FlurryAgent.enableAppCircle();
		FlurryAgent.onStartSession(this, Consts.FLURRY_ID);
		appCircle = FlurryAgent.getAppCircle();
		
		BananaCommonCenter.onStart();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		BananaCommonCenter.onResume();
	}
	
	@Override
		protected void onStop() {
			super.onStop();
			FlurryAgent.onEndSession(this);
			
			BananaCommonCenter.onStop();
		}
	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			BananaCommonCenter.onDestroy();
		}

	
	@Override
	public Screen getStartScreen() {
		// This activity is passed twice, once as the Game and once as the Activity.
		return new LoadingScreen(this, this);
	}
}
