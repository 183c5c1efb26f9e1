/*
 * Drives the owner's screens in Robolectric against the backend that `server` reaches. Each test
 * seeds data with direct server calls (hotel, friends, guestRequest, pay), launches MainActivity
 * or a single screen, taps through it, and then checks both the text on screen and the stored JSON
 * read back through mine() and first(). The helpers share a few habits. tap asserts that a view is
 * shown before clicking it, and idle drains the main looper so posted work and dialogs settle.
 * returnTo passes a finished child's result to its caller through receiveResult. message, ok and
 * confirm act on whatever dialog ShadowDialog saw last, so each one assumes the expected dialog is
 * the latest.
 */
package com.priralor.app.Strutture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priralor.app.AppTest;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.SezioniStruttura;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.CounterHolder;
import com.priralor.app.common.DettaglioRichiesta;
import com.priralor.app.common.InfoBonus;
import com.priralor.app.common.MapsActivity;
import com.priralor.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;

/** Jobs 12-18 from the owner home (Strutture.MainActivity), against the backend stand-in. */
public class OwnerJobsTest extends AppTest {
    /**
     * These are the exact alert texts for a successful save and for a refused form. save() and the
     * form test compare against them verbatim, so any change to the app's wording must be copied
     * here.
     */
    private static final String SAVED = "Dati salvati con successo", BAD = "Errore inserimento dati";
    /**
     * token is the owner's account key, sent with every server call and stored under rbToken.
     * guest stays null until guestRequest runs, and ownerAnswersARequestInChat later matches it
     * against the inbox's sender names.
     */
    private String token, nickname, guest;

    /**
     * This runs before every test, so each test gets a new owner. nanoTime keeps the nickname
     * apart from owners that earlier tests left on the same server.
     */
    @Before
    public void newOwner() {
        CounterHolder.reset(); // a fresh app process: no referral count read yet
        nickname = "owner" + System.nanoTime();
        token = server.register(nickname);
        // Activities read the account from rbToken in these preferences, so it has to be written
        // before any launch.
        prefs().edit().putString("rbToken", token).putString("lang", "en").commit();
    }

    /** The wizard saves a structure with no type ticked: its card still opens. */
    @Test
    public void cardOfAStructureWithoutATypeOpens() {
        // idStruttura "0" asks for a new structure, and the reply's messaggio field holds its id.
        // Unlike hotel(), no chkHotel is sent, so the structure has no type ticked.
        int id = JsonParser.parseString(server.call("sendhotel.php", "rbToken", token, "idStruttura", "0",
                "nomeStruttura", "Senza tipo", "codiceLocalita", "C00001", "descrizioneLocalita", "Rimini (RN)"))
                .getAsJsonObject().get("messaggio").getAsInt();
        Activity card = launch(DettaglioStruttura.class, new Intent().putExtra("idStruttura", id).putExtra("tipoScheda", "P"));
        // The test passes only if the card loads and shows the name; there is no further
        // assertion.
        waitFor(() -> texts(card).contains("Senza tipo"));
    }

    /** Job 12: my structures listed, one's card opened, one duplicated, one deleted. */
    @Test
    public void listOpenDuplicateAndDelete() {
        // The id is kept so the end of the test can prove that the original was the structure
        // deleted, not the copy.
        int id = hotel("Casa Blu");
        MainActivity home = home();
        // Passing the screen text as the assertion message shows what was rendered if the test
        // fails. Each row reads name, city and type, one per line.
        assertTrue(texts(home), texts(home).contains("Casa Blu\nRimini (RN)\nHotel\n"));
        tapRow(home.findViewById(R.id.lvStrutture), 0);
        Activity card = next(home);
        waitFor(() -> texts(card).contains("Casa Blu"));
        tap(card, R.id.tvModificaStruttura); // the owner's card: "edit" opens the wizard on it
        // The card finishes with a result, and delivering it to home is what opens the wizard
        // filled with that structure. The next line checks this through the name field.
        returnTo(home, card);
        assertEquals("Casa Blu", ((EditText) home.findViewById(R.id.etNomeStruttura)).getText().toString());
        // Cancelling an edit asks for confirmation, and ok() accepts it.
        tap(home, R.id.tvAnnullaModificaStruttura);
        ok();

        // A copy is made from row 0 and submitted from step 3; confirm() answers the wizard's
        // question and returns the save message.
        duplicate(home);
        step(home, R.id.nuovarichiesta_step3_strutture);
        tap(home, R.id.btnInvia);
        assertEquals(SAVED, confirm());
        // The list reloads after the save, so the test polls for two rows before it counts them on
        // the server.
        waitFor(() -> home.tabStrutture.adapterStrutture.getCount() == 2);
        assertEquals(2, mine().size());

        tap(row(home, 0, R.id.ivEliminaStruttura));
        assertEquals("Structure deleted", confirm());
        ok();
        assertEquals(1, home.tabStrutture.adapterStrutture.getCount());
        assertEquals(1, mine().size());
        // One structure is left, and its id differs from the original's, so the row deleted was
        // the original.
        assertTrue(first().get("stru_id").getAsInt() != id);
    }

    /** A cancelled duplicate leaves the row its own id; a delete the server refuses leaves the row listed. */
    @Test
    public void deleteActsOnTheRowShownAndOnlyWhenDone() {
        hotel("Casa Blu");
        int other = hotel("Casa Verde", "C00003", "Cattolica (RN)");
        MainActivity home = home();
        duplicate(home);
        tap(home, R.id.tvAnnullaModificaStruttura);
        ok();
        // After the cancelled duplicate, deleting row 0 must remove the structure that row shows.
        // The survivor has to be the second hotel.
        tap(row(home, 0, R.id.ivEliminaStruttura));
        assertEquals("Structure deleted", confirm());
        ok();
        assertEquals(other, first().get("stru_id").getAsInt());

        server.call("deletehotel.php", "rbToken", token, "idStruttura", "" + other); // from another device
        // The row is still listed while the server no longer has it. The refusal message must
        // appear and the row must stay, so the count is still 1.
        tap(row(home, 0, R.id.ivEliminaStruttura));
        assertEquals("Structure not found", confirm());
        ok();
        assertEquals(1, home.tabStrutture.adapterStrutture.getCount());
    }

    /** Job 13: added with the wizard (city, map, type, category, amenity, video, floor), then edited (name, description). */
    @Test
    public void wizardAddsAStructureThenEditsIt() {
        MainActivity home = home();
        // Tab 2 holds the add/edit wizard.
        home.tabLayout.getTabAt(2).select();
        pickCity(home, "Rim");
        tap(home, R.id.btnMappa);
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map is opened centred on the city just picked, and its latitude is passed as a
        // string.
        assertEquals("44.0594", map.getStringExtra("lat"));
        // the point the owner saved on the map, as MapsActivity returns it
        shadowOf(home).receiveResult(map, Activity.RESULT_OK, new Intent()
                .putExtra("returnLat", "44.07").putExtra("returnLon", "12.58").putExtra("returnZoomLevel", 16f));
        type(home, R.id.etNomeStruttura, "Hotel Mare");
        tap(home, R.id.chkHotel);
        step(home, R.id.nuovarichiesta_step2_strutture);
        // Step 2's boxes set the category, a pool and the ground floor.
        for (int box : new int[]{R.id.chk3Stelle, R.id.chkPiscina, R.id.chkPianoTerra}) tap(home, box);
        type(home, R.id.etVideoStruttura, "https://youtu.be/mare");
        step(home, R.id.nuovarichiesta_step3_strutture);
        assertTrue(texts(home), texts(home).contains("Inserisci la struttura"));
        tap(home, R.id.btnInvia);
        assertEquals(SAVED, confirm());
        // The row's third line is the generated summary, which is built from the type, the
        // category and the amenities.
        waitFor(() -> texts(home).contains("Hotel Mare\nRimini (RN)\nHotel 3 stelle dotato di piscina"));
        JsonObject s = first();
        // The check is string containment on the JSON text, with each key prefixed by stru_. Key
        // order does not matter, but number formatting does: the zoom given as 16f is stored as
        // 16.0.
        for (String stored : new String[]{"categoria\":\"3\"", "latitude\":44.07,", "zoomlevel\":16.0,",
                "link_youtube\":\"https://youtu.be/mare\"", "piscina\":true", "pianoterra\":true"})
            assertTrue(s.toString(), s.toString().contains("\"stru_" + stored));

        edit(home);
        type(home, R.id.etNomeStruttura, "Hotel Mare Blu");
        // Not marked as a comment in the original; nothing added here.
        tap(home, R.id.btnDescrizioneStruttura); // saved there, and handed back to the wizard
        Activity desc = next(home);
        type(desc, R.id.etDescrizioneStruttura, "Giardino e parcheggio");
        // save() confirms the form, accepts the message and returns the description screen's
        // result to home.
        save(home, desc, R.id.tvDescrizioneConferma);
        step(home, R.id.nuovarichiesta_step3_strutture);
        assertTrue(texts(home), texts(home).contains("Salva le modifiche"));
        tap(home, R.id.btnInvia);
        assertEquals(SAVED, confirm());
        assertEquals(1, mine().size()); // updated, not inserted
        // The same id before and after the edit shows that the record was updated in place.
        assertEquals(s.get("stru_id"), first().get("stru_id"));
        assertEquals("Hotel Mare Blu", first().get("stru_nome").getAsString());
        assertEquals("Giardino e parcheggio", first().get("stru_des_lunga").getAsString());
    }

    /** Step 3's summary: types, name, category (hotels only), place, floors joined with "e", services. */
    @Test
    public void stepThreeSummaryFollowsTheChoices() {
        MainActivity home = home();
        home.tabLayout.getTabAt(2).select();
        pickCity(home, "Cat");
        type(home, R.id.etNomeStruttura, "Sole");
        for (int box : new int[]{R.id.chkHotel, R.id.chkVilla, R.id.chkBonusVacanze}) tap(home, box);
        step(home, R.id.nuovarichiesta_step2_strutture);
        for (int box : new int[]{R.id.chk4Stelle, R.id.chkPianoTerra, R.id.chkPianoPrimo, R.id.chkPianoSecondo, R.id.chkWifi})
            tap(home, box);
        step(home, R.id.nuovarichiesta_step3_strutture);
        // Worked example: the types Hotel and villa are joined by " / ". The category clause
        // appears because a hotel is ticked. The three floors are joined with commas and a final
        // "e". The bonus box from step 1 is listed among the services, before wi-fi.
        assertEquals("Hotel / villa  'Sole', di categoria 4 stelle, nella località di Cattolica (RN).\n\n"
                + "Piani della struttura: piano terra, primo piano e secondo piano.\n\n"
                + "Servizi disponibili: accetta il bonus vacanze, wi-fi.", summary(home));

        step(home, R.id.nuovarichiesta_step1_strutture);
        tap(home, R.id.chkHotel);
        step(home, R.id.nuovarichiesta_step3_strutture);
        // With only Villa ticked, the category clause drops out even though 4 stelle is still
        // checked in step 2.
        assertTrue(summary(home), summary(home).startsWith("Villa  'Sole', nella località di Cattolica (RN).\n\n"));
    }

    /** An edit the server refuses (the structure was deleted meanwhile) leaves the wizard in edit mode. */
    @Test
    public void refusedEditStaysAnEdit() {
        int id = hotel("Casa Blu");
        MainActivity home = home();
        edit(home);
        // The structure is deleted on the server while the wizard is already editing it.
        server.call("deletehotel.php", "rbToken", token, "idStruttura", "" + id);
        step(home, R.id.nuovarichiesta_step3_strutture);
        tap(home, R.id.btnInvia);
        assertEquals("Structure not found", confirm());
        ok();
        step(home, R.id.nuovarichiesta_step1_strutture);
        // Leaving step 3 and coming back must still show the edit wording. An unchanged id is why
        // the button does not turn into "insert".
        step(home, R.id.nuovarichiesta_step3_strutture);
        assertTrue(texts(home), texts(home).contains("Salva le modifiche"));
        // The refused edit must not have inserted a new structure.
        assertEquals(0, mine().size());
    }

    /** Job 14 from the card: below 3 referred friends InfoBonus opens; with 3 the description is saved. */
    @Test
    public void descriptionEditedFromTheCard() {
        hotel("Casa Blu");
        server.call("senddescription.php", "rbToken", token, "idStruttura", "" + first().get("stru_id"),
                "descrizione", "Vicino al centro");
        // Each friend is a registration that names this owner's token as its referrer. With two
        // friends, the card sends the owner to InfoBonus instead of the description screen.
        friends(2);
        MainActivity home = home();
        tapRow(home.findViewById(R.id.lvStrutture), 0);
        Activity card = next(home);
        tap(card, R.id.tvDescrizioneStruttura);
        assertTrue(next(card) instanceof InfoBonus);
        // A third referral, added while the card is open, is honoured on the next tap. The count
        // is therefore not fixed by the first check.
        friends(1);
        tap(card, R.id.tvDescrizioneStruttura);
        Activity desc = next(card);
        type(desc, R.id.etDescrizioneStruttura, "A due passi dal mare");
        tap(desc, R.id.tvDescrizioneConferma);
        assertEquals(SAVED, message());
        ok();
        returnTo(card, desc);
        Adapter sections = ((ListView) card.findViewById(R.id.lvSezioniStruttura)).getAdapter();
        String shown = "";
        // The card shows its description inside one of its section items, so the texts of all
        // sections are concatenated and searched.
        for (int i = 0; i < sections.getCount(); i++) shown += ((SezioniStruttura) sections.getItem(i)).getTestoSezione();
        assertTrue(shown, shown.contains("A due passi dal mare"));
        assertEquals("A due passi dal mare", first().get("stru_des_lunga").getAsString());
    }

    /** A description the server refuses (an unknown account) shows the error and keeps the screen open. */
    @Test
    public void refusedDescriptionShowsTheError() {
        // The server does not know this token, so it refuses the save.
        prefs().edit().putString("rbToken", "unknown-token").commit();
        Activity desc = launch(DescrizioneStruttura.class, new Intent()
                .putExtra("idStruttura", 1).putExtra("descrizione", "").putExtra("from", "DettaglioStruttura"));
        type(desc, R.id.etDescrizioneStruttura, "Testo");
        tap(desc, R.id.tvDescrizioneConferma);
        assertEquals("si è verificato un errore", message());
        // On refusal the screen stays open with what was typed.
        assertFalse(desc.isFinishing());
    }

    /** Job 15 from the wizard's step 2: a price added with the minimum-price filter, then edited. */
    @Test
    public void pricesAddedAndEdited() {
        int id = hotel("Casa Blu");
        MainActivity home = home();
        edit(home);
        step(home, R.id.nuovarichiesta_step2_strutture);
        tap(home, R.id.btnPrezzi);
        Activity prices = next(home);
        tap(prices, R.id.tvPrezziStrutturaInserisci);
        Activity price = next(prices);
        // Ticking the filter box reveals the price field that the filter uses. Publishing makes
        // the rate range show in the list.
        for (int box : new int[]{R.id.chkFiltro, R.id.chkPubblicaTariffe}) tap(price, box);
        type(price, R.id.etPrezzo, "70");
        type(price, R.id.etTariffaMinima, "80");
        type(price, R.id.etTariffaMassima, "120");
        save(prices, price, R.id.tvPrezzoConferma);
        // The list shows the minimum and maximum rates, not the filter's price of 70.
        assertTrue(texts(prices), texts(prices).contains("€ 80 - € 120"));

        // Tapping the first price row opens that price for editing.
        tap(((ListView) prices.findViewById(R.id.lvPrezzi)).getChildAt(0));
        Activity edit = next(prices);
        assertTrue(edit.findViewById(R.id.etPrezzo).isShown()); // the filter's price, shown as saved
        assertEquals("70", ((EditText) edit.findViewById(R.id.etPrezzo)).getText().toString());
        type(edit, R.id.etTariffaMassima, "150");
        save(prices, edit, R.id.tvPrezzoConferma);
        assertTrue(texts(prices), texts(prices).contains("€ 80 - € 150"));
        // A single stored price after the edit means the edit replaced the record instead of
        // adding one.
        JsonArray stored = JsonParser.parseString(server.call("getprices.php", "idStruttura", "" + id)).getAsJsonArray();
        assertEquals(1, stored.size());
        JsonObject p = stored.get(0).getAsJsonObject();
        assertEquals(150, p.get("tariffaMassima").getAsInt());
        assertEquals(70, p.get("prezzo").getAsInt());
        assertTrue(p.get("flgFiltra").getAsBoolean());
    }

    /** Price and period forms refuse an end before the start (and a rate that is no number); nothing is sent. */
    @Test
    public void formsRefuseBackwardDatesAndBadRates() {
        int id = hotel("Casa Blu");
        Activity price = launch(PrezzoDettaglio.class, new Intent().putExtra("idStruttura", id));
        // pickDate takes a 1-based month. The end date chosen is one day before the start, which
        // must be refused.
        pickDate(price, R.id.tvDataDal, 2027, 7, 10);
        pickDate(price, R.id.tvDataAl, 2027, 7, 9);
        tap(price, R.id.tvPrezzoConferma);
        assertEquals(BAD, message());
        ok();
        pickDate(price, R.id.tvDataAl, 2027, 7, 10);
        // Once the dates are valid, a rate that is not a number must still be refused.
        type(price, R.id.etTariffaMinima, "ottanta");
        tap(price, R.id.tvPrezzoConferma);
        assertEquals(BAD, message());

        Activity period = launch(CalendarioDettaglio.class, new Intent().putExtra("idStruttura", id));
        pickDate(period, R.id.tvDataDal, 2027, 7, 10);
        // The end here is in the month before the start.
        pickDate(period, R.id.tvDataAl, 2027, 6, 30);
        tap(period, R.id.tvCalendarioConferma);
        assertEquals(BAD, message());
        JsonObject s = first();
        // Both tables being empty proves that none of the refused forms reached the server.
        assertEquals(0, s.get("tabellaPrezzi").getAsJsonArray().size() + s.get("tabellaCalendario").getAsJsonArray().size());
    }

    /** Job 16 from the card: periods added, edited, duplicated, deleted; the date filter switched on and off. */
    @Test
    public void calendarPeriodsAndDateFilter() {
        hotel("Casa Blu");
        friends(3);
        MainActivity home = home();
        tapRow(home.findViewById(R.id.lvStrutture), 0);
        Activity card = next(home);
        tap(card, R.id.tvCalendarioStruttura);
        Activity cal = next(card);
        ListView list = cal.findViewById(R.id.lvCalendario);

        tap(cal, R.id.tvCalendarioStrutturaInserisci);
        // The list starts with one full-month period.
        period(cal, new int[]{2027, 6, 1}, new int[]{2027, 6, 30});
        tap(list.getChildAt(0).findViewById(R.id.ivModifica));
        // A null start keeps the date already in the form, so only the end of row 0 moves.
        period(cal, null, new int[]{2027, 7, 15});
        tap(list.getChildAt(0).findViewById(R.id.ivDuplica));
        // The duplicate of row 0 is then given its own earlier dates.
        period(cal, new int[]{2027, 5, 1}, new int[]{2027, 5, 20});
        // Periods are listed by their start, so the later-made May copy is shown above the June
        // period.
        assertTrue(texts(cal), texts(cal).contains("Dal 01/05/2027\nAl 20/05/2027\nDal 01/06/2027\nAl 15/07/2027"));

        // Row 1 is the June period, which is the one removed here.
        tap(list.getChildAt(1).findViewById(R.id.ivCestino));
        assertEquals("Cancellazione riuscita", confirm());
        ok();
        assertFalse(texts(cal), texts(cal).contains("Dal 01/06/2027"));
        JsonArray periods = first().get("tabellaCalendario").getAsJsonArray();
        assertEquals(1, periods.size());
        // dataDal is stored as a yyyymmdd integer. The one that survives is the duplicated period.
        assertEquals(20270501, periods.get(0).getAsJsonObject().get("dataDal").getAsInt());

        tap(cal, R.id.tvCalendarioStrutturaAttiva);
        // Switching the filter on asks for confirmation, while switching it off does not, and the
        // flag is stored as 1 or 0.
        ok();
        waitFor(() -> texts(cal).contains("Filtro attivo\nDisattiva"));
        assertEquals(1, first().get("stru_flg_attiva_calendario").getAsInt());
        tap(cal, R.id.tvCalendarioStrutturaAttiva);
        waitFor(() -> texts(cal).contains("Filtro NON attivo\nAttiva"));
        assertEquals(0, first().get("stru_flg_attiva_calendario").getAsInt());
    }

    /** Job 17: a guest's request for my city in the inbox, the filter by structure, the new-message banner. */
    @Test
    public void inboxFilteredByStructureWithBanner() {
        hotel("Casa Blu");
        // The second hotel is in another city, so the guest's request must match only the first.
        hotel("Casa Verde", "C00003", "Cattolica (RN)");
        guestRequest();
        MainActivity home = home();
        String request = guest + "\nHotel in Rimini (RN) per 2 adulti dal 01/07/2030 al 08/07/2030";
        // Tab 0 is the inbox.
        home.tabLayout.getTabAt(0).select();
        waitFor(() -> texts(home).contains(request));

        home.tabLayout.getTabAt(1).select();
        // The filter icon on a structure row switches to the inbox, filtered to that structure.
        // The header then names the structure.
        tap(row(home, 1, R.id.ivFiltraMessaggi));
        waitFor(() -> texts(home).contains("Messaggi: Casa Verde") && texts(home).contains("Rimuovi filtro"));
        assertFalse(texts(home), texts(home).contains(request)); // Rimini's request is no match for Cattolica
        // The structures tab is selected again so that the rows are on screen to be tapped.
        home.tabLayout.getTabAt(1).select();
        tap(row(home, 0, R.id.ivFiltraMessaggi));
        waitFor(() -> texts(home).contains("Messaggi: Casa Blu") && texts(home).contains(request));
        tap(home, R.id.tvRimuoviFiltro);
        // Removing the filter brings back the plain "Messaggi" header.
        waitFor(() -> texts(home).contains("Messaggi\n") && !texts(home).contains("Rimuovi filtro"));

        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("notificaNuovoMessaggio")
                .putExtra("json", "{\"nuovoMessaggio\":\"1\"}"));
        // Broadcasts run on the main looper, so idle lets the receiver show the new-message banner
        // before it is tapped.
        idle();
        tap(home, R.id.tvNuoviMessaggi);
        // Tapping the banner leaves the new-messages list hidden.
        assertFalse(home.findViewById(R.id.lvNuoviMessaggi).isShown());
    }

    /** A pull-to-refresh the server refuses stops the spinner, and nothing ends the app. */
    @Test
    public void refusedRefreshStopsTheSpinner() {
        MainActivity home = home();
        // The token is swapped only after home has loaded, so that only the refresh is refused.
        prefs().edit().putString("rbToken", "unknown-token").commit();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefresh);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are captured, so a crash in the refresh fails the
        // test instead of stopping the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh(); // the pull
        // The spinner must already be showing as soon as the listener runs.
        assertTrue(swipe.isRefreshing());
        // The wait ends when the spinner stops or when a crash is caught, whichever happens first.
        waitFor(() -> !swipe.isRefreshing() || crash[0] != null);
        idle();
        // The previous handler is restored before any assertion, so a failure does not leave the
        // capture in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(null, crash[0]);
        assertFalse(swipe.isRefreshing());
    }

    /** Job 18: a subscribed owner answers a guest's request; the inbox row then shows the answer. */
    @Test
    public void ownerAnswersARequestInChat() throws Exception {
        hotel("Casa Blu");
        String guestToken = guestRequest();
        // The paid subscription is what lets the answer be sent; SubscriptionTest covers an unpaid
        // owner being sent to the subscription screen instead.
        pay();
        MainActivity home = home();
        home.tabLayout.getTabAt(0).select();
        ListView inbox = home.findViewById(R.id.lvMessaggi);
        // A one-slot array lets the polling lambda record the row index.
        int[] mine = {-1};
        waitFor(() -> { // the guest's row (other owners' tests leave requests for Rimini too)
            for (int i = 0; i < inbox.getChildCount(); i++)
                if (guest.equals(((TextView) inbox.getChildAt(i).findViewById(R.id.tvNomeMittente)).getText().toString())) mine[0] = i;
            return mine[0] >= 0;
        });
        tapRow(inbox, mine[0]);
        Activity chat = next(home);
        assertTrue(next(chat) instanceof DettaglioRichiesta); // a new conversation shows the request first
        type(chat, R.id.chatBox, "Abbiamo una camera libera");
        tap(chat, R.id.send);
        // The chat box empties once the message has been sent.
        waitFor(() -> ((EditText) chat.findViewById(R.id.chatBox)).length() == 0);
        assertTrue(texts(chat), texts(chat).contains("Abbiamo una camera libera"));
        chat.onBackPressed();
        returnTo(home, chat);
        // The inbox row shows the latest message, which is now the owner's answer.
        assertTrue(texts(home), texts(home).contains("Abbiamo una camera libera"));
        // The guest's own message list must contain the answer too.
        assertTrue(server.call("getmymessages_v16.php", "rbToken", guestToken).contains("Abbiamo una camera libera"));
    }

    // ---------------------------------------------------------------- the owner's and others' steps

    /** The owner home as the app opens it, on the "my structures" tab. */
    private MainActivity home() {
        MainActivity home = launch(MainActivity.class, new Intent().putExtra("nomeUtente", nickname));
        // Polling until the list's count equals the server's count means the list has loaded.
        waitFor(() -> home.tabStrutture.adapterStrutture.getCount() == mine().size());
        // Tab 1 is the list of the owner's structures.
        home.tabLayout.getTabAt(1).select();
        idle();
        return home;
    }

    /**
     * getChildAt counts the visible children, so a row index equals a list position only while the
     * list is not scrolled. idle lets the layout finish first.
     */
    private static View row(MainActivity home, int row, int button) {
        idle();
        return ((ListView) home.findViewById(R.id.lvStrutture)).getChildAt(row).findViewById(button);
    }

    private static void edit(MainActivity home) {
        tap(row(home, 0, R.id.ivModificaStruttura));
        idle();
    }

    private static void duplicate(MainActivity home) {
        // A long press on a row's box opens a choice dialog, and its first item makes a copy. This
        // is a platform AlertDialog, unlike the appcompat dialogs read elsewhere.
        View first = row(home, 0, R.id.boxStruttura);
        assertTrue(first.isShown());
        first.performLongClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
    }

    /** Types the start of a city and picks the first suggestion in the drop-down. */
    private static void pickCity(MainActivity home, String typed) {
        AutoCompleteTextView city = home.findViewById(R.id.acLocalita);
        // Focus is taken before typing so the drop-down can show suggestions.
        city.requestFocus();
        city.setText(typed);
        // Suggestions are filtered in the background, so the test polls until the adapter has
        // some.
        waitFor(() -> city.getAdapter().getCount() > 0);
        city.showDropDown();
        idle();
        // The suggestion list lives in a private popup, which is reached through reflection so its
        // first row can be clicked like a user would.
        tapRow(((ListPopupWindow) ReflectionHelpers.getField(city, "mPopup")).getListView(), 0);
    }

    /**
     * Step items are tapped, and idle lets the wizard switch pages.
     */
    private static void step(MainActivity home, int item) {
        tap(home, item);
        idle();
    }

    private static String summary(MainActivity home) {
        return ((TextView) home.findViewById(R.id.tvTestoStruttura)).getText().toString();
    }

    /** Fills the period screen the calendar opened (dates as the date pickers set them) and saves it. */
    private static void period(Activity cal, int[] dal, int[] al) {
        // The calendar has just started the period screen, and next() returns it.
        Activity period = next(cal);
        if (dal != null) pickDate(period, R.id.tvDataDal, dal[0], dal[1], dal[2]);
        pickDate(period, R.id.tvDataAl, al[0], al[1], al[2]);
        save(cal, period, R.id.tvCalendarioConferma);
    }

    /**
     * This fills in the confirm flow: tap confirm, expect the SAVED message, accept it, then
     * deliver the form's result to the screen that opened it.
     */
    private static void save(Activity caller, Activity form, int confirmButton) {
        tap(form, confirmButton);
        assertEquals(SAVED, message());
        ok();
        returnTo(caller, form);
    }

    private static void pickDate(Activity a, int field, int year, int month, int day) {
        tap(a, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 7 is passed as 6.
        picker.updateDate(year, month - 1, day);
        // The positive button fires the date listener that writes the date into the field.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void tap(View v) {
        // performClick would also run on a hidden view, so the visibility check catches taps a
        // user could not make.
        assertTrue(v + " is not shown", v.isShown());
        v.performClick();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static void tapRow(ListView list, int row) {
        idle();
        assertTrue(list.getChildAt(row).isShown());
        // performItemClick fires the list's OnItemClickListener with the row's position and id,
        // which a plain click on the row view would not.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void idle() {
        // This runs every task already queued on the main looper, including posted layout, dialogs
        // and delivered results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert on screen, once one shows. */
    private static String message() {
        // Only a showing appcompat AlertDialog counts, so date pickers and other dialogs are
        // waited past.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void ok() {
        // This waits for the alert to show before pressing its positive button.
        message();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Confirms the question on screen; returns the message of the answer that follows. */
    private static String confirm() {
        // The question is accepted first, and the follow-up alert's message is what gets returned.
        ok();
        return message();
    }

    private static void returnTo(Activity caller, Activity child) {
        // The child must finish before its result code and intent are final.
        waitFor(child::isFinishing);
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private int hotel(String name) {
        // By default the hotel goes in the city code used by guestRequest, so these hotels match
        // the guest's request.
        return hotel(name, "C00001", "Rimini (RN)");
    }

    /** A hotel saved as the wizard saves it; returns its id. */
    private int hotel(String name, String city, String cityName) {
        // chkHotel marks the structure as a hotel. The new id comes back as an integer in
        // messaggio.
        return JsonParser.parseString(server.call("sendhotel.php", "rbToken", token, "idStruttura", "0",
                "nomeStruttura", name, "codiceLocalita", city, "descrizioneLocalita", cityName, "chkHotel", "true"))
                .getAsJsonObject().get("messaggio").getAsInt();
    }

    private JsonObject first() {
        // first() throws if the owner has no structures. Its order is the order the server
        // returns.
        return mine().get(0).getAsJsonObject();
    }

    private JsonArray mine() {
        // Every call reads the server afresh, so counts reflect the latest saves and deletes.
        return JsonParser.parseString(server.call("gethotels_v22.php", "rbToken", token)).getAsJsonArray();
    }

    /** Friends who installed the app from the owner's referral link: registrations with the owner as referrer. */
    private void friends(int n) {
        for (int i = 0; i < n; i++)
            server.call("noreg_v16.php", "nickname", "friend" + System.nanoTime(), "referrerDynamicLink", token);
    }

    /** A new guest's request for a hotel in Rimini; returns the guest's token. */
    private String guestRequest() {
        guest = "guest" + System.nanoTime();
        // The name stored in guest is the sender name that the inbox shows.
        String guestToken = server.register(guest);
        server.call("sendrequest.php", "rbToken", guestToken, "codiceLocalita", "C00001", "dataCheckIn", "01/07/2030",
                "dataCheckOut", "08/07/2030", "numeroAdulti", "2", "chkHotel", "true", "testoRichiesta", "Camera doppia");
        return guestToken;
    }

    /** The owner pays: billing data, then the gateway stand-in, which this test sets to answer "paid". */
    private void pay() throws Exception {
        // The billing step returns the transaction code that the gateway call must sign.
        String code = JsonParser.parseString(server.call("setprefatt.php", "rbToken", token)).getAsJsonObject()
                .get("codiceTransazione").getAsString();
        // The MAC is SHA-1 over codTrans, divisa and importo written as name=value with no
        // separators, followed by the key. This matches the format checked in SubscriptionTest.
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(("codTrans=" + code + "divisa=EURimporto=990"
                + BackendServer.MAC_KEY).getBytes("ISO-8859-15"));
        // The flag makes the gateway answer paid and is reset at once, so other tests still see
        // unpaid owners.
        BackendServer.gatewayPaid = true;
        server.call("gateway.php", "codTrans", code, "divisa", "EUR", "importo", "990", "mac",
                String.format("%040x", new java.math.BigInteger(1, sha)));
        BackendServer.gatewayPaid = false;
        // checkpay's reply carries "00" once the payment is recorded.
        assertTrue(server.call("checkpay.php", "rbToken", token).contains("\"00\""));
    }
}
