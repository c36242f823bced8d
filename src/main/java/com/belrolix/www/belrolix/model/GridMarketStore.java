/*
 * Represents one market store as a GridProduct row, pairing its name, description and image URL
 * with a list of Barangay records; getType reports MARKET_STORE.
 */
package com.belrolix.www.belrolix.model;

import java.util.ArrayList;

public class GridMarketStore extends GridProduct {
    private String ImageURL;
    private String MarketStore;
    private String MarketStoreDescription;
    private ArrayList<Barangay> BarangayList;

    public GridMarketStore(String headerText) {
        super(headerText);
    }

    /**
     * Returns the stored list itself, not a copy, so any change a caller makes to it shows up
     * here; it is null until setBarangayList is called.
     */
    public ArrayList<Barangay> getBarangayList() {
        return BarangayList;
    }

    public void setBarangayList(ArrayList<Barangay> barangayList) {
        BarangayList = barangayList;
    }

    public String getMarketStore() {
        return MarketStore;
    }

    public void setMarketStore(String marketStore) {
        MarketStore = marketStore;
    }

    public String getMarketStoreDescription() {
        return MarketStoreDescription;
    }

    public void setMarketStoreDescription(String marketStoreDescription) {
        MarketStoreDescription = marketStoreDescription;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    @Override
    public int getType() {
        return MARKET_STORE;
    }
}
