/*
 * Receives Firebase Cloud Messaging events. A refreshed token is registered with the draws server.
 * A data message is handled only when it has a jsonMessage entry, which is parsed as JSON. A draw
 * message, when the user has chosen statistics, is parsed against the opened database and can
 * produce a draw notification, with up to five attempts if SQLite fails. Otherwise, a general
 * message produces a notification when it has a title.
 */
package com.jallevo.uasuperlotto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.DateFormatter;
import com.jallevo.educatednumbers.PushNotifications;
import com.jallevo.educatednumbers.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Utils.log("GCM", "Refreshed token");

        PushNotifications.registerToken(getApplication().getApplicationContext(),token,
                "https://draws.example",false);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Payloads without a jsonMessage key are ignored.
        Map<String,String> payload = remoteMessage.getData();

        if(payload.containsKey("jsonMessage")){
            handlePushMessage(getApplicationContext(),
                    "com.jallevo.uasuperlotto.DISPLAY_MESSAGE", payload.get("jsonMessage"));
        }
    }

    private static void handlePushMessage(Context context, String action,String msg){
        // Taken once, so every retry and the notification use the same timestamp.
        long when = System.currentTimeMillis();

        JSONObject message = null;

        // Malformed JSON is only logged; message stays null and nothing further happens.
        try {
            message = new JSONObject(msg);
        } catch (JSONException e) {
            Utils.log("MyFcmListenerService JSONException", e.toString());
        }

        if(message != null) {
            // optBoolean returns false for a missing key, so an empty object counts as neither a
            // draw nor a message.
            boolean isDraw = message.optBoolean("isDraw");
            boolean isMessage = message.optBoolean("isMessage");
            boolean isUpdateUserData = message.optBoolean("isRequestUpdateUserData");

            // Because this is an else-if, a draw received while usrChooseStats is false falls
            // through to the isMessage check.
            if(Utils.getPreferences(context).getBoolean("usrChooseStats",true) && isDraw){

                // the database may be locked, so storing is retried a few times
                boolean storeSuccess = false; int retries=0;

                // After five failed attempts the loop ends without storing or notifying.
                while(!storeSuccess && retries<5) {
                    retries++;
                    // try-with-resources closes the database on an SQLiteException too
                    try (SQLiteDatabase db=Utils.openDatabase(context, MainActivityFragment.game,"jallevo.uasuperlotto.db")) {
                        DrawNumbersParser.ParsedNumbers parsedNumbers =
                                new DrawNumbersParser(db)
                                    .parse(message);

                        if(message.optBoolean("generateNotification")) {
                            // Each number is prefixed with a comma and substring(1) drops the
                            // first one. For example, numbers 3, 17 and 40 build ",3,17,40" and
                            // display as "3,17,40".
                            String sNums="";
                            for(int i=0;i<parsedNumbers.numbers.length;i++)
                                sNums+=","+parsedNumbers.numbers[i];

                            String title = context.getString(R.string.newDrawMessageGCM) + " "+
                                    DateFormatter.formatDate( message.optString("drawDate") ) +", "+
                                    message.optString("drawID");
                            // The label is the first word of the chosen-numbers title, and {0} is
                            // replaced by the number list.
                            String msgStr = MessageFormat.format(title +"\n"+
                                            context.getString(R.string.userChosenNumbersTitle).split(" ")[0]+": {0}",
                                    sNums.substring(1));

                            PushNotifications.showDrawNotification(context, MainActivityFragment.class,
                                    action,
                                    msg,
                                    msgStr,
                                    title,
                                    R.drawable.logo_smal_notificationl,
                                    when
                            );
                        }
                        // Set only after parsing and notifying both finished without an
                        // SQLiteException.
                        storeSuccess = true;
                    } catch (SQLiteException e) {
                        Utils.log("MyFcmListenerService generateNotification SQLiteException",e.toString());
                        // Waits 700 ms before the next attempt, giving a locked database time to
                        // be released.
                        Utils.pause(700,null,null);
                    }
                }
            }else if(isMessage){
                String messageTitle = message.optString("messageTitle");
                String messageBody = message.optString("messageBody");
                String messageURL = message.optString("messageURL");

                // optString yields an empty string for a missing title, so such messages show no
                // notification.
                if(messageTitle.length()>0)
                    PushNotifications.showMessageNotification(context, MainActivityFragment.class,
                            action,
                            msg,
                            messageTitle,
                            messageBody,
                            messageURL,
                            R.drawable.logo_smal_notificationl
                    );
            }
        }
    }
}
