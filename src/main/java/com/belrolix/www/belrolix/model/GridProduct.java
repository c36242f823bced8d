/*
 * Abstract base for the row classes. It fixes a header text at construction and makes each
 * subclass report its kind through getType, using one of the codes declared here.
 */
package com.belrolix.www.belrolix.model;

public abstract class GridProduct {

    /**
     * The codes run from 0 to 14 and must stay distinct, because getType is how one GridProduct is
     * told apart from another.
     */
    public static final int HEADER_TYPE = 0;
    public static final int ITEM_TYPE = 1;
    public static final int SLIDER_TYPE = 2;
    public static final int ITEM_DETAIL_TYPE = 3;
    public static final int NO_RECORD_FOUND = 4;
    public static final int CART_ITEM = 5;
    public static final int CART_BUTTON = 6;
    public static final int ORDER_LIST = 7;
    public static final int ORDER_ITEM_TYPE = 8;
    public static final int ORDER_DETAILS = 9;
    public static final int ORDER_DETAILS_FOOTER = 10;
    public static final int FOOTER_TYPE = 11;
    public static final int MARKET_STORE = 12;
    public static final int CART_HEADER = 13;
    public static final int MARKET_STORE_HEADER = 14;

    /**
     * Set only in the constructor; there is no setter, so it never changes afterward.
     */
    private String HeaderText;

    public GridProduct(String headerText) {
        this.HeaderText = headerText;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public abstract int getType();
}
