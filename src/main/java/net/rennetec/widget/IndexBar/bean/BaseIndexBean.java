package net.rennetec.widget.IndexBar.bean;

/**
 * A row of a letter-indexed list: it belongs to the section named by its index tag (an uppercase
 * letter A-Z, or "#" for everything else). The same tag heads the row's section in the floating
 * header decoration.
 */
public class BaseIndexBean {

    /**
     * Set by hand to override the computed tag; transient so Gson copies of a row carry only its
     * own data.
     */
    private transient String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    /**
     * The section title shown above the first row of each section.
     */
    public String getSuspensionTag() {
        return getBaseIndexTag();
    }

    /**
     * Every row takes part in the sections; override to keep a row (a header, say) out of them.
     */
    public boolean isShowSuspension() {
        return true;
    }
}
