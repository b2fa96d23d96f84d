/*
 * Base bean for a configurable setting, made up of string attributes such as code, type, mode,
 * label and reference plus a set of Boolean flags. Every flag getter turns a null field into
 * Boolean.FALSE and stores it, so an unset flag reads as false and the field stays non-null
 * afterwards. String getters return their fields as stored, null included. SettingOverride
 * replaces the reference accessors, so callers of getReference on such an instance see the
 * subclass's own field.
 */
package app.billing;

public class SettingBase {
    protected String code;

    protected String type;
    protected String status;
    protected String mode;
    protected String category;
    protected String label;
    protected String kind;
    /**
     * Private, unlike the other flags, so subclasses reach it only through getCachedFlag and
     * setCachedFlag.
     */
    private Boolean cachedFlag;
    protected String reference, subtitle;
    /**
     * Null means unset, and the flag getters below report null as false.
     */
    protected Boolean enabledFlag, activeFlag, visibleFlag, emailFlag, editableFlag, requiredFlag, printableFlag;
    protected String title, message;
    protected String description;
    protected String note;

    public void setPrintableFlag(Boolean printableFlag) {
        this.printableFlag = printableFlag;
    }



    public void setVisibleFlag(Boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public void setEnabledFlag(Boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The value arrives in a parameter named attribute and is stored as the label unchanged.
     */
    public void setLabel(String attribute) {
        this.label = attribute;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setEmailFlag(Boolean emailFlag) {
        this.emailFlag = emailFlag;
    }



    public void setCode(String code) {
        this.code = code;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * SettingOverride overrides this setter, so on its instances this field is never written
     * through setReference.
     */
    public void setReference(String name) {
        this.reference = name;
    }



    public void setTitle(String title) {
        this.title = title;
    }



    public void setNote(String note) {
        this.note = note;
    }


    public String getCategory() {
        return category;
    }

    /**
     * Defaults lazily: after the first call the field holds FALSE if nothing was set. A later
     * setCachedFlag(null) makes it null again until the next read.
     */
    public Boolean getCachedFlag() {
        if (cachedFlag == null) {
            cachedFlag = Boolean.FALSE;
        }
        return cachedFlag;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getRequiredFlag() {
        if (requiredFlag == null) {
            requiredFlag = Boolean.FALSE;
        }
        return requiredFlag;
    }


    public Boolean getEditableFlag() {
        if (editableFlag == null) {
            editableFlag = Boolean.FALSE;
        }
        return editableFlag;
    }

    public Boolean getActiveFlag() {
        if (activeFlag == null) {
            activeFlag = Boolean.FALSE;
        }
        return activeFlag;
    }

    public Boolean getPrintableFlag() {
        if (printableFlag == null) {
            printableFlag = Boolean.FALSE;
        }
        return printableFlag;
    }

    public Boolean getVisibleFlag() {
        if (visibleFlag == null) {
            visibleFlag = Boolean.FALSE;
        }
        return visibleFlag;
    }

    public Boolean getEnabledFlag() {
        if (enabledFlag == null) {
            enabledFlag = Boolean.FALSE;
        }
        return enabledFlag;
    }


    public String getDescription() {
        return description;
    }


    public String getMode() {
        return mode;
    }

    public String getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }

    public Boolean getEmailFlag() {
        if (emailFlag == null) {
            emailFlag = Boolean.FALSE;
        }
        return emailFlag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the base field; SettingOverride overrides this to return referenceOverride instead.
     */
    public String getReference() {
        return reference;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }


 public void setCategory(String category) {
        this.category = category;
    }

    public void setCachedFlag(Boolean cachedFlag) {
        this.cachedFlag = cachedFlag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequiredFlag(Boolean requiredFlag) {
        this.requiredFlag = requiredFlag;
    }

    public void setEditableFlag(Boolean editableFlag) {
        this.editableFlag = editableFlag;
    }

    public void setActiveFlag(Boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

}
