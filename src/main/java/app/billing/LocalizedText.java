/*
 * Holds a name in several forms and picks the Arabic or the English one by language code.
 */
package app.billing;

public class LocalizedText {


    private String shortName;
    private String englishName;
    private String arabicName;
    private String primaryName;


    /**
     * Returns arabicName only for the exact code "ar"; any other code, such as "en" or "fr", falls
     * back to englishName. A null language throws NullPointerException.
     */
    public String getLocalizedName(String language) {
        if(language.equals("ar"))
        return arabicName;
        else
            return englishName;

    }


    public String getPrimaryName() {
        return primaryName;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Same selection rule as getLocalizedName, applied to the same two fields.
     */
    public String getLocalizedLabel(String language) {
        if(language.equals("ar"))
        return arabicName;
        else
            return englishName;
    }




    public void setPrimaryName(String primaryName) {
        this.primaryName = primaryName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }


}
