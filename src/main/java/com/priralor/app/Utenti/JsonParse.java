package com.priralor.app.Utenti;

import com.priralor.app.common.AppConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {

    /**
     * City suggestions for the guest's request form (LocalitaAdapter), as Strutture.JsonParse
     * fetches them for structures: id and name ("value") of each place. Every exception is
     * caught, so on failure the result is empty, or holds only the entries added before the error.
     */
    public List<SuggestGetSet> fetchCitySuggestions(String term)
    {
        JSONArray jsonarray;
        SuggestGetSet suggestgetset;
        List<SuggestGetSet> searchresults = new ArrayList<>();
        try {
            // The term is URL-encoded so it fits in the query string.
            term = URLEncoder.encode(term, "UTF-8");
            URL url = new URL(AppConfig.getServerUrl() + "getcitieslatlon.php?from=utenti&term="+term);
            URLConnection connection = url.openConnection();

            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line of the response is parsed, so the whole JSON array must
            // arrive on one line.
            line = reader.readLine();
            reader.close();
            jsonarray = new JSONArray(line);

            for(int i=0;i<jsonarray.length();i++){
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                suggestgetset = new SuggestGetSet(jsonobject.getString("id"),jsonobject.getString("value"));
                searchresults.add(suggestgetset);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchresults;
    }

}
