package com.priralor.app.Utenti;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.common.Utils;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.common.DettaglioRichiesta;
import com.priralor.app.common.Feedback;
import com.priralor.app.common.Impostazioni;
import com.priralor.app.common.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Home of the guest (extra "nomeUtente"). Three tabs: 0 new request (TabNuovaRichiesta, whose steps
 * report here through their listeners), 1 my requests (getuserrequests.php through RichiestaAdapter),
 * 2 messages (TabMessaggi). The options menu opens the settings and the feedback screen.
 */
public class MainActivity extends AppCompatActivity implements BottomnavStep1.OnFragmentStep1InteractionListener,
        BottomnavStep2.OnFragmentStep2InteractionListener, BottomnavStep3.OnFragmentStep3InteractionListener {

    public TabMessaggi riferimentoFragmentMessaggi;
    TabNuovaRichiesta tabNuovaRichiesta;
    TabLayout tabLayout;
    ArrayList<Richiesta> listaRichieste = new ArrayList<Richiesta>();
    RichiestaAdapter adapterRichieste;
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

        // Tab 1: lista delle mie richieste
        getLayoutInflater().inflate(R.layout.tab_richieste_utenti, (ViewGroup) findViewById(R.id.contenitoreTab1), true);
        ListView lvRichieste = findViewById(R.id.lvRichieste);
        adapterRichieste = new RichiestaAdapter(this, listaRichieste);
        lvRichieste.setAdapter(adapterRichieste);
        lvRichieste.setEmptyView(findViewById(R.id.tvNessunaRichiesta));
        lvRichieste.setOnItemClickListener((parent, view, position, id) -> {
            Intent dettaglio = new Intent(MainActivity.this, DettaglioRichiesta.class);
            dettaglio.putExtra("idRichiesta", adapterRichieste.getItem(position).getIdRichiesta());
            dettaglio.putExtra("from", "MainActivity");
            dettaglio.putExtra("mostraBudget", true);
            startActivity(dettaglio);
        });

        // I fragment restano agganciati ognuno al suo contenitore; il cambio tab ne cambia la visibilita'
        if (savedInstanceState == null) {
            tabNuovaRichiesta = new TabNuovaRichiesta();
            riferimentoFragmentMessaggi = new TabMessaggi();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contenitoreTab0, tabNuovaRichiesta)
                    .add(R.id.contenitoreTab2, riferimentoFragmentMessaggi)
                    .commit();
        } else {
            tabNuovaRichiesta = (TabNuovaRichiesta) getSupportFragmentManager().findFragmentById(R.id.contenitoreTab0);
            riferimentoFragmentMessaggi = (TabMessaggi) getSupportFragmentManager().findFragmentById(R.id.contenitoreTab2);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabsMain);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.titolo_tab_nuova_richiesta));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.titolo_tab_mie_richieste));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.titolo_tab_messaggi));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mostraTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                mostraTab(tab.getPosition());
            }
        });
        // Si parte dai messaggi; se non ce ne sono, updateMessagesCounter(2) porta alla nuova richiesta
        tabLayout.selectTab(tabLayout.getTabAt(2));
    }

    /** Mostra il contenitore del tab; la lista richieste viene ricaricata ogni volta che si apre. */
    private void mostraTab(int posizione) {
        for (int i = 0; i < contenitoriTab.length; i++)
            findViewById(contenitoriTab[i]).setVisibility(i == posizione ? View.VISIBLE : View.GONE);
        if (posizione == 1)
            loadRichieste();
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

    // I passi lavorano sugli oggetti del tab: li riallinea anche quando un passo ricreato ne ha una copia
    @Override
    public void onParametriChanged(ParametriStep1 parametri) {
        tabNuovaRichiesta.parametriStep1 = parametri;
    }

    @Override
    public void onParametriChanged(ParametriStep2 param2) {
        tabNuovaRichiesta.parametriStep2 = param2;
    }

    /**
     * Invia la richiesta a sendrequest.php: ogni campo di ParametriStep1/2/3 col nome del campo Java.
     * Con "00" svuota il modulo, lo riporta al passo 1 e mostra le mie richieste.
     */
    @Override
    public void onRequestReady(ParametriStep3 parametri) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        Utils.aggiungiCampi(params, tabNuovaRichiesta.parametriStep1);
        Utils.aggiungiCampi(params, tabNuovaRichiesta.parametriStep2);
        Utils.aggiungiCampi(params, parametri);
        final LoadingDialog dialogAttesa = new LoadingDialog(this);
        dialogAttesa.showMessage(getString(R.string.invio_dati_in_corso));
        Utils.post(this, "sendrequest.php", params, body -> {
            dialogAttesa.hide();
            final ReturnCode retCode = leggiReturnCode(body);
            if (retCode == null)
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.DialogStyle);
            if (retCode.codiceErrore.equals("00")) {
                builder.setTitle(R.string.invio_riuscito);
                builder.setIcon(R.drawable.ic_check_circle);
                builder.setMessage(R.string.richiesta_inviata_correttamente);
                tabNuovaRichiesta.resetParameters();
                tabNuovaRichiesta.navigation.setSelectedItemId(R.id.nuovarichiesta_step1_utenti);
                tabLayout.selectTab(tabLayout.getTabAt(1));
            } else {
                builder.setTitle(R.string.Errore);
                builder.setIcon(R.drawable.ic_warning);
                builder.setMessage(retCode.messaggio);
            }
            builder.setPositiveButton("Ok", null);
            try {
                builder.show();
            } catch (Exception ignore) {
            }
        });
    }

    /** Carica le mie richieste da getuserrequests.php. */
    void loadRichieste() {
        final LoadingDialog dialogAttesa = new LoadingDialog(this);
        dialogAttesa.showMessage(getString(R.string.loading));
        Utils.post(this, "getuserrequests.php", new LinkedHashMap<String, String>(), body -> {
            dialogAttesa.hide();
            Richiesta[] richieste;
            try {
                richieste = new Gson().fromJson(body, Richiesta[].class);
            } catch (Exception ex) {
                richieste = null;
            }
            if (richieste == null) {
                Utils.mostraErrore(this, null);
                return;
            }
            adapterRichieste.clear();
            adapterRichieste.addAll(Arrays.asList(richieste));
        });
    }

    /** 1 = filtro dei messaggi rimosso: il tab torna al titolo semplice; 2 = nessun messaggio senza filtro: si passa alla nuova richiesta. */
    public void updateMessagesCounter(int stato) {
        if (stato == 1)
            tabLayout.getTabAt(2).setText(R.string.titolo_tab_messaggi);
        else if (stato == 2 && riferimentoFragmentMessaggi.idRichiestaFiltro == 0)
            tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    /** Mostra il tab dei messaggi filtrato sulla richiesta. */
    public void filtraMessaggi(Richiesta richiesta) {
        tabLayout.selectTab(tabLayout.getTabAt(2));
        tabLayout.getTabAt(2).setText(getString(R.string.titolo_tab_messaggi_filtrati, richiesta.getLocalita()));
        riferimentoFragmentMessaggi.loadMessages(richiesta.getIdRichiesta(), false);
    }

    /** Legge un ReturnCode; se non ci riesce mostra l'errore generico e restituisce null. */
    private ReturnCode leggiReturnCode(String body) {
        ReturnCode retCode = null;
        try {
            retCode = new Gson().fromJson(body, ReturnCode.class);
        } catch (Exception ignore) {
        }
        if (retCode == null)
            Utils.mostraErrore(this, null);
        return retCode;
    }
}
