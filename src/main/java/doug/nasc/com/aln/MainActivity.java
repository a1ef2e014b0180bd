/*
 * Main screen activity whose onCreate only creates a ConsentManager and schedules its check. The
 * layout, banner ad and buttons appear only when that manager calls setupViews back. One button
 * starts MyService and the other stops it, with btMenu's text color showing whether the service is
 * found among running services. Back and any options item both end the activity through onDestroy.
 */
package doug.nasc.com.aln;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	public int status=0;
	String label="";
	int count=0;
	boolean ledOn=false;
	private AdView adView;
	Button btMenu,btAction;
	ConsentManager consentManager;
	LinearLayout adContainer;
	private boolean isServiceRunning() {
		boolean isServiceRunning=false;
		// Scans every running service and matches MyService by its fully qualified class name
		// string, so renaming or moving that class silently breaks this check.
		for(RunningServiceInfo rsi:((ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE))
			if(rsi.service.getClassName().equals("doug.nasc.com.aln.MyService"))
				isServiceRunning=true;
		return isServiceRunning;
	}
	/**
	 * Can run more than once, for example after accepting from the revoke dialog. Each call
	 * rebuilds the content view and adds a new AdView.
	 */
	public void setupViews(){
		setContentView(R.layout.activity_main);
		adContainer=findViewById(R.id.adMob);
		adView=new AdView(MainActivity.this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adContainer.addView(adView);
		btMenu = findViewById(R.id.btMenu);
		btMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the service only if it is not already running, but shows the toast either
				// way.
				if(!isServiceRunning()){
					btMenu.setTextColor(Color.RED);
					Intent sI=new Intent(MainActivity.this,MyService.class);
					sI.setAction("doug.nasc.com.aln.MyService");
					startService(sI);
				}
				Toast.makeText(MainActivity.this, "led is ON.", Toast.LENGTH_SHORT).show();
			}
		});
		btAction = findViewById(R.id.btAction);
		btAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btMenu.setTextColor(Color.BLACK);
				ledOn=false;
				// Stopping the service runs MyService.onDestroy, which cancels the LED
				// notification.
				stopService(new Intent(MainActivity.this,MyService.class));
				Toast.makeText(MainActivity.this, "led is OFF.", Toast.LENGTH_SHORT).show();
			}
		});
		Button revokeButton=findViewById(R.id.revokeButton);
		revokeButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				// In this dialog the negative "REVOKE" button stores false and closes the
				// activity.
				consentManager.showConsentDialog("REVOKE","YES, Continue.");
			}
		});
		//Hide, If Not Needed
		if(!consentManager.hasConsent()){
			revokeButton.setVisibility(View.GONE);
		}
		adView.loadAd(new AdRequest.Builder().build());

		// Resets the color to black, then turns it red if the service is already running, so the
		// button reflects a service left running from an earlier session.
		if (btMenu != null) btMenu.setTextColor(Color.BLACK);
		if (btMenu!=null && isServiceRunning()) btMenu.setTextColor(Color.RED);
	}
	@Override
	public void onBackPressed() {
		onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		count=0;
		status=0;
		consentManager=new ConsentManager(this);
		consentManager.scheduleCheck();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		// Because this override calls finish, the direct calls from back, the options menu and the
		// consent dialog close the activity.
		System.gc();
		super.onDestroy();
		super.finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onDestroy();
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
