/*
 * Serializable container for a shelf, holding one list of ShelfTitles for each of five publication
 * categories, with plain getters and setters.
 */
package com.ralvotor.whitelabel.EPaper.shelf.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShelfData implements Serializable {

    private final static long serialVersionUID = 1L;

    /**
     * Each list is null until its setter runs. The getters return the stored list itself, so
     * changes a caller makes to it are seen by this object. Every list must hold serializable
     * ShelfTitles for serialization to succeed.
     */
    private ArrayList<ShelfTitles>_shelfBooks;
    private ArrayList<ShelfTitles>_shelfComics;
    private ArrayList<ShelfTitles>_shelfJournals;
    private ArrayList<ShelfTitles>_shelfMagazines;
    private ArrayList<ShelfTitles>_shelfNewspapers;

    public ArrayList<ShelfTitles> getShelfBooks() {
        return _shelfBooks;
    }

    public ArrayList<ShelfTitles> getShelfComics() {
        return _shelfComics;
    }

    public ArrayList<ShelfTitles> getShelfJournals() {
        return _shelfJournals;
    }

    public ArrayList<ShelfTitles> getShelfMagazines() {
        return _shelfMagazines;
    }

    public ArrayList<ShelfTitles> getShelfNewspapers() {
        return _shelfNewspapers;
    }

    public void setShelfBooks(ArrayList<ShelfTitles> shelfBooks) {
        this._shelfBooks = shelfBooks;
    }

    public void setShelfComics(ArrayList<ShelfTitles> shelfComics) {
        this._shelfComics = shelfComics;
    }

    public void setShelfJournals(ArrayList<ShelfTitles> shelfJournals) {
        this._shelfJournals = shelfJournals;
    }

    public void setShelfMagazines(ArrayList<ShelfTitles> shelfMagazines) {
        this._shelfMagazines = shelfMagazines;
    }

    public void setShelfNewspapers(ArrayList<ShelfTitles> shelfNewspapers) {
        this._shelfNewspapers = shelfNewspapers;
    }



}
