/*
 * Describes one product line in a cart as a GridProduct row. It holds the product and supplier
 * IDs, catalogue labels, a quantity, three separate prices, one measurement unit and display text.
 * Every field is a plain slot, read and written through a getter and setter with no checks and no
 * derived values, and getType reports CART_ITEM. GridProductItem carries four measurement slots,
 * but this class keeps only one MeasurementID and one Measurement.
 */
package com.belrolix.www.belrolix.model;

public class CartItem extends GridProduct {
    /**
     * The IDs are boxed Integers, so each is null until its setter runs; unboxing such a null into
     * an int throws NullPointerException.
     */
    private Integer SupplierProductID;
    private Integer ProductID;
    private String ProductNo;
    private String ProductName;
    private String Brand;
    private String BrandAlias;
    private String Category;
    private String SubCategory;
    /**
     * A Double, so a fractional quantity such as 1.5 is stored as given; nothing here rounds it or
     * rejects zero or negative values.
     */
    private Double Qty;
    private Integer SupplierID;
    private String Supplier;
    /**
     * Named SupplierAliasName here but SupplierAlias in GridProductItem, so copying between the
     * two classes means mapping the names by hand.
     */
    private String SupplierAliasName;
    /**
     * SupplierPrice, CorporatePrice and Price are independent: setting one leaves the others
     * untouched, and none is computed from Qty.
     */
    private Double SupplierPrice;
    private Double CorporatePrice;
    private Double Price;
    private Integer MeasurementID;
    private String Measurement;
    private String Remarks;
    private String Description;
    private String Specifications;
    /**
     * Stored as a plain String; nothing here checks its form.
     */
    private String ImageURL;

    public CartItem(String headerText) {
        super(headerText);
    }

    public Integer getSupplierProductID() {
        return SupplierProductID;
    }

    public void setSupplierProductID(Integer supplierProductID) {
        SupplierProductID = supplierProductID;
    }

    public Integer getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(Integer supplierID) {
        SupplierID = supplierID;
    }

    /**
     * Getters and setters for the same field are not always next to each other; setProductID, for
     * example, sits further down near setPrice.
     */
    public Integer getProductID() {
        return ProductID;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getProductNo() {
        return ProductNo;
    }

    public void setProductNo(String productNo) {
        ProductNo = productNo;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getBrandAlias() {
        return BrandAlias;
    }

    public void setBrandAlias(String brandAlias) {
        BrandAlias = brandAlias;
    }

    public String getSupplier() {
        return Supplier;
    }

    public String getSupplierAliasName() {
        return SupplierAliasName;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    public Double getQty() {
        return Qty;
    }

    public void setQty(Double qty) {
        Qty = qty;
    }

    public Double getSupplierPrice() {
        return SupplierPrice;
    }

    public void setSupplierPrice(Double supplierPrice) {
        SupplierPrice = supplierPrice;
    }

    public Double getCorporatePrice() {
        return CorporatePrice;
    }

    public void setCorporatePrice(Double corporatePrice) {
        CorporatePrice = corporatePrice;
    }

    public Double getPrice() {
        return Price;
    }

    public void setProductID(Integer productID) {
        ProductID = productID;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setSupplier(String supplier) {
        Supplier = supplier;
    }

    public void setSupplierAliasName(String supplierAliasName) {
        SupplierAliasName = supplierAliasName;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public String getMeasurement() {
        return Measurement;
    }

    public void setMeasurement(String measurement) {
        Measurement = measurement;
    }

    public Integer getMeasurementID() {
        return MeasurementID;
    }

    public void setMeasurementID(Integer measurementID) {
        MeasurementID = measurementID;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSpecifications() {
        return Specifications;
    }

    public void setSpecifications(String specifications) {
        Specifications = specifications;
    }

    /**
     * Returns CART_ITEM, so a caller holding a GridProduct can tell this cart line apart from the
     * CartHeader and CartButton rows.
     */
    @Override
    public int getType() {
        return CART_ITEM;
    }
}
