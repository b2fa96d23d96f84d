/*
 * Plain data holder for a dealer's code, names, contact details, note and logo link, filled
 * through setters and read through getters. The display name is chosen by language code.
 */
package app.billing;

/**
 * Dealer record. All fields are strings and are null until set.
 */
public class Dealer {
    private String code;
    private String englishName;
    private String arabicName;
    private String note;
    private String logoUrl;
    private String phone;
    private String email;
    private String contactPerson;
    private String address;



    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getCode() {
        return code;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Only the exact code "ar" selects arabicName. Any other value, such as "en" or "AR", returns
     * englishName. A null language throws NullPointerException because equals is called on it.
     */
    public String getLocalizedName(String language) {
        if (language.equals("ar")) {
            return arabicName;
        } else {
            return englishName;
        }
    }

    public String getNote() {
        return note;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
