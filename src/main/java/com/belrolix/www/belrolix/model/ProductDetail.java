/*
 * Holds a product as a GridProduct subclass together with up to four measurement options. Each
 * option is a group of fields (measurement id, label, quantity, three prices, status and
 * instruction) marked by no suffix or by the suffix 2, 3 or 4. SelectedMeasurementID is a separate
 * field, and nothing in this class links it to any group or picks a group's prices from it, so
 * callers must do that matching. All accessors store or return values unchanged, and getType
 * reports ITEM_DETAIL_TYPE.
 */
package com.belrolix.www.belrolix.model;

public class ProductDetail extends GridProduct {
    /**
     * ProductID and SupplierProductID are distinct ids kept side by side, and neither is derived
     * from the other.
     */
    private Integer ProductID;
    private Integer SupplierProductID;
    private Integer SupplierID;
    private String ProductName;
    private String ImageURL;
    private String Description;
    private String Specifications;
    private String ProductNo;
    /**
     * Supplier and Brand each have a companion alias field stored separately, and setting one
     * never updates its alias.
     */
    private String Supplier;
    private String SupplierAlias;
    private String Category;
    private String SubCategory;

    private String Brand;
    private String BrandAlias;

    /**
     * This is the first measurement group; its fields carry no suffix, so getPrice returns this
     * group's price, not the selected one.
     */
    private Integer MeasurementID;
    /**
     * Holds whichever id a caller chose and is not checked against MeasurementID through
     * MeasurementID4, so it may match none of them. For example, with MeasurementID 5 and
     * MeasurementID2 7, setting 7 here changes no price getter's result.
     */
    private Integer SelectedMeasurementID;
    private String Measurement;
    /**
     * Qty is a boxed Double in every group, so a group with no quantity returns null rather than
     * 0.0.
     */
    private Double Qty;
    /**
     * Price, SupplierPrice and CorporatePrice are three independent prices per group, and none is
     * computed from another or from Qty.
     */
    private Double Price;
    private Double SupplierPrice;
    private Double CorporatePrice;
    /**
     * Status and Instruction are free text per group, and no allowed values are enforced here.
     */
    private String Status;
    private String Instruction;

    /**
     * The second group has the same layout as the first. Any group can stay entirely null, and no
     * count of filled groups is kept.
     */
    private Integer MeasurementID2;
    private String Measurement2;
    private Double Qty2;
    private Double Price2;
    private Double SupplierPrice2;
    private Double CorporatePrice2;
    private String Status2;
    private String Instruction2;

    /**
     * The third group mirrors the first, and its getters and setters touch only the fields ending
     * in 3.
     */
    private Integer MeasurementID3;
    private String Measurement3;
    private Double Qty3;
    private Double Price3;
    private Double SupplierPrice3;
    private Double CorporatePrice3;
    private String Status3;
    private String Instruction3;

    /**
     * This is the fourth and last group. Supporting a fifth option would need another full set of
     * fields and accessors, since the groups are fields rather than a collection.
     */
    private Integer MeasurementID4;
    private String Measurement4;
    private Double Qty4;
    private Double Price4;
    private Double SupplierPrice4;
    private Double CorporatePrice4;
    private String Status4;
    private String Instruction4;

    /**
     * The header text goes to the GridProduct constructor, and every field here starts null.
     */
    public ProductDetail(String headerText){
        super(headerText);
    }

    /**
     * Returns the inherited ITEM_DETAIL_TYPE constant, which is the same for every instance.
     */
    public int getType(){
        return ITEM_DETAIL_TYPE;
    }

    public Integer getSupplierProductID() {
        return SupplierProductID;
    }

    public void setSupplierProductID(Integer supplierProductID) {
        SupplierProductID = supplierProductID;
    }

    public Integer getProductID() {
        return ProductID;
    }

    public Integer getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(Integer supplierID) {
        SupplierID = supplierID;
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

    public String getBrandAlias() {
        return BrandAlias;
    }

    public void setBrandAlias(String brandAlias) {
        BrandAlias = brandAlias;
    }

    public String getSupplier() {
        return Supplier;
    }

    public void setSupplier(String supplier) {
        Supplier = supplier;
    }

    public String getSupplierAlias() {
        return SupplierAlias;
    }

    public void setSupplierAlias(String supplierAlias) {
        SupplierAlias = supplierAlias;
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

    public void setSubCategory(String subCategory) { SubCategory = subCategory; }

    /**
     * Only stores the id, so reading a price for the selected option means comparing this value
     * with each MeasurementID field in turn.
     */
    public Integer getSelectedMeasurementID() {
        return SelectedMeasurementID;
    }

    public void setSelectedMeasurementID(Integer selectedMeasurementID) {
        SelectedMeasurementID = selectedMeasurementID;
    }

    public Integer getMeasurementID() {
        return MeasurementID;
    }

    public void setMeasurementID(Integer measurementID) {
        MeasurementID = measurementID;
    }

    public String getMeasurement() {
        return Measurement;
    }

    public void setMeasurement(String measurement) {
        Measurement = measurement;
    }

    /**
     * Returns the first group's quantity only; the other groups are read through getQty2 to
     * getQty4.
     */
    public Double getQty() {
        return Qty;
    }

    public void setQty(Double qty) {
        Qty = qty;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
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

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getInstruction() {
        return Instruction;
    }

    public void setInstruction(String instruction) {
        Instruction = instruction;
    }

    /**
     * The accessors from here through the Instruction4 setter repeat the first group's pattern for
     * groups 2, 3 and 4 in order, with each pair reading or writing one suffixed field.
     */
    public Integer getMeasurementID2() {
        return MeasurementID2;
    }

    public void setMeasurementID2(Integer measurementID2) {
        MeasurementID2 = measurementID2;
    }

    public String getMeasurement2() {
        return Measurement2;
    }

    public void setMeasurement2(String measurement2) {
        Measurement2 = measurement2;
    }

    public Double getQty2() {
        return Qty2;
    }

    public void setQty2(Double qty2) {
        Qty2 = qty2;
    }

    public Double getPrice2() {
        return Price2;
    }

    public void setPrice2(Double price2) {
        Price2 = price2;
    }

    public Double getSupplierPrice2() {
        return SupplierPrice2;
    }

    public void setSupplierPrice2(Double supplierPrice2) {
        SupplierPrice2 = supplierPrice2;
    }

    public Double getCorporatePrice2() {
        return CorporatePrice2;
    }

    public void setCorporatePrice2(Double corporatePrice2) {
        CorporatePrice2 = corporatePrice2;
    }

    public String getStatus2() {
        return Status2;
    }

    public void setStatus2(String status2) {
        Status2 = status2;
    }

    public String getInstruction2() {
        return Instruction2;
    }

    public void setInstruction2(String instruction2) {
        Instruction2 = instruction2;
    }

    public Integer getMeasurementID3() {
        return MeasurementID3;
    }

    public void setMeasurementID3(Integer measurementID3) {
        MeasurementID3 = measurementID3;
    }

    public String getMeasurement3() {
        return Measurement3;
    }

    public void setMeasurement3(String measurement3) {
        Measurement3 = measurement3;
    }

    public Double getQty3() {
        return Qty3;
    }

    public void setQty3(Double qty3) {
        Qty3 = qty3;
    }

    public Double getPrice3() {
        return Price3;
    }

    public void setPrice3(Double price3) {
        Price3 = price3;
    }

    public Double getSupplierPrice3() {
        return SupplierPrice3;
    }

    public void setSupplierPrice3(Double supplierPrice3) {
        SupplierPrice3 = supplierPrice3;
    }

    public Double getCorporatePrice3() {
        return CorporatePrice3;
    }

    public void setCorporatePrice3(Double corporatePrice3) {
        CorporatePrice3 = corporatePrice3;
    }

    public String getStatus3() {
        return Status3;
    }

    public void setStatus3(String status3) {
        Status3 = status3;
    }

    public String getInstruction3() {
        return Instruction3;
    }

    public void setInstruction3(String instruction3) {
        Instruction3 = instruction3;
    }

    public Integer getMeasurementID4() {
        return MeasurementID4;
    }

    public void setMeasurementID4(Integer measurementID4) {
        MeasurementID4 = measurementID4;
    }

    public String getMeasurement4() {
        return Measurement4;
    }

    public void setMeasurement4(String measurement4) {
        Measurement4 = measurement4;
    }

    public Double getQty4() {
        return Qty4;
    }

    public void setQty4(Double qty4) {
        Qty4 = qty4;
    }

    public Double getPrice4() {
        return Price4;
    }

    public void setPrice4(Double price4) {
        Price4 = price4;
    }

    public Double getSupplierPrice4() {
        return SupplierPrice4;
    }

    public void setSupplierPrice4(Double supplierPrice4) {
        SupplierPrice4 = supplierPrice4;
    }

    public Double getCorporatePrice4() {
        return CorporatePrice4;
    }

    public void setCorporatePrice4(Double corporatePrice4) {
        CorporatePrice4 = corporatePrice4;
    }

    public String getStatus4() {
        return Status4;
    }

    public void setStatus4(String status4) {
        Status4 = status4;
    }

    public String getInstruction4() {
        return Instruction4;
    }

    public void setInstruction4(String instruction4) {
        Instruction4 = instruction4;
    }

    /**
     * Setting ProductID changes only this field, and SupplierProductID and SupplierID keep their
     * own values.
     */
    public void setProductID(Integer productID) {
        ProductID = productID;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    /**
     * Description and Specifications are free text, with no length or format limit applied here.
     */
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
     * ImageURL is stored as given, and no path or URL form is checked.
     */
    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getImageURL() {
        return ImageURL;
    }
}
