/*
 * Drives the LED controls on the main screen and the LED service on its own. Each activity test
 * first accepts the consent dialog through MainActivityTest's helpers. It then clicks btMenu (on)
 * or btAction (off) and reads the started or stopped service intent, the btMenu text color and the
 * latest toast from Robolectric shadows. The service test builds MyService alone and inspects the
 * notification it posts under id 666999.
 */
package doug.nasc.com.aln;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The LED buttons and the service whose notification lights the LED. */
@RunWith(RobolectricTestRunner.class)
public class LedTest {

    /**
     * Accepting consent is what brings up the layout holding btMenu and btAction, so every LED
     * test starts here.
     */
    static MainActivity mainScreen() {
        MainActivity activity = MainActivityTest.launch();
        MainActivityTest.click(MainActivityTest.dialog(), DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    @Test
    public void ledOnStartsServiceAndTurnsTextRed() {
        MainActivity activity = mainScreen();
        Button btMenu = activity.findViewById(R.id.btMenu);
        assertEquals(Color.BLACK, btMenu.getCurrentTextColor());
        btMenu.performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        // The intent names MyService both as its component and as its action string.
        assertEquals("doug.nasc.com.aln.MyService", started.getAction());
        assertEquals(Color.RED, btMenu.getCurrentTextColor());
        assertEquals("led is ON.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ledOnWhileServiceRunsStartsNoSecondOne() {
        MainActivity activity = mainScreen();
        // Faking a running MyService in the ActivityManager shadow makes the activity see the
        // service as already up, so no start request is recorded, yet the toast still reports the
        // LED as on.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, MyService.class);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(running));
        activity.findViewById(R.id.btMenu).performClick();
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals("led is ON.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ledOffStopsServiceAndTurnsTextBlack() {
        MainActivity activity = mainScreen();
        Button btMenu = activity.findViewById(R.id.btMenu);
        btMenu.performClick();
        activity.findViewById(R.id.btAction).performClick();
        Intent stopped = shadowOf(activity).getNextStoppedService();
        assertEquals(MyService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(Color.BLACK, btMenu.getCurrentTextColor());
        assertEquals("led is OFF.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceLightsBlueLedUntilDestroyed() {
        // create() runs onCreate only, so the notification must already be posted before
        // onStartCommand is ever called.
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create();
        NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(666999);
        // Masking with FLAG_SHOW_LIGHTS tests that one bit whatever other flags are set.
        assertEquals(Notification.FLAG_SHOW_LIGHTS, n.flags & Notification.FLAG_SHOW_LIGHTS);
        assertEquals(Color.BLUE, n.ledARGB);
        assertEquals(1000, n.ledOnMS);
        assertEquals(1000, n.ledOffMS);
        // A null intent with startId 1 is accepted, and START_STICKY asks the system to recreate
        // the service after it is killed.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));

        // destroy() runs onDestroy, which must cancel notification 666999 for the LED to go dark.
        controller.destroy();

        assertNull(shadowOf(nm).getNotification(666999));
    }
}
