/*
 * Carries the summary figures for one store's cart as a GridProduct row: the store's ID, name and
 * type, the amount due, shipping, discount and item count. Each value is stored and returned
 * unchanged, and getType reports CART_BUTTON.
 */
package com.belrolix.www.belrolix.model;

public class CartButton extends GridProduct {
    private Integer MarketStoreID;
    private String MarketStore;
    private String MarketType;

    /**
     * These four values are stored separately. Nothing here derives TotalAmountDue from
     * ShippingCharges or Discount, so whoever sets them must keep them consistent.
     */
    private Double TotalAmountDue;
    private Double ShippingCharges;
    private Double Discount;
    /**
     * A boxed Integer, so it is null until setTotalCartCount is called.
     */
    private Integer TotalCartCount;

    public CartButton(String headerText) {
        super(headerText);
    }

    public Integer getMarketStoreID() {
        return MarketStoreID;
    }

    public void setMarketStoreID(Integer marketStoreID) {
        MarketStoreID = marketStoreID;
    }

    public String getMarketStore() {
        return MarketStore;
    }

    public void setMarketStore(String marketStore) {
        MarketStore = marketStore;
    }

    public String getMarketType() {
        return MarketType;
    }

    public void setMarketType(String marketType) {
        MarketType = marketType;
    }

    public Double getTotalAmountDue() {
        return TotalAmountDue;
    }

    public void setTotalAmountDue(Double totalAmountDue) {
        TotalAmountDue = totalAmountDue;
    }

    public Double getShippingCharges() {
        return ShippingCharges;
    }

    public void setShippingCharges(Double shippingCharges) {
        ShippingCharges = shippingCharges;
    }

    public Double getDiscount() {
        return Discount;
    }

    public void setDiscount(Double discount) {
        Discount = discount;
    }

    public Integer getTotalCartCount() {
        return TotalCartCount;
    }

    public void setTotalCartCount(Integer totalCartCount) {
        TotalCartCount = totalCartCount;
    }

    /**
     * Lets code that holds a plain GridProduct recognise this row as the cart summary.
     */
    @Override
    public int getType() {
        return CART_BUTTON;
    }
}
