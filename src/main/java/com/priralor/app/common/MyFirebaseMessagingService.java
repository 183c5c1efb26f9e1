/*
 * Receives Firebase Cloud Messaging pushes and token refreshes, and turns each message into one
 * system notification. Three flags shape its channel, sound, vibration, tap action and visible
 * text: a "SPECIALE2" prefix on the text, whether this app's process heads the running-process
 * list in the foreground, and a silence period stored in shared preferences. Messages without the
 * prefix also send a local broadcast so that open screens can react. A new token is stored and
 * then posted to the server, and deleted-message events post a log line. Every network call uses
 * OkHttp asynchronously.
 */
package com.priralor.app.common;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priralor.app.R;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.Utenti.splashScreen;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Each network method reassigns this to a main-looper handler, so work posted from OkHttp
     * callbacks, such as a toast, runs on the UI thread.
     */
    private Handler handler;


    /**
     * Checks only the first entry of the running-process list. It is true when that entry's
     * process name equals the package name, ignoring case, and its importance is foreground. A
     * null or empty list, or any other exception, gives false.
     */
    private boolean isAppInForeground() {
        boolean retval = false;
        try {
            ActivityManager m = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningTaskInfo = m.getRunningAppProcesses();
            String currentRunningActivityName = runningTaskInfo.get(0).processName;
            String activityName = this.getPackageName();
            int importance = runningTaskInfo.get(0).importance;

            if (currentRunningActivityName.equalsIgnoreCase(activityName) && importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                retval = true;
            }
        } catch (Exception exc) {
            retval = false;
        }
        return retval;
    }


    /**
     * Sends an in-process broadcast with action "notificaNuovoMessaggio" and a fixed JSON extra
     * under "json". Only receivers registered with LocalBroadcastManager get it, and any exception
     * is ignored.
     */
    private void sendNewMessageBroadcast() {
        try {
            // Generiamo un Broadcast Intent in cui mettiamo una stringa di dati
            Intent intent = new Intent("notificaNuovoMessaggio");

            // You can also include some extra data.
            Bundle bundle = new Bundle();
            bundle.putString("json", "{\"nuovoMessaggio\":\"1\"}");
            intent.putExtras(bundle);

            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception exc) {}
    }

    /**
     * Builds and posts the notification for one message. The prefix and foreground state pick a
     * channel first; the silence setting may then override it; finally the channel and the
     * notification are set up for that case. Both API branches post with id 0, so each new
     * notification replaces the one before.
     */
    private void showNotification(String message) {
        // Costruiamo l'intent per avviare l'app all'apertura
        String title = message;
        boolean foreground = isAppInForeground();
        boolean speciale = false;

        if (message != null) {
            // The prefix check ignores case. The title is the text after "SPECIALE2;", which is 10
            // characters: "speciale2;Paid" gives "Paid". Without the semicolon, indexOf returns
            // -1, so the cut starts at index 9, right after the prefix.
            if (message.toUpperCase().startsWith("SPECIALE2")) {
                speciale = true;
                title = message.substring(message.toUpperCase().indexOf("SPECIALE2;") + 10);
                // Special messages take the foreground path below, so they get no tap action.
                foreground = true;      // per forzare a comportarsi in foreground
            }
        }

        Intent notificationIntent = new Intent(this, splashScreen.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A tap opens the splash screen with CLEAR_TOP. FLAG_ONE_SHOT lets the intent fire once;
        // FLAG_IMMUTABLE states the mutability that API 31 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (foreground) {
            // In the foreground the notification carries no content intent.
            pendingIntent = null;
        }

        // Channel priority is special first, then foreground, then default. The mute check below
        // overrides all three.
        String channelId = "default_notification_channel_id";    // assegno il valore di default del canale
        if (speciale)
            channelId = "notification_channel_id2_002";
        else if (foreground)
            channelId = "notification_channel_foreground_002";

        /**
         * Gestione MUTE
         */
        boolean mute = false;
        SharedPreferences prefs = getSharedPreferences("rbShared", MODE_PRIVATE);
        // rbSilent holds a silence length in hours and rbSilentTs its start in epoch seconds. With
        // rbSilent 2 and a start 3000 s ago, 3000 < 7200, so the message is muted. At 7200 s or
        // more, both keys are reset to 0, which ends the period.
        Integer periodTimeout = prefs.getInt("rbSilent",0);
        if (periodTimeout > 0) {
            String startTs = prefs.getString("rbSilentTs", "0");
            Long tsLong = System.currentTimeMillis()/1000;

            if (tsLong - Long.parseLong(startTs) < Long.valueOf((long)periodTimeout * 60*60))
                mute = true;
            else {
                prefs.edit().putInt("rbSilent",0).commit();
                prefs.edit().putString("rbSilentTs","0").commit();
            }
        }
        if (mute)
            channelId = "mute_notification_channel_id";

        /**
         ************* Costruzione della notifica
         */
        NotificationManager notificationManager = null;
        NotificationChannel channel = null;
        Uri soundUri = null;
        // From API 26, importance, lights, sound and vibration belong to the channel, so a channel
        // is created before every notification. Once a channel id exists, the platform keeps the
        // importance and sound it was first created with; changing them here needs a new id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (!mute) {
                // Prepariamo il suono della notifica e lo applichiamo al canale prima di creare la notifica
                if (speciale)
                    soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.ping_special);
                else
                    soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.ping);
            }

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

            // Importance is low when muted, default for special or foreground messages, and high
            // for ordinary background messages.
            if (mute)
                channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
            else {
                if (speciale)
                    channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                else {
                    if (foreground)
                        channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                    else
                        channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
                }
            }

            // Lights are turned off for foreground and special messages and on otherwise.
            channel.setLightColor(Color.GRAY);

            // Gestiamo le luci
            if (foreground)
                channel.enableLights(false);
            else
                channel.enableLights(true);

            channel.setDescription("Priralor");
            // These attributes tag the channel sound as a notification sound. A muted channel gets
            // no sound set here and relies on its low importance.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Gestiamo il suono e la vibrazione per il canale
            if (mute) {
                channel.enableVibration(false);
            }
            else {
                if (speciale) {
                    channel.enableVibration(false);
                }
                else if (foreground) {
                        channel.enableVibration(false);
                }
                else
                    channel.enableVibration(true);

                channel.setSound(soundUri, audioAttributes);
            }

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            // The builder is bound to the chosen channel id. Its title is the app name and its
            // text is the message or the stripped special title.
            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(getApplicationContext(), channelId);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(title);
            builder.setContentIntent(pendingIntent);

            // Muted: the notification itself also carries no sound and no vibration pattern.
            if (mute) {
                builder.setDefaults(4);
                builder.setVibrate(null);
                builder.setSound(null);
            }
            else {
                // Foreground: title and text are blanked, the alert plays only once, and the
                // notification is removed after 2500 ms. It sounds briefly without showing any
                // content.
                if (foreground) {
                    builder.setDefaults(4);
                    builder.setVibrate(null);
                    builder.setAutoCancel(true);
                    builder.setTimeoutAfter(2500L);
                    builder.setOnlyAlertOnce(true);

                    // Messaggio nascosto per non mostrare nulla in notifica
                    builder.setContentTitle("");
                    builder.setContentText("");
                }
                else if (speciale) {
                    builder.setDefaults(5);
                    // A vibration array starts with a delay, then alternates on and off durations.
                    // {0} is just a zero delay. {0, 500, 1000} below vibrates for 500 ms, then
                    // pauses for 1000 ms.
                    builder.setVibrate(new long[]{0});
                }
                else {
                    builder.setDefaults(4);
                    builder.setVibrate(new long[]{0, 500, 1000});
                }

                // Special messages swap the small icon for the money icon and drop the large icon.
                if (speciale) {
                    builder.setSmallIcon(R.drawable.ic_money);
                    builder.setLargeIcon(null);
                }

                builder.setSound(soundUri);
            } // fine if di gestione stato nascosto

            // Build the notification and issues it with notification manager.
            notificationManager.notify(0, builder.build());
        }
        else {
            // Before API 26 there are no channels, so the sound and icons are set on the
            // notification itself, and the app logo serves as the large icon.
            if (speciale)
                soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ping_special);
            else
                soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ping);

            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo2018));
            builder.setContentTitle("Priralor");
            builder.setContentText(title);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);

            if (speciale) {
                builder.setSmallIcon(R.drawable.ic_money);
                builder.setLargeIcon(null);
            }

            // Prima di O il suono va applicato alla notifica
            if (mute)
                builder.setSound(null);
            else
                builder.setSound(soundUri);

            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, builder.build());
        }
    }

    /**
     * Posts the FCM registration token, along with the user's stored token and language, to the
     * server. Success needs a 2xx status and a JSON body whose codiceErrore is "00". Each outcome
     * is only logged, except a JSON parse error, which shows a toast on the main thread.
     */
    public void sendFirebaseToken(final String newToken) {
        String serverUrl = AppConfig.getServerUrl();
        String url = serverUrl + "setfirebasetoken.php";

        SharedPreferences prefs = getSharedPreferences("rbShared", MODE_PRIVATE);
        final String token = prefs.getString("rbToken" ,"");

        try {
            handler = new Handler(Looper.getMainLooper());
            // ------------------------------------------ //
            //       COSTRUZIONE DEL CLIENT HTTP          //
            // ------------------------------------------ //

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();


            // ------------------------------------------ //
            //            COSTRUZIONE DEGLI HEADERS       //
            // ------------------------------------------ //
            FormBody.Builder headerBuilder = new FormBody.Builder();

            // These are POST form fields despite the builder's name, followed by the map entries
            // in hash order.
            headerBuilder.add("versionName", "5.1.3");
            headerBuilder.add("versionCode", String.valueOf(26));
            headerBuilder.add("networkLibrary", "OkHttp");


            // ------------------------------------------ //
            //            INSERIMENTO DEI PAREMTRI        //
            // ------------------------------------------ //
            Map<String, String> headers = new HashMap<String, String>() {{
                put("rbToken", token);               // Token dell'utente (sempre)
                put("firebasetoken", newToken);

                // The language falls back to "en" when the preference is unset.
                String lang = prefs.getString("lang", "en");
                put("lang", lang);
            }};

            // --- Inserisco i parametri negli header
            for (Map.Entry<String, String> e : headers.entrySet()) {
                headerBuilder.add(e.getKey(), e.getValue());
            }

            FormBody headers2 = headerBuilder.build();

            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(headers2);

            Request request = requestBuilder.build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                    if (!httpResponse.isSuccessful()) {
                        Log.d("firebaseTag", "Scrittura token fallita");
                        httpResponse.close();
                        return;
                    }

                    // Reading the body can block, so it happens here on the OkHttp thread. Parsing
                    // and any toast happen in the posted runnable.
                    String responseBody = httpResponse.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            com.google.gson.Gson jp = new com.google.gson.Gson();
                            ReturnCode rc;
                            try {
                                rc = jp.fromJson(responseBody, ReturnCode.class);
                            } catch (Exception exc) {
                                try {Toast.makeText(getApplicationContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();} catch (Exception excInner) {}
                                return;
                            }
                            // rc is checked for null before its code is compared. Any code other
                            // than "00" is logged as a failure.
                            if (rc != null && "00".equals(rc.codiceErrore)) {
                                Log.d("firebaseTag", "Scrittura token OK");
                                return;
                            } else {
                                Log.d("firebaseTag", "Scrittura token fallita");
                                return;
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call httpCall, IOException e) {
                    Log.d("firebaseTag", "Scrittura token fallita");
                }
            });
        } catch (Exception exc) {
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + exc.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception exx) {
                }
            }
        }
    }

    /**
     * Fire-and-forget: posts a text, the user token and the language to the logging script. The
     * reply is read and discarded, and failures are ignored.
     */
    public void sendLogMessage(final String messaggio) {
        String serverUrl = AppConfig.getServerUrl();
        String url = serverUrl + "logfcm.php";
        SharedPreferences prefs = getSharedPreferences("rbShared", MODE_PRIVATE);
        final String token = prefs.getString("rbToken" ,"");

        try {
            handler = new Handler(Looper.getMainLooper());
            // ------------------------------------------ //
            //       COSTRUZIONE DEL CLIENT HTTP          //
            // ------------------------------------------ //

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();


            // ------------------------------------------ //
            //            COSTRUZIONE DEGLI HEADERS       //
            // ------------------------------------------ //
            FormBody.Builder headerBuilder = new FormBody.Builder();

            headerBuilder.add("versionName", "5.1.3");
            headerBuilder.add("versionCode", String.valueOf(26));
            headerBuilder.add("networkLibrary", "OkHttp");

            // ------------------------------------------ //
            //            INSERIMENTO DEI PAREMTRI        //
            // ------------------------------------------ //
            Map<String, String> headers = new HashMap<String, String>() {{
                put("rbToken", token);               // Token dell'utente (sempre)
                put("messaggio", messaggio);

                String lang = prefs.getString("lang", "en");
                put("lang", lang);
            }};

            // --- Inserisco i parametri negli header
            for (Map.Entry<String, String> e : headers.entrySet()) {
                headerBuilder.add(e.getKey(), e.getValue());
            }

            FormBody headers2 = headerBuilder.build();

            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(headers2);

            Request request = requestBuilder.build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                    if (!httpResponse.isSuccessful()) {
                        httpResponse.close();
                        return;
                    }

                    // Reading the body closes the response; its content is not used.
                    httpResponse.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onFailure(Call httpCall, IOException e) {
                    // nothing
                }
            });
        } catch (Exception exc) {
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + exc.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception exx) {
                }
            }
        }
    }


    /**
     * commit writes synchronously, so the stored token exists before the upload starts and stays
     * there even if the upload fails.
     */
    public void saveFirebaseToken(String newToken) {
        SharedPreferences prefs = getSharedPreferences("rbShared", MODE_PRIVATE);
        prefs.edit().putString("firebaseToken", newToken).commit();

        // Provo a mandare il token direttamente al server
        sendFirebaseToken(newToken);
    }

    @Override
    public void onDeletedMessages(){
        // FCM calls this when it has dropped pending messages; the event is only reported to the
        // server log.
        sendLogMessage("------>>>> Chiamata metodo onDeletedMessages");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // This is the default text when the message has no data payload. With data but no "msg"
        // key, msg becomes null. showNotification accepts null as the title, and the broadcast
        // below is then skipped.
        String msg = "New message";

        if (remoteMessage.getData().size() > 0) {
            msg = remoteMessage.getData().get("msg");
        }

        SharedPreferences prefs = getSharedPreferences("protectedApp", MODE_PRIVATE);
        // Writes 5 under "protected" in a separate preferences file on every message, before the
        // notification is built.
        prefs.edit().putInt("protected", 5).commit();

        showNotification(msg);

        // Special messages produce a notification but no in-app broadcast.
        if (msg != null) {
            if (!msg.toUpperCase().startsWith("SPECIALE2")) {
                sendNewMessageBroadcast();
            }
        }
    }


    @Override
    public void onNewToken(String s) {
        // FCM calls this when the registration token changes; saveFirebaseToken stores it and then
        // uploads it.
        Log.d("firebaseTag", "Refreshed token");

        // Salviamo il token nelle shared preferences
        saveFirebaseToken(s);
    }
}
