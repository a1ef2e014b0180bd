/*
 * Launches MainActivity with no stored consent under a chosen SIM country and checks the result: a
 * US SIM gives no dialog and a hidden revoke button, while a German SIM or an empty country code
 * brings up the consent dialog.
 */
package doug.nasc.com.aln;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Without stored consent, the SIM country decides whether the consent dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class CountryTest {

    /**
     * The country is set only after setup() has created and resumed the activity, so these
     * expectations hold only if MainActivity reads it in work queued on the main looper, which the
     * 500 ms idle then runs.
     */
    static MainActivity launchIn(String simCountry) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void outsideEeaShowsMainScreenWithoutRevoke() {
        MainActivity activity = launchIn("us");
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.revokeButton).getVisibility());
    }

    @Test
    public void eeaCountryShowsDialog() {
        launchIn("de");
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyCountryShowsDialog() {
        launchIn("");
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
