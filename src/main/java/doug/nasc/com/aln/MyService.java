/*
 * Started service that posts a blinking blue LED notification in onCreate and cancels it in
 * onDestroy. START_STICKY asks the system to recreate it after it is killed, which reruns onCreate
 * and reposts the notification.
 */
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
        Notification notification = new Notification();
		notification.flags|= Notification.FLAG_SHOW_LIGHTS;
		// Blinks blue for 1000 ms on and 1000 ms off.
		notification.ledARGB=Color.BLUE;
		notification.ledOnMS=1000 ;
		notification.ledOffMS=1000 ;
		nfm.notify(666999, notification);

	}
	@Override
	public void onDestroy() {
		// Uses the same ID passed to notify.
		try{nfm.cancel(666999);}catch(Exception e){}
	} 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return START_STICKY;
	}

}
