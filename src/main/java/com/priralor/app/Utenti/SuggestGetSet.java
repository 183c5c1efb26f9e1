package com.priralor.app.Utenti;

/**
 * Plain id/name pair; the setters store whatever they get, null included, with no checks.
 */
public class SuggestGetSet {

    String id, name;

    // Constructor function to initialize the values
    public SuggestGetSet(String id, String name) {
        this.setId(id);
        this.setName(name);
    }

    //getter() and setter() methods for each variable

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
