/*
 * Shows one conversation thread and lets the user post to it, talking to a server through
 * form-encoded POSTs. onCreate reads the request, sender and recipient ids from the launching
 * intent, styles the toolbar buttons and calls loadMessages. The reply to loadMessages fills the
 * adapter and the parallel structure lists that the structure and gallery buttons read.
 * sendChatMessage posts the text box and, on code "00", appends a locally built message and
 * records it as the activity result. OkHttp callbacks run off the main thread, so each one moves
 * to the UI thread through runOnUiThread or mHandler before touching views or dialogs.
 */
package com.priralor.app.Utenti;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;

import com.priralor.app.Gallery.ImageGridActivity;
import com.priralor.app.Gallery.GalleryCache;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_foto;
import com.priralor.app.StruttureDati.DB_messaggi_utenti;
import com.priralor.app.common.DettaglioRichiesta;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;
import com.priralor.app.common.AppConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The item-click and long-click methods of the two listener interfaces are implemented below, one
 * as a no-op and one as a plain consume.
 */
public class Chat extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    ListView list;
    EditText editText;
    TextView name;
    ChatAdapter chatAdapter;
    Toolbar toolbar;
    TextView btnGallery;
    /**
     * Backing list handed to ChatAdapter in onCreate; a successful send appends to it directly
     * before notifying the adapter.
     */
    ArrayList<DB_messaggi_utenti> messages;
    Intent intent;

    int count = 0;
    /**
     * Sender, request and recipient ids arrive as string extras and stay 0 when absent; all three
     * are sent with every load and send request.
     */
    public Integer idMittente = 0;
    public Integer idRichiesta = 0;
    public Integer idDestinatario = 0;
    /**
     * Read from the launch intent and echoed unchanged under the same key in each result intent,
     * so the caller can match the result to its own entry.
     */
    public Integer indiceMessaggio = 0;
    private Context context;
    /**
     * Gson JSON of the last message accepted by the server, returned under "jsonMessaggio" in the
     * result.
     */
    public String nuovoMessaggio = "";
    /**
     * Reloaded from the "rbShared" preferences before each request, and is an empty string when
     * nothing is stored; it is also handed to GalleryCache.init when the gallery opens.
     */
    String rbToken = "";
    /**
     * Both come from int extras defaulting to 0 and are only forwarded to the server, as
     * fromDynamicLink and fidStruttura.
     */
    Integer fromDynamicLink = 0;
    Integer fakeIdStruttura = 0;
    /**
     * Four parallel lists indexed alike: entry j of each belongs to the structure whose id is
     * arrayIdStrutture.get(j). loadMessages replaces all four with the first returned message's
     * lists. The button handlers rely on that pairing to match a menu item id back to a name,
     * video link or photo array.
     */
    ArrayList<Integer> arrayIdStrutture = new ArrayList<Integer>();
    ArrayList<String> arrayDesStrutture = new ArrayList<String>();
    ArrayList<String> arrayLinkYoutube = new ArrayList<String>();
    ArrayList<DB_foto[]> listaArrFoto = new ArrayList<DB_foto[]>();

    /**
     * Turns true after the first successful send and decides between RESULT_OK and RESULT_CANCELED
     * in onBackPressed.
     */
    boolean inviatoMessaggio = false;

    /**
     * Main-looper handler created afresh by each request method; successful responses are posted
     * through it so their results reach views on the UI thread.
     */
    private Handler mHandler;
    /**
     * Video link for the gallery button; cleared at each click so a link chosen earlier does not
     * carry into the next decision.
     */
    private String linkYoutube = "";

    /**
     * Kept so the OkHttp callbacks can call runOnUiThread on this activity.
     */
    private Activity thisActivity;

    public Chat() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.priralor.app.R.layout.activity_chat);

        context = Chat.this;

        intent = getIntent();

        // getIntExtra yields 0 when an extra is missing, matching the field defaults.
        indiceMessaggio = intent.getIntExtra("indiceMessaggio", 0);
        fromDynamicLink = intent.getIntExtra("fromDynamicLink", 0);
        fakeIdStruttura = intent.getIntExtra("fakeIdStruttura", 0);

        // These ids arrive as strings. A present value must be a decimal integer, because
        // Integer.parseInt throws on anything else and onCreate would then fail.
        String id_richiesta = intent.getStringExtra("id_richiesta");
        if (id_richiesta != null) {
            idRichiesta = Integer.parseInt(id_richiesta);
        }
        String id_mittente = intent.getStringExtra("id_mittente");
        if (id_mittente != null) {
            idMittente = Integer.parseInt(id_mittente);
        }
        String id_destinatario = intent.getStringExtra("id_destinatario");
        if (id_destinatario != null) {
            idDestinatario = Integer.parseInt(id_destinatario);
        }

        intent.getStringExtra("name");

        //title
        toolbar = (Toolbar) findViewById(com.priralor.app.R.id.chat_toolbar);
        setSupportActionBar(toolbar);

        // The built-in title is hidden so the custom-font TextView inside the toolbar acts as the
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tv = findViewById(com.priralor.app.R.id.toolbar_title_chat);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        tv.setTypeface(myCustomFont);
        tv.setText(getString(com.priralor.app.R.string.priralor));

        //listview init
        list = findViewById(com.priralor.app.R.id.list);

        messages = new ArrayList<DB_messaggi_utenti>();

        // The adapter is bound to the same list object that sendChatMessage later appends to.
        chatAdapter = new ChatAdapter(this, messages);
        list.setAdapter(chatAdapter);

        editText = findViewById(com.priralor.app.R.id.chatBox);
        thisActivity = this;
        // With CHOICE_MODE_NONE the list offers no multi-selection, and the listener refuses any
        // action mode by returning false from onCreateActionMode.
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode,
                                                  int position, long id, boolean checked) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        ImageView iv = findViewById(com.priralor.app.R.id.ivBack);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Going through onBackPressed makes the back arrow set the same result intent as
                // the system back key.
                Chat.this.onBackPressed();

            }
        });

        //IL PULSANTE DETTAGLIO RICHIESTA

        final TextView tvDettaglioRichiesta = findViewById(com.priralor.app.R.id.tvDettaglioRichiesta);

        // AppCompatResources loads the icon, vector resources included, and it is placed left of
        // the label at its intrinsic size.
        Drawable imgWifi = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, com.priralor.app.R.drawable.ic_drawer_messaggi_white);
        tvDettaglioRichiesta.setCompoundDrawablesWithIntrinsicBounds(imgWifi, null, null, null);

        tvDettaglioRichiesta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The request id travels as an Integer extra, unlike the string extras this
                // activity itself receives.
                Intent i = new Intent(getApplicationContext(), DettaglioRichiesta.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                i.putExtra("idRichiesta", idRichiesta);
                i.putExtra("from", "chat");
                i.putExtra("mostraBudget", true);


                startActivity(i);

            }
        });

        // Each button gets its own GradientDrawable: a white 5-pixel stroke and a 35-pixel corner
        // radius, filled with coloreSfondo.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(androidx.core.content.ContextCompat.getColor(this, com.priralor.app.R.color.coloreSfondo));
        shape.setStroke(5, Color.WHITE);
        shape.setCornerRadius(35);
        tvDettaglioRichiesta.setBackground(shape);

        //IL PULSANTE DETTAGLIO STRUTTURA
        final TextView tvDettaglioStruttura = findViewById(com.priralor.app.R.id.tvDettaglioStruttura);

        Drawable imgStruttura = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, com.priralor.app.R.drawable.ic_modo_struttura_white);
        tvDettaglioStruttura.setCompoundDrawablesWithIntrinsicBounds(imgStruttura, null, null, null);

        tvDettaglioStruttura.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            // Exactly one structure opens its detail page directly. Any other count, including
            // zero before loadMessages has answered, goes to the popup, which lists one item per
            // name in arrayDesStrutture.
            if (arrayIdStrutture.size() == 1) {
                Intent i = new Intent(getApplicationContext(), DettaglioStruttura.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                i.putExtra("idStruttura", arrayIdStrutture.get(0));
                i.putExtra("from", "chat");

                startActivity(i);

            } else {

                // The popup is themed through a ContextThemeWrapper with R.style.PopupMenu and
                // anchored on the structure button; the gallery popups below use the same anchor.
                ContextThemeWrapper ctw = new ContextThemeWrapper( Chat.this, R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(ctw, tvDettaglioStruttura);
                popup.getMenuInflater().inflate( com.priralor.app.R.menu.popup_strutture, popup.getMenu());

                // The inflated menu is cleared and rebuilt from the lists. Each item id is the
                // structure id, which is how the click handler finds the structure again.
                popup.getMenu().clear();

                for (int j = 0; j < arrayDesStrutture.size(); j++) {
                    popup.getMenu().add(Menu.NONE, arrayIdStrutture.get(j), Menu.NONE, arrayDesStrutture.get(j));
                }


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // This popup path passes from "Utente" and no animation flag, while the
                        // single-structure path passes "chat" with FLAG_ACTIVITY_NO_ANIMATION.
                        Intent i = new Intent(getApplicationContext(), DettaglioStruttura.class);

                        i.putExtra("from", "Utente");
                        i.putExtra("idStruttura", item.getItemId());

                        startActivity(i);

                        return true;
                    }
                });

                popup.show();
            }


            }
        });

        GradientDrawable shapeStruttura = new GradientDrawable();
        shapeStruttura.setShape(GradientDrawable.RECTANGLE);
        shapeStruttura.setColor(androidx.core.content.ContextCompat.getColor(this, com.priralor.app.R.color.coloreSfondo));
        shapeStruttura.setStroke(5, Color.WHITE);
        shapeStruttura.setCornerRadius(35);
        tvDettaglioStruttura.setBackground(shapeStruttura);

        // Request details are hidden when no request id arrived (idRichiesta 0: a direct contact).
        if (idRichiesta == 0) {
            tvDettaglioRichiesta.setVisibility(View.GONE);
        } else {
            tvDettaglioRichiesta.setVisibility(View.VISIBLE);
        }

        //IL BOTTONE GALLERIA
        btnGallery = findViewById(com.priralor.app.R.id.btnGallery);

        Drawable imgGallery = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, com.priralor.app.R.drawable.ic_camera_white);
        btnGallery.setCompoundDrawablesWithIntrinsicBounds(imgGallery, null, null, null);

        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                linkYoutube = "";

                // Photo availability is judged only on the first structure's array, even when
                // there are several. For example, arrays of lengths 0 and 4 still count as no
                // photos and take the video branch.
                boolean esistonoFoto = (listaArrFoto.size() != 0 && listaArrFoto.get(0).length != 0);

                if (!esistonoFoto) {


                    // With one structure, the link at index 0 is taken if present and checked
                    // below; with several, a popup lets the user pick which structure's video to
                    // try.
                    if (arrayIdStrutture.size() == 1) {
                        if (arrayLinkYoutube.size()>0) {
                            linkYoutube = arrayLinkYoutube.get(0);
                        }
                    } else {

                        ContextThemeWrapper ctw = new ContextThemeWrapper( Chat.this, R.style.PopupMenu);
                        PopupMenu popup = new PopupMenu(ctw, tvDettaglioStruttura);
                        popup.getMenuInflater().inflate( com.priralor.app.R.menu.popup_strutture, popup.getMenu());

                        popup.getMenu().clear();

                        for (int j = 0; j < arrayDesStrutture.size(); j++) {
                            popup.getMenu().add(Menu.NONE, arrayIdStrutture.get(j), Menu.NONE, arrayDesStrutture.get(j));
                        }


                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                Integer idItem = item.getItemId();

                                // The loop runs over arrayLinkYoutube and matches the clicked id
                                // against arrayIdStrutture at the same index. If no id matches,
                                // linkYoutube stays empty and the dialog below appears.
                                for (int j=0;j<arrayLinkYoutube.size();j++) {
                                    if (idItem.equals(arrayIdStrutture.get(j))) {
                                        linkYoutube = arrayLinkYoutube.get(j);
                                        break;
                                    }
                                }

                                // A trimmed link shorter than 5 characters counts as no video: ""
                                // or "abcd" shows the no-photos dialog, while a 5-character value
                                // opens the player. loadMessages labels the button with the
                                // matching length > 4 test.
                                if (linkYoutube.trim().length()<5) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Chat.this, com.priralor.app.R.style.DialogStyle);
                                    builder.setTitle(com.priralor.app.R.string.foto_non_disponibili);
                                    builder.setIcon(com.priralor.app.R.drawable.ic_triste);
                                    builder.setMessage(com.priralor.app.R.string.spiacente_purtroppo_non_ci_sono_ancora_foto);
                                    builder.setPositiveButton(com.priralor.app.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    //richiama la activity che fa vedere il video youtube
                                    Intent i = new Intent(getApplicationContext(), com.priralor.app.common.YouTubePlayer.class);

                                    i.putExtra("linkYoutube", linkYoutube);

                                    // The player is started for a result with request code 68 here
                                    // and with 85 in the single-structure branch.
                                    startActivityForResult(i, 68);
                                }

                                return true;
                            }
                        });

                        popup.show();
                        return; // the chosen structure's menu item shows its video or the no-photos dialog
                    }

                    // One structure with no usable link ends here with the no-photos dialog;
                    // otherwise the player opens with request code 85.
                    if (linkYoutube.trim().length()<5) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Chat.this, com.priralor.app.R.style.DialogStyle);
                        builder.setTitle(com.priralor.app.R.string.foto_non_disponibili);
                        builder.setIcon(com.priralor.app.R.drawable.ic_triste);
                        builder.setMessage(com.priralor.app.R.string.spiacente_purtroppo_non_ci_sono_ancora_foto);
                        builder.setPositiveButton(com.priralor.app.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        //richiama la activity che fa vedere il video youtube
                        Context context = getApplicationContext();
                        Intent i = new Intent(context, com.priralor.app.common.YouTubePlayer.class);

                        i.putExtra("linkYoutube", linkYoutube);

                        startActivityForResult(i, 85);
                    }
                    // Returning here keeps the photo path below from running when the first
                    // structure has no photos.
                    return;
                }

                // From here on, the first structure has at least one photo.
                if (arrayIdStrutture.size() == 1) {
                    //se c'è una sola struttura carica direttamente quella
                    String[] listaFoto = new String[listaArrFoto.get(0).length];
                    // Photo objects become their id strings; for example, three photos with ids 7,
                    // 9 and 12 give {"7","9","12"}.
                    for (int i = 0; i < listaArrFoto.get(0).length; i++) {
                        listaFoto[i] = listaArrFoto.get(0)[i].getFoto_id().toString();
                    }

                    // GalleryCache is initialised with the same id list and the current token
                    // before the grid activity starts.
                    GalleryCache.init(listaFoto, rbToken);

                    // Only the single-structure branch passes urlYoutube to the grid; the popup
                    // branch below sends no link.
                    if (arrayLinkYoutube.size()>0) {
                        linkYoutube = arrayLinkYoutube.get(0);
                    }

                    Context context = getApplicationContext();

                    Intent i = new Intent(context, ImageGridActivity.class);
                    i.putExtra("idStruttura", arrayIdStrutture.get(0));
                    i.putExtra("from", "Utente");
                    i.putExtra("listaFoto", listaFoto);
                    i.putExtra("urlYoutube", linkYoutube);

                    startActivityForResult(i, 5);
                } else {

                    ContextThemeWrapper ctw = new ContextThemeWrapper( Chat.this, R.style.PopupMenu);
                    PopupMenu popup = new PopupMenu(ctw, tvDettaglioStruttura);
                    popup.getMenuInflater().inflate( com.priralor.app.R.menu.popup_strutture, popup.getMenu());

                    popup.getMenu().clear();

                    for (int j = 0; j < arrayDesStrutture.size(); j++) {
                        popup.getMenu().add(Menu.NONE, arrayIdStrutture.get(j), Menu.NONE, arrayDesStrutture.get(j));
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            Integer idItem = item.getItemId();

                            DB_foto[] fotoSceltaSingola = null;

                            // The clicked id is matched against arrayIdStrutture at the same index
                            // as listaArrFoto. Without a match, fotoSceltaSingola stays null and
                            // the click opens nothing.
                            for (int j=0;j<listaArrFoto.size();j++) {
                                if (idItem.equals(arrayIdStrutture.get(j))) {
                                    fotoSceltaSingola = listaArrFoto.get(j);
                                    break;
                                }
                            }

                            if (fotoSceltaSingola!=null) {
                                //ora crea un lista soltanto con le foto della struttura scelta e poi richiama la gallery con la lista delle sole foto

                                List<String> templist = new ArrayList<String>();

                                for (int i = 0; i < fotoSceltaSingola.length; i++) {
                                    templist.add(fotoSceltaSingola[i].getFoto_id().toString());
                                }

                                // toArray with a sized array, so only the chosen structure's photo
                                // ids reach GalleryCache and the grid.
                                String[] listaFoto = templist.toArray(new String[templist.size()]);

                                GalleryCache.init(listaFoto, rbToken);

                                Context context = getApplicationContext();

                                Intent i = new Intent(context, ImageGridActivity.class);
                                i.putExtra("idStruttura", idItem);
                                i.putExtra("from", "Utente");
                                i.putExtra("listaFoto", listaFoto);

                                startActivityForResult(i, 5);
                            }

                            return true;
                        }
                    });

                    popup.show();
                }


            }
        });

        GradientDrawable shapeBtnGallery = new GradientDrawable();
        shapeBtnGallery.setShape(GradientDrawable.RECTANGLE);
        shapeBtnGallery.setColor(androidx.core.content.ContextCompat.getColor(this, com.priralor.app.R.color.coloreSfondo));
        shapeBtnGallery.setStroke(5, Color.WHITE);
        shapeBtnGallery.setCornerRadius(35);
        btnGallery.setBackground(shapeBtnGallery);

        // Called last because its callback writes to btnGallery, list and chatAdapter, which must
        // already be set up.
        loadMessages(this);

    }

    /**
     * Posts the text box to the server and, once the reply is accepted, shows the message locally;
     * sendMessage is the entry point from the UI.
     */
    public void sendChatMessage(Context context) {

        // Trimming makes whitespace-only input return before any dialog or request is created.
        String testoMessaggio = editText.getText().toString().trim();

        if (testoMessaggio==null || testoMessaggio.length()==0) return;

        // Shown before the request; each network callback hides it before showing its own dialog
        // or toast.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.showMessage(getString(com.priralor.app.R.string.invio_messaggio));

        final String urlServizio = AppConfig.getServerUrl() +
                "sendmessage_v12.php";


        SharedPreferences pref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // The token is reread on every send, so a value stored after the screen opened is used.
        rbToken = pref.getString("rbToken", "");

        String richiesta =  idRichiesta.toString();

        try {

            // Handler tied to the main looper, used below to apply the parsed reply on the UI
            // thread.
            mHandler = new Handler(Looper.getMainLooper());

            // Initialize the client
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // One timeout value, in milliseconds, applies to connect, write and read alike.
            long TIMEOUT_MS = AppConfig.getTimeoutMs();

            // Timeouts for the client
            clientBuilder.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);


            // Initialize and build the client
            OkHttpClient client = clientBuilder.build();


            // Initialize the headers
            FormBody.Builder headerBuilder = new FormBody.Builder();

            // Add various headers to the request

            headerBuilder.add("versionName", "5.1.3");
            headerBuilder.add("versionCode", String.valueOf(26));
            headerBuilder.add("networkLibrary","OkHttp");

            // Despite the names, these entries and headerBuilder are POST form fields, not HTTP
            // headers: they are added to a FormBody that becomes the request body.
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put("id_richiesta", richiesta);
            headers.put("id_mittente", idMittente.toString());
            headers.put("id_destinatario", idDestinatario.toString());
            // The text is taken from the box again, trimmed and passed through
            // Utils.stripInvalidChars. The copy shown locally on success is read separately and
            // only trimmed.
            headers.put("msg_testo", Utils.stripInvalidChars(editText.getText().toString().trim()));
            headers.put("rbToken", rbToken);
            headers.put("fidStruttura", fakeIdStruttura.toString());

            //gestisce il cambio della lingua, ovvero passa al server la lingua
            String currentLang = pref.getString("lang", "en");
            // Language preference, "en" when none is stored.
            headers.put("lang",  currentLang);

            // Loop through the map and add the headers to the header builder
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                headerBuilder.add(header.getKey(), header.getValue());
            }

            // Initialize and build the headers
            FormBody headersCustom = headerBuilder.build();

            // Initialize the request builder
            Request.Builder requestBuilder = new Request.Builder();

            // Add the url to the request
            requestBuilder.url(urlServizio);
            requestBuilder.post(headersCustom);

            final LoadingDialog loadingDialogFinal = loadingDialog;
            final Context contextFinale = context;
            // enqueue returns at once. The callbacks run on an OkHttp worker thread, which is why
            // each one switches to the UI thread.
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    thisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Hidden only if still showing, so a dialog already dismissed is left
                            // alone.
                            if (loadingDialogFinal != null && loadingDialogFinal.isShowing()) {
                                loadingDialogFinal.hide();
                            }

                            AlertDialog.Builder builderSerivizioSuccesso = new AlertDialog.Builder(contextFinale, com.priralor.app.R.style.DialogStyle);
                            builderSerivizioSuccesso.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                            final AlertDialog alert = builderSerivizioSuccesso.create();

                            alert.setTitle(com.priralor.app.R.string.Attenzione);
                            alert.setMessage(getString(com.priralor.app.R.string.Si_e_verificato_un_errore));

                            // Any exception thrown by show is swallowed, so it does not propagate
                            // out of the Runnable.
                            try {
                                alert.show();
                            } catch (Exception ex2) {
                            }
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // Any non-2xx status closes the response without reading its body and shows
                    // the generic error dialog.
                    if (!response.isSuccessful()) {
                        response.close();
                        final Context contextError = context;

                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialogFinal != null && loadingDialogFinal.isShowing()) {
                                    loadingDialogFinal.hide();
                                }

                                AlertDialog.Builder builderSerivizioSuccesso = new AlertDialog.Builder(contextError, com.priralor.app.R.style.DialogStyle);
                                builderSerivizioSuccesso.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                });
                                final AlertDialog alert = builderSerivizioSuccesso.create();

                                alert.setTitle(com.priralor.app.R.string.Attenzione);
                                alert.setMessage(getString(com.priralor.app.R.string.Si_e_verificato_un_errore));

                                try {
                                    alert.show();
                                } catch (Exception ex2) {
                                }
                            }
                        });


                    } else {
                        // The body is read into a string here, on the worker thread, because
                        // string() performs I/O and consumes the body.
                        final String rispostaCallback = response.body().string();
                        final Context contextFinale = context;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (loadingDialogFinal != null && loadingDialogFinal.isShowing()) {
                                    loadingDialogFinal.hide();
                                }

                                // The parser is kept outside the try so the success branch can
                                // reuse it for toJson.
                                final ReturnCode response;
                                com.google.gson.Gson parser = null;

                                try {
                                    parser = new com.google.gson.Gson();

                                    // A body that parses to null, for instance an empty one, or
                                    // that lacks codiceErrore is forced into the catch, which only
                                    // shows a toast and returns.
                                    response = parser.fromJson(rispostaCallback, ReturnCode.class);
                                    if (response == null || response.codiceErrore == null)
                                        throw new IllegalStateException();

                                } catch (final Exception e) {
                                    try {
                                        Toast.makeText(contextFinale, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                    } catch (Exception ex) {
                                    }
                                    return;
                                }

                                // "00" is the only code treated as success; any other code leaves
                                // the text in the box and shows the error dialog.
                                if (response.codiceErrore.equals("00")) {
                                    String messageStr = editText.getText().toString();

                                    //se il messaggio è ok allora lo visualizzo nella chat
                                    DB_messaggi_utenti messaggio = new DB_messaggi_utenti();
                                    messaggio.setMsg_testo(messageStr.trim());
                                    messaggio.setMsg_id_richiesta(idRichiesta);
                                    messaggio.setIsMessaggioInviato(true);

                                    //il servizio restituisce data e ora di invio separate da ';'
                                    String data_messaggio_string = response.messaggio;
                                    // The reply's messaggio holds the send date and time separated
                                    // by ';'; for example, "123;456" gives data 123 and ora 456.
                                    // It must contain ';' with decimal integers on both sides,
                                    // otherwise substring or parseInt throws.
                                    String data_string = response.messaggio.substring(0, data_messaggio_string.indexOf(';'));
                                    String time_string = response.messaggio.substring(data_messaggio_string.indexOf(';') + 1);

                                    Integer data_invio = Integer.parseInt(data_string);
                                    Integer ora_invio = Integer.parseInt(time_string);

                                    messaggio.setMsg_data_invio(data_invio);
                                    messaggio.setMsg_ora_invio(ora_invio);

                                    // Appending to messages updates the list the adapter was built
                                    // with; notifyDataSetChanged below redraws it.
                                    messages.add(messaggio);
                                    nuovoMessaggio = parser.toJson(messaggio);
                                    inviatoMessaggio = true;

                                    // The result is set right away, so the caller receives the new
                                    // message however the activity finishes; onBackPressed
                                    // rebuilds the same extras.
                                    Intent i = new Intent();
                                    i.putExtra("indiceMessaggio", indiceMessaggio);
                                    i.putExtra("jsonMessaggio", nuovoMessaggio);

                                    setResult(RESULT_OK, i);

                                    // clear text input
                                    editText.setText("");
                                    chatAdapter.notifyDataSetChanged();
                                    // Jump to the last row so the new message is visible.
                                    list.setSelection(list.getAdapter().getCount() - 1);

                                } else {

                                    AlertDialog.Builder builderSerivizioSuccesso = new AlertDialog.Builder(contextFinale, com.priralor.app.R.style.DialogStyle);
                                    builderSerivizioSuccesso.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    final AlertDialog alert = builderSerivizioSuccesso.create();

                                    alert.setTitle(getString(com.priralor.app.R.string.Errore));
                                    alert.setMessage(getString(com.priralor.app.R.string.Si_e_verificato_un_errore));

                                    try {
                                        alert.show();
                                    } catch (Exception ex3) {
                                    }
                                }


                            }
                        });


                    }


                }

            });} catch (Exception ex) {
                // Only failures while building or enqueueing the request reach here. The toast
                // appears only when AppConfig.isDebugEnabled() is true.
                if (AppConfig.isDebugEnabled()) {
                    try {
                        Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception ex1) {
                    }
                }
            }

    }


    /**
     * Fetches the whole thread. It uses the same client setup as sendChatMessage, adds
     * id_messaggio "0", from "UTENTE" and fromDynamicLink, and its reply replaces the adapter's
     * contents rather than appending to them.
     */
    public void loadMessages(Context context) {

        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.showMessage(getString(com.priralor.app.R.string.loading));

        final String urlServizio = AppConfig.getServerUrl() +
                "getmessages_v12.php";


        SharedPreferences pref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        rbToken = pref.getString("rbToken", "");

        try {

            mHandler = new Handler(Looper.getMainLooper());

            // Initialize the client
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            long TIMEOUT_MS = AppConfig.getTimeoutMs();

            // Timeouts for the client
            clientBuilder.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);

            // Initialize and build the client
            OkHttpClient client = clientBuilder.build();


            // Initialize the headers
            FormBody.Builder headerBuilder = new FormBody.Builder();

            // Add various headers to the request

            headerBuilder.add("versionName", "5.1.3");
            headerBuilder.add("versionCode", String.valueOf(26));
            headerBuilder.add("networkLibrary","OkHttp");

            // As in sendChatMessage, these entries become POST form fields in a FormBody, not HTTP
            // headers.
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put("id_richiesta", idRichiesta.toString());
            headers.put("id_mittente", idMittente.toString());
            headers.put("id_destinatario", idDestinatario.toString());
            headers.put("id_messaggio", "0");
            headers.put("rbToken", rbToken);
            headers.put("from", "UTENTE");

            //gestisce il cambio della lingua, ovvero passa al server la lingua
            String currentLang = pref.getString("lang", "en");
            headers.put("lang",  currentLang);

            headers.put("fidStruttura", fakeIdStruttura.toString());
            headers.put("fromDynamicLink", fromDynamicLink.toString());

            // Loop through the map and add the headers to the header builder
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                headerBuilder.add(header.getKey(), header.getValue());
            }

            // Initialize and build the headers
            FormBody headersCustom = headerBuilder.build();

            // Initialize the request builder
            Request.Builder requestBuilder = new Request.Builder();

            // Add the url to the request
            requestBuilder.url(urlServizio);
            requestBuilder.post(headersCustom);

            final Context contextFinale = context;
            final LoadingDialog loadingDialogFinal = loadingDialog;

            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e)  {
                    thisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (loadingDialogFinal != null && loadingDialogFinal.isShowing()) {
                                loadingDialogFinal.hide();
                            }

                            AlertDialog.Builder builderSerivizioSuccesso = new AlertDialog.Builder(contextFinale, com.priralor.app.R.style.DialogStyle);
                            builderSerivizioSuccesso.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                            final AlertDialog alert = builderSerivizioSuccesso.create();

                            alert.setTitle(com.priralor.app.R.string.Attenzione);
                            alert.setMessage(getString(com.priralor.app.R.string.Si_e_verificato_un_errore));

                            try {
                                alert.show();
                            } catch (Exception ex2) {
                            }
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    if (!response.isSuccessful()) {
                        response.close();

                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialogFinal != null && loadingDialogFinal.isShowing()) {
                                    loadingDialogFinal.hide();
                                }

                                AlertDialog.Builder builderSerivizioSuccesso = new AlertDialog.Builder(contextFinale, com.priralor.app.R.style.DialogStyle);
                                builderSerivizioSuccesso.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                });
                                final AlertDialog alert = builderSerivizioSuccesso.create();

                                alert.setTitle(com.priralor.app.R.string.Attenzione);
                                alert.setMessage(getString(com.priralor.app.R.string.Si_e_verificato_un_errore));

                                try {
                                    alert.show();
                                } catch (Exception ex2) {
                                }
                            }
                        });


                    } else {

                        // Read on the worker thread before posting, as in sendChatMessage.
                        final String rispostaCallback = response.body().string();


                    mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    if (loadingDialogFinal != null && loadingDialogFinal.isShowing()) {
                        loadingDialogFinal.hide();
                    }

                    DB_messaggi_utenti[] response;

                    com.google.gson.Gson parser = new com.google.gson.Gson();

                    try {
                        // Unparseable JSON ends with a toast; the adapter and the structure lists
                        // keep their earlier contents.
                        response = parser.fromJson(rispostaCallback, DB_messaggi_utenti[].class);
                    } catch (Exception e) {
                        try {
                            Toast.makeText(contextFinale, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                        }
                        return;
                    }

                    // Gson returns null for an empty body. Substituting an empty array lets the
                    // code below clear the list and relabel the button.
                    if (response == null) {
                        response = new DB_messaggi_utenti[0];
                    }

                    ArrayList<DB_messaggi_utenti> nuoviMessaggi = new ArrayList<DB_messaggi_utenti>(response.length);

                    if (response != null && response.length > 0) {
                        // Only the first message carries the structure data; with no messages, the
                        // previous lists stay as they were.
                        arrayIdStrutture = response[0].getArrayStrutture();
                        arrayDesStrutture = response[0].getArrayDesStrutture();
                        arrayLinkYoutube = response[0].getArrayLinkYoutube();

                        listaArrFoto = response[0].getListaArrFoto();
                    }

                    boolean esistonoFoto = (listaArrFoto.size() > 0 && listaArrFoto.get(0).length > 0);
                    // The camera icon is restored on each load, since an earlier load may have
                    // switched it to the video icon.
                    btnGallery.setCompoundDrawablesWithIntrinsicBounds(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_camera_white), null, null, null);

                    // Label rules: one structure with 3 photos shows foto + " (3)"; one structure
                    // with no photos but a link over 4 trimmed characters shows the video label
                    // and icon; one structure with neither shows " (0)"; any other structure count
                    // shows the plain foto label.
                    if (arrayIdStrutture.size() == 1) {
                        if (esistonoFoto) {
                            btnGallery.setText(getString(R.string.foto) + " (" + listaArrFoto.get(0).length + ")");
                        } else {
                            boolean esistonoVideo = (arrayLinkYoutube.size() > 0 && arrayLinkYoutube.get(0).trim().length() > 4);
                            if (esistonoVideo) {
                                btnGallery.setText(R.string.video);
                                btnGallery.setCompoundDrawablesWithIntrinsicBounds(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_video_white_32), null, null, null);
                            } else {
                                btnGallery.setText(getString(R.string.foto) + " (0)");
                            }

                        }
                    } else {
                        btnGallery.setText(getString(R.string.foto));
                    }


                    // j always equals nuoviMessaggi.size(), so add(j, ...) appends and server
                    // order is kept; entries with is_richiesta 2 are skipped.
                    int j = 0;
                    for (int i = 0; i < response.length; i++) {

                        //Il messaggio della richiesta non deve essere visualizzato nella chat
                        if (response[i].getIs_richiesta() != 2) {

                            nuoviMessaggi.add(j, response[i]);
                            j = j + 1;

                        }

                    }

                        // Clearing before addAll makes a reload replace the thread instead of
                        // adding duplicates.
                        chatAdapter.data.clear();
                        chatAdapter.data.addAll(nuoviMessaggi);
                        chatAdapter.notifyDataSetChanged();

                    // setSelection jumps to the last row and smoothScrollToPosition then scrolls
                    // there; with no rows, both receive -1.
                    list.setSelection(chatAdapter.getCount() - 1);
                    list.smoothScrollToPosition(chatAdapter.getCount() - 1);


                }
                });

            }
                }
            });
            } catch (Exception ex) {
                if (AppConfig.isDebugEnabled()) {
                    try {
                        Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception ex1) {
                    }
                }
            }

    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returning true consumes the long click, so no further long-click handling runs.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    /**
     * indiceMessaggio is always returned. jsonMessaggio and RESULT_OK are returned only if a send
     * succeeded; otherwise the result is RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent();
        i.putExtra("indiceMessaggio", indiceMessaggio);

        if (inviatoMessaggio) {
            i.putExtra("jsonMessaggio", nuovoMessaggio);
            setResult(RESULT_OK, i);
        } else {
            setResult(RESULT_CANCELED, i);
        }

        super.onBackPressed();
    }

    @Override
    public androidx.appcompat.view.ActionMode onWindowStartingSupportActionMode(androidx.appcompat.view.ActionMode.Callback mCallback) {

        return null;
    }

    /**
     * The listed menu ids are consumed with no action; any other id returns false so default
     * handling can take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case com.priralor.app.R.id.chat_addshortcut:
            case com.priralor.app.R.id.chat_emailchat:
            case com.priralor.app.R.id.chat_clearchat:
            case com.priralor.app.R.id.chat_viewcontact:
            case com.priralor.app.R.id.chat_mute:
            case com.priralor.app.R.id.chat_media:
            case com.priralor.app.R.id.chat_block:
            case com.priralor.app.R.id.chat_search:
            case com.priralor.app.R.id.chat_wallpaper:
                return true;
            default:
                return false;
        }
    }

    public void profileClick(View v) {
    }

    /**
     * The signature fits an XML onClick handler. The untrimmed check lets "   " through, but
     * sendChatMessage trims it and returns without sending.
     */
    public void sendMessage(View v) {
        String msg = editText.getText().toString();

        if (msg != null && msg.length() > 0) {
            sendChatMessage(this);
        }
    }

    /**
     * Returns true without inflating anything, so this activity adds no items of its own to the
     * options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
