/*
 * Splash screen: it starts two animations on the title texts, then after splashDelay milliseconds
 * (4000, so four seconds) opens WelcomeActivity, shows an interstitial ad and finishes itself. A
 * Handler owned by the activity carries this delayed step.
 */
package com.melneria.snap.photo.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melneria.snap.photo.album.utils.AdManager;

public class LoadingActivity extends Activity {
	private static int splashDelay = 4000;
	private Animation leftAnimation;
	private Animation rightAnimation;
	private TextView titleText;
	private TextView subtitleText;
	private final Handler handler = new Handler();

	AdManager ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		ads = new AdManager(this);

		leftAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		rightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right);

		titleText = (TextView) findViewById(R.id.t1);
		subtitleText = (TextView) findViewById(R.id.t2);

		titleText.startAnimation(leftAnimation);
		subtitleText.startAnimation(rightAnimation);
		// The posted runnable is cancelled in onDestroy, so leaving the splash early with Back
		// opens nothing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent opennewscreen = new Intent(LoadingActivity.this, WelcomeActivity.class);
				startActivity(opennewscreen);
				ads.showInterstitial();
				finish();
			}

		}, splashDelay);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Preloading on every resume gives the ad time to load before the delayed runnable asks to
		// show it.
		ads.preloadInterstitial();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
