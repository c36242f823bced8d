/*
 * A GridProduct row that holds header text plus a HeaderDetail string, which stays null until set;
 * getType returns MARKET_STORE_HEADER.
 */
package com.belrolix.www.belrolix.model;

public class GridMarketStoreHeader extends GridProduct{
    private String HeaderDetail;

    public GridMarketStoreHeader(String headerText) {
        super(headerText);
    }

    public String getHeaderDetail() {
        return HeaderDetail;
    }

    public void setHeaderDetail(String headerDetail) {
        HeaderDetail = headerDetail;
    }

    @Override
    public int getType() {
        return MARKET_STORE_HEADER;
    }
}
