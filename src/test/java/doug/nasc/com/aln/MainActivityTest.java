/*
 * Covers the activity's life from launch to exit through three static helpers that LedTest also
 * uses. launch() creates the activity and runs its queued main-looper work, dialog() fetches the
 * latest AlertDialog, and click() presses a dialog button and runs whatever that queues. Consent
 * is read back through the package-visible consentManager field, and leaving is confirmed with
 * isFinishing().
 */
package doug.nasc.com.aln;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Start, the consent dialog, the main screen, revoking consent and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs main-looper work queued during start-up, including posts delayed up to half
        // a second, and the tests look for the dialog only after this.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling afterwards lets anything the button handler queues on the main looper run before
        // the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsConsentDialogAndContinueShowsMainScreen() {
        MainActivity activity = launch();
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals("LED Notifier", shadowOf(dialog).getTitle().toString());
        // Not cancelable, so back or a touch outside cannot skip the choice.
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog's custom view is a TextView whose text begins with the ad notice and carries
        // exactly one link.
        TextView notice = (TextView) shadowOf(dialog).getView();
        assertTrue(notice.getText().toString().startsWith("This app shows ads from an ad network."));
        assertEquals(1, notice.getUrls().length);
        assertEquals("YES, Continue.", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("NO, Leave.", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.consentManager.hasConsent());
        assertNotNull(activity.findViewById(R.id.btMenu));
        assertNotNull(activity.findViewById(R.id.btAction));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.revokeButton).getVisibility());
        LinearLayout adMob = activity.findViewById(R.id.adMob);
        // The banner is expected as the first child of the adMob layout, and assertSame works
        // because the stub's BANNER is one shared instance.
        AdView banner = (AdView) adMob.getChildAt(0);
        assertSame(AdSize.BANNER, banner.getAdSize());
        // A non-null request shows that loadAd was called.
        assertNotNull(banner.getRequest());
    }

    @Test
    public void leaveStoresRefusalAndCloses() {
        MainActivity activity = launch();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.consentManager.hasConsent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedConsentShowsMainScreenWithoutDialog() {
        // This ConsentManager is given an activity that is built but never created, and the test
        // relies on the saved answer being seen by the activity launched next.
        new ConsentManager(Robolectric.buildActivity(MainActivity.class).get()).saveConsent(true);
        MainActivity activity = launch();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.revokeButton).getVisibility());
    }

    @Test
    public void revokeOffersRevokeAndContinueAndRevokeCloses() {
        MainActivity activity = launch();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.revokeButton).performClick();
        AlertDialog revoke = dialog();
        // In the revoke dialog the negative button revokes, and the positive one keeps consent.
        assertEquals("REVOKE", revoke.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("YES, Continue.", revoke.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        click(revoke, DialogInterface.BUTTON_NEGATIVE);

        assertFalse(activity.consentManager.hasConsent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuItemAndBackKeyClose() {
        MainActivity activity = launch();
        // A PopupMenu with a null anchor only supplies an empty Menu for onCreateOptionsMenu to
        // fill, and item 0 is expected to be the exit item.
        Menu menu = new PopupMenu(activity, null).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
        assertTrue(activity.isFinishing());

        // A second activity is launched for the back-key half, and both the down and the up event
        // are sent, since Activity acts on back at key up.
        activity = launch();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
