/*
 * Describes one sales order as a GridProduct subclass: identifiers, order and sale timestamps held
 * as text, customer contact data, separate shipping and billing address blocks, money totals,
 * status text and who prepared it. Every accessor simply stores or returns its field with no
 * validation, so keeping related fields consistent is left to whoever fills the object. getType
 * reports the ORDER_LIST constant.
 */
package com.belrolix.www.belrolix.model;

public class OrderList extends GridProduct {
    /**
     * SalesID and SalesNo are held separately, and nothing here keeps the numeric id and the text
     * number in step.
     */
    private Integer SalesID;
    private String SalesNo;
    /**
     * Both date-time fields are plain Strings, so no format is parsed or checked; comparing two of
     * them compares text, not times.
     */
    private String OrderDateTime;
    private String PONo;
    private String SalesDateTime;
    /**
     * CustomerID is boxed and may be null, unlike the primitive paid flag below.
     */
    private Integer CustomerID;
    private String CustomerNo;
    /**
     * The six Ship fields and the six Bill fields form two parallel address blocks. Setting one
     * block never copies into the other, so an order whose billing matches its shipping needs both
     * sets filled.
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
     * ShippingCharges, TotalAmountDue and Total are independent values, and this class never adds
     * shipping to a subtotal; for example, Total 100.0 with ShippingCharges 5.0 still leaves
     * TotalAmountDue null until it is set.
     */
    private Double ShippingCharges;
    private Double TotalAmountDue;
    private Double Total;
    private String Remarks;
    private String OtherInstructions;
    private String CustomerName;
    private String CustomerEmailAddress;
    private String CustomerTelNo;
    private String CustomerMobileNo;
    /**
     * Status is free text, and no set of allowed values is enforced here.
     */
    private String Status;
    /**
     * This is a primitive boolean, so a new order reads as not paid (false) rather than null.
     */
    private boolean IsPaid;
    /**
     * PreparedByID and PreparedBy name the same preparer as an id and as text, and each is set
     * independently.
     */
    private Integer PreparedByID;
    private String PreparedBy;

    /**
     * Passes the name to the GridProduct constructor and sets nothing else.
     */
    public OrderList(String name){
        super(name);
    }

    /**
     * Returns the inherited ORDER_LIST constant, which is identical for every instance.
     */
    public int getType(){
        return ORDER_LIST;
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

    public String getPONo() {
        return PONo;
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed; without it, the
     * assignment would write the parameter to itself and leave the field unchanged.
     */
    public void setPONo(String PONo) {
        this.PONo = PONo;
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

    /**
     * Returns whatever was last set, or null; no sum of items is computed.
     */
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
     * Under JavaBeans naming, this pair exposes a boolean property called paid, while the field
     * itself is named IsPaid.
     */
    public boolean isPaid() {
        return IsPaid;
    }

    public void setPaid(boolean paid) {
        IsPaid = paid;
    }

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
}
