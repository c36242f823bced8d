/*
 * Holds one line of an order as a GridProduct subclass: product identity, catalogue labels,
 * quantity, two prices and free-text fields. Each field has a plain getter and setter that stores
 * the value as given. getType reports ORDER_ITEM_TYPE, which is the only behaviour beyond storage.
 * The class repeats many Product fields but neither extends nor converts from Product, so values
 * must be copied across field by field.
 */
package com.belrolix.www.belrolix.model;

public class OrderItem extends GridProduct {
    private Integer SupplierID;
    private Integer ProductID;
    private String ProductName;
    private String ProductNo;
    private String Brand;
    private String Supplier;
    private String Category;
    private String SubCategory;
    /**
     * Qty is a Double, so a fractional quantity such as 2.5 can be stored; no setter checks its
     * sign or range.
     */
    private Double Qty;
    /**
     * SupplierPrice and Price are kept separately, and neither is derived from the other or from
     * Qty; for example, Qty 3 and Price 10.0 stay as those two values, and no line total is stored
     * here.
     */
    private Double SupplierPrice;
    private Double Price;
    private String Measurement;
    private String Description;
    private String Specifications;
    private String ImageURL;
    private String Remarks;

    /**
     * The name goes straight to the GridProduct constructor, and every other field stays null
     * until its setter runs.
     */
    public OrderItem(String name){
        super(name);
    }

    /**
     * Returns the inherited ORDER_ITEM_TYPE constant rather than a stored field, so every instance
     * reports the same type.
     */
    public int getType(){
        return ORDER_ITEM_TYPE;
    }

    public Integer getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(Integer supplierID) {
        SupplierID = supplierID;
    }

    public Integer getProductID() {
        return ProductID;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getProductNo() { return ProductNo; }

    public void setProductNo(String productNo) {
        ProductNo = productNo;
    }

    public String getBrand() { return Brand; }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getSupplier() {
        return Supplier;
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

    public void setPrice(Double price) {
        Price = price;
    }

    public String getMeasurement() {
        return Measurement;
    }

    public void setMeasurement(String measurement) {
        Measurement = measurement;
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

}
