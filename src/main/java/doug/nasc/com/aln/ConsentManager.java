/*
 * Gates the main screen behind a stored consent flag. Some time after launch, a saved consent
 * sends control straight to the activity's setupViews. Without one, the device country, taken from
 * the SIM and then the network, decides whether to show a dialog that cannot be dismissed. Both
 * dialog buttons write the flag to the "GDPR" preferences under "OKTERMO", which hasConsent reads
 * back. Accepting calls setupViews and declining calls the activity's onDestroy. The activity
 * reuses the same dialog as a revoke prompt.
 */
package doug.nasc.com.aln;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ConsentManager {
    MainActivity activity;
    /**
     * Holds both two- and three-letter forms of each code. Matching is case-sensitive, so it
     * relies on getCountryCode upper-casing its result, e.g. "de" becomes "DE" and matches.
     */
    ArrayList<String> eeaCountries = new ArrayList<>(Arrays.asList("AT", "AUT", "BE", "BEL", "BG", "BGR", "HR", "HRV", "CY", "CYP", "CZ", "CZE", "DK", "DNK", "EE", "EST", "FI", "FIN", "FR", "FRA", "DE", "DEU", "GR", "GRC", "HU", "HUN", "IS", "ISL", "IE", "IRL", "IT", "ITA", "LV", "LVA", "LI", "LIE", "LT", "LTU", "LU", "LUX", "MT", "MLT", "NL", "NLD", "NO", "NOR", "PL", "POL", "PT", "PRT", "RO", "ROU", "SK", "SVK", "SI", "SVN", "ES", "ESP", "SE", "SWE", "GB", "GBR"));

    /**
     * Created while the activity is being constructed, so it binds to that thread's looper, and
     * the delayed check runs on the UI thread where dialogs and setContentView can be used.
     */
    Handler handler = new Handler();

    public ConsentManager(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * After 500 ms, stored consent goes straight to setupViews. Otherwise the country decides: an
     * EEA code, a code shorter than 2 or none shows the consent dialog, any other goes to setupViews.
     */
    public void scheduleCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String code = null;
                if (!hasConsent()) {
                    try {
                        // Any exception is swallowed and leaves code null, which takes the dialog
                        // branch below.
                        code = getCountryCode();
                    } catch (Exception e) {
                    }
                    if (code == null) {
                        showConsentDialog("NO, Leave.", "YES, Continue.");
                    } else if (eeaCountries.contains(code) || code.length() < 2) {
                        showConsentDialog("NO, Leave.", "YES, Continue.");
                    } else activity.setupViews();
                } else activity.setupViews();

            }
        }, 500);
    }

    public void showConsentDialog(String negativeButton, String positiveButton) {
        try {
            InputStream stream = activity.getResources().openRawResource(R.raw.consent);
            byte[] b = new byte[stream.available()];
            stream.read(b);
            stream.close();
            // Decoded with the platform default charset.
            String privacyNotice = new String(b);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(activity.getString(R.string.app_name));
            // The dialog cannot be cancelled, so it closes only through a button and the flag is
            // always written.
            builder.setCancelable(false);
            TextView textView = new TextView(activity);
            textView.setPadding(5, 0, 4, 0);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setText(privacyNotice);
            // Linkify marks web URLs only on this spannable copy, so the text set just above is
            // replaced by it, and LinkMovementMethod is needed for those links to respond to taps.
            final SpannableString s = new SpannableString(privacyNotice);
            Linkify.addLinks(s, Linkify.WEB_URLS);
            textView.setText(s);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            builder.setView(textView);
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int whichButton) {
                    // Storing false makes the next launch run the country check again and hides
                    // the revoke button if setupViews runs later.
                    saveConsent(false);
                    activity.onDestroy();
                }
            });
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Once true is stored, later scheduleCheck calls skip the country lookup
                    // entirely.
                    saveConsent(true);
                    activity.setupViews();
                }
            });
            builder.show();
        } catch (Exception ee) {
        }
    }

    public void saveConsent(boolean hasConsent) {
        // Mode 0 is private. commit writes synchronously, so hasConsent sees the new value right
        // away, including in the setupViews call that follows a positive click.
        SharedPreferences.Editor edit = activity.getSharedPreferences("GDPR", 0).edit();
        edit.putBoolean("OKTERMO", hasConsent);
        edit.commit();
    }

    public boolean hasConsent() {
        // Defaults to false, so a fresh install counts as having no consent.
        return activity.getSharedPreferences("GDPR", 0).getBoolean("OKTERMO", false);
    }

    /**
     * Returns the SIM country ISO, trimmed and upper-cased, e.g. " fr" becomes "FR". It asks the
     * network ISO only when the SIM value is null and the phone is not CDMA, and returns null
     * otherwise or when anything throws.
     */
    public String getCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

            // Query first getSimCountryIso()
            String countryCode = tm.getSimCountryIso();
            if (countryCode != null)
                return countryCode.trim().toUpperCase(Locale.US);

            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // Special NON-CDMA case
                countryCode = tm.getNetworkCountryIso();
                if (countryCode != null)
                    return countryCode.trim().toUpperCase(Locale.US);
            }
        } catch (Exception ee) {
        }
        return null;
    }
}
