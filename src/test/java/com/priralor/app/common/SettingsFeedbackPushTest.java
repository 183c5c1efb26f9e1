/*
 * Exercises settings, feedback, referral sharing and push handling end to end against the shared
 * server object from AppTest. Each test registers a fresh user with newUser, opens a screen
 * through a home activity's options menu, and clicks views, draining the main looper after each
 * click. It then polls the server with waitFor until the work the app started in the background
 * shows up. The helper state reads server fields by reflection under the server's lock, the same
 * lock a test holds while scanning the logs list. The push tests feed RemoteMessages straight into
 * MyFirebaseMessagingService and read the last posted notification.
 */
package com.priralor.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.priralor.app.AppTest;
import com.priralor.app.R;
import com.priralor.app.Strutture.DescrizioneStruttura;
import com.priralor.app.Utenti.CambioPassword;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SettingsFeedbackPushTest extends AppTest {

    /** A user registered on the server whose app holds only the token (and English). */
    private static String newUser(String nickname) {
        // The nanoTime suffix keeps nicknames distinct across tests that share the same server.
        String token = server.register(nickname + System.nanoTime());
        // clear drops settings left by earlier tests; commit rather than apply makes the values
        // readable before any screen starts.
        prefs().edit().clear().putString("rbToken", token).putString("lang", "en").commit();
        return token;
    }

    /**
     * true picks the Strutture home and false the Utenti one; both get the same user-name extra.
     */
    private static Activity home(boolean owner) {
        Class<? extends Activity> c = owner ? com.priralor.app.Strutture.MainActivity.class : com.priralor.app.Utenti.MainActivity.class;
        return launch(c, new Intent().putExtra("nomeUtente", "me"));
    }

    private static Activity menu(Activity home, int item) {
        // Simulates choosing the menu item; next returns the activity the handler started.
        home.onOptionsItemSelected(new RoboMenuItem(item));
        return next(home);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the main-thread work that the click posted, so any dialog or started
        // activity exists when the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's saved settings, as authrequest_v17.php returns them at a start. */
    private static String serverSettings(String token) {
        return server.call("authrequest_v17.php", "rbToken", token);
    }

    /** A private field of the stand-in's state (it offers no reader for logs and push tokens). */
    @SuppressWarnings("unchecked")
    private static <T> T state(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The server's lock is held so the read does not interleave with server code that
            // changes its fields, whichever object o is.
            synchronized (server) { return (T) f.get(o); }
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    private static Notification push(String msg) {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // The last posted notification is the one this push produced; the call throws if nothing
        // was posted.
        return all.get(all.size() - 1);
    }

    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Falls back to an empty string when the latest dialog has no standard message view, so
        // comparisons fail as plain mismatches.
        return message == null ? "" : String.valueOf(message.getText());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String sharedText(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text being shared sits in the SEND intent wrapped inside the chooser.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void settingsSavedOnBackHoldOnTheNextStart() {
        String token = newUser("settings");
        Activity settings = menu(home(true), R.id.miImpostazioni);
        click(settings, R.id.btnCambiaPassword);
        // The password button only starts CambioPassword; popping that intent keeps later lookups
        // of started activities clean.
        assertEquals(CambioPassword.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.chkShowTutorial);
        click(settings, R.id.radioStruttura);
        click(settings, R.id.ivBackImpostazioni);
        // Settings are sent when the screen is left by its back icon; choosing radioStruttura must
        // reach the server as modalitaDefault 2.
        waitFor(() -> serverSettings(token).contains("\"modalitaDefault\":2"));
        assertTrue(serverSettings(token).contains("\"showTutorial\":false"));

        // Removing the local copies forces the next start to restore them from the server's
        // answer.
        prefs().edit().remove("showtutorial").remove("modalitaDefault").commit();
        InfoPagesTest.startApp();
        // The restore happens in the background after startApp returns, hence the polling.
        waitFor(() -> prefs().getInt("modalitaDefault", 0) == 2);
        assertFalse(prefs().getBoolean("showtutorial", true));
        Activity again = launch(Impostazioni.class, new Intent());
        assertTrue(((RadioButton) again.findViewById(R.id.radioStruttura)).isChecked());
    }

    @Test
    public void feedbackArrivesAtTheServer() {
        newUser("feedback");
        Activity feedback = menu(home(true), R.id.miFeedback);
        EditText email = feedback.findViewById(R.id.feedback_email);
        email.setText("anna@example");
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("Très bien, merci");
        click(feedback, R.id.btnInviaFeedback);
        // An address with no dot after the @ must be refused with this message before anything is
        // sent.
        assertEquals(context().getString(R.string.indirizzo_email_non_valido), dialogMessage());
        email.setText("anna@example.com");
        click(feedback, R.id.btnInviaFeedback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> context().getString(R.string.messaggio_inviato_correttamente).equals(dialogMessage()));
        List<Map<String, String>> logs = state(server, "logs");
        // Exactly one log entry with this text proves the feedback went out once, with its
        // accented characters intact.
        synchronized (server) { assertEquals(1, logs.stream().filter(l -> "Très bien, merci".equals(l.get("feedback"))).count()); }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the success dialog closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void referralScreenShowsTheFriendsCountAndSharesLinks() {
        String token = newUser("owner");
        // The regex keeps only the digits of the "messaggio" field, the new structure's id; if the
        // response does not match, parseInt throws on the whole string.
        int id = Integer.parseInt(server.call("sendhotel.php", "rbToken", token, "nomeStruttura", "Villa Rosa", "chkHotel", "true")
                .replaceAll(".*\"messaggio\":\"(\\d+)\".*", "$1"));
        // Registers two unregistered users whose referrer is the owner's token.
        for (int i = 0; i < 2; i++) server.call("noreg_v16.php", "nickname", "friend" + System.nanoTime(), "referrerDynamicLink", token);
        CounterHolder.reset();
        Activity card = launch(DettaglioStruttura.class, new Intent().putExtra("idStruttura", id).putExtra("tipoScheda", "P"));
        waitFor(() -> texts(card).contains("Villa Rosa"));

        click(card, R.id.tvDescrizioneStruttura);
        Activity bonus = next(card);
        // With two referred users, tapping the description opens the bonus screen stating that
        // count instead of the description itself.
        assertTrue(texts(bonus), texts(bonus).contains("there are 2 registered users"));
        click(bonus, R.id.btnCondividi);
        // Everything up to the last newline is dropped, leaving the link on the shared text's
        // final line.
        Uri referral = Uri.parse(sharedText(bonus).replaceAll("(?s).*\n", ""));
        assertEquals("https://www.roomora.example/?ref=" + token, referral.getQueryParameter("link"));

        click(card, R.id.tvCondividiStruttura);
        Uri shared = Uri.parse(sharedText(card));
        assertEquals("links.holidayhomes.example", shared.getHost());
        // The structure link encodes the id as id*113+24, for example s=589 for id 5.
        assertTrue(shared.getQueryParameter("link").contains("s=" + (id * 113 + 24)));
        assertFalse("the link carries no token", shared.getQueryParameter("link").contains(token));

        // the third friend opens the section itself
        server.call("noreg_v16.php", "nickname", "friend" + System.nanoTime(), "referrerDynamicLink", token);
        // A third referred user must make the same tap open DescrizioneStruttura directly.
        click(card, R.id.tvDescrizioneStruttura);
        Intent[] opened = new Intent[1];
        // Polled because the count is fetched before the screen decides what to open.
        waitFor(() -> (opened[0] = shadowOf(card).getNextStartedActivity()) != null);
        assertEquals(DescrizioneStruttura.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    public void pushShowsNotificationAndTheBannerInBothInboxes() {
        String token = newUser("push");
        // Both homes stay open so a single push must show the new-messages banner in each inbox.
        Activity guest = home(false), owner = home(true);
        Notification ping = push("Hotel Sole answered");
        assertEquals(View.VISIBLE, guest.findViewById(R.id.lvNuoviMessaggi).getVisibility());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.lvNuoviMessaggi).getVisibility());
        // The first push arrives while the test process counts as being in the foreground.
        assertNull(ping.contentIntent); // in the foreground it only pings

        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        // Reporting the app's only process as cached makes the service treat the app as being in
        // the background, where the notification gets a tap intent.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(context().getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        Notification shown = push("Hotel Sole answered");
        assertEquals("Hotel Sole answered", shown.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent must be an immutable PendingIntent.
        assertTrue(shadowOf(shown.contentIntent).isImmutable());

        // A new FCM token must be uploaded; the wait ends when the user's server record holds it
        // in its firebase field.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1");
        Map<String, ?> users = state(server, "byToken");
        waitFor(() -> "fcm-token-1".equals(state(users.get(token), "firebase")));
    }

    @Test
    public void aMutedUsersPushIsSilentUntilTheChosenHoursPass() {
        String token = newUser("mute");
        Activity settings = menu(home(true), R.id.miImpostazioni);
        ((Spinner) settings.findViewById(R.id.silenziaNotifiche)).setSelection(2);
        click(settings, R.id.ivBackImpostazioni);
        assertEquals(2, prefs().getInt("rbSilent", 0));
        // modalitaDefault 1 is whatever the settings screen held, so seeing it on the server shows
        // the save ran.
        waitFor(() -> serverSettings(token).contains("\"modalitaDefault\":1")); // what the screen showed

        Notification muted = push("New message");
        // A push inside the mute window goes to a channel of low importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications().getNotificationChannel(muted.getChannelId()).getImportance());

        // reopening the settings keeps the window's start; 2 hours after it the pushes sound again
        String started = String.valueOf(System.currentTimeMillis() / 1000 - 2 * 3600);
        prefs().edit().putString("rbSilentTs", started).commit();
        launch(Impostazioni.class, new Intent());
        // Reopening the settings must leave the stored start untouched.
        assertEquals(started, prefs().getString("rbSilentTs", ""));
        Notification loud = push("New message");
        assertTrue(notifications().getNotificationChannel(loud.getChannelId()).getImportance() > NotificationManager.IMPORTANCE_LOW);
        // Once the window has passed, a push resets rbSilent to 0 and rings on a louder channel.
        assertEquals(0, prefs().getInt("rbSilent", -1));
    }
}
