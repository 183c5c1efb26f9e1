package com.priralor.app.Utenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonParser;
import com.priralor.app.AppTest;
import com.priralor.app.R;
import com.priralor.app.Strutture.Sottoscrizione;
import com.priralor.app.Tutorial.TutorialActivity;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.Impostazioni;
import com.priralor.app.common.MessaggioIniziale;
import com.priralor.app.common.SelezionaModalita;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 1-5 and 10: start, register, log in, notice, tutorial, a structure's link. */
public class StartAccountTest extends AppTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The launcher icon (or a link) on a phone where storage is allowed (and, as on a phone, one storage root). */
    private static Activity start(Intent intent) {
        shadowOf((Application) context()).grantPermissions(WRITE);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        return Robolectric.buildActivity(splashScreen.class, intent).setup().get();
    }

    private static Activity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** The intent the activity started, left unlaunched (for results and for screens of other jobs). */
    private static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Hands a finished screen's result back to the one that started it. */
    private static void answer(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen the activity opened, checked by its class, not launched (homes and subscription are other jobs' screens). */
    private static Intent opened(Activity from, Class<?> screen) {
        Intent i = started(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean dialogOpen(Activity owner) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != owner) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == owner) return true;
        }
        return false;
    }

    /** Types the nickname, goes on, chooses the guest mode. */
    private static void register(Activity noReg, String nickname) {
        type(noReg, R.id.login_nickname, nickname);
        noReg.findViewById(R.id.email_sign_in_button).performClick();
        Activity modo = next(noReg);
        assertTrue(modo instanceof SelezionaModalita);
        modo.findViewById(R.id.btnCliente).performClick();
        answer(noReg, modo);
    }

    /** A user the server knows, with settings as the settings screen saves them, stored on this phone. */
    private static String storedUser(String nickname, String settingsJson) {
        String token = server.register(nickname);
        server.call("updatesettings.php", "rbToken", token, "parametri", settingsJson);
        prefs().edit().putString("rbToken", token).commit();
        return token;
    }

    /** First start, registration, guest home; the next start and a reinstall log straight in. */
    @Test
    public void nicknameRegistersAndNextStartLogsIn() {
        Activity noReg = next(start());
        assertTrue(noReg instanceof NoRegActivity);
        register(noReg, "Mario");
        assertTrue("progress while registering", noReg.findViewById(R.id.login_progress).isShown());
        Activity tutorial = next(noReg);
        tutorial.findViewById(R.id.tvSkipTutorial).performClick();
        assertEquals("Mario", opened(tutorial, MainActivity.class).getStringExtra("nomeUtente"));

        String token = prefs().getString("rbToken", "");
        server.call("updatesettings.php", "rbToken", token, "parametri", "{\"showTutorial\":false}");
        opened(start(), MainActivity.class);

        // reinstall: no preferences, no permission yet; the token backup in Download/ is found
        prefs().edit().clear().commit();
        shadowOf((Application) context()).denyPermissions(WRITE);
        Activity splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        started(splash); // the permission request
        splash.onRequestPermissionsResult(12, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        opened(splash, MainActivity.class);
        assertEquals(token, prefs().getString("rbToken", ""));
    }

    @Test
    public void takenNicknameIsRefusedWithItsMessage() {
        server.register("Luigi");
        Activity noReg = next(start());
        register(noReg, "Luigi");
        assertEquals(context().getString(R.string.nome_utente_in_uso), dialogMessage());
        assertFalse(noReg.isFinishing());
        assertEquals("", prefs().getString("rbToken", ""));
    }

    @Test
    public void unknownTokenGoesToRegistration() {
        prefs().edit().putString("rbToken", "0123456789abcdef").commit();
        assertTrue(next(start()) instanceof NoRegActivity);
    }

    /** Change the password in the settings, then log in with it on a new phone (a wrong one is refused). */
    @Test
    public void passwordChangedThenLogIn() {
        storedUser("Anna", "{\"showTutorial\":false}");
        Activity settings = launch(Impostazioni.class, new Intent()); // as the guest home's menu opens it
        settings.findViewById(R.id.btnCambiaPassword).performClick();
        Activity cambio = next(settings);
        type(cambio, R.id.etNuovaPassword, "segreta1");
        type(cambio, R.id.etRipetiPassword, "segreta1");
        cambio.findViewById(R.id.btnSalvaPassword).performClick();
        assertEquals(context().getString(R.string.dati_salvati_con_successo), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(cambio::isFinishing);

        prefs().edit().clear().commit();
        Activity noReg = next(start());
        noReg.findViewById(R.id.accediAccount).performClick();
        Activity login = next(noReg);
        type(login, R.id.etLoginNickname, "Anna");
        type(login, R.id.etLoginPassword, "sbagliata");
        login.findViewById(R.id.btnAccedi).performClick();
        assertEquals(context().getString(R.string.nome_utente_o_password_errati), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        type(login, R.id.etLoginPassword, "segreta1");
        login.findViewById(R.id.btnAccedi).performClick();
        opened(login, MainActivity.class);
    }

    /** A notice with "Accetto"/"Annulla": Annulla closes the app and it comes back; Accetto goes on. */
    @Test
    public void noticeShowsAtStartAndAcceptGoesOn() {
        String token = storedUser("Paola", "{\"showTutorial\":false}");
        server.addNotice(token, "Nuove <b>condizioni</b> di servizio", 4, 0);
        Activity splash = start();
        Activity notice = next(splash);
        assertTrue(notice instanceof MessaggioIniziale);
        assertTrue(texts(notice), texts(notice).contains("Nuove condizioni di servizio\n"));
        assertTrue(texts(notice), texts(notice).contains("Accetto\nAnnulla\n"));
        notice.findViewById(R.id.tvComunicazioneAnnulla).performClick();
        waitFor(notice::isFinishing);
        answer(splash, notice);
        assertTrue("cancel closes the app", splash.isFinishing());

        splash = start();
        notice = next(splash);
        notice.findViewById(R.id.tvComunicazioneOk).performClick();
        waitFor(notice::isFinishing);
        answer(splash, notice);
        opened(splash, MainActivity.class);
        opened(start(), MainActivity.class); // the server recorded it
    }

    /** Owner mode at start, after a notice: checkpay asks to subscribe; leaving unpaid, a host gets the owner home. */
    @Test
    public void ownerStartChecksTheSubscription() {
        String token = storedUser("Carla", "{\"showTutorial\":false,\"modalitaDefault\":2}");
        server.addNotice(token, "Avviso", 1, 0);
        Activity splash = start();
        Activity notice = next(splash);
        notice.findViewById(R.id.tvComunicazioneOk).performClick();
        waitFor(notice::isFinishing);
        answer(splash, notice);
        Intent join = opened(splash, Sottoscrizione.class);
        assertFalse("the splash waits for the subscription's result", splash.isFinishing());
        shadowOf(splash).receiveResult(join, Activity.RESULT_CANCELED, new Intent().putExtra("esitoPagamento", "KO"));
        Activity home = next(splash);
        assertTrue(home instanceof com.priralor.app.Strutture.MainActivity);
        assertTrue(texts(home), texts(home).contains("Carla"));

        splash = start(); // no notice now
        shadowOf(splash).receiveResult(opened(splash, Sottoscrizione.class), Activity.RESULT_CANCELED, null);
        assertEquals("Carla", opened(splash, com.priralor.app.Strutture.MainActivity.class).getStringExtra("nomeUtente"));
        assertFalse(dialogOpen(splash));
    }

    /** Tutorial in owner mode: five pages; Skip asks to subscribe; backing out of the mode choice stays; guest mode goes home. */
    @Test
    public void tutorialPagesAndSkip() {
        storedUser("Bruno", "{\"modalitaDefault\":2}");
        Activity tutorial = next(start());
        assertTrue(tutorial instanceof TutorialActivity);
        for (int i = 0; i < 4; i++) tutorial.findViewById(R.id.tvRight).performClick();
        waitFor(() -> texts(tutorial).contains(context().getString(R.string.inizia_adesso)));
        assertFalse(tutorial.findViewById(R.id.tvRight).isShown());

        tutorial.findViewById(R.id.tvSkipTutorial).performClick();
        Intent join = opened(tutorial, Sottoscrizione.class);
        shadowOf(tutorial).receiveResult(join, Activity.RESULT_CANCELED, new Intent().putExtra("esitoPagamento", "KO"));
        Activity modo = next(tutorial);
        modo.finish(); // back
        answer(tutorial, modo);
        assertFalse(tutorial.isFinishing());

        tutorial.findViewById(R.id.tvSkipTutorial).performClick();
        shadowOf(tutorial).receiveResult(opened(tutorial, Sottoscrizione.class), Activity.RESULT_CANCELED, null);
        modo = next(tutorial);
        modo.findViewById(R.id.btnCliente).performClick();
        answer(tutorial, modo);
        opened(tutorial, MainActivity.class);
    }

    /** A shared link to a structure opens its card (after registering, on a new phone); "contact" opens the chat with it. */
    @Test
    public void structureLinkOpensCardAndContactOpensChat() {
        String owner = server.register("Ostello Blu");
        String id = JsonParser.parseString(server.call("sendhotel.php", "rbToken", owner, "nomeStruttura", "Ostello Blu", "chkOstello", "true",
                "descrizioneLocalita", "Roma (RM)")).getAsJsonObject().get("messaggio").getAsString();
        int fake = Integer.parseInt(id) * 113 + 24;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.holidayhomes.example/?s=" + fake + "&rbt=" + owner));
        Activity noReg = next(start(link)); // a new phone registers first
        register(noReg, "Giulia");
        assertTrue(next(noReg) instanceof DettaglioStruttura);

        Activity card = next(start(link));
        assertTrue(card instanceof DettaglioStruttura);
        waitFor(() -> texts(card).contains("Ostello Blu"));
        card.findViewById(R.id.btnContattaci).performClick();
        Activity chat = next(card);
        assertTrue(chat instanceof Chat);
        assertEquals(fake, chat.getIntent().getIntExtra("fakeIdStruttura", 0));
        waitFor(() -> texts(chat).contains(context().getString(R.string.foto) + " (0)")); // loaded
        type(chat, R.id.chatBox, "Avete posto ad agosto");
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> ((EditText) chat.findViewById(R.id.chatBox)).length() == 0); // sent
        assertTrue(texts(chat).contains("Avete posto ad agosto\n"));
        String inbox = server.call("getmyrequests_v17.php", "rbToken", owner);
        assertTrue(inbox, inbox.contains("\"ric_ute_des\":\"Giulia\"") && inbox.contains("Avete posto ad agosto"));
    }
}
