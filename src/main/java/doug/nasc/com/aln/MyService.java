package doug.nasc.com.aln;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

public class MyService extends Service {
	NotificationManager nfm;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification carries only LED settings: blue, one second on and one second off. It
        // stays posted until onDestroy cancels the same id.
        Notification mn = new Notification();
		mn.flags|= Notification.FLAG_SHOW_LIGHTS;
		mn.ledARGB=Color.BLUE;
		mn.ledOnMS=1000 ;
		mn.ledOffMS=1000 ;
		nfm.notify(666999, mn);

	}
	@Override
	public void onDestroy() {
		try{nfm.cancel(666999);}catch(Exception e){}
	} 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// If the system kills the service, it recreates it, and onCreate posts the LED
		// notification again.
		return START_STICKY;
	}

}
