/*
 * A GridProduct row that adds a FooterText string to the inherited header text; FooterText is null
 * until setFooterText runs, and getType returns FOOTER_TYPE.
 */
package com.belrolix.www.belrolix.model;

public class GridProductFooter extends GridProduct {
    private String FooterText;

    public GridProductFooter(String headerText) {
        super(headerText);
    }

    public String getFooterText() {
        return FooterText;
    }

    public void setFooterText(String footerText) {
        FooterText = footerText;
    }

    @Override
    public int getType() {
        return FOOTER_TYPE;
    }
}
