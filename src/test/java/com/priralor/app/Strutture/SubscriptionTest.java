package com.priralor.app.Strutture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priralor.app.AppTest;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.StrutturaDatiFatturazione;
import com.priralor.app.Tutorial.TutorialActivity;
import com.priralor.app.common.SelezionaModalita;
import com.priralor.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import app.model.request.PaymentRequest;
import app.payment.sdk.PaymentActivity;
import app.payment.sdk.SdkConfig;

/** Jobs 11, 18, 19: an owner without a subscription, the billing form, the payment page, thank-you. */
public class SubscriptionTest extends AppTest {

    @Before
    public void spinnerAsOnDevice() {
        // Robolectric's own Spinner calls onItemSelected with no view; a device passes the selected row
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void unpaidAgain() {
        BackendServer.gatewayPaid = false;
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Jobs 11 and 19, as the stand-in answers: the owner fills the form, pays, is refused and is asked again. */
    @Test
    public void ownerWithoutSubscriptionIsAnsweredUnpaidAndAskedAgain() {
        String token = newOwner();
        TutorialActivity tutorial = skipTutorialAsOwner();
        Activity sub = next(tutorial);
        assertTrue(texts(sub), texts(sub).contains("Unisciti a noi!"));

        Activity pay = fillBillingFormAndReachPaymentPage(sub);
        loadGatewayReply(pay, null);
        assertTrue(pay.isFinishing());
        assertEquals("Il pagamento è stato annullato", dialogMessage());

        sub.findViewById(R.id.ivBackSottoscrizione).performClick();
        assertEquals(Activity.RESULT_CANCELED, returnTo(tutorial, sub));
        assertEquals("KO", shadowOf(sub).getResultIntent().getStringExtra("esitoPagamento"));

        // the tutorial asks the mode again; choosing owner mode asks to subscribe again
        Activity modalita = next(tutorial);
        modalita.findViewById(R.id.btnStruttura).performClick();
        returnTo(tutorial, modalita);
        assertTrue(next(tutorial) instanceof Sottoscrizione);
        assertTrue(server.call("checkpay.php", "rbToken", token).contains("\"JOIN\""));
    }

    /** Job 19 with the stand-in set to paid by this test: the thank-you screen, then the owner home. */
    @Test
    public void paidSubscriptionShowsThanksThenOwnerHome() {
        newOwner();
        BackendServer.gatewayPaid = true;
        TutorialActivity tutorial = skipTutorialAsOwner();
        Activity sub = next(tutorial);
        loadGatewayReply(fillBillingFormAndReachPaymentPage(sub), null);

        assertEquals(Activity.RESULT_OK, returnTo(tutorial, sub));
        Activity grazie = next(tutorial);
        assertTrue(texts(grazie), texts(grazie).contains("Operazione completata con successo"));
        grazie.findViewById(R.id.btnProcedi).performClick();
        returnTo(tutorial, grazie);
        assertEquals(MainActivity.class.getName(), nextStarted(tutorial));
        // job 11's other branch: entering owner mode again goes straight to the owner home
        assertEquals(MainActivity.class.getName(), nextStarted(skipTutorialAsOwner()));
    }

    /** A reply to the result page whose MAC doesn't match its fields is refused, and leaving still reports KO. */
    @Test
    public void forgedPaidReplyIsRefused() {
        String token = newOwner();
        TutorialActivity tutorial = skipTutorialAsOwner();
        Activity sub = next(tutorial);
        // the stand-in's genuine "not paid" reply, turned into "paid" on the result page
        loadGatewayReply(fillBillingFormAndReachPaymentPage(sub),
                loc -> loc.replace("/annulment?", "/?").replace("esito=KO", "esito=OK"));
        assertEquals("Si è verificato un errore durante il processo di pagamento", dialogMessage());
        assertFalse(sub.isFinishing());

        sub.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, returnTo(tutorial, sub));
        assertTrue(next(tutorial) instanceof SelezionaModalita);
        assertTrue(server.call("checkpay.php", "rbToken", token).contains("\"JOIN\""));
    }

    /** The request MAC: SHA-1, lower-case hex, of codTrans, divisa, importo (name=value) followed by the key. */
    @Test
    public void requestMacIsSha1OfSignedFieldsAndKey() throws Exception {
        new SdkConfig(context(), "chiave-segreta");
        PaymentRequest request = new PaymentRequest("ALIAS", "PRI20240101120000", "EUR", 990);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(
                "codTrans=PRI20240101120000divisa=EURimporto=990chiave-segreta".getBytes("ISO-8859-15"))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), request.getMac());
    }

    /** The billing form's checks, and Back keeps what was typed (and the screen closes cleanly). */
    @Test
    public void billingFormChecksItsFields() {
        ActivityController<DatiFatturazione> c = Robolectric.buildActivity(DatiFatturazione.class,
                new Intent().putExtra("strutturaDatiFatturazione", new StrutturaDatiFatturazione())).setup();
        DatiFatturazione form = c.get();

        form.findViewById(R.id.btnConfermaDati).performClick();
        String warning = dialogMessage();
        for (String field : new String[]{"Denominazione/Ragione sociale", "Partita IVA/codice fiscale", "Indirizzo email", "Indirizzo PEC"})
            assertTrue(warning, warning.contains("- " + field));
        button(DialogInterface.BUTTON_NEGATIVE);

        type(form, R.id.etDenominazione, "Ab");
        type(form, R.id.etPivaCodFis, "RSSMRA80A01H501U");
        type(form, R.id.etMail, "a@b.it");
        type(form, R.id.etPec, "a@pec.it");
        form.findViewById(R.id.btnConfermaDati).performClick();
        warning = dialogMessage();
        assertTrue(warning, warning.contains("- Denominazione/Ragione sociale"));
        assertFalse(warning, warning.contains("Partita IVA"));
        button(DialogInterface.BUTTON_NEGATIVE);

        type(form, R.id.etDenominazione, "Hotel Mare srl");
        type(form, R.id.etPivaCodFis, "01234567890");
        form.findViewById(R.id.btnConfermaDati).performClick();
        assertTrue(dialogMessage().contains("Vuoi procedere al pagamento?"));
        button(DialogInterface.BUTTON_NEGATIVE);

        form.findViewById(R.id.ivBackDatiFatturazione).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        StrutturaDatiFatturazione kept = shadowOf(form).getResultIntent().getParcelableExtra("strutturaDatiFatturazione");
        assertEquals("Hotel Mare srl", kept.getDenominazione());
        assertEquals("Italy (IT)", kept.getItemNazione());
        assertEquals("IT", form.id_nazione);
        c.pause().stop().destroy();
    }

    /** Job 18: an owner without a subscription answers a guest's request; the chat opens the subscription. */
    @Test
    public void unsubscribedOwnerAnsweringInChatIsAskedToSubscribe() {
        String owner = newOwner();
        server.call("sendhotel.php", "rbToken", owner, "nomeStruttura", "Hotel Mare", "codiceLocalita", "C00001",
                "descrizioneLocalita", "Rimini (RN)", "chkhotel", "true");
        String guest = server.register("guest" + System.nanoTime());
        server.call("sendrequest.php", "rbToken", guest, "codiceLocalita", "C00001", "dataCheckIn", "01/08/2030",
                "dataCheckOut", "08/08/2030", "numeroAdulti", "2", "chkHotel", "true", "testoRichiesta", "Camera doppia");
        JsonArray inbox = JsonParser.parseString(server.call("getmyrequests_v17.php", "rbToken", owner)).getAsJsonArray();
        JsonObject row = inbox.get(0).getAsJsonObject();
        // the extras the owner's inbox puts when a request is tapped (Strutture/TabMessaggi.onItemClick)
        Activity chat = launch(Chat.class, new Intent()
                .putExtra("id_richiesta", row.get("ric_id").getAsString())
                .putExtra("id_mittente", row.get("ric_ute_id").getAsString())
                .putExtra("id_destinatario", row.get("idDestinatario").getAsString())
                .putExtra("fakeIdStruttura", 113 * row.get("ric_id_struttura").getAsInt() + 24));
        // a new conversation first opens the request's detail on top of the chat; the owner comes back
        waitFor(() -> shadowOf(chat).getNextStartedActivity() != null);
        type(chat, R.id.chatBox, "Abbiamo una camera libera");
        chat.findViewById(R.id.send).performClick();

        Activity sub = next(chat);
        assertTrue(sub instanceof Sottoscrizione);
        sub.onBackPressed();
        returnTo(chat, sub);
        assertFalse(chat.isFinishing());
        assertEquals("Abbiamo una camera libera", ((EditText) chat.findViewById(R.id.chatBox)).getText().toString());
    }

    // ---------------------------------------------------------------- the user's steps

    private static String newOwner() {
        String token = server.register("owner" + System.nanoTime());
        prefs().edit().putString("rbToken", token).commit();
        return token;
    }

    /** NoRegActivity hands a new owner to the tutorial with nextActivity "MainStrutture"; Skip enters owner mode. */
    private static TutorialActivity skipTutorialAsOwner() {
        TutorialActivity tutorial = launch(TutorialActivity.class,
                new Intent().putExtra("nextActivity", "MainStrutture").putExtra("nomeUtente", "Mario"));
        tutorial.findViewById(R.id.tvSkipTutorial).performClick();
        return tutorial;
    }

    /** Subscribe, fill the billing form, confirm: the form returns the transaction and the payment page opens. */
    private static Activity fillBillingFormAndReachPaymentPage(Activity sub) {
        sub.findViewById(R.id.btnPagamento).performClick();
        Activity form = next(sub);
        type(form, R.id.etDenominazione, "Hotel Mare srl");
        type(form, R.id.etPivaCodFis, "01234567890");
        type(form, R.id.etIndirizzo, "Viale Vespucci 1");
        type(form, R.id.etCap, "47921");
        type(form, R.id.etComune, "Rimini");
        type(form, R.id.etProvincia, "RN");
        type(form, R.id.etMail, "info@hotelmare.it");
        type(form, R.id.etPec, "hotelmare@pec.it");
        form.findViewById(R.id.btnConfermaDati).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, returnTo(sub, form));
        Activity pay = next(sub);
        assertTrue(pay instanceof PaymentActivity);
        return pay;
    }

    /**
     * What the payment page's WebView does (Robolectric has no postUrl): posts the page's form to the
     * gateway, and hands the page the gateway returns to (optionally changed) to the page's own client.
     */
    private static void loadGatewayReply(Activity pay, java.util.function.UnaryOperator<String> change) {
        String location;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(pay.getIntent().getStringExtra(PaymentActivity.EXTRA_URL)).openConnection();
            c.setInstanceFollowRedirects(false);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(pay.getIntent().getByteArrayExtra(PaymentActivity.EXTRA_FORM)); }
            assertEquals(302, c.getResponseCode());
            location = c.getHeaderField("Location");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        WebView webView = pay.findViewById(R.id.payment_webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, change == null ? location : change.apply(location));
    }

    /** The result the finished child set, delivered to the caller as the system would; returns its code. */
    private static int returnTo(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return shadowOf(child).getResultCode();
    }

    private static String nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }
}
