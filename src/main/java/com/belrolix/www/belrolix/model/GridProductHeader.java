/*
 * A GridProduct row with only header text; getType returns HEADER_TYPE.
 */
package com.belrolix.www.belrolix.model;

public class GridProductHeader extends GridProduct {
    public GridProductHeader(String headerText) {
        super(headerText);
    }

    @Override
    public int getType() {
        return HEADER_TYPE;
    }
}
