package app.billing;

/**
 * Banner shown on the home screen: its Latin name and the logo file name.
 */
public class Banner {
    private String latinName;
    private String logo;

    public String getLatinName() {
        return latinName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLatinName(String latinName) {
        this.latinName = latinName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
