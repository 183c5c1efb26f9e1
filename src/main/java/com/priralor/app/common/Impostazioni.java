/*
 * Shows a settings screen that writes each choice to the "rbShared" preferences as soon as it is
 * made and posts part of them to the server when the user leaves. onCreate restores the tutorial
 * checkbox, the default-mode radio pair (stored as 1 or 2) and the mute spinner from preferences,
 * and attaches listeners that write back with commit. The back arrow calls onBackPressed, which
 * runs saveSettings before finishing. saveSettings packs showtutorial, modalitaDefault and
 * tipoNotifica into a Gson JSON field and enqueues a POST whose outcome is not shown to the user.
 * The mute position and its timestamp are stored on their own and are not part of that JSON.
 */
package com.priralor.app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.Settings;
import com.priralor.app.Utenti.CambioPassword;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Impostazioni extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Created on the main looper by each saveSettings call.
     */
    private Handler handler;

    /**
     * Unchecks both radios, then checks the one with the given id, so exactly one stays checked;
     * an id missing from the layout makes findViewById return null and the last call throw.
     */
    private final void selectRadioButton(int radio) {
        RadioButton radioUtente = findViewById(R.id.radioStruttura);
        radioUtente.setChecked(false);
        radioUtente = (RadioButton) findViewById(R.id.radioUtente);
        radioUtente.setChecked(false);
        radioUtente = (RadioButton) findViewById(radio);
        radioUtente.setChecked(true);
    }

    /**
     * Rectangle with no fill color, a 5 px white stroke and a 20 px corner radius; used as the
     * spinner background.
     */
    private GradientDrawable createRoundedBorderDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(5,Color.WHITE);
        gradientDrawable.setCornerRadius(20);

        return gradientDrawable;
    }

    // Sgancia i callback degli sfondi e svuota ricorsivamente i ViewGroup
    private void recycleViews(View v) {
        // Clearing the callback stops the drawable from keeping a reference back to the view.
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        // Children are visited before their parent is emptied, so the whole tree is walked
        // depth-first.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleViews(((ViewGroup) v).getChildAt(i));
            }
            // AdapterView rejects removeAllViews with an UnsupportedOperationException, so the
            // spinner keeps its children.
            if (!(v instanceof AdapterView) && !(v instanceof Adapter)) {
                ((ViewGroup) v).removeAllViews();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The content view can still be found after super.onDestroy; System.gc only asks the
        // runtime for a collection.
        super.onDestroy();
        recycleViews(findViewById(android.R.id.content));
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // saveSettings only enqueues the request, so the activity finishes at once and the upload
        // continues in the background.
        saveSettings();
        super.onBackPressed();
    }

    public void saveSettings() {
        String url = AppConfig.getServerUrl() + "updatesettings.php";

        SharedPreferences sharedPref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        String rbToken = sharedPref.getString("rbToken", "");

        // These defaults (true, 1, 0) are sent when a key has never been stored; tipoNotifica is
        // only read here, never written.
        Boolean showTutorial=sharedPref.getBoolean("showtutorial", true);
        Integer modalitaDefault=sharedPref.getInt("modalitaDefault", 1);
        Integer tipoNotifica=sharedPref.getInt("tipoNotifica", 0);
        Gson g = new Gson();
        Settings s=new Settings();
        s.setModalitaDefault(modalitaDefault);
        s.setShowTutorial(showTutorial);
        s.setTipoNotifica(tipoNotifica);
        // All three values travel as one JSON string in the single "parametri" form field.
        String parametri=g.toJson(s);

        try {
            handler = new Handler(Looper.getMainLooper());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = builder.build();

            FormBody.Builder form = new FormBody.Builder();
            form.add("versionName", "5.1.3");
            form.add("versionCode", String.valueOf(26));
            form.add("networkLibrary", "OkHttp");

            // HashMap iteration decides the order of these three fields in the body, after the
            // three fixed ones.
            Map<String,String> params=new HashMap<String,String>();
            params.put("rbToken", rbToken);
            params.put("parametri", parametri);
            params.put("lang", sharedPref.getString("lang", "en"));

            for(Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }

            FormBody requestBody = form.build();

            Request.Builder request = new Request.Builder();
            request.url(url);
            request.post(requestBody);

            httpClient.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // A non-2xx status is dropped silently after the connection is released.
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }

                    // Reading the body consumes and closes the response.
                    final String body = response.body().string();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
                // Network errors and timeouts are ignored; the local preferences already hold the
                // values.
                @Override
                public void onFailure(Call call, IOException exception) {
                    return;
                }
            });
        } catch (Exception ex) {
            // Exceptions while building or enqueuing the request are shown only when debug mode is
            // on.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(),"Eccezione: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception err) {
                    //Lasciamo perdere...
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_impostazioni);

        toolbar = (Toolbar) findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is installed first, so getSupportActionBar is non-null; the built-in title
        // gives way to the custom TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Impostiamo il font personalizzato
        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        Typeface myTypeface= Typeface.createFromAsset(this.getAssets(), "fonts/cooper.ttf");
        titolo.setTypeface(myTypeface);
        titolo.setText(getResources().getString(R.string.priralor));

        ImageView back = findViewById(R.id.ivBackImpostazioni);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        final CheckBox showTutorial=findViewById(R.id.chkShowTutorial);
        showTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPref.edit();
                // commit writes synchronously, so the stored value matches the checkbox when
                // saveSettings runs.
                editor.putBoolean("showtutorial", showTutorial.isChecked()).commit();
            }
        });
        RadioButton  radioUtente = (RadioButton) findViewById(R.id.radioUtente);
        radioUtente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio for this button stores 1, the value also used as the default when
                // nothing is stored.
                selectRadioButton(R.id.radioUtente);
                SharedPreferences sharedPref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPref.edit();
                editor.putInt("modalitaDefault", 1).commit();
            }
        });
        RadioButton  radioStruttura = (RadioButton) findViewById(R.id.radioStruttura);
        radioStruttura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadioButton(R.id.radioStruttura);
                SharedPreferences sharedPref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPref.edit();
                // The other radio stores 2, the only value that onCreate restores to it.
                editor.putInt("modalitaDefault", 2).commit();
            }
        });

        SharedPreferences sharedPref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        Boolean showtut=sharedPref.getBoolean("showtutorial", true);
        Integer modalitaDefault=sharedPref.getInt("modalitaDefault", 1);
        showTutorial.setChecked(showtut);
        // Any stored value other than 2, for example 0 or 3, checks radioUtente.
        if (modalitaDefault==2) {
            radioUtente.setChecked(false);
            radioStruttura.setChecked(true);
        } else {
            radioUtente.setChecked(true);
            radioStruttura.setChecked(false);
        }

        // Saved spinner position, 0 when never set; it is applied only after the listener is in
        // place.
        final Integer silent = sharedPref.getInt("rbSilent", 0);

        final Spinner spinner = findViewById(R.id.silenziaNotifiche);
        spinner.setBackground(createRoundedBorderDrawable());
        // Create an ArrayAdapter using the string array and a custom spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.resSilenziaNotifiche,R.layout.my_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.my_spinner_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // The listener is attached before setSelection below, so restoring the saved position runs
        // this handler too; an unchanged position returns early and keeps the mute window's start.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same value as the position argument; the spinner is read directly instead.
                Integer selectedItem=spinner.getSelectedItemPosition();
                // Whole seconds since the epoch, as a string: 5000 ms gives "5".
                String ts=Long.valueOf(System.currentTimeMillis()/1000).toString();

                SharedPreferences sharedPref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                // The Integer is unboxed for this comparison, so equal positions always match and
                // return early.
                if (selectedItem == sharedPref.getInt("rbSilent", 0)) return;
                // Position and timestamp are committed in two separate writes, so the position
                // lands first.
                sharedPref.edit().putInt("rbSilent", selectedItem).commit();
                sharedPref.edit().putString("rbSilentTs", ts).commit();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        spinner.setSelection(silent);

        Button btnCambiaPassword=findViewById(R.id.btnCambiaPassword);
        btnCambiaPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Impostazioni.this, CambioPassword.class);
                // Opens the password change screen with request code 35.
                startActivityForResult(intent, 35);
            }
        });
        // Security icon on the left side only.
        btnCambiaPassword.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_security), null, null, null);
        // Button background: coloreSfondo fill, 5 px gray stroke, 35 px corner radius.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(this,R.color.coloreSfondo));
        gradientDrawable.setStroke(5,Color.GRAY);
        gradientDrawable.setCornerRadius(35);
        btnCambiaPassword.setBackground(gradientDrawable);
    }
}
