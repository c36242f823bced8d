/*
 * A GridProduct row with only header text, whose getType returns CART_HEADER.
 */
package com.belrolix.www.belrolix.model;

public class CartHeader extends GridProduct{
    public CartHeader(String headerText) {
        super(headerText);
    }

    @Override
    public int getType() {
        return CART_HEADER;
    }
}
