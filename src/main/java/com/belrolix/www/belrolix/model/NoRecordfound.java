/*
 * A GridProduct row with only header text, whose getType returns NO_RECORD_FOUND.
 */
package com.belrolix.www.belrolix.model;

public class NoRecordfound extends GridProduct {
    public NoRecordfound(String headerText) {
        super(headerText);
    }

    @Override
    public int getType() {
        return NO_RECORD_FOUND;
    }
}
