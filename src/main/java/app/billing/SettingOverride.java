/*
 * Redirects reference reads and writes to its own referenceOverride field, leaving the inherited
 * reference field untouched.
 */
package app.billing;

public class SettingOverride extends SettingBase {



    protected String referenceOverride;


    @Override
    public void setReference(String referenceOverride) {
        this.referenceOverride = referenceOverride;
    }





    @Override
    public String getReference() {
        return referenceOverride;
    }
}
