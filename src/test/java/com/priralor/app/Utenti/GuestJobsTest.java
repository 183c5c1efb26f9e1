/*
 * Robolectric tests drive the guest home screen, the chat and the request card. They mix UI clicks
 * with direct calls to the backend reached through the inherited server. Each test first builds
 * accounts, requests and replies server-side, then launches an activity with the guest's token
 * saved in the shared preferences, and finally checks both widget state and what the server stores
 * or returns. Background work is awaited with waitFor or flushed with idle on the main looper, and
 * confirmation dialogs are answered in the order they appear through alert and ok.
 */
package com.priralor.app.Utenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priralor.app.AppTest;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.SezioniRichiesta;
import com.priralor.app.common.DettaglioRichiesta;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.Info;
import com.priralor.app.common.YouTubePlayer;
import com.priralor.app.Gallery.ImageGridActivity;
import com.priralor.stub.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.util.Calendar;

/** Jobs 6-9 from the guest home (Utenti.MainActivity) against the backend stand-in. */
public class GuestJobsTest extends AppTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void guestCreatesARequestThroughTheThreeSteps() {
        // The freshly registered guest has no conversations, which is why the home opens on the
        // new request tab.
        MainActivity home = guestHome();
        waitFor(() -> home.tabLayout.getSelectedTabPosition() == 0);   // no messages yet: the new request tab
        AutoCompleteTextView city = home.findViewById(R.id.acLocalita);
        city.requestFocus();
        // A three-letter prefix is typed, and the test then waits until the autocomplete adapter
        // has been filled with the matching places.
        city.setText("Rim");
        waitFor(() -> city.getAdapter().getCount() > 0);
        city.showDropDown();
        idle();
        // AutoCompleteTextView exposes no public getter for its dropdown list, so the ListView is
        // read from the private mPopup field; clicking row 0 picks the first suggestion.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(city, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // Only the check-out date is changed; check-in keeps whatever default the screen sets.
        home.findViewById(R.id.tvDataCheckOut).performClick();
        // out is today plus three days, and it is reused at the end to compute the expected stored
        // check-out value.
        Calendar out = Calendar.getInstance();
        out.add(Calendar.DATE, 3);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(out.get(Calendar.YEAR), out.get(Calendar.MONTH), out.get(Calendar.DAY_OF_MONTH));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Spinner adults = home.findViewById(R.id.numeroAdulti);
        // Spinner position 2 is expected to come back from the server as ric_adulti 2.
        adults.setSelection(2);
        home.findViewById(R.id.chkHotel).performClick();
        // The info icon starts the Info activity; the length check only proves that its text was
        // filled.
        home.findViewById(R.id.imgInfoBonusVacanze).performClick();
        Activity info = next(home);
        assertTrue(info instanceof Info && texts(info).length() > 20);

        // step clicks the step item and then idles, so the page has switched before its checkboxes
        // are used.
        step(home, R.id.nuovarichiesta_step2_utenti);
        // Services are tri-state: two clicks on piscina give state 2 and one click on wifi gives
        // 1, which matches the ric_piscina and ric_wifi assertions below.
        home.findViewById(R.id.chkPiscina).performClick();
        home.findViewById(R.id.chkPiscina).performClick();
        home.findViewById(R.id.chkWifi).performClick();
        ((EditText) home.findViewById(R.id.etPrezzo)).setText("99999999999");   // beyond an int: kept out, no crash
        ((EditText) home.findViewById(R.id.etPrezzo)).setText("900");
        step(home, R.id.nuovarichiesta_step3_utenti);
        // The step-3 summary must carry the chosen place label, the pool and the budget that
        // survived the oversized input.
        String summary = ((TextView) home.findViewById(R.id.tvTestoRichiesta)).getText().toString();
        assertTrue(summary, summary.contains("Rimini (RN)") && summary.contains("piscina") && summary.contains("900"));

        // The send flow shows two alerts: a confirmation first, then, after the home has switched
        // to tab 1, a sent notice.
        home.findViewById(R.id.btnInvia).performClick();
        ok(alert());          // confirm
        waitFor(() -> home.tabLayout.getSelectedTabPosition() == 1);
        ok(alert());          // sent
        ListView mine = home.findViewById(R.id.lvRichieste);
        // The request list reloads from the server after sending, so the test waits for its single
        // row.
        waitFor(() -> mine.getAdapter().getCount() == 1);
        Richiesta listed = (Richiesta) mine.getAdapter().getItem(0);
        assertEquals("Rimini (RN)", listed.getLocalita());
        // The absence of <b> proves the row renders its markup instead of showing the tags as
        // text.
        assertTrue(texts(home), texts(home).contains("piscina") && !texts(home).contains("<b>"));
        // The stored row is fetched with the same token the app keeps in preferences.
        JsonObject stored = request(prefs().getString("rbToken", ""), listed.getIdRichiesta());
        assertEquals(2, stored.get("ric_adulti").getAsInt());
        assertEquals(2, stored.get("ric_piscina").getAsInt());
        assertEquals(1, stored.get("ric_wifi").getAsInt());
        assertEquals(900, stored.get("ric_budget").getAsInt());
        // Calendar.MONTH is zero-based, hence the +1; year*10000 + month*100 + day gives the
        // integer whose digits read year, month and day, which is the form the server stores.
        assertEquals(out.get(Calendar.YEAR) * 10000 + (out.get(Calendar.MONTH) + 1) * 100 + out.get(Calendar.DAY_OF_MONTH),
                stored.get("ric_data_al").getAsInt());
    }

    /**
     * Two requests in two places, each answered by its own owner, give the guest two requests and
     * two conversations.
     */
    @Test
    public void myRequestsOpenFilterAndDelete() {
        String guest = register("gr");
        int rimini = sendRequest(guest, "C00001"), roma = sendRequest(guest, "C00007");
        reply(owner("C00001"), rimini, "Camera libera a Rimini");
        reply(owner("C00007"), roma, "Camera libera a Roma");
        MainActivity home = guestHome(guest);
        ListView conversations = home.findViewById(R.id.lvMessaggi);
        waitFor(() -> conversations.getAdapter().getCount() == 2);
        home.tabLayout.selectTab(home.tabLayout.getTabAt(1));
        ListView mine = home.findViewById(R.id.lvRichieste);
        waitFor(() -> mine.getAdapter().getCount() == 2);
        // idle lets the list lay out its child rows, because getChildAt returns null for rows that
        // are not yet laid out.
        idle();

        mine.performItemClick(mine.getChildAt(1), 1, 0);                    // the oldest: Rimini
        Activity card = next(home);
        waitFor(() -> sections(card).contains("Rimini (RN)"));
        // sections joins every section text of the card; a requested service appears wrapped in
        // bold and underline HTML.
        assertTrue(sections(card), sections(card).contains("<b><u>piscina</u></b>"));

        // The filter icon on a request row jumps to the messages tab and keeps only that request's
        // conversations.
        mine.getChildAt(1).findViewById(R.id.ivFiltraMessaggi).performClick();
        waitFor(() -> home.tabLayout.getSelectedTabPosition() == 2 && conversations.getAdapter().getCount() == 1);
        assertTrue(texts(home), texts(home).contains("Camera libera a Rimini") && !texts(home).contains("Roma"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lvRimuoviFiltro).getVisibility());
        home.findViewById(R.id.tvRimuoviFiltro).performClick();
        waitFor(() -> conversations.getAdapter().getCount() == 2);
        // Once the filter is removed, the messages tab is expected to show its plain title again.
        assertEquals(home.getString(R.string.titolo_tab_messaggi), home.tabLayout.getTabAt(2).getText());

        home.tabLayout.selectTab(home.tabLayout.getTabAt(1));
        waitFor(() -> mine.getAdapter().getCount() == 2);
        idle();
        // Child 0 is the newer request, since the click above took the older one at child 1.
        mine.getChildAt(0).findViewById(R.id.ivEliminaRichiesta).performClick();   // Roma
        ok(alert());            // confirm
        ok(alert());            // deleted
        assertEquals(1, mine.getAdapter().getCount());
        // The trailing comma stops an id such as 12 from matching 123.
        assertFalse(server.call("getuserrequests.php", "rbToken", guest).contains("\"idRichiesta\":" + roma + ","));
    }

    @Test
    public void conversationsListBannerAndDelete() {
        String guest = register("gc");
        int ric = sendRequest(guest, "C00001");
        String owner = owner("C00001");
        reply(owner, ric, "Camera libera");
        MainActivity home = guestHome(guest);
        ListView conversations = home.findViewById(R.id.lvMessaggi);
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        // When a conversation exists, the home opens on the messages tab instead of the new
        // request tab.
        assertEquals(2, home.tabLayout.getSelectedTabPosition());
        assertTrue(texts(home), texts(home).contains("Hotel Mare") && texts(home).contains("Camera libera"));

        // The second reply is made on the server, and the local broadcast plays the part of the
        // incoming notification; the home is expected to show a banner rather than reload by
        // itself.
        reply(owner, ric, "Anche con vista mare");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("notificaNuovoMessaggio").putExtra("json", "{\"nuovoMessaggio\":\"1\"}"));
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lvNuoviMessaggi).getVisibility());
        home.findViewById(R.id.tvNuoviMessaggi).performClick();
        // Tapping the banner reloads the list, and the row now shows the message count in brackets
        // before the latest text.
        waitFor(() -> texts(home).contains("(2) Anche con vista mare"));
        assertEquals(View.GONE, home.findViewById(R.id.lvNuoviMessaggi).getVisibility());

        idle();
        conversations.getChildAt(0).findViewById(R.id.ivCestino).performClick();
        ok(alert());
        ok(alert());
        assertEquals(0, conversations.getAdapter().getCount());
        // After the delete, the server returns an empty JSON array for the guest's conversations.
        assertEquals("[]", server.call("getmymessages_v16.php", "rbToken", guest));
    }

    @Test
    public void chatWithTheOwnerAndItsCards() throws Exception {
        String guest = register("gt");
        int ric = sendRequest(guest, "C00001");
        String owner = owner("C00001");
        // The photo is uploaded before the reply so that the chat's gallery button later shows a
        // count of one.
        uploadPhoto(owner, hotelOf(owner));
        reply(owner, ric, "Camera libera");
        MainActivity home = guestHome(guest);
        ListView conversations = home.findViewById(R.id.lvMessaggi);
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        idle();
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        // peek leaves the intent in the queue so that next can still launch the chat, and the same
        // intent is needed later to route the chat's result back.
        Intent toChat = shadowOf(home).peekNextStartedActivityForResult().intent;
        Chat chat = (Chat) next(home);
        waitFor(() -> texts(chat).contains("Camera libera"));

        EditText box = chat.findViewById(R.id.chatBox);
        box.setText("Grazie, prenoto");
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> box.length() == 0);                                   // cleared once the server took it
        assertTrue(texts(chat), texts(chat).contains("Grazie, prenoto"));
        // The owner's inbox row provides both ids; reading the conversation from the owner's side
        // proves that the guest's message reached the server.
        JsonObject o = ownerRow(owner, ric);
        assertTrue(server.call("getmessages_v12.php", "rbToken", owner, "id_richiesta", "" + ric, "id_mittente",
                o.get("idDestinatario").getAsString(), "id_destinatario", o.get("ric_ute_id").getAsString()).contains("Grazie, prenoto"));

        assertEquals(View.VISIBLE, chat.findViewById(R.id.tvDettaglioRichiesta).getVisibility());
        chat.findViewById(R.id.tvDettaglioRichiesta).performClick();
        Activity card = next(chat);
        waitFor(() -> sections(card).contains("Rimini (RN)") && sections(card).contains("900"));
        chat.findViewById(R.id.tvDettaglioStruttura).performClick();
        Activity structure = next(chat);
        assertTrue(structure instanceof DettaglioStruttura);
        waitFor(() -> texts(structure).contains("Hotel Mare"));
        // The gallery button label carries the photo count, loaded asynchronously.
        waitFor(() -> chat.btnGallery.getText().toString().contains("(1)"));
        chat.btnGallery.performClick();
        // getNextStartedActivity takes the gallery intent out of the queue without launching it,
        // which is enough to check its class and extras.
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getStringArrayExtra("listaFoto").length);

        // Backing out sets the chat's result, which is handed to home by hand; home then shows the
        // last message under a day/month/year@hour:minute stamp.
        chat.onBackPressed();
        shadowOf(home).receiveResult(toChat, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        idle();
        assertTrue(texts(home), texts(home).matches("(?s).*\\d\\d/\\d\\d/\\d{4}@\\d\\d:\\d\\d\nGrazie, prenoto.*"));
    }

    // ------------------------------------------------------------------ rules

    /** The summary of step 3: types joined with "oppure", stars only for hotels, tri-state services. */
    @Test
    public void summaryFollowsTheSteps() {
        MainActivity home = guestHome();
        waitFor(() -> home.tabLayout.getSelectedTabPosition() == 0);
        // Two structure types are chosen so that the summary joins them with "oppure".
        home.findViewById(R.id.chkVilla).performClick();
        home.findViewById(R.id.chkOstello).performClick();
        step(home, R.id.nuovarichiesta_step2_utenti);
        // Four stars are picked, but no hotel is selected, so the summary must leave the stars
        // out.
        home.findViewById(R.id.chk4Stelle).performClick();
        for (int i = 0; i < 3; i++) home.findViewById(R.id.chkGarage).performClick();   // 1, 2, back to 0
        // Two clicks set giardino to state 2, which the summary renders in bold; this is checked
        // through a StyleSpan on its first character.
        home.findViewById(R.id.chkGiardino).performClick();
        home.findViewById(R.id.chkGiardino).performClick();
        step(home, R.id.nuovarichiesta_step3_utenti);
        Spanned summary = (Spanned) ((TextView) home.findViewById(R.id.tvTestoRichiesta)).getText();
        String s = summary.toString();
        assertTrue(s, s.contains("villa oppure ostello"));
        assertFalse(s, s.contains("4 stelle") || s.contains("garage"));
        int at = s.indexOf("giardino");
        assertTrue(s, at > 0 && summary.getSpans(at, at + 1, StyleSpan.class).length > 0);
    }

    /** A delete the server refuses leaves the request or the conversation in its list. */
    @Test
    public void refusedDeletesKeepTheirRows() {
        String guest = register("gx");
        int ric = sendRequest(guest, "C00001");
        reply(owner("C00001"), ric, "Camera libera");
        MainActivity home = guestHome(guest);
        ListView conversations = home.findViewById(R.id.lvMessaggi);
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        // The conversation is deleted directly on the server first, so the app's own delete is
        // then refused; msg_ute_id is passed as the other party's id.
        JsonObject row = JsonParser.parseString(server.call("getmymessages_v16.php", "rbToken", guest)).getAsJsonArray().get(0).getAsJsonObject();
        server.call("deletechat.php", "rbToken", guest, "idRichiesta", "" + ric, "idInterlocutore", row.get("msg_ute_id").getAsString());
        idle();
        conversations.getChildAt(0).findViewById(R.id.ivCestino).performClick();
        ok(alert());
        ok(alert());
        // The row stays because the refused delete does not remove it from the adapter.
        assertEquals(1, conversations.getAdapter().getCount());

        home.tabLayout.selectTab(home.tabLayout.getTabAt(1));
        ListView mine = home.findViewById(R.id.lvRichieste);
        waitFor(() -> mine.getAdapter().getCount() == 1);
        // The same steps are repeated for the request: it is removed on the server first, so the
        // app's delete is refused.
        server.call("deleterequest.php", "rbToken", guest, "idRichiesta", "" + ric);
        idle();
        mine.getChildAt(0).findViewById(R.id.ivEliminaRichiesta).performClick();
        ok(alert());
        ok(alert());
        assertEquals(1, mine.getAdapter().getCount());
    }

    /** With several structures and no photos the gallery button offers the structures, not "no photos". */
    @Test
    public void galleryOfSeveralStructuresOffersTheirMenu() {
        String guest = register("gg");
        int ric = sendRequest(guest, "C00001");
        String owner = owner("C00001");
        // The owner gets a second hotel with a video link and neither hotel has photos, so the
        // chat knows two structures and no pictures.
        server.call("sendhotel.php", "rbToken", owner, "nomeStruttura", "Hotel Sole", "descrizioneLocalita", "Rimini (RN)",
                "codiceLocalita", "C00001", "chkHotel", "true", "videoStruttura", "https://youtu.be/abcdefgh");
        reply(owner, ric, "Due hotel");
        // The chat is opened directly, with the request id and the owner's and guest's ids passed
        // as string extras.
        Intent open = new Intent().putExtra("id_richiesta", "" + ric).putExtra("id_mittente", "" + ownerRow(owner, ric).get("idDestinatario").getAsInt())
                .putExtra("id_destinatario", "" + ownerRow(owner, ric).get("ric_ute_id").getAsInt());
        // The token must be in preferences before launch, since the chat reads it when loading.
        prefs().edit().putString("rbToken", guest).apply();
        Chat chat = launch(Chat.class, open);
        waitFor(() -> chat.arrayIdStrutture.size() == 2);
        Dialog before = ShadowDialog.getLatestDialog();
        chat.btnGallery.performClick();
        idle();
        // Clicking must not show a new dialog: either the latest dialog is still the earlier one,
        // or it is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
        // The structure menu is a PopupWindow, found through the application shadow; find then
        // digs its ListView out of the content view.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = find((ViewGroup) menu.getContentView());
        items.performItemClick(items.getChildAt(1), 1, 0);                    // Hotel Sole, with a video
        idle();
        Intent video = shadowOf(chat).getNextStartedActivity();
        assertEquals(YouTubePlayer.class.getName(), video.getComponent().getClassName());
        // Picking the structure with a video starts the player with that structure's link.
        assertEquals("https://youtu.be/abcdefgh", video.getStringExtra("linkYoutube"));
    }

    // ------------------------------------------------------------------ helpers

    private static void idle() {
        // Runs every task queued on the main looper, which is needed after clicks and server
        // callbacks that post work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    private static ListView find(ViewGroup g) {
        if (g instanceof ListView) return (ListView) g;
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof ViewGroup && find((ViewGroup) g.getChildAt(i)) != null) return find((ViewGroup) g.getChildAt(i));
        return null;
    }

    private static String register(String prefix) {
        // A base-36 nanoTime suffix keeps nicknames distinct across tests and runs; for example,
        // prefix gr gives gr followed by a few base-36 digits.
        return server.register(prefix + Long.toString(System.nanoTime(), 36));
    }

    private static MainActivity guestHome() {
        return guestHome(register("g"));
    }

    /** A registered guest as the app keeps one (prefs "rbShared"), at its home. */
    private static MainActivity guestHome(String token) {
        // Setting the language to it makes the screens show the Italian words the assertions look
        // for, such as piscina and oppure.
        prefs().edit().putString("rbToken", token).putString("lang", "it").apply();
        return launch(MainActivity.class, new Intent().putExtra("nomeUtente", "guest"));
    }

    private static void step(MainActivity home, int item) {
        home.findViewById(item).performClick();
        idle();
    }

    /** The latest showing alert (not the loading dialog), waited for. */
    private static AlertDialog alert() {
        // Waits past any non-alert dialog until an AlertDialog is the latest one shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's positive button; its listener runs from the main looper. */
    private static void ok(AlertDialog dialog) {
        // The idle afterwards runs the button listener's follow-up work, such as the server call
        // and the next alert.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String sections(Activity card) {
        StringBuilder sb = new StringBuilder();
        ListView l = card.findViewById(R.id.lvSezioniRichiesta);
        // Each row is cast to SezioniRichiesta, and its text is added with a newline so that
        // containment checks can span the whole card.
        for (int i = 0; i < l.getAdapter().getCount(); i++) sb.append(((SezioniRichiesta) l.getAdapter().getItem(i)).getTestoSezione()).append('\n');
        return sb.toString();
    }

    private static int sendRequest(String token, String city) {
        // The request is fixed: a hotel for two adults, pool at state 2 and a 900 budget, so the
        // cards and summaries above can assert these values.
        JsonObject rc = JsonParser.parseString(server.call("sendrequest.php", "rbToken", token, "codiceLocalita", city,
                "dataCheckIn", "01/07/2031", "dataCheckOut", "08/07/2031", "numeroAdulti", "2", "chkHotel", "true",
                "chkPiscina", "2", "budget", "900", "testoRichiesta", "Soggiorno in hotel")).getAsJsonObject();
        // The server returns the new request id in the messaggio field.
        return rc.get("messaggio").getAsInt();
    }

    private static JsonObject request(String token, int id) {
        // Only the first element of the returned array is read, which is enough because the query
        // names a single request.
        return JsonParser.parseString(server.call("getrequests_v16.php", "rbToken", token, "idRichiesta", "" + id)).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** An owner with a hotel in the city, paid through the gateway stand-in (the test-only switch). */
    private static String owner(String city) {
        String owner = register("o");
        server.call("sendhotel.php", "rbToken", owner, "nomeStruttura", "Hotel Mare", "codiceLocalita", city, "chkHotel", "true");
        // setprefatt opens a payment and returns its transaction code, which the gateway call then
        // completes.
        String cod = JsonParser.parseString(server.call("setprefatt.php", "rbToken", owner)).getAsJsonObject().get("codiceTransazione").getAsString();
        BackendServer.gatewayPaid = true;
        try {
            // The mac is the SHA-1 of the fields in the order codTrans, divisa and importo,
            // followed by the server's key, so the server accepts the payment.
            server.call("gateway.php", "codTrans", cod, "divisa", "EUR", "importo", "990",
                    "mac", sha1("codTrans=" + cod + "divisa=EURimporto=990" + BackendServer.MAC_KEY));
        } finally {
            // The flag is reset in finally so that later tests start unpaid even if the gateway
            // call throws.
            BackendServer.gatewayPaid = false;
        }
        return owner;
    }

    private static int hotelOf(String owner) {
        // Takes the stru_id of the first hotel; each owner made here has only one.
        return JsonParser.parseString(server.call("gethotels_v22.php", "rbToken", owner)).getAsJsonArray().get(0).getAsJsonObject().get("stru_id").getAsInt();
    }

    /** The owner's inbox row for the request: carries the owner's and the guest's ids. */
    private static JsonObject ownerRow(String owner, int ric) {
        JsonArray rows = JsonParser.parseString(server.call("getmyrequests_v17.php", "rbToken", owner)).getAsJsonArray();
        // Scans the owner's inbox for the matching ric_id, and fails the test if the request never
        // reached that owner.
        for (JsonElement e : rows) if (e.getAsJsonObject().get("ric_id").getAsInt() == ric) return e.getAsJsonObject();
        throw new AssertionError("request " + ric + " not in the owner's inbox");
    }

    private static void reply(String owner, int ric, String text) {
        JsonObject o = ownerRow(owner, ric);
        // The owner sends as mittente using the idDestinatario field, and ric_ute_id addresses the
        // guest; the reply must carry the "00" success code.
        String rc = server.call("sendmessage_v12.php", "rbToken", owner, "id_richiesta", "" + ric, "id_mittente",
                o.get("idDestinatario").getAsString(), "id_destinatario", o.get("ric_ute_id").getAsString(), "msg_testo", text);
        assertTrue(rc, rc.contains("\"00\""));
    }

    private static void uploadPhoto(String owner, int hotel) throws Exception {
        // An 8x8 black PNG is built with ImageIO and posted as multipart form data straight to
        // uploadpic.php with OkHttp.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("rbToken", owner).addFormDataPart("idStruttura", "" + hotel)
                .addFormDataPart("file", "a.png", okhttp3.RequestBody.create(okhttp3.MediaType.get("image/png"), png.toByteArray())).build();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "uploadpic.php").post(body).build()).execute()) {
            assertTrue(r.body().string().contains("\"00\""));
        }
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // With %02x a byte is formatted unsigned, so each byte gives two lowercase hex digits;
            // for example, byte -1 gives ff.
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("ISO-8859-15"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or the encoding lookup are rethrown unchecked, so
            // callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
