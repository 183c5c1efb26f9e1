/*
 * Holds four strings, id, name, lat and lon, with plain getters and setters.
 */
package com.priralor.app.Strutture;

public class SuggestGetSet {
    String name;
    String lat;
    String lon;
    String id;

    /**
     * Arguments are stored by position: the first becomes id, the second name, the third lat and
     * the fourth lon.
     */
    public SuggestGetSet(String twitterName, String twitterHandle, String twitterID, String countryName){
        setId(twitterName);
        setName(twitterHandle);
        setLat(twitterID);
        setLon(countryName);
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public void setId(String twitterName){
        id = twitterName;
    }

    public void setLat(String twitterHandle){
        lat = twitterHandle;
    }

    public void setLon(String twitterID){
        lon = twitterID;
    }

    public void setName(String countryName) {
        name = countryName;
    }

}
