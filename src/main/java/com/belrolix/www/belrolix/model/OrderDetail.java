/*
 * Gathers one order's header information into a GridProduct row. It holds sales identifiers and
 * timestamps, customer contact details, separate shipping and billing addresses, money totals,
 * remarks and status, a payment flag and the person who prepared it. Each field is a plain slot
 * whose getter and setter store and return it unchanged, and getType reports ORDER_DETAILS.
 * Nothing here validates, parses or computes any value, so whoever fills the object must keep
 * related fields consistent.
 */
package com.belrolix.www.belrolix.model;

public class OrderDetail extends GridProduct {
    private Integer SalesID;
    private String SalesNo;
    /**
     * Both timestamps are held as Strings with no parsing or format check, so their format is
     * whatever the setter received.
     */
    private String OrderDateTime;
    private String SalesDateTime;
    private String PONo;
    /**
     * CustomerID is a boxed Integer, so unboxing a null into an int throws NullPointerException.
     */
    private Integer CustomerID;
    private String CustomerNo;
    private String CustomerName;
    private String CustomerEmailAddress;
    private String CustomerTelNo;
    private String CustomerMobileNo;
    /**
     * The shipping and billing addresses are two parallel groups of six fields. Setting one group
     * never copies into the other, so a billing address that matches the shipping one must be set
     * field by field.
     */
    private String ShipAddress;
    private String ShipCity;
    private String ShipZipCode;
    private String ShipStateProvince;
    private String ShipCountry;
    private String ShipOtherDetails;
    private String BillAddress;
    private String BillCity;
    private String BillZipCode;
    private String BillStateProvince;
    private String BillCountry;
    private String BillOtherDetails;

    /**
     * ShippingCharges, TotalAmountDue and Total are independent Doubles. For example, setting
     * Total to 500.0 and ShippingCharges to 50.0 leaves TotalAmountDue at whatever it held before,
     * or null if it was never set.
     */
    private Double ShippingCharges;
    private Double TotalAmountDue;
    private Double Total;

    private String Remarks;
    /**
     * Remarks, OtherInstructions and Status are free text; nothing restricts Status to a fixed
     * list.
     */
    private String OtherInstructions;
    private String Status;

    /**
     * A primitive boolean, so unlike the boxed fields around it, it defaults to false rather than
     * null when the setter is never called.
     */
    private boolean IsPaid;

    private Integer PreparedByID;
    private String PreparedBy;

    /**
     * Only the header text is passed to GridProduct; every other field starts null, or false in
     * the case of IsPaid.
     */
    public OrderDetail(String headerText) {
        super(headerText);
    }

    public Integer getSalesID() {
        return SalesID;
    }

    public void setSalesID(Integer salesID) {
        SalesID = salesID;
    }

    public String getSalesNo() {
        return SalesNo;
    }

    public void setSalesNo(String salesNo) {
        SalesNo = salesNo;
    }

    public String getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public String getSalesDateTime() {
        return SalesDateTime;
    }

    public void setSalesDateTime(String salesDateTime) {
        SalesDateTime = salesDateTime;
    }

    public String getPONo() {
        return PONo;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; a bare PONo = PONo would
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setPONo(String PONo) {
        this.PONo = PONo;
    }

    public Integer getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(Integer customerID) {
        CustomerID = customerID;
    }

    public String getCustomerNo() {
        return CustomerNo;
    }

    public void setCustomerNo(String customerNo) {
        CustomerNo = customerNo;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerEmailAddress() {
        return CustomerEmailAddress;
    }

    public void setCustomerEmailAddress(String customerEmailAddress) {
        CustomerEmailAddress = customerEmailAddress;
    }

    public String getCustomerTelNo() {
        return CustomerTelNo;
    }

    public void setCustomerTelNo(String customerTelNo) {
        CustomerTelNo = customerTelNo;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        CustomerMobileNo = customerMobileNo;
    }

    public String getShipAddress() {
        return ShipAddress;
    }

    public void setShipAddress(String shipAddress) {
        ShipAddress = shipAddress;
    }

    public String getShipCity() {
        return ShipCity;
    }

    public void setShipCity(String shipCity) {
        ShipCity = shipCity;
    }

    public String getShipZipCode() {
        return ShipZipCode;
    }

    public void setShipZipCode(String shipZipCode) {
        ShipZipCode = shipZipCode;
    }

    public String getShipStateProvince() {
        return ShipStateProvince;
    }

    public void setShipStateProvince(String shipStateProvince) {
        ShipStateProvince = shipStateProvince;
    }

    public String getShipCountry() {
        return ShipCountry;
    }

    public void setShipCountry(String shipCountry) {
        ShipCountry = shipCountry;
    }

    public String getShipOtherDetails() {
        return ShipOtherDetails;
    }

    public void setShipOtherDetails(String shipOtherDetails) {
        ShipOtherDetails = shipOtherDetails;
    }

    public String getBillAddress() {
        return BillAddress;
    }

    public void setBillAddress(String billAddress) {
        BillAddress = billAddress;
    }

    public String getBillCity() {
        return BillCity;
    }

    public void setBillCity(String billCity) {
        BillCity = billCity;
    }

    public String getBillZipCode() {
        return BillZipCode;
    }

    public void setBillZipCode(String billZipCode) {
        BillZipCode = billZipCode;
    }

    public String getBillStateProvince() {
        return BillStateProvince;
    }

    public void setBillStateProvince(String billStateProvince) {
        BillStateProvince = billStateProvince;
    }

    public String getBillCountry() {
        return BillCountry;
    }

    public void setBillCountry(String billCountry) {
        BillCountry = billCountry;
    }

    public String getBillOtherDetails() {
        return BillOtherDetails;
    }

    public void setBillOtherDetails(String billOtherDetails) {
        BillOtherDetails = billOtherDetails;
    }

    /**
     * The getters return the stored Double, which may be null, so callers doing arithmetic must
     * check it first, since unboxing a null throws.
     */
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

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getOtherInstructions() {
        return OtherInstructions;
    }

    public void setOtherInstructions(String otherInstructions) {
        OtherInstructions = otherInstructions;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Named isPaid and setPaid after the JavaBeans form for boolean properties, rather than after
     * the field name IsPaid.
     */
    public boolean isPaid() {
        return IsPaid;
    }

    public void setPaid(boolean paid) {
        IsPaid = paid;
    }

    /**
     * PreparedByID and PreparedBy are stored separately; changing one does not update the other.
     */
    public Integer getPreparedByID() {
        return PreparedByID;
    }

    public void setPreparedByID(Integer preparedByID) {
        PreparedByID = preparedByID;
    }

    public String getPreparedBy() {
        return PreparedBy;
    }

    public void setPreparedBy(String preparedBy) {
        PreparedBy = preparedBy;
    }

    /**
     * Returns ORDER_DETAILS, which GridProduct defines as 9.
     */
    @Override
    public int getType() {
        return ORDER_DETAILS;
    }
}
