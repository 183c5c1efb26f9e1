/*
 * Chat screen for one request on the structure side, with buttons for the request detail, the
 * structure detail and the structures' photos or videos. onCreate reads the ids and flags from the
 * Intent, builds the toolbar, list and buttons, then calls loadMessages. loadMessages posts to
 * getmessages_v12.php with OkHttp and, on the main thread, fills the parallel structure lists and
 * the adapter. sendChatMessage posts the typed text to sendmessage_v12.php and, on code "00",
 * appends it and sets RESULT_OK; onBackPressed returns that result with indiceMessaggio. Until a
 * load succeeds, the structure lists are the empty ones from the constructor.
 */
package com.priralor.app.Strutture;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;

import com.priralor.app.Gallery.GalleryCache;
import com.priralor.app.Gallery.ImageGridActivity;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_foto;
import com.priralor.app.StruttureDati.DB_messaggi_strutture;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.DettaglioRichiesta;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.YouTubePlayer;
import com.priralor.app.common.Utils;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own item click listener, registered on the list in onCreate; it also
 * implements the long-click interface.
 */
public class Chat extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    ListView list;
    EditText editText;
    Intent intent;
    TextView name;
    TextView btnGallery;
    /**
     * Rows handed to ChatAdapter when it is created; a successful send appends the new message
     * here before notifyDataSetChanged.
     */
    ArrayList<DB_messaggi_strutture> messages;
    ChatAdapter chatAdapter;
    Toolbar toolbar;
    int count = 0;
    private Activity thisActivity;
    /**
     * These three ids are parsed from string extras in onCreate and sent as id_mittente,
     * id_richiesta and id_destinatario with every request; they stay 0 when the extra is absent.
     */
    public Integer idMittente;
    public Integer idRichiesta;
    public Integer idDestinatario;
    /**
     * Read from the fakeIdStruttura int extra and sent as fidStruttura; a positive value hides the
     * request detail button.
     */
    Integer fakeIdStruttura;
    /**
     * Echoed back to the caller in every result intent, alongside the message JSON after a send.
     */
    public Integer indiceMessaggio;
    /**
     * JSON of the last message the server accepted; onBackPressed returns it only when
     * inviatoMessaggio is true.
     */
    public String nuovoMessaggio;
    /**
     * Read again from the "rbShared" preferences at the start of each request, and handed to
     * GalleryCache together with photo ids.
     */
    String rbToken;
    /**
     * Recreated on the main looper by each request. The OkHttp success paths post their UI work
     * through it because those callbacks arrive on a background thread.
     */
    private Handler mHandler;
    /**
     * From the flgInattivo int extra; when positive, each successful load warns the user and hides
     * the send views.
     */
    public Integer flgInattivo;

    /**
     * Parallel lists filled from the first message of each load: index i of the ids, descriptions,
     * YouTube links and photo arrays belongs to the same structure. The popups map a chosen
     * structure id back to that index.
     */
    ArrayList<Integer> arrayIdStrutture;
    ArrayList<String> arrayDesStrutture;

    ArrayList<String> arrayLinkYoutube;
    ArrayList<DB_foto[]> listaArrFoto; // array, a sua volta, degli id foto della struttura


    /**
     * Set after a successful send; onBackPressed uses it to choose between RESULT_OK and
     * RESULT_CANCELED.
     */
    boolean inviatoMessaggio;
    /**
     * Scratch link used by the gallery button and its popup, reset to empty at each click.
     */
    private String linkYoutube;

    /**
     * Boxed fields start at 0 or empty and the lists start empty. That way toString() on the ids
     * and size() on the lists work before the Intent is read or any load succeeds.
     */
    public Chat() {
        idMittente = 0;
        idRichiesta = 0;
        idDestinatario = 0;
        fakeIdStruttura = 0;
        indiceMessaggio = 0;
        nuovoMessaggio = "";
        rbToken = "";
        flgInattivo = 0;

        arrayIdStrutture = new ArrayList<>();
        arrayDesStrutture = new ArrayList<>();
        arrayLinkYoutube = new ArrayList<>();

        listaArrFoto = new ArrayList<>();

        inviatoMessaggio = false;
        linkYoutube = "";

    }

    /**
     * Views and the adapter are all set up before loadMessages runs at the end, because its reply
     * writes into btnGallery, list and chatAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        intent = getIntent();
        indiceMessaggio = intent.getIntExtra("indiceMessaggio", 0);
        // Ids arrive as string extras. A missing one keeps the constructor's 0, and a non-numeric
        // one makes parseInt throw.
        String sIdRichiesta = intent.getStringExtra("id_richiesta");
        if (sIdRichiesta != null ) {
            idRichiesta = Integer.parseInt(sIdRichiesta);
        }
        String sIdMittente = intent.getStringExtra("id_mittente");
        if (sIdMittente != null ) {
            idMittente = Integer.parseInt(sIdMittente);
        }
        String sIdDestinatario = intent.getStringExtra("id_destinatario");
        if (sIdDestinatario != null ) {
            idDestinatario = Integer.parseInt(sIdDestinatario);
        }

        // Both flags are int extras with default 0, so a caller that omits them gets an active
        // chat and no fake structure id.
        flgInattivo = intent.getIntExtra("flgInattivo", 0);

        fakeIdStruttura = intent.getIntExtra("fakeIdStruttura", 0);

        String nome = intent.getStringExtra("name");

        toolbar = findViewById(R.id.chat_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = findViewById(R.id.toolbar_title_chat);
        Typeface fontface = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        title.setTypeface(fontface);
        title.setText("Stayport");

        thisActivity = this;
        list = findViewById(R.id.list);
        messages = new ArrayList();
        chatAdapter = new ChatAdapter(this, messages);
        list.setAdapter(chatAdapter);
        list.setOnItemClickListener(this);
        editText = findViewById(R.id.chatBox);
        // With CHOICE_MODE_NONE the list does not enter multi-choice mode, and the listener's
        // onCreateActionMode returns false, which would abort such a mode anyway.
        list.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode,Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, final android.view.MenuItem item) {

                return false;

            }


            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        ImageView ivBack = findViewById(R.id.ivBack);
        // The back icon goes through onBackPressed, so the result intent is set exactly as with
        // the system back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Dettaglio Richiesta -----------------------------
        final TextView tvDettaglioRichiesta = findViewById(R.id.tvDettaglioRichiesta);
        Drawable buttonDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_drawer_messaggi_white); // Create a drawable

        tvDettaglioRichiesta.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);

        // Opens DettaglioRichiesta without animation, passing idRichiesta, from "chat" and
        // mostraBudget false. onItemClick and the automatic open after a one-message load use the
        // same extras.
        tvDettaglioRichiesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DettaglioRichiesta.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("idRichiesta", idRichiesta);
                intent.putExtra("from", "chat");
                intent.putExtra("mostraBudget", false);
                startActivity(intent);
            }
        });
        // Creo il layer del background
        GradientDrawable shape = new GradientDrawable();
        // Rounded background: coloreSfondo fill, 5 px white stroke and 35 px corner radius. A new
        // shape instance is built the same way for each of the three buttons.
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(ContextCompat.getColor(this,R.color.coloreSfondo));
        shape.setStroke(5, Color.WHITE);
        shape.setCornerRadius(35);

        tvDettaglioRichiesta.setBackground(shape);

        final TextView tvDettaglioStruttura = findViewById(R.id.tvDettaglioStruttura);
        buttonDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_modo_struttura_white);
        tvDettaglioStruttura.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
        tvDettaglioStruttura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With exactly one structure its detail opens at once. Otherwise, including before
                // any load when the list is empty, a popup lists the structures by description.
                if (arrayIdStrutture.size() == 1) {
                    Intent intent = new Intent(getApplicationContext(), DettaglioStruttura.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("idStruttura", arrayIdStrutture.get(0));
                    intent.putExtra("from", "chat");
                    startActivity(intent);

                    } else {
                        // creating a popup menu
                        ContextThemeWrapper ctw = new ContextThemeWrapper(Chat.this, R.style.PopupMenu);
                        PopupMenu popup = new PopupMenu(ctw, tvDettaglioStruttura);
                        // inflating menu from xml resource
                        popup.getMenuInflater().inflate(R.menu.popup_strutture, popup.getMenu());
                        // Loop sui menu items
                        popup.getMenu().clear();
                        // The menu inflated from popup_strutture is cleared above, so it holds
                        // only these entries. Each item id is the structure id at the same index,
                        // which lets the click handler pass item.getItemId() as idStruttura;
                        // arrayIdStrutture must be at least as long as arrayDesStrutture.
                        for (int i =0; i < arrayDesStrutture.size(); i++)  {
                            popup.getMenu().add(0, arrayIdStrutture.get(i), 0, arrayDesStrutture.get(i));
                        }

                        // adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(android.view.MenuItem item) {
                                // recupero l'idStruttura associata alla voce scelta
                                Intent intent = new Intent(getApplicationContext(), DettaglioStruttura.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.putExtra("from", "chat");
                                intent.putExtra("idStruttura", item.getItemId());

                                startActivity(intent);
                                return true;
                            }
                        });
                        // showing popup menu
                        popup.show();
                    }
                }
        });
        // Creo il layer del background
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(ContextCompat.getColor(this,R.color.coloreSfondo));
        shape.setStroke(5, Color.WHITE);
        shape.setCornerRadius(35);

        tvDettaglioStruttura.setBackground(shape);

        final RelativeLayout rlBottoniStruttura = findViewById(R.id.rlBottoniStruttura) ;
        // The request detail button is hidden when fakeIdStruttura is positive or idRichiesta is
        // 0, and shown otherwise. For example, fakeIdStruttura 0 with idRichiesta 42 shows it.
        if (fakeIdStruttura > 0 ) {
            tvDettaglioRichiesta.setVisibility(View.GONE);
        } else {
            if (idRichiesta == 0 ) {
                tvDettaglioRichiesta.setVisibility(View.GONE);
            } else {
                tvDettaglioRichiesta.setVisibility(View.VISIBLE);
            }
        }
        // Starts with the camera icon; loadMessages later sets its label and may swap in the video
        // icon.
        btnGallery = findViewById(R.id.btnGallery);
        buttonDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_camera_white);
        btnGallery.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);

        // Creo il layer del background
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(ContextCompat.getColor(this,R.color.coloreSfondo));
        shape.setStroke(5, Color.WHITE);
        shape.setCornerRadius(35);

        btnGallery.setBackground(shape);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so a link chosen in an earlier click cannot be reused.
                linkYoutube = "";
                Boolean arrayHasElements = false;
                // Only the first structure's photo array decides the branch. With two structures
                // and listaArrFoto [[], [p1]], the click goes to the video popup, not the photo
                // one.
                if (listaArrFoto.size() == 0 ) {
                    arrayHasElements = false;
                } else {
                    if (listaArrFoto.get(0).length == 0 )
                        arrayHasElements = false;
                    else
                        arrayHasElements = true;
                }
                if (arrayHasElements == false)  { // Provo a vedere se c'e' qualche video
                    // One structure: a first link shorter than 5 characters after trim, such as ""
                    // or "abcd", shows the no-photos dialog. A longer link opens YouTubePlayer
                    // with request code 85.
                    if (arrayIdStrutture.size() == 1) {
                        if (arrayLinkYoutube.size() > 0)
                            linkYoutube = arrayLinkYoutube.get(0);
                        if (linkYoutube.trim().length()  < 5 ) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(Chat.this, R.style.DialogStyle);
                            dialog.setTitle(R.string.foto_non_disponibili);
                            dialog.setIcon(R.drawable.ic_triste);
                            dialog.setMessage(R.string.spiacente_purtroppo_non_ci_sono_ancora_foto);
                            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            Context context = getApplicationContext();
                            Intent intent = new Intent(context, YouTubePlayer.class);
                            intent.putExtra("linkYoutube", linkYoutube);
                            startActivityForResult(intent, 85);
                        }
                    } else {
                        // creating a popup menu
                        ContextThemeWrapper ctw = new ContextThemeWrapper(Chat.this, R.style.PopupMenu);
                        // The popup is anchored to the structure detail button, not to the gallery
                        // button.
                        PopupMenu popup = new PopupMenu(ctw, tvDettaglioStruttura);
                        // inflating menu from xml resource
                        popup.getMenuInflater().inflate(R.menu.popup_strutture, popup.getMenu());
                        // Loop sui menu items
                        popup.getMenu().clear();
                        for (int i =0; i < arrayDesStrutture.size(); i++)  {
                            popup.getMenu().add(0, arrayIdStrutture.get(i), 0, arrayDesStrutture.get(i));
                        }

                        // adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(android.view.MenuItem item) {
                                Integer idStruttura = item.getItemId();
                                // recupero l'arrayLinkYoutube associata alla struttura scelta
                                for (int i=0; i< arrayLinkYoutube.size(); i++) {
                                    if (arrayIdStrutture.get(i).intValue() == idStruttura.intValue() ) {
                                        linkYoutube = arrayLinkYoutube.get(i);
                                        break;
                                    }
                                }
                                if (linkYoutube.trim().length() < 5) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(Chat.this, R.style.DialogStyle);
                                    dialog.setTitle(R.string.foto_non_disponibili);
                                    dialog.setIcon(R.drawable.ic_triste);
                                    dialog.setMessage(R.string.spiacente_purtroppo_non_ci_sono_ancora_foto);
                                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), YouTubePlayer.class);
                                    intent.putExtra("linkYoutube", linkYoutube);
                                    // The same player is opened here with request code 68;
                                    // onActivityResult passes both codes straight to the
                                    // superclass.
                                    startActivityForResult(intent, 68);
                                }
                                return true;
                            }
                        });
                        // showing popup menu
                        popup.show();
                    }
                } else {
                    if (arrayIdStrutture.size() == 1) {
                        // Photo ids become strings and are stored with the token in GalleryCache
                        // before ImageGridActivity starts with request code 5. The same strings go
                        // in the listaFoto extra, and urlYoutube carries the first link, or ""
                        // when there is none.
                        DB_foto[] arrFoto = listaArrFoto.get(0);
                        String[] imageUrls = new String[arrFoto.length];
                        for (int i = 0; i < listaArrFoto.get(0).length; i++) {
                            imageUrls[i] = listaArrFoto.get(0)[i].getFoto_id().toString();
                        }
                        GalleryCache.setImages(imageUrls, rbToken);

                        if (arrayLinkYoutube.size() > 0)
                            linkYoutube = arrayLinkYoutube.get(0);

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, ImageGridActivity.class);
                        intent.putExtra("idStruttura", arrayIdStrutture.get(0)); // recupero l'indice x la struttura e il puntatore alle foto di tale struttura
                        intent.putExtra("from", "Struttura");
                        intent.putExtra("listaFoto", imageUrls);
                        intent.putExtra("urlYoutube", linkYoutube);
                        startActivityForResult(intent, 5);
                    } else {
                        // creating a popup menu
                        ContextThemeWrapper ctw = new ContextThemeWrapper(Chat.this, R.style.PopupMenu);
                        PopupMenu popup = new PopupMenu(ctw, tvDettaglioStruttura);
                        // inflating menu from xml resource
                        popup.getMenuInflater().inflate(R.menu.popup_strutture, popup.getMenu());
                        // Loop sui menu items
                        popup.getMenu().clear();
                        for (int i =0; i < arrayDesStrutture.size(); i++)  {
                            popup.getMenu().add(0, arrayIdStrutture.get(i), 0, arrayDesStrutture.get(i));
                        }

                        // adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(android.view.MenuItem item) {
                                Integer idStruttura = item.getItemId();
                                // recupero la lista di foto associata alla struttura scelta
                                DB_foto[] arrFoto = null;
                                // Same id-to-index match as for videos. When no structure matches,
                                // arrFoto stays null and nothing opens, although the click is
                                // still reported as handled.
                                for (int i=0; i< listaArrFoto.size(); i++) {
                                    if (arrayIdStrutture.get(i).intValue() == idStruttura.intValue() ) {
                                        arrFoto = listaArrFoto.get(i);
                                        break;
                                    }
                                }
                                if (arrFoto != null) {

                                    ArrayList<String> ar = new ArrayList<String>();
                                    for (int i = 0; i < arrFoto.length; i++) {
                                        ar.add(arrFoto[i].getFoto_id().toString());
                                    }
                                    String[] imageUrls = ar.toArray(new String[ar.size()]);
                                    GalleryCache.setImages(imageUrls, rbToken);

                                    Intent intent = new Intent(getApplicationContext(), ImageGridActivity.class);
                                    intent.putExtra("idStruttura", idStruttura);
                                    intent.putExtra("from", "Struttura");
                                    intent.putExtra("listaFoto", imageUrls);
                                    startActivityForResult(intent, 5);
                                }
                                return true;
                            }
                        });
                        // showing popup menu
                        popup.show();
                    }

                }
            }
        });

        loadMessages(this);

    }

    /**
     * setResult runs before super.onBackPressed finishes the activity, so the caller receives it.
     * RESULT_OK carries jsonMessaggio only after a successful send; RESULT_CANCELED is used
     * otherwise, and both carry indiceMessaggio.
     */
    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("indiceMessaggio", indiceMessaggio);

        if (inviatoMessaggio) {
            returnIntent.putExtra("jsonMessaggio", nuovoMessaggio);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED, returnIntent);
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Request code 55 belongs to the Sottoscrizione screen opened on a "JOIN" reply. An
        // esitoPagamento of "OK", in any letter case, opens Grazie with code 66, whose return is
        // ignored; every other result goes to the superclass.
        if(requestCode  == 55 && resultCode == RESULT_OK && data != null){
            String esito = data.getStringExtra("esitoPagamento");
            // callback pagamento
            if (esito.equalsIgnoreCase("OK")) { // il pagamento e' andato a buon fine

                // Lancio la videata Grazie
                Intent intent = new Intent(getApplicationContext(), Grazie.class);
                startActivityForResult(intent, 66);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        } else {
            if (requestCode == 66 ) { // E' il ritorno dalla pagina Grazie
                // Niente da fare
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns true without inflating anything, so the options menu has no items from here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Sends the typed text asynchronously; the waiting dialog shown here is hidden by whichever
     * OkHttp callback runs.
     */
    public void sendChatMessage(final Context context) {

        // Text that is empty after trim returns here, before any dialog or request; for example, "
        // " trims to "".
        String stemp = editText.getText().toString().trim();
        if (stemp == null || stemp.length() == 0) {
            return; // non invio la chiamata in caso di testo vuoto
        }

        final LoadingDialog dialogAttesa = new LoadingDialog(context);
        dialogAttesa.showMessage(getString(R.string.invio_messaggio));

        String url = AppConfig.getServerUrl() + "sendmessage_v12.php";

        SharedPreferences preferences = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // The token is read again for each send, so a token stored after the screen opened is
        // used.
        rbToken = preferences.getString("rbToken", "");

        String sIdRichiesta = idRichiesta.toString();

        try {
            mHandler = new Handler(Looper.getMainLooper());

            // Builds a new client per call, with AppConfig's timeout in milliseconds applied to
            // connect, write and read.
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = httpClientBuilder.build();

            // headerBuilder builds the form-encoded POST body, not HTTP headers. The three
            // app-version fields come first, then the params entries in HashMap iteration order.
            FormBody.Builder headerBuilder = new FormBody.Builder();
            headerBuilder.add("versionName", "5.1.3");
            headerBuilder.add("versionCode", String.valueOf(26));
            headerBuilder.add("networkLibrary", "OkHttp");

            Map<String, String> params = new HashMap<String, String>();
            params.put("id_richiesta", idRichiesta.toString());
            params.put("id_mittente", idMittente.toString());
            params.put("id_destinatario", idDestinatario.toString());
            params.put("fidStruttura", fakeIdStruttura.toString());
            // The text is read, trimmed and passed through Utils.stripInvalidChars here. The
            // success path reads editText again to build the local copy.
            params.put("msg_testo", Utils.stripInvalidChars(editText.getText().toString().trim()));
            params.put("rbToken", rbToken);
            params.put("from", "STRUTTURA");
            params.put("lang", preferences.getString("lang", "en"));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }

            FormBody headers = headerBuilder.build();

            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.post(headers);

            Request httpRequest = httpRequestBuilder.build();
            Call call = httpClient.newCall(httpRequest);
            // enqueue returns at once. OkHttp calls onResponse or onFailure on a background
            // thread, so every UI step below is moved to the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status closes the response to release its connection, then shows
                    // the generic alert on the UI thread.
                    if (!response.isSuccessful()) {
                        response.close();
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.setTitle(R.string.Attenzione);
                                dialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                try {
                                    dialog.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // The body is read on the background thread, where string() does its I/O
                        // and consumes the body; only the resulting String is handed to the main
                        // thread.
                        final String rispostaCallback = response.body().string();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }
                                Gson parser = new Gson();
                                ReturnCode returnCode;
                                // Instead of guessing the outcome, a reply that does not parse, or
                                // one without codiceErrore, reloads the whole list from the
                                // server.
                                try {
                                    returnCode = parser.fromJson(rispostaCallback, ReturnCode.class);
                                } catch (Exception e) {
                                    loadMessages(context);
                                    return;
                                }
                                if (returnCode == null || returnCode.codiceErrore == null) {
                                    loadMessages(context);
                                    return;
                                }

                                // "00" is the only success code: the sent text becomes a local
                                // message marked as sent, with date and time taken from messaggio.
                                if (returnCode.codiceErrore.equals("00")) {
                                    String sMsg = editText.getText().toString();
                                    DB_messaggi_strutture newM = new DB_messaggi_strutture();
                                    newM.setMsg_testo(sMsg.trim());
                                    newM.setMsg_id_richiesta(idRichiesta);
                                    newM.setIsMessaggioInviato(true);
                                    String messaggio = returnCode.messaggio;
                                    // messaggio is split at its first ';' into two integers, so
                                    // "12;34" sets data 12 and ora 34. A reply without ';' makes
                                    // substring throw.
                                    Integer iDataInvio = Integer.parseInt(messaggio.substring(0, messaggio.indexOf(';')));
                                    String sOra = returnCode.messaggio;
                                    Integer iOraInvio = Integer.parseInt(sOra.substring(sOra.indexOf(';') + 1));
                                    newM.setMsg_data_invio(iDataInvio);
                                    newM.setMsg_ora_invio(iOraInvio);
                                    messages.add(newM);

                                    // The JSON copy and the flag feed onBackPressed. setResult
                                    // also runs now, so the result stands however the activity
                                    // ends.
                                    nuovoMessaggio = parser.toJson(newM);
                                    inviatoMessaggio = true;

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("indiceMessaggio", indiceMessaggio);
                                    returnIntent.putExtra("jsonMessaggio", nuovoMessaggio);
                                    setResult(RESULT_OK, returnIntent);

                                    // Cleared only after the message is built, because the local
                                    // text is read from this field above.
                                    editText.setText("");
                                    chatAdapter.notifyDataSetChanged();
                                    list.setSelection(list.getAdapter().getCount() - 1);
                                } else {
                                    // "JOIN" opens Sottoscrizione with request code 55; its
                                    // payment result is handled in onActivityResult.
                                    if (returnCode.codiceErrore.equals("JOIN")) { // Riporto sulla pagina di sottoscrizione
                                        Intent intent = new Intent(getApplicationContext(), Sottoscrizione.class);
                                        startActivityForResult(intent, 55);
                                    } else  {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.setTitle(getString(R.string.Errore));
                                        dialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                        try {
                                            dialog.show();
                                        } catch (Exception e) {
                                        }
                                    }

                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    thisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                dialogAttesa.hide();
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setTitle(R.string.Attenzione);
                            dialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                            try {
                                dialog.show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception while building or queuing the call shows a toast only when
            // AppConfig.isDebugEnabled() is true.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Fetches the whole message list and rebuilds the structure lists, the gallery button and the
     * adapter. It runs from onCreate and after send replies that cannot be read.
     */
    public void loadMessages(final Context context) {


        // Each call shows its own waiting dialog, which the callback that runs later hides.
        final LoadingDialog dialogAttesa = new LoadingDialog(context);
        dialogAttesa.showMessage(getString(R.string.loading));

        String url = AppConfig.getServerUrl() + "getmessages_v12.php";

        SharedPreferences preferences = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // Token and language are read from the same "rbShared" preferences as in sendChatMessage.
        rbToken = preferences.getString("rbToken", "");

        try {
            mHandler = new Handler(Looper.getMainLooper());

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = httpClientBuilder.build();

            FormBody.Builder headerBuilder = new FormBody.Builder();
            headerBuilder.add("versionName", "5.1.3");
            headerBuilder.add("versionCode", String.valueOf(26));
            headerBuilder.add("networkLibrary", "OkHttp");

            Map<String, String> params = new HashMap<String, String>();
            params.put("id_richiesta", idRichiesta.toString());
            params.put("id_mittente", idMittente.toString());
            params.put("id_destinatario", idDestinatario.toString());
            // The body's fields, including id_messaggio "0", match those built by the Volley
            // request in Chat$12.
            params.put("id_messaggio", "0");
            params.put("rbToken", rbToken);
            params.put("from", "STRUTTURA");
            params.put("lang", preferences.getString("lang", "en"));
            params.put("fidStruttura", fakeIdStruttura.toString());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }

            FormBody headers = headerBuilder.build();

            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.post(headers);

            Request httpRequest = httpRequestBuilder.build();
            Call call = httpClient.newCall(httpRequest);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx status: the response is closed and the generic alert is shown on the
                    // UI thread.
                    if (!response.isSuccessful()) {
                        response.close();
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.setTitle(R.string.Attenzione);
                                dialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                try {
                                    dialog.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // Read on the background thread for the same reason as in sendChatMessage;
                        // only the String crosses to the main thread.
                        final String rispostaCallback = response.body().string();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }

                                Gson parser = new Gson();
                                DB_messaggi_strutture[] arr_messaggi;
                                // Unlike an empty reply, a body Gson cannot parse shows only a
                                // toast and leaves the screen unchanged.
                                try {
                                    arr_messaggi = parser.fromJson(rispostaCallback, DB_messaggi_strutture[].class);
                                } catch (Exception e) {
                                    try {
                                        Toast.makeText(context, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                    } catch (Exception e2) {
                                    }
                                    return;
                                }

                                // Gson returns null for an empty body; that case and "[]" both
                                // show the generic alert and keep the previous rows.
                                if (arr_messaggi == null || arr_messaggi.length == 0) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.setTitle(R.string.Attenzione);
                                    dialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                    try {
                                        dialog.show();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    ArrayList<DB_messaggi_strutture> msgs = new ArrayList(arr_messaggi.length);
                                    // The structure lists come only from the first element and
                                    // replace the fields the buttons read.
                                    arrayIdStrutture = arr_messaggi[0].getArrayStrutture();
                                    arrayDesStrutture = arr_messaggi[0].getArrayDesStrutture();
                                    arrayLinkYoutube = arr_messaggi[0].getArrayLinkYoutube();

                                    listaArrFoto = arr_messaggi[0].getListaArrFoto();

                                    // Only the first structure's photos count, matching the check
                                    // in the gallery button.
                                    Boolean arrayHasElements = false;
                                    if (listaArrFoto.size() > 0 )  { // Vuol dire che esiste almeno una struttura a cui è stata assegnata una foto
                                        if (listaArrFoto.get(0).length > 0)
                                            arrayHasElements = true;
                                    }


                                    // The camera icon is set again on each load, so a video icon
                                    // from an earlier load does not remain.
                                    Drawable buttonDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_camera_white);
                                    btnGallery.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
                                    // One structure with 3 photos shows the foto string plus "
                                    // (3)". With no photos, a first link longer than 4 characters
                                    // shows the video label and icon, and otherwise " (0)" is
                                    // shown. Several structures show the plain foto label.
                                    if (arrayIdStrutture.size() == 1) { // sono relativo ad una sola struttura
                                        if (arrayHasElements) {
                                            String sTag = getString(R.string.foto);
                                            sTag = sTag + " (" + listaArrFoto.get(0).length + ")";
                                            btnGallery.setText(sTag);
                                        } else {
                                            Boolean bVideo = false;
                                            if (arrayLinkYoutube.size() > 0 )
                                                if (arrayLinkYoutube.get(0).trim().length() > 4 )
                                                    bVideo = true;
                                            if (bVideo)  {
                                                btnGallery.setText(R.string.video);
                                                buttonDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_video_white_32);
                                                btnGallery.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
                                            } else {
                                                String sTag = getString(R.string.foto);
                                                sTag = sTag + " (0)";
                                                btnGallery.setText(sTag);
                                            }
                                        }
                                    } else {
                                        btnGallery.setText(getString(R.string.foto));
                                    }

                                    // Keeps server order and drops rows whose is_richiesta is 2. j
                                    // always equals msgs.size(), so add(j++, …) appends; values
                                    // [0, 2, 1] keep the first and third rows.
                                    Integer j = 0;
                                    for (int i = 0; i < arr_messaggi.length; i++) {
                                        if (arr_messaggi[i].getIs_richiesta() != 2) {
                                            msgs.add(j++, arr_messaggi[i]);
                                        }
                                    }
                                    // The adapter's list is refilled in place, then the list jumps
                                    // to its last row and scrolls there.
                                    chatAdapter.data.clear();
                                    chatAdapter.data.addAll(msgs);
                                    chatAdapter.notifyDataSetChanged();
                                    list.setSelection(chatAdapter.getCount() - 1);
                                    list.smoothScrollToPosition(chatAdapter.getCount() - 1);

                                    // Repeats after every successful load: the not-registered
                                    // warning appears again and the send views are hidden.
                                    if (flgInattivo > 0)  {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.setTitle(R.string.Attenzione);
                                        dialog.setMessage(getString(R.string.interlocutore_non_registrato));
                                        try {
                                            dialog.show();
                                        } catch (Exception e) {}

                                        findViewById(R.id.sendLayer).setVisibility(View.GONE);
                                        findViewById(R.id.send).setVisibility(View.GONE);
                                    }
                                    // Counted before the filter: a reply with a single element
                                    // opens the request detail automatically.
                                    if (arr_messaggi.length == 1) { // Posso chiamare automaticamente la pagina di dettaglio della richiesta
                                        Intent intent = new Intent(getApplicationContext(), DettaglioRichiesta.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        intent.putExtra("idRichiesta", idRichiesta);
                                        intent.putExtra("from", "chat");
                                        intent.putExtra("mostraBudget", false);
                                        startActivity(intent);
                                    }

                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection failure: same alert as for a non-2xx status, shown on the UI
                    // thread.
                    thisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                dialogAttesa.hide();
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setTitle(R.string.Attenzione);
                            dialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                            try {
                                dialog.show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // As in sendChatMessage, an exception before the call is queued is surfaced only as a
            // debug toast.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                }
            }
        }



    }

    public void profileClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only row 0 reacts, opening the request detail with the same extras as the detail button;
        // other rows do nothing.
        if (position == 0) { // ho cliccato sulla richiesta, visualizzo il relativo dettaglio
            Intent intent = new Intent(getApplicationContext(), DettaglioRichiesta.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("idRichiesta", idRichiesta);
            intent.putExtra("from", "chat");
            intent.putExtra("mostraBudget", false);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The listed ids are consumed with no action. Any other id returns false, so it can be
        // handled elsewhere.
        switch (item.getItemId()) {

            case R.id.chat_addshortcut:
            case R.id.chat_block:
            case R.id.chat_clearchat:
            case R.id.chat_emailchat:

            case R.id.chat_media:

            case R.id.chat_mute:
            case R.id.chat_search:
            case R.id.chat_viewcontact:


            case R.id.chat_wallpaper:

                return true;
        }

        return false;
    }

    public void sendMessage(View view) {
        // Checks the untrimmed text. Whitespace-only input passes here and is then rejected by
        // sendChatMessage.
        String sTemp = editText.getText().toString();
        if (sTemp != null && sTemp.length() > 0)
            sendChatMessage(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returning true marks any long press as handled.
        return true;
    }

    @Override
    public androidx.appcompat.view.ActionMode onWindowStartingSupportActionMode(androidx.appcompat.view.ActionMode.Callback callback) {
        // Returning null leaves AppCompat to choose how to present the support action mode, or not
        // to start it.
        return null;
    }
}
