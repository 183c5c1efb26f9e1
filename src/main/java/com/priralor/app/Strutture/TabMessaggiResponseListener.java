/*
 * Builds the message list from a Volley string response with the same row-to-Messaggio conversion
 * and view updates as the OkHttp path in TabMessaggi. Its creator must set all three fields before
 * the request is queued: tabMessaggi supplies the adapter, views, filter state and activity
 * strings, while dialogAttesa and fromSwipe choose which progress indicator to stop. Volley
 * delivers this callback on the main thread by default, so views are touched directly. No
 * exception is caught here, so a Gson parse error or any later failure propagates out of
 * onResponse.
 */
package com.priralor.app.Strutture;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_richieste_utenti;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Reads and writes package-private TabMessaggi fields (swipeRefresh, adapterMessaggi, rootView,
 * idStrutturaFiltro, inAzzeramentoFiltro) directly, so it must stay in the same package.
 */
class TabMessaggiResponseListener implements Response.Listener<String> {
    /**
     * Fragment that owns the list and views; it must be attached, because strings are read through
     * getActivity().
     */
    TabMessaggi tabMessaggi;
    LoadingDialog dialogAttesa;
    /**
     * When true the swipe spinner is stopped; otherwise dialogAttesa is hidden if it is showing.
     */
    boolean fromSwipe;

    @Override
    public void onResponse(String risposta) {
        // The indicator is stopped before parsing, so it goes away even when the body cannot be
        // parsed.
        if (fromSwipe) {
            tabMessaggi.swipeRefresh.setRefreshing(false);
        }
        else {
            if (dialogAttesa != null && dialogAttesa.isShowing() == true) {
                dialogAttesa.hide();
            }
        }

        // The body must be a JSON array of DB_richieste_utenti; anything else makes fromJson throw
        // out of this method.
        Gson jsonParser = new Gson();
        DB_richieste_utenti[] richiesteJson = jsonParser.fromJson(risposta, DB_richieste_utenti[].class);

        //Creo l'array di messaggi
        ArrayList<Messaggio> arrayMessaggi = new ArrayList<Messaggio>(richiesteJson.length);

        //Riempio l'adapter di messaggi con i messaggi ricevuti

        int idRecordFittizio = 0;

        // A row whose ric_localita is exactly "<recordfittizio>" is left out of the list, and only
        // its id is remembered; each other row yields one Messaggio in server order.
        for (int i = 0; i < richiesteJson.length; i++)
        {
            if (richiesteJson[i].getRic_localita().equals("<recordfittizio>")) {
                idRecordFittizio = richiesteJson[i].getRic_id();
            }
            else {
                String testoMessaggio = "";
                String testoRichiesta = "";
                String risultatoAppartamento;

                //	Qui devo comporre il testo della richiesta a seconda di come e tipo
                if (richiesteJson[i].getTipo() == 3) {
                    testoMessaggio = richiesteJson[i].getTesto();
                    // For type 3 the summary is only the messaggio_per string with the location in
                    // quotes, and the row text is the message.
                    testoRichiesta = tabMessaggi.getActivity().getString(R.string.messaggio_per) + " \"" + richiesteJson[i].getRic_localita() + "\"";
                } else {
                    // Accommodation names for flags that are true are joined with "/". The
                    // separator variable stays "" until the first name is written, so with hotel
                    // and villa set the result is the hotel string, "/", then the villa string.
                    if (richiesteJson[i].getRic_hotel() == true) {
                        testoRichiesta = testoRichiesta + tabMessaggi.getActivity().getString(R.string.hotel);
                        risultatoAppartamento = "/";
                    } else {
                        risultatoAppartamento = "";
                    }

                    if (richiesteJson[i].getRic_appartamento() == true) {
                        testoRichiesta = testoRichiesta + risultatoAppartamento + Utils.capitalizeNormalized(tabMessaggi.getActivity().getString(R.string.appartamento));
                        risultatoAppartamento = "/";
                    }

                    if (richiesteJson[i].getRic_bedbreakfast() == true) {
                        testoRichiesta = testoRichiesta + risultatoAppartamento + tabMessaggi.getActivity().getString(R.string.bed_amp_breakfast);
                        risultatoAppartamento = "/";
                    }

                    if (richiesteJson[i].getRic_aparthotel() == true) {
                        testoRichiesta = testoRichiesta + risultatoAppartamento + tabMessaggi.getActivity().getString(R.string.aparthotel);
                        risultatoAppartamento = "/";
                    }

                    if (richiesteJson[i].getRic_villaggio() == true) {
                        testoRichiesta = testoRichiesta + risultatoAppartamento + tabMessaggi.getActivity().getString(R.string.villaggio);
                        risultatoAppartamento = "/";
                    }

                    if (richiesteJson[i].getRic_villa() == true) {
                        testoRichiesta = testoRichiesta + risultatoAppartamento + tabMessaggi.getActivity().getString(R.string.villa);
                        risultatoAppartamento = "/";
                    }

                    if (richiesteJson[i].getRic_stanza() == true) {
                        testoRichiesta = testoRichiesta + risultatoAppartamento + tabMessaggi.getActivity().getString(R.string.stanza_singola);
                        risultatoAppartamento = "/";
                    }

                    if (richiesteJson[i].getRic_casavacanze() == true) {
                        testoRichiesta = testoRichiesta + risultatoAppartamento + tabMessaggi.getActivity().getString(R.string.casa_vacanze);
                        risultatoAppartamento = "/";
                    }

                    if (richiesteJson[i].getRic_ostello() == true) {
                        testoRichiesta = testoRichiesta + risultatoAppartamento + tabMessaggi.getActivity().getString(R.string.ostello);
                    }

                    // For type 2 the location ends one character before '(', so "Roma (RM)" gives
                    // "Roma"; other types keep it whole.
                    if (richiesteJson[i].getTipo() == 2) {
                        testoRichiesta = testoRichiesta + " " + tabMessaggi.getActivity().getString(R.string.in) + " " + richiesteJson[i].getRic_localita().substring(0, richiesteJson[i].getRic_localita().indexOf('(') - 1);
                    } else {
                        testoRichiesta = testoRichiesta + " " + tabMessaggi.getActivity().getString(R.string.in) + " " + richiesteJson[i].getRic_localita();
                    }

                    // Adults are always stated, children only when more than 0, followed by the
                    // formatted from and to dates.
                    testoRichiesta = testoRichiesta + " " + tabMessaggi.getActivity().getString(R.string.per) + " " + richiesteJson[i].getRic_adulti() + " " + tabMessaggi.getActivity().getString(R.string.adulti);

                    if (richiesteJson[i].getRic_bambini() > 0) {
                        testoRichiesta = testoRichiesta + " " + tabMessaggi.getActivity().getString(R.string.e) + " " + richiesteJson[i].getRic_bambini() + " " + tabMessaggi.getActivity().getString(R.string.bambini);
                    }

                    testoRichiesta = testoRichiesta + " " + tabMessaggi.getActivity().getString(R.string.dal) + " " + Utils.formatDateInt(richiesteJson[i].getRic_data_dal()) + " " + tabMessaggi.getActivity().getString(R.string.al) + " " + Utils.formatDateInt(richiesteJson[i].getRic_data_al());

                    // Only type 2 rows carry message text here; the other non-3 types keep it
                    // empty.
                    if (richiesteJson[i].getTipo() == 2) {
                        testoMessaggio = richiesteJson[i].getTesto();
                    }

                    String sTrattamento;

                    sTrattamento = richiesteJson[i].getRic_trattamento();

                    // A comma after the first character marks several board codes; each is
                    // translated in turn, and codes other than "1" to "6" add nothing.
                    if (sTrattamento.indexOf(",") > 0) {
                        //Siamo nel caso di trattamenti multipli
                        String sTrattamentiScelti = "";

                        // Each pass translates the code before the first comma, appends it with a
                        // trailing comma and cuts the string just past that comma. For "4,6,1",
                        // codes 4 and 6 are handled here, and "1" is left for the switch that
                        // follows.
                        while (sTrattamento.indexOf(",") > 0) {
                            switch (sTrattamento.substring(0, sTrattamento.indexOf(","))) {
                                case "1" : {
                                    sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.all_inclusive_full).toLowerCase() + ",";
                                    break;
                                }
                                case "2" : {
                                    sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.all_inclusive_soft).toLowerCase() + ",";
                                    break;
                                }
                                case "3" : {
                                    sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.pensione_completa).toLowerCase() + ",";
                                    break;
                                }
                                case "4" : {
                                    sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.mezza_pensione).toLowerCase() + ",";
                                    break;
                                }
                                case "5" : {
                                    sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.pernottamento_e_colazione).toLowerCase() + ",";
                                    break;
                                }
                                case "6" : {
                                    sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.solo_pernottamento).toLowerCase() + ",";
                                    break;
                                }
                            }

                            sTrattamento = sTrattamento.substring(sTrattamento.indexOf(",") + 1);
                        }

                        // Translates the final code, which has no comma after it.
                        switch (sTrattamento) {
                            case "1" : {
                                sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.all_inclusive_full).toLowerCase() + ",";
                                break;
                            }
                            case "2" : {
                                sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.all_inclusive_soft).toLowerCase() + ",";
                                break;
                            }
                            case "3" : {
                                sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.pensione_completa).toLowerCase() + ",";
                                break;
                            }
                            case "4" : {
                                sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.mezza_pensione).toLowerCase() + ",";
                                break;
                            }
                            case "5" : {
                                sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.pernottamento_e_colazione).toLowerCase() + ",";
                                break;
                            }
                            case "6" : {
                                sTrattamentiScelti = sTrattamentiScelti + " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.solo_pernottamento).toLowerCase() + ",";
                                break;
                            }
                        }

                        // Drops the last trailing comma and trims, then capitalises only the first
                        // character; "di mezza pensione", for example, would read "Di mezza
                        // pensione".
                        if (sTrattamentiScelti.indexOf(',') > 0) {
                            sTrattamentiScelti = sTrattamentiScelti.substring(0, sTrattamentiScelti.lastIndexOf(','));
                        }

                        sTrattamentiScelti = sTrattamentiScelti.trim();

                        testoRichiesta = testoRichiesta + " " + tabMessaggi.getActivity().getString(R.string.con_trattamento) + " " + sTrattamentiScelti.substring(0, 1).toUpperCase() + sTrattamentiScelti.substring(1).toLowerCase();
                    } else {
                        //Siamo nel caso di trattamento unico
                        if (sTrattamento.trim().equals("")) {
                            // A blank board field yields no board text.
                            sTrattamento = "";
                        } else {
                            // A single recognised code is translated with a trailing comma; any
                            // other value becomes empty.
                            switch (sTrattamento) {
                                case "1" : {
                                    sTrattamento = " " + tabMessaggi.getActivity().getString(R.string.all_inclusive_full).toLowerCase() + ",";
                                    break;
                                }
                                case "2" : {
                                    sTrattamento = " " + tabMessaggi.getActivity().getString(R.string.all_inclusive_soft).toLowerCase() + ",";
                                    break;
                                }
                                case "3" : {
                                    sTrattamento = " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.pensione_completa).toLowerCase() + ",";
                                    break;
                                }
                                case "4" : {
                                    sTrattamento = " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.mezza_pensione).toLowerCase() + ",";
                                    break;
                                }
                                case "5" : {
                                    sTrattamento = " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.pernottamento_e_colazione).toLowerCase() + ",";
                                    break;
                                }
                                case "6" : {
                                    sTrattamento = " " + tabMessaggi.getActivity().getString(R.string.di) + " " + tabMessaggi.getActivity().getString(R.string.solo_pernottamento).toLowerCase() + ",";
                                    break;
                                }
                                default : {
                                    sTrattamento = "";
                                    break;
                                }
                            }
                        }

                        // Removes that trailing comma before the text is appended.
                        if (sTrattamento.indexOf(',') > 0) {
                            sTrattamento = sTrattamento.substring(0, sTrattamento.lastIndexOf(','));
                        }

                        // The board text is appended only when a recognised code was found.
                        if (!sTrattamento.trim().equals("")) {
                            testoRichiesta = testoRichiesta + " " + tabMessaggi.getActivity().getString(R.string.con_trattamento) + " " + sTrattamento;
                        }
                    }
                }

                // Ids, flags and the read and occurrence values are copied unchanged; dataOra
                // joins the formatted date and time with "@".
                Messaggio messaggio = new Messaggio();
                messaggio.setTipo(richiesteJson[i].getTipo());
                messaggio.setMittente(richiesteJson[i].getRic_ute_des());
                messaggio.setIdMittente(richiesteJson[i].getRic_ute_id());
                messaggio.setIdDestinatario(richiesteJson[i].getIdDestinatario());
                messaggio.setDataOra(Utils.formatDateInt(richiesteJson[i].getRic_data_ric()) + "@" + Utils.formatTime(richiesteJson[i].getRic_ora_ric()));
                messaggio.setDataLettura(richiesteJson[i].getDataLettura());
                messaggio.setOraLettura(richiesteJson[i].getOraLettura());
                messaggio.setOccorrenze(richiesteJson[i].getOccorrenze());
                messaggio.setTesto(testoMessaggio);
                messaggio.setTestoRichiesta(testoRichiesta);
                messaggio.setIdRichiesta(richiesteJson[i].getRic_id());
                messaggio.setIdStruttura(richiesteJson[i].getRic_id_struttura());
                messaggio.setIsMessaggioInviato(richiesteJson[i].getIsMessaggioInviato());
                messaggio.setFlgInattivo(richiesteJson[i].getRic_flg_inattivo());
                arrayMessaggi.add(messaggio);
            }
        }

        // The new rows replace everything the adapter held before.
        tabMessaggi.adapterMessaggi.clear();
        tabMessaggi.adapterMessaggi.addAll(arrayMessaggi);

        //	Ora, comunque siano andate le cose, se devo azzerare il filtro lo
        //	azzero

        LinearLayout lvRimuoviFiltro=tabMessaggi.rootView.findViewById(R.id.lvRimuoviFiltro);

        ListView lvMessaggi = tabMessaggi.rootView.findViewById(R.id.lvMessaggi);

        // The remove-filter bar is visible only while a structure filter above 0 is in effect.
        if (tabMessaggi.idStrutturaFiltro > 0) {
            lvRimuoviFiltro.setVisibility(View.VISIBLE);
        }
        else {
            lvRimuoviFiltro.setVisibility(View.GONE);
        }

        // A pending filter reset is reported once through onMessagesLoaded(1), and then the flag
        // is cleared.
        if (tabMessaggi.inAzzeramentoFiltro) {
            tabMessaggi.inAzzeramentoFiltro = false;
            ((MainActivity)tabMessaggi.getActivity()).onMessagesLoaded(1);
        }

        TextView tvNessunMessaggio = tabMessaggi.rootView.findViewById(R.id.tvNessunMessaggio);
        // For an empty list the no-messages label is shown, and onMessagesLoaded(2) is called only
        // if no placeholder row with a non-zero id arrived.
        if (arrayMessaggi.size() == 0) {
            tvNessunMessaggio.setVisibility(View.VISIBLE);
            if (idRecordFittizio == 0) {
                ((MainActivity) tabMessaggi.getActivity()).onMessagesLoaded(2);
            }
        }
        else {
            tvNessunMessaggio.setVisibility(View.GONE);
        }

        // The list is scrolled back to the top after each load.
        lvMessaggi.smoothScrollToPosition(0);
    }

}
