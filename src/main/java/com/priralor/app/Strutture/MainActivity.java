/*
 * Keeps all three tab fragments attached, each in its own container, and switches tabs by showing
 * one container and hiding the other two, so every tab keeps its state. editStruttura and the step
 * callbacks write into the ParametriStep objects held by TabNuovaStruttura, and onSubmitStruttura
 * reads them back to build the request. TabMessaggi reports through onMessagesLoaded, which may
 * retitle the messages tab or move to the structures tab. The three fragment fields are set in
 * onCreate, before any of these methods can run.
 */
package com.priralor.app.Strutture;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.common.Utils;
import com.priralor.app.StruttureDati.DB_strutture;
import com.priralor.app.common.Feedback;
import com.priralor.app.common.Impostazioni;
import com.priralor.app.common.LoadingDialog;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Home of the structure owner (extra "nomeUtente"). Three tabs: 0 messages (TabMessaggi), 1 my
 * structures (TabStrutture), 2 new/edit structure (TabNuovaStruttura, whose steps report here; the
 * submit goes to sendhotel.php). The options menu opens the settings and the feedback screen.
 */
public class MainActivity extends AppCompatActivity implements BottomnavStep1.OnFragmentStep1InteractionListener,
        BottomnavStep2.OnFragmentStep2InteractionListener, BottomnavStep3.OnFragmentStep3InteractionListener {

    public TabMessaggi riferimentoFragmentMessaggi;
    TabStrutture tabStrutture;
    TabNuovaStruttura tabNuovaStruttura;
    TabLayout tabLayout;
    /**
     * Container ids are indexed by tab position, so their order must match the order of the addTab
     * calls, since onTabSelected shows contenitoriTab[position].
     */
    private final int[] contenitoriTab = {R.id.contenitoreTab0, R.id.contenitoreTab1, R.id.contenitoreTab2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);

        Toolbar toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Impostiamo il font personalizzato
        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        titolo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf"));
        titolo.setText(getString(R.string.priralor));
        ((TextView) findViewById(R.id.tvNomeUtente)).setText(getIntent().getStringExtra("nomeUtente"));

        // I fragment restano agganciati ognuno al suo contenitore; il cambio tab ne cambia la visibilita'
        if (savedInstanceState == null) {
            riferimentoFragmentMessaggi = new TabMessaggi();
            tabStrutture = new TabStrutture();
            tabNuovaStruttura = new TabNuovaStruttura();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contenitoreTab0, riferimentoFragmentMessaggi)
                    .add(R.id.contenitoreTab1, tabStrutture)
                    .add(R.id.contenitoreTab2, tabNuovaStruttura)
                    .commit();
        } else {
            // After recreation the fragment manager has already re-added the fragments, so they
            // are looked up by container; creating them again would add a second copy to each
            // container.
            riferimentoFragmentMessaggi = (TabMessaggi) getSupportFragmentManager().findFragmentById(R.id.contenitoreTab0);
            tabStrutture = (TabStrutture) getSupportFragmentManager().findFragmentById(R.id.contenitoreTab1);
            tabNuovaStruttura = (TabNuovaStruttura) getSupportFragmentManager().findFragmentById(R.id.contenitoreTab2);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabsMain);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.titolo_tab_messaggi));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.titolo_tab_strutture));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.titolo_tab_nuova_struttura));
        // TabLayout selects the first tab as soon as it is added, before this listener exists.
        // showTab(0) therefore arrives as a reselect, and forwarding it to onTabSelected is what
        // hides containers 1 and 2 at start-up.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < contenitoriTab.length; i++)
                    findViewById(contenitoriTab[i]).setVisibility(i == tab.getPosition() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
        showTab(0);
    }

    /** 0 messaggi, 1 strutture, 2 nuova struttura. */
    public void showTab(int posizione) {
        // posizione must be 0 to 2, matching contenitoriTab; the container visibility follows
        // through the listener.
        tabLayout.selectTab(tabLayout.getTabAt(posizione));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_tabs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.miImpostazioni) {
            startActivity(new Intent(this, Impostazioni.class));
            return true;
        }
        if (item.getItemId() == R.id.miFeedback) {
            startActivity(new Intent(this, Feedback.class).putExtra("from", "MainActivity"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copia la struttura nei parametri del wizard (id 0 = duplicato, che il salvataggio inserisce) e
     * mostra il wizard in modifica dal passo 1.
     */
    public void editStruttura(DB_strutture struttura) {
        // The reset runs first so that no value from an earlier edit survives in fields the copy
        // does not touch. p1 and p2 are read after it, so they are the objects the tab holds from
        // then on.
        tabNuovaStruttura.resetParametri();
        ParametriStep1 p1 = tabNuovaStruttura.parametriStep1;
        ParametriStep2 p2 = tabNuovaStruttura.parametriStep2;
        p1.idStruttura = struttura.getStru_id();
        p1.nomeStruttura = struttura.getStru_nome();
        p1.descrizioneLocalita = struttura.getStru_localita();
        p1.codiceLocalita = struttura.getStru_id_localita();
        p1.lat = String.valueOf(struttura.getStru_latitude());
        p1.lon = String.valueOf(struttura.getStru_longitude());
        p1.zoomLevel = struttura.getStru_zoomlevel();
        p1.descrizioneStruttura = struttura.getStru_des_lunga();
        p1.descrizioneStrutturaEn = struttura.getStru_des_lunga_en();
        p1.identificativoStruttura = struttura.getStru_identificativo();
        copiaFlag(p1, struttura);
        p1.chkStruAppartamento = struttura.getStru_appartamento();
        copiaFlag(p2, struttura);
        // categoria: 0 = nessuna, da 1 a 6 = numero di stelle
        String categoria = struttura.getStru_categoria();
        // Exactly one of these becomes true for "1" to "6", for example "3" sets only chk3Stelle.
        // "0" or any other value leaves all six false; getStru_categoria must not return null
        // here.
        p2.chk1Stella = categoria.equals("1");
        p2.chk2Stelle = categoria.equals("2");
        p2.chk3Stelle = categoria.equals("3");
        p2.chk4Stelle = categoria.equals("4");
        p2.chk5Stelle = categoria.equals("5");
        p2.chk6Stelle = categoria.equals("6");
        p2.videoStruttura = struttura.getStru_link_youtube();
        tabNuovaStruttura.parametriStep3.tipoOperazione = "modificaStruttura";

        // Step 1 is selected in the wizard before the tab is shown, so the edit always starts from
        // the first step.
        tabNuovaStruttura.navigation.setSelectedItemId(R.id.nuovarichiesta_step1_strutture);
        showTab(2);
    }

    /** Ogni Boolean chkXxx dei parametri prende il valore di getStru_xxx() della struttura, se c'e'. */
    private static void copiaFlag(Object parametri, DB_strutture struttura) {
        // Only fields declared in the parameter class itself are scanned. A primitive boolean
        // field is skipped because the type must be exactly Boolean.
        for (Field campo : parametri.getClass().getDeclaredFields()) {
            if (!campo.getName().startsWith("chk") || campo.getType() != Boolean.class)
                continue;
            try {
                // For a field chkXyz, substring(3) leaves "Xyz" and the getter looked up is
                // getStru_xyz. Locale.ROOT keeps the lower-casing the same on every device
                // language. A missing getter, or a field that cannot be set from here, lands in
                // the catch and the field keeps its value.
                campo.set(parametri, DB_strutture.class.getMethod("getStru_" + campo.getName().substring(3).toLowerCase(Locale.ROOT)).invoke(struttura));
            } catch (Exception ignore) {
                // nessun flag omonimo (stelle, chkStruAppartamento): impostato a parte
            }
        }
    }

    /** Mostra i messaggi filtrati sulla struttura. */
    public void openFilteredMessages(DB_strutture struttura) {
        showTab(0);
        // onMessagesLoaded with stato 1 puts the plain title back.
        tabLayout.getTabAt(0).setText(getString(R.string.titolo_tab_messaggi_filtrati, struttura.getStru_nome()));
        riferimentoFragmentMessaggi.loadMessages(struttura.getStru_id(), false);
    }

    /** 1 = filtro rimosso: il tab torna al titolo semplice; 2 = nessun messaggio senza filtro: si passa alle strutture. */
    public void onMessagesLoaded(int stato) {
        if (stato == 1)
            tabLayout.getTabAt(0).setText(R.string.titolo_tab_messaggi);
        else if (stato == 2 && riferimentoFragmentMessaggi.idStrutturaFiltro == 0)
            showTab(1);
    }

    /** Il tab ha gia' svuotato i parametri: il wizard riparte dal passo 1 e si torna alle strutture. */
    public void onModificheAnnullate() {
        tabNuovaStruttura.navigation.setSelectedItemId(R.id.nuovarichiesta_step1_strutture);
        showTab(1);
    }

    // I passi lavorano sugli oggetti del tab: li riallinea anche quando un passo ricreato ne ha una copia
    @Override
    public void onParametriChanged(ParametriStep1 p1) {
        tabNuovaStruttura.parametriStep1 = p1;
    }

    @Override
    public void onParamsChanged(ParametriStep2 _mParam2) {
        tabNuovaStruttura.parametriStep2 = _mParam2;
    }

    /**
     * Invia a sendhotel.php ogni campo di ParametriStep1/2/3 col nome del campo Java (idStruttura 0
     * inserisce, altrimenti aggiorna). Con "00" svuota il wizard, ricarica e mostra le strutture.
     */
    @Override
    public void onSubmitStruttura(ParametriStep3 mParam) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Steps 1 and 2 are read from the tab, which onParametriChanged and onParamsChanged keep
        // current; step 3 comes from the caller.
        Utils.aggiungiCampi(params, tabNuovaStruttura.parametriStep1);
        Utils.aggiungiCampi(params, tabNuovaStruttura.parametriStep2);
        Utils.aggiungiCampi(params, mParam);
        final LoadingDialog dialogAttesa = new LoadingDialog(this);
        dialogAttesa.showMessage(getString(R.string.invio_dati_in_corso));
        Utils.post(this, "sendhotel.php", params, body -> {
            // The dialog is hidden first so it closes on every outcome below.
            dialogAttesa.hide();
            ReturnCode retCode = null;
            try {
                // A body that Gson cannot parse leaves retCode null, and a generic error is shown.
                retCode = new Gson().fromJson(body, ReturnCode.class);
            } catch (Exception ignore) {
            }
            if (retCode == null) {
                Utils.mostraErrore(this, null);
                return;
            }
            // Any code other than "00" shows the server's message and leaves the wizard as it is,
            // so the owner can correct it and send again.
            if (!retCode.codiceErrore.equals("00")) {
                Utils.mostraErrore(this, retCode.messaggio);
                return;
            }
            // On success the wizard is emptied and set back to step 1, then the list is reloaded
            // before the structures tab is shown.
            tabNuovaStruttura.resetParametri();
            tabNuovaStruttura.navigation.setSelectedItemId(R.id.nuovarichiesta_step1_strutture);
            tabStrutture.loadStrutture();
            showTab(1);
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.DialogStyle);
            builder.setTitle(R.string.invio_riuscito);
            builder.setIcon(R.drawable.ic_check_circle);
            builder.setMessage(R.string.dati_salvati_con_successo);
            builder.setPositiveButton("Ok", null);
            // The reply can arrive when the activity can no longer show a dialog; that failure is
            // ignored and the data stays saved.
            try {
                builder.show();
            } catch (Exception ignore) {
            }
        });
    }
}
