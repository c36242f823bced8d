/*
 * Carries three nullable money totals on a GridProduct subclass whose getType reports the
 * ORDER_DETAILS_FOOTER constant. The values are only stored and read, never computed from one
 * another.
 */
package com.belrolix.www.belrolix.model;

public class OrderDetailFooter extends GridProduct {
    /**
     * These are boxed Double fields that start as null, so any caller that unboxes them must set
     * them first.
     */
    private Double ShippingCharges;
    private Double TotalAmountDue;
    private Double Total;

    public OrderDetailFooter(String name){
        super(name);
    }

    public int getType(){
        return ORDER_DETAILS_FOOTER;
    }

    public Double getShippingCharges() {
        return ShippingCharges;
    }

    public void setShippingCharges(Double shippingCharges) {
        ShippingCharges = shippingCharges;
    }

    public Double getTotalAmountDue() {
        return TotalAmountDue;
    }

    public void setTotalAmountDue(Double totalAmountDue) {
        TotalAmountDue = totalAmountDue;
    }

    public Double getTotal() {
        return Total;
    }

    public void setTotal(Double total) {
        Total = total;
    }
}
