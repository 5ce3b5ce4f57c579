/*
 * Launch screen: onCreate sets the layout, creates the notification channel when needed and styles
 * the status bar, and each onResume starts a new SplashDelayThread given this activity.
 */
package tw.gov.draronor.mydata.activity;

import android.os.Build;
import android.os.Bundle;

import app.handlers.SplashDelayThread;

import tw.gov.draronor.mydata.MyFirebaseMessagingService;
import tw.gov.draronor.mydata.R;

public class LaunchActivity extends MenuHelperActivity {
	@Override
	public final void onResume() {
		super.onResume();
		Thread launchDelayThread = new SplashDelayThread(this);
		launchDelayThread.start();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		// Notification channels exist only from Android 8.0 (API 26), so older versions skip
		// creating one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			MyFirebaseMessagingService.createNotificationChannel(this);
		}
		setupStatusBar();
	}
}
