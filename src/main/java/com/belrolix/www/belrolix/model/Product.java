/*
 * Plain product record that, unlike the other row types here, does not extend GridProduct and has
 * no getType. It can be built empty and filled through setters, or filled at once through the
 * twelve-argument constructor. Either way, values are stored as given with no checks.
 */
package com.belrolix.www.belrolix.model;

public class Product {
    /**
     * ProductID is boxed, so an unset product reads null rather than 0.
     */
    private Integer ProductID;
    private String ProductNo;
    private String ProductName;
    private String Brand;
    private String Supplier;
    private String Category;
    private String SubCategory;
    /**
     * Price is a boxed Double, so getPrice can return null, and unboxing that null throws
     * NullPointerException.
     */
    private Double Price;
    private String Measurement;
    private String Description;
    private String Specifications;
    private String ImageURL;

    /**
     * The parameter order differs from the field order: imageURL is the tenth argument, before
     * description and specifications. A caller that passes arguments in field order would store
     * the image URL as the description, because whatever string comes tenth always lands in
     * ImageURL.
     */
    public Product(Integer productID, String productNo, String productName, String brand, String supplier, String category, String subCategory, Double price, String measurement, String imageURL, String description, String specifications) {
        this.ProductID = productID;
        this.ProductNo = productNo;
        this.ProductName = productName;
        this.Brand = brand;
        this.Supplier = supplier;
        this.Category = category;
        this.SubCategory = subCategory;
        this.Price = price;
        this.Measurement = measurement;
        this.Description = description;
        this.Specifications = specifications;
        this.ImageURL = imageURL;
    }

    /**
     * Leaves every field null, so callers must use the setters before unboxing Price or ProductID.
     */
    public Product(){

    }

    public Integer getProductID() {
        return ProductID;
    }

    public String getProductNo() {
        return ProductNo;
    }

    public void setProductNo(String productNo) {
        ProductNo = productNo;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getBrand() {
        return Brand;
    }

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

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getImageURL() {
        return ImageURL;
    }
}
