package app.billing;

/**
 * Biller record. All fields are strings and are null until set.
 */
public class Biller {
    private String code;
    private String englishName;
    private String arabicName;
    private String status;
    private String logoUrl;
    private String imageUrl;
    private String description;
    private String paymentType;
    private String categoryId;



    public String getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Returns arabicName for exactly "ar" and englishName for anything else, including "AR".
     * language must not be null, or equals throws NullPointerException.
     */
    public String getLocalizedName(String language) {
        if (language.equals("ar")) {
            return arabicName;
        } else {
            return englishName;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
