/*
 * Lets the owner add a photo to the structure whose id arrives in the "idStruttura" extra.
 * onCreate opens the system picker at once, and onActivityResult reads the chosen image into
 * memory and previews it. caricaFoto posts those same bytes as a multipart form, so the bytes and
 * their MIME type sit in two fields shared by the read and the send. The reply arrives on OkHttp's
 * thread and is handed to the UI thread, which either finishes with a result or shows
 * mostraErrore.
 */
package com.priralor.app.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.Strutture.ReturnCode;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Adds a photo to the structure "idStruttura": the owner picks an image, sees it, and uploads it
 * as multipart to uploadpic.php (rbToken, idStruttura, the file). The reply's messaggio is the new
 * photo id, returned with RESULT_OK as "newIdFoto" together with upload="OK".
 */
public class Upload extends AppCompatActivity {

    /**
     * Request code for the picker; onActivityResult returns early for results carrying any other
     * code.
     */
    private static final int SCELTA_FOTO = 1;
    /**
     * Whole image as read from the picker; a later cancelled pick leaves it as it is, so the first
     * photo stays ready to send.
     */
    private byte[] foto;
    /**
     * MIME type the content resolver reports for the picked URI; when it is null the upload labels
     * the file image/jpeg instead.
     */
    private String tipoFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        Toolbar toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Impostiamo il font personalizzato
        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        titolo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf"));
        titolo.setText(getString(R.string.priralor));
        findViewById(R.id.ivBackUpload).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.btnScegliFoto).setOnClickListener(v -> scegliFoto());
        findViewById(R.id.btnCaricaFoto).setOnClickListener(v -> caricaFoto());
        // All'apertura si sceglie subito la foto
        if (savedInstanceState == null)
            scegliFoto();
    }

    private void scegliFoto() {
        // GET_CONTENT with CATEGORY_OPENABLE offers only content that can be opened as a stream,
        // which the read in onActivityResult depends on.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.pulsante_scegli_foto)), SCELTA_FOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCELTA_FOTO)
            return;
        // A usable pick needs RESULT_OK and a URI; a cancelled or empty result falls to the else
        // branch, which closes the screen only if no photo was read before.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // la foto si legge una volta: serve all'anteprima e all'invio
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports end of stream; a 20,000-byte image
                // takes reads of 8192, 8192 and 3616 bytes.
                for (int letti; (letti = in.read(buffer)) > 0; )
                    out.write(buffer, 0, letti);
                foto = out.toByteArray();
                tipoFoto = getContentResolver().getType(data.getData());
            } catch (Exception ex) {
                // Any failure opening or reading the stream shows the generic error and returns
                // before the preview and the upload button are touched.
                mostraErrore(null);
                return;
            }
            ((ImageView) findViewById(R.id.ivAnteprimaFoto)).setImageBitmap(BitmapFactory.decodeByteArray(foto, 0, foto.length));
            findViewById(R.id.btnCaricaFoto).setEnabled(true);
        } else if (foto == null) {
            // nessuna foto scelta: si torna alla galleria senza caricare nulla
            finish();
        }
    }

    private void caricaFoto() {
        // A new waiting dialog per upload; both network callbacks hide it on the UI thread before
        // reporting.
        final LoadingDialog dialogAttesa = new LoadingDialog(this);
        dialogAttesa.showMessage(getString(R.string.caricamento_foto_in_corso));

        // Token and language come from the rbShared preferences; a missing token is sent as an
        // empty string and a missing language as en.
        SharedPreferences pref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // A missing idStruttura extra is sent as 0; the file part is named foto, with filename
        // foto, under the picked MIME type or image/jpeg.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("versionName", "5.1.3")
                .addFormDataPart("versionCode", String.valueOf(26))
                .addFormDataPart("networkLibrary", "OkHttp")
                .addFormDataPart("rbToken", pref.getString("rbToken", ""))
                .addFormDataPart("idStruttura", String.valueOf(getIntent().getIntExtra("idStruttura", 0)))
                .addFormDataPart("lang", pref.getString("lang", "en"))
                .addFormDataPart("foto", "foto", RequestBody.create(MediaType.parse(tipoFoto != null ? tipoFoto : "image/jpeg"), foto))
                .build();

        // The same configured timeout bounds connecting, reading and writing, so sending a large
        // photo body has that limit too.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder().url(AppConfig.getServerUrl() + "uploadpic.php").post(body).build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // every view and dialog change goes through runOnUiThread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    dialogAttesa.hide();
                    mostraErrore(null);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful status has its body read (string() also closes it); any other
                // status leaves risposta null and closes the body so the connection is released.
                final String risposta = response.isSuccessful() ? response.body().string() : null;
                if (!response.isSuccessful())
                    response.body().close();
                runOnUiThread(() -> {
                    dialogAttesa.hide();
                    ReturnCode retCode = null;
                    try {
                        // Gson returns null for a null input, so a failed HTTP status ends as a
                        // null retCode, and so does malformed JSON through the swallowed
                        // exception.
                        retCode = new Gson().fromJson(risposta, ReturnCode.class);
                    } catch (Exception ignore) {
                    }
                    if (retCode == null) {
                        mostraErrore(null);
                    } else if (!retCode.codiceErrore.equals("00")) {
                        mostraErrore(retCode.messaggio);
                    } else {
                        Intent esito = new Intent();
                        esito.putExtra("upload", "OK");
                        esito.putExtra("newIdFoto", retCode.messaggio);
                        // The result is set before finish so the starting activity receives it.
                        setResult(RESULT_OK, esito);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * A null message falls back to the generic error string; OK only dismisses the dialog, leaving
     * the screen open for another try.
     */
    private void mostraErrore(String messaggio) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        builder.setTitle(R.string.Errore);
        builder.setIcon(R.drawable.ic_warning);
        builder.setMessage(messaggio != null ? messaggio : getString(R.string.Si_e_verificato_un_errore));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // A failure to show the dialog is swallowed so that reporting an error cannot itself crash
        // the screen.
        try {
            builder.show();
        } catch (Exception ignore) {
        }
    }
}
