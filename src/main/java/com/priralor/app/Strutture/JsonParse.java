/*
 * Fetches city suggestions from the configured server: searchCities encodes the term, calls
 * getcitieslatlon.php, parses the reply as a JSON array and maps each element's id, value, lat and
 * lon into a SuggestGetSet. Any exception is printed, and the entries added before it are
 * returned, possibly none.
 */
package com.priralor.app.Strutture;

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

    String current_popolazione,current_id,current_name;

    public List<SuggestGetSet> searchCities(String query)
    {

            JSONArray   jsonarray;
            SuggestGetSet suggestgetset;
        List<SuggestGetSet> searchresults = new ArrayList<>();
            try {
                // URLEncoder writes spaces as plus signs, so they are swapped for %20; for example
                // "San Remo" becomes "San%20Remo".
                query = URLEncoder.encode(query, "UTF-8").replace("+","%20");
                URL url = new URL(AppConfig.getServerUrl() + "getcitieslatlon.php?from=strutture&term="+query);
                URLConnection connection = url.openConnection();

                String line;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                // Only the first line is read, so the whole JSON array must arrive on a single
                // line.
                line = reader.readLine();
                }
                jsonarray = new JSONArray(line);

                for(int i=0;i<jsonarray.length();i++){
                    JSONObject jsonobject = jsonarray.getJSONObject(i);



                    suggestgetset = new SuggestGetSet(jsonobject.getString("id"),jsonobject.getString("value"),jsonobject.getString("lat"),jsonobject.getString("lon"));
                    searchresults.add(suggestgetset);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return searchresults;
    }

}
