/*
 * A mutable bean for one print label: a code, a logo and four text lines plus three flags. Each
 * field has a plain getter and setter with no checks or derived values, so unset text stays null
 * and unset flags stay false.
 */
package net.rennetec.dismantling.print;

/**
 * 打印标签内容
 */
public class PrintEntity {
    /**
     * Holds only the content and flags; the position of each line comes from PrintSetting.
     */
    private String code;
    /**
     * The three flags start false and change only through their setters; nothing in this class
     * reads them.
     */
    private boolean newCode = false;
    private boolean fromH5 = false;
    private boolean printFinish = false;
    //logo
    private String logo;
    //第一行
    private String text1;
    //第二行
    private String text2;
    //第三行
    private String text3;
    //第四行
    private String text4;

    /**
     * Returns null until setCode has been called.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isNewCode() {
        return newCode;
    }

    public void setNewCode(boolean newCode) {
        this.newCode = newCode;
    }

    public boolean isFromH5() {
        return fromH5;
    }

    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
    }

    public boolean isPrintFinish() {
        return printFinish;
    }

    public void setPrintFinish(boolean printFinish) {
        this.printFinish = printFinish;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The text getters return exactly what was set, including null or empty strings.
     */
    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }
}
