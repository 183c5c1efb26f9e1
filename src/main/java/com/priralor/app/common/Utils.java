/*
 * Collects static helpers for the app. They convert between Calendar values, yyyyMMdd and HHmm
 * integers and dd/MM/yyyy strings, format text, read assets and show dialogs. post() sends a form
 * request and delivers the response body on the UI thread. aggiungiCampi() turns an object's
 * fields into a name-to-text map of the kind post() sends, with dates as dd/MM/yyyy.
 */
package com.priralor.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priralor.app.R;
import com.priralor.app.common.AppLog.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Utils {

    public static String formatCalendarDate(Calendar nuovaData) {
        // The format is dd/MM/yyyy with the default locale; the pattern has only digits and
        // slashes.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String historyDate = dateFormat.format(nuovaData.getTime());
        return historyDate;
    }

    /**
     * True when both fall on the same calendar day, whatever their time of day.
     */
    public static boolean stessoGiorno(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static int getTodayAsInt() {
        //solo data senza orario
        Calendar date = Calendar.getInstance();
        Date currentDate = date.getTime();
        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMdd");
        // The result is the digits yyyyMMdd as one int, so a later day always gives a larger
        // number.
        return Integer.parseInt(mFormatter.format(currentDate));
    }

    public static String getRoomTypeName(int tipoCamera) {
        // Codes 1 to 7 map to localized room names through the application context; any other code
        // returns "".
        Context ctx = Applicazione.getAppContext();
        switch (tipoCamera) {
            case 1:
                return ctx.getString(R.string.camera_singola);
            case 2:
                return ctx.getString(R.string.camera_doppia);
            case 3:
                return ctx.getString(R.string.camera_tripla);
            case 4:
                return ctx.getString(R.string.camera_quadrupla);
            case 5:
                return ctx.getString(R.string.camera_matrimoniale);
            case 6:
                return ctx.getString(R.string.appartamento);
            case 7:
                return ctx.getString(R.string.suite);

        }
        return "";
    }

    public static String formatTime(Integer orario) {
        // The value is read as HHmmss: 93000 is padded to "093000" and gives "09:30", with the
        // seconds dropped. A null Integer throws here.
        String testo = orario.toString().trim();

        // aggiunge il padding finche' non raggiungo 6 caratteri
        while (testo.length() < 6) {
            testo = "0" + testo;
        }

        return testo.substring(0, 2) + ":" + testo.substring(2, 4);
    }

    public static String formatDateInt(Integer data) {
        // format YYYYMMDD
        if (data < 19701231) {
            return "";
        }
        if (data > 20501231) {
            return "";
        }
        return data.toString().substring(6, 8) + "/" + data.toString().substring(4, 6) + "/" + data.toString().substring(0, 4);
    }

    public static Integer parseDateToInt(String data) {
        Integer dataInt = 0;
        if (data==null) {
            return dataInt;
        }
        if (data.trim()==null) {
            return dataInt;
        }
        // Only a trimmed string of exactly 10 characters in the form dd/MM/yyyy is accepted. Null,
        // other lengths or non-digits return 0.
        if (data.trim().length()!=10) {
            return dataInt;
        }
        try {
            // Year characters 6 to 10, month 3 to 5 and day 0 to 2 are joined into a yyyyMMdd
            // integer.
            dataInt = Integer.parseInt(data.trim().substring(6, 10) + data.trim().substring(3, 5) + data.trim().substring(0, 2));
        } catch (Exception e) {
            dataInt = 0;
        }
        return dataInt;
    }

    public static boolean isPackageInstalled(Context con, String packagename) {
        // controllo che ci sia una app installata
        PackageManager pm = con.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which is turned into false.
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the whole asset as one string. On a missing file or a read error it logs and returns
     * "".
     */
    public static String readAssetFile(Context con, String assetName) {
        String filecontent = "";
        try {
            InputStream inputStream = con.getAssets().open(assetName);

            if (inputStream != null) {
                InputStreamReader tmp = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(tmp);
                String str;
                StringBuilder buf = new StringBuilder();
                while ((str = reader.readLine()) != null) {
                    // readLine strips line endings, so the lines are joined with no newlines
                    // between them.
                    buf.append(str);
                }
                inputStream.close();
                filecontent = buf.toString();
            }
        } catch (FileNotFoundException e) {
            Logger.error("Utils.leggiFile", "File " + assetName + " non trovato: " + e.toString());
        } catch (IOException e) {
            Logger.error("Utils.leggiFile", "Non riesco a leggere il file " + assetName + ": " + e.toString());
        }

        return filecontent;
    }

    public static void showVersionDialog(Context activity) {
        // The title and message are TextViews built in code so their size, gravity and font can be
        // set. The OK button only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        TextView titleView = new TextView(activity);
        titleView.setText(R.string.versione_di_priralor);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        titleView.setPadding(0, 50, 0, 0);
        dialog.setCustomTitle(titleView);

        TextView messageView = new TextView(activity);
        messageView.setText("\nStayApp 5.1.3\nbuild " + String.valueOf(26));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        final Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Bold.ttf");
        messageView.setTypeface(font);
        dialog.setView(messageView);
        // Any exception from show() is ignored, so the dialog simply does not appear.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static String stripInvalidChars(String input) {
        // Removes every character outside the listed classes: the €, $ and £ signs, letters,
        // marks, digits, punctuation, separators, format characters, surrogates and whitespace.
        // Math symbols are among those removed, so "1+1=2" becomes "112".
        String output = input.replaceAll(
                "[^\\€\\$\\£\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]",
                ""
        );

        return output;
    }

    public static int getCurrentTimeInt() {
        Calendar date = Calendar.getInstance();
        Date currentTime = date.getTime();
        SimpleDateFormat mFormatter = new SimpleDateFormat("HHmm");
        // The HHmm digits are returned as an int, so the leading zero is lost: 09:05 becomes
        // "0905", then 905.
        return Integer.parseInt(mFormatter.format(currentTime));
    }

    public static String capitalizeNormalized(String original) {
        // Trims the text, uppercases its first letter and lowercases the rest: "  pERIODO "
        // becomes "Periodo".
        return Utils.capitalizeFirstLetter(original, true);
    }

    public static String capitalizeFirstLetter(String original, boolean normalize) {
        // Null or blank input returns "". A single character is just uppercased. With normalize
        // false the rest keeps its case, so "pERIODO" becomes "PERIODO".
        if (original == null) {
            return "";
        }

        String output = original.trim();

        if (output.length() > 0) {
            if (output.length() > 1) {
                if (normalize)
                    output = output.trim().substring(0, 1).toUpperCase() + output.trim().substring(1).toLowerCase();
                else
                    output = output.trim().substring(0, 1).toUpperCase() + output.trim().substring(1);
            } else {
                output = output.toUpperCase();
            }
        } else {
            return "";
        }

        return output;
    }


    /** Riceve il corpo della risposta sul thread UI; null se la chiamata non e' riuscita. */
    public interface Risposta {
        void gestisci(String body);
    }

    /** POST di rbToken (se params non lo porta), lang, dei campi fissi e di params a <script>. */
    public static void post(final Activity activity, String script, Map<String, String> params, final Risposta risposta) {
        // The token and language come from the "rbShared" preferences; a missing token is sent as
        // "" and a missing language as "en".
        SharedPreferences pref = activity.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        FormBody.Builder form = new FormBody.Builder();
        form.add("versionName", "5.1.3");
        form.add("versionCode", String.valueOf(26));
        form.add("networkLibrary", "OkHttp");
        // A token already in params takes precedence, so the stored token is not added a second
        // time.
        if (!params.containsKey("rbToken"))
            form.add("rbToken", pref.getString("rbToken", ""));
        form.add("lang", pref.getString("lang", "en"));
        // Params are added after the fixed fields; a key with the same name as a fixed field is
        // sent twice.
        for (Map.Entry<String, String> entry : params.entrySet())
            form.add(entry.getKey(), entry.getValue());

        // Each call builds a new client whose connect, read and write timeouts all come from
        // AppConfig.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .build();
        // The script is appended to the server URL with no separator added, so it must not start
        // with one that doubles the base URL's trailing slash.
        Request request = new Request.Builder().url(AppConfig.getServerUrl() + script).post(form.build()).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches the callback as null on the UI thread.
                activity.runOnUiThread(() -> risposta.gestisci(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status gives null. The body is read on OkHttp's background thread and
                // the response is closed before switching to the UI thread.
                final String body = response.isSuccessful() ? response.body().string() : null;
                response.close();
                activity.runOnUiThread(() -> risposta.gestisci(body));
            }
        });
    }

    public static void mostraErrore(Activity activity, String messaggio) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
        builder.setTitle(R.string.Errore);
        builder.setIcon(R.drawable.ic_warning);
        // A null message falls back to the generic error string. Any exception from show() is
        // ignored.
        builder.setMessage(messaggio != null ? messaggio : activity.getString(R.string.Si_e_verificato_un_errore));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        try {
            builder.show();
        } catch (Exception ignore) {
        }
    }


    /** Ogni campo dell'oggetto col nome del campo Java; date come dd/MM/yyyy, il resto come testo. */
    public static void aggiungiCampi(Map<String, String> params, Object parametri) {
        // Dates use dd/MM/yyyy with the Italian locale. Only fields declared by the runtime class
        // are read, not inherited ones.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        for (Field campo : parametri.getClass().getDeclaredFields()) {
            // Static fields and compiler-added synthetic fields are skipped, so only instance data
            // is sent.
            if (Modifier.isStatic(campo.getModifiers()) || campo.isSynthetic())
                continue;
            Object valore;
            try {
                campo.setAccessible(true); // campi di package dei ParametriStep, letti da qui
                valore = campo.get(parametri);
            } catch (IllegalAccessException e) {
                continue;
            }
            // A Calendar is turned into its Date so it is formatted like a Date. Any other value
            // goes through String.valueOf, so null becomes "null". map.put means a later entry
            // overwrites an earlier one with the same name.
            if (valore instanceof Calendar)
                valore = ((Calendar) valore).getTime();
            params.put(campo.getName(), valore instanceof Date ? formato.format((Date) valore) : String.valueOf(valore));
        }
    }
}
