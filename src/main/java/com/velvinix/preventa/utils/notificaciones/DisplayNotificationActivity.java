/*
 * Posts one notification built from three string extras and closes without showing a screen. The
 * id and whether the title contains "Mensajes" decide the screen it opens, its sound and
 * vibration, and a spoken alert through the shared text-to-speech engine of MainMenuActivity.
 * Reusing an id replaces the earlier notification.
 */
package com.velvinix.preventa.utils.notificaciones;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;

import java.util.HashMap;

/**
 * Muestra la Notificacion segun el eveto usado
 *
 */
public class DisplayNotificationActivity
        extends
        Activity {
    // The name of the Extra that contains the notification ID
    public static String NOTIFICATION_ID_NAME = "NotifID";
    /**
     * The title under this key must be non-null, as it is searched with contains below.
     */
    public static String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Grab the ID of the notification from the calling intent
        int iNotifyID = Integer.valueOf(getIntent().getExtras().getString(
                DisplayNotificationActivity.NOTIFICATION_ID_NAME));

        String notifTitle = getIntent().getExtras().getString(
                DisplayNotificationActivity.NOTIFICATION_TITLE);

        String notifMensaje = getIntent().getExtras().getString(
                DisplayNotificationActivity.NOTIFICATION_MESSAGE);


        Intent intentDetails;
        // A title containing "Mensajes" wins over any id; otherwise only id 230915 opens the main
        // menu and every other id opens the notification removal action.
        if (notifTitle.contains("Mensajes")) {
            intentDetails = new Intent(
                    "com.velvinix.preventa.sections.mensajes.MensajesMenuActivity");
        } else {
            // The id extra must be a decimal string; the parsed int is turned back into text here,
            // so "0230915" parses to 230915 and matches.
            if (("230915").equals("" + iNotifyID)) {
                intentDetails = new Intent(
                        "com.velvinix.preventa.MainMenuActivity");
                intentDetails.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            } else
                intentDetails = new Intent(
                        "com.velvinix.preventa.sections.capture.client.RemoveNotificationActivity");
        }
        // Implicit intents reach the app's own non-exported screens only with the package set.
        intentDetails.setPackage(getPackageName());

        // Define the Notification's expanded message and Intent:
        PendingIntent pendingIntentDetails = PendingIntent.getActivity(this, 0,
                intentDetails, PendingIntent.FLAG_IMMUTABLE);

        // Pass the Notification to the NotificationManager:
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Only carries the icon, ticker and time that the builder copies; build() replaces it.
        Notification notif = new Notification(R.drawable.ic_launcher,getResources().getString(R.string.app_name), System.currentTimeMillis());

        //Borrar notificacion seleccionada
        notif.flags = Notification.FLAG_AUTO_CANCEL;

        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(notif.icon).setTicker(notif.tickerText).setWhen(notif.when)
                .setAutoCancel(true).setContentTitle(notifTitle).setContentText(notifMensaje).setContentIntent(pendingIntentDetails);
        // Since Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every call registers the same "preventa" channel, whose own sound and vibration
            // settings the system uses on Android 8 and later.
            mNotificationManager.createNotificationChannel(new NotificationChannel("preventa", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("preventa");
        }
        notif = builder.build();

        // Set alarm sound
        // setting default ringtone to the notification
        Uri defaultRingtoneUri;

        defaultRingtoneUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (defaultRingtoneUri == null) {
            // for some devices ringtone can be null so we fetch some other device
            // rington
            defaultRingtoneUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // The alarm-tone lookup can also return null, leaving the sound unset.
            if (defaultRingtoneUri == null) {
                defaultRingtoneUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }


        // Sound and vibration go to message titles and to ids 230914 and 230916; the check below
        // then adds vibration for every id except 230915.
        if (notifTitle.contains("Mensajes")) {
            notif.vibrate = new long[]{0, 100, 200, 300};
            notif.sound = defaultRingtoneUri;
        } else {
            if (("230914").equals("" + iNotifyID) || ("230916").equals("" + iNotifyID)) {
                notif.vibrate = new long[]{0, 100, 200, 300};
                notif.sound = defaultRingtoneUri;
            }
        }

        // Worked cases: id 230915 with a title lacking "Mensajes" gets neither sound nor
        // vibration, while id 5 with title "Ruta" vibrates without sound.
        if (!("230915").equals("" + iNotifyID)) {
            notif.vibrate = new long[]{0, 100, 200, 300};
        }

        // Cancelling first drops any notification still shown under this id.
        mNotificationManager.cancel(iNotifyID);
        mNotificationManager.notify(iNotifyID, notif);

        if (notifTitle.contains("Mensajes")) {
            HashMap<String, String> myHashAlarm = new HashMap();
            // Speaks on the alarm stream, and QUEUE_FLUSH drops anything the engine had queued;
            // MainMenuActivity.mTts must already exist, as it is used without a check.
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
            MainMenuActivity.mTts.speak("Mensaje Recibido", TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        }

        finish();
    }

}
