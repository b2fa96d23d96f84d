/*
 * Describes one sellable denomination: its id, English and Arabic names, logo, owning product id,
 * face value and selling price. All of these are set and read through plain accessors.
 */
package app.billing;

public class Denomination {
    private int id;
    private String englishName;
    private String arabicName;
    private String logo;
    private int productId;

    /**
     * Both amounts are doubles, so a value such as 0.1 is stored approximately, and sums or
     * equality checks on them can show rounding.
     */
    private double sellingPrice;
    private double value;



    public int getId() {
        return id;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getArabicName() {
        return arabicName;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Exactly "ar" returns arabicName; every other code returns englishName. Passing null throws
     * NullPointerException.
     */
    public String getLocalizedName(String language) {
        if (language.equals("ar")) {
            return arabicName;
        } else {
            return englishName;
        }
    }

    public int getProductId() {
        return productId;
    }

    public double getSellingPrice() {
        return sellingPrice;
    }

    public double getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * The text form lists the ids, value, price and logo, but neither name.
     */
    @Override
    public String toString() {
        return "Denomination{" +
                "productId=" + productId +
                ", value=" + value +
                ", sellingPrice=" + sellingPrice +
                ", id=" + id +
                ", logo='" + logo + '\'' +
                '}';
    }
}
