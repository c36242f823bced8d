/*
 * Holds one coverage record as a plain value object: an integer ID, the barangay and district
 * names, and a minimum purchase amount. The constructor sets all four at once, and each setter can
 * change one of them later.
 */
package com.belrolix.www.belrolix.model;

public class Barangay{
    private Integer CoverageID;
    private String Barangay;
    private String District;
    /**
     * This is a boxed Double, so it can be null, and unboxing a null into a double throws
     * NullPointerException.
     */
    private Double MinimumPurchase;

    public Barangay(Integer coverageID, String barangay, String district, Double minimumPurchase) {
        CoverageID = coverageID;
        Barangay = barangay;
        District = district;
        MinimumPurchase = minimumPurchase;
    }

    public Integer getCoverageID() {
        return CoverageID;
    }

    public void setCoverageID(Integer coverageID) {
        CoverageID = coverageID;
    }

    public String getBarangay() {
        return Barangay;
    }

    public void setBarangay(String barangay) {
        Barangay = barangay;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public Double getMinimumPurchase() {
        return MinimumPurchase;
    }

    public void setMinimumPurchase(Double minimumPurchase) {
        MinimumPurchase = minimumPurchase;
    }
}
