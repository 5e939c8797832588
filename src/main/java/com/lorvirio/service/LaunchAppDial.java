/*
 * Opens MainActivity in a new task only when the boolean "ishide" preference is true, and only for
 * the two broadcasts checked in onReceive.
 */
package com.lorvirio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;

import com.torteren.applock.applockpro.MainActivity;

/*
* Opens the main screen from the dialer (secret code or the dialled string *#123456#*)
* while the app is hidden.
*/
public class LaunchAppDial extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // This is the broadcast the dialer sends for a secret code; the action string is compared
        // ignoring case.
        if (Telephony.Sms.Intents.SECRET_CODE_ACTION.equalsIgnoreCase(intent.getAction())) {

            boolean ishide=getpreferences("ishide",context);
            if(ishide) {

                Intent intent1 = new Intent(context, MainActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);

            }
        } else if(Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(intent.getAction())){
            // The dialled number must match this string exactly, apart from letter case.
            if(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER).equalsIgnoreCase("*#123456#*")){
                boolean ishide=getpreferences("ishide",context);
                if(ishide) {

                    Intent intent1 = new Intent(context, MainActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    // Clearing the result data of the ordered outgoing-call broadcast cancels the
                    // call, so the code is never actually dialled.
                    setResultData(null);

                }
            }
        }

    }

    private Boolean getpreferences(String key,Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // A missing key reads as false, so neither path opens anything until "ishide" has been
        // stored as true.
        return sharedPreferences.getBoolean(key,false);

    }
}
