/*
 * Shows a privacy notice with a tappable link the first time it is constructed, using a boolean
 * flag in a private preferences file. The dialog is built on the calling thread but created and
 * shown on the UI thread. It cannot be cancelled, and the flag is cleared only when its one button
 * is pressed, so the notice comes back on each construction until then.
 */
package com.zalverel.adventurerunjnjn.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

public class CookieInfoDialog {

    private AlertDialog.Builder builder;

    public CookieInfoDialog(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("cookie_google_play_policy",Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as the first run.
        if (prefs.getBoolean("isFirstRun", true)==true){
            String message = ResourcesManager.getInstance().activity.getString(R.string.cookies_message1)+
                        "<a href=\"http://www.google.com/intl/pl/policies/privacy/partners/\"> "+
                        ResourcesManager.getInstance().activity.getString(R.string.cookies_message2)+"</a>";

            // The anchor tag becomes a clickable span in the message text.
            Spanned myMessage = Html.fromHtml(message);

            builder = new AlertDialog.Builder(activity);
            builder.setTitle(ResourcesManager.getInstance().activity.getString(R.string.cookies_title));
            builder.setMessage(myMessage);
            builder.setCancelable(false);
            builder.setNeutralButton(ResourcesManager.getInstance().activity.getString(R.string.cookies_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // commit writes synchronously, so the flag is saved before the click handler
                    // returns.
                    prefs.edit().putBoolean("isFirstRun", false).commit();
                }
            });
            // Dialogs must be created and shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The message view exists only after show(), so the lookup has to come after
                    // it.
                    TextView msgTxt = (TextView) alertDialog.findViewById(android.R.id.message);
                    msgTxt.setTextColor(activity.getResources().getColor(android.R.color.primary_text_dark_nodisable));
                    // Without a movement method the link span would not react to taps.
                    msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
        }

    }
}
