/*
 * Mutable holder of label, car, supplier and charge values whose setters return the same instance,
 * so calls can be chained. Every String getter turns a null field into "", and getCodeList turns a
 * null list into an empty one, so these getters never return null. getPrintInfo copies the code
 * and three text values into a new PrintEntity. Two car-id fields coexist, and getLogisticsCarId
 * reads both, preferring logisticsCarId.
 */
package net.rennetec.dismantling.data.entity;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.rennetec.dismantling.print.PrintEntity;

public class WebEntity {

     /**
     * codeFlag : 1
     * code : YT171213451
     * text1 : XZ
     * text2 : 18-08-07
     * text3 : QP1773
     */

    private String codeFlag;
    private String code;
    private String text1;
    private String text2;
    private String text3;
    /**
     * Second car-id field, written by setLogisticCarId and returned as-is by getLogisticCarId;
     * getLogisticsCarId uses it only when logisticsCarId is empty.
     */
    private String logisticCarId;
    private String supplierId;
    private String type; //1-直发装备；2-修复后装备
    private String disassemblyType; //1-待拆装备；2-已拆装备


    private String weightDifference;
    /**
     * Car-id field written by setLogisticsCarId and checked first by getLogisticsCarId.
     */
    private String logisticsCarId;
    private String license;
    private boolean reload;
    private List<String> codeList;
    private String applyAmount;
    private String chargeType;
    /**
     * 项目类别（1-专项项目；2-常规项目）
     */
    private int projectType;
    private String operate;
    private String logisticId;
    private String id;

    /**
     * newCode is the inverse of codeFlag being exactly "1": codeFlag "1" gives false, and any
     * other value, null included (read as ""), gives true. fromH5 is always true here, and the
     * code and text values arrive already mapped from null to "".
     */
    public PrintEntity getPrintInfo() {
        PrintEntity entity = new PrintEntity();
        entity.setNewCode(!getCodeFlag().equals("1"));
        entity.setFromH5(true);
        entity.setCode(getCode());
        entity.setText1(getText1());
        entity.setText2(getText2());
        entity.setText3(getText3());
        return entity;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public WebEntity setCode(String code) {
        this.code = code;
        return this;
    }

    public String getText1() {
        return text1 == null ? "" : text1;
    }

    public WebEntity setText1(String text1) {
        this.text1 = text1;
        return this;
    }

    public String getText2() {
        return text2 == null ? "" : text2;
    }

    public WebEntity setText2(String text2) {
        this.text2 = text2;
        return this;
    }

    public String getText3() {
        return text3 == null ? "" : text3;
    }

    public WebEntity setText3(String text3) {
        this.text3 = text3;
        return this;
    }

    public String getCodeFlag() {
        return codeFlag == null ? "" : codeFlag;
    }

    public WebEntity setCodeFlag(String codeFlag) {
        this.codeFlag = codeFlag;
        return this;
    }
    /**
     * Returns only the logisticCarId field and, unlike getLogisticsCarId, never falls back to the
     * other car-id field.
     */
    public String getLogisticCarId() {
        return logisticCarId == null ? "" : logisticCarId;
    }

    /**
     * Writes logisticsCarId, the field getLogisticsCarId prefers, not the one getLogisticCarId
     * returns.
     */
    public WebEntity setLogisticsCarId(String logisticsCarId) {
        this.logisticsCarId = logisticsCarId;
        return this;
    }

    public WebEntity setSupplierId(String supplierId) {
        this.supplierId = supplierId;
        return this;
    }

    public WebEntity setType(String type) {
        this.type = type;
        return this;
    }

    public WebEntity setDisassemblyType(String disassemblyType) {
        this.disassemblyType = disassemblyType;
        return this;
    }
    public String getLicense() {
        return license == null ? "" : license;
    }

    public WebEntity setLicense(String license) {
        this.license = license;
        return this;
    }

    public boolean isReload() {
        return reload;
    }

    public WebEntity setReload(boolean reload) {
        this.reload = reload;
        return this;
    }

    /**
     * With no list stored, this returns a new empty list that is not kept, so adding to it
     * directly leaves this entity unchanged.
     */
    public List<String> getCodeList() {
        if (codeList == null) return new ArrayList<>();
        return codeList;
    }

    public WebEntity setCodeList(List<String> codeList) {
        this.codeList = codeList;
        return this;
    }

    /**
     * Appends one code instead of replacing the list: it fetches the current list, adds the code
     * and stores that list. Example: with no list stored, setCodeList("A") stores ["A"], and a
     * later call with "B" adds to that same list, giving ["A", "B"]. A list stored through
     * setCodeList(List) is changed in place, so it must accept add.
     */
    public WebEntity setCodeList(String code) {
        List<String> stringList = getCodeList();
        stringList.add(code);
        return setCodeList(stringList);
    }

    public String getWeightDifference() {
        return weightDifference == null ? "" : weightDifference;
    }

    public WebEntity setWeightDifference(String weightDifference) {
        this.weightDifference = weightDifference;
        return this;
    }

    public String getApplyAmount() {
        return applyAmount == null ? "" : applyAmount;
    }

    public WebEntity setApplyAmount(String applyAmount) {
        this.applyAmount = applyAmount;
        return this;
    }

    public String getChargeType() {
        return chargeType == null ? "" : chargeType;
    }

    public WebEntity setChargeType(String chargeType) {
        this.chargeType = chargeType;
        return this;
    }

    /**
     * Defaults to 0 when never set, which is neither of the documented values 1 and 2.
     */
    public int getProjectType() {
        return projectType;
    }

    public WebEntity setProjectType(int projectType) {
        this.projectType = projectType;
        return this;
    }

    public String getOperate() {
        return operate == null ? "" : operate;
    }

    public WebEntity setOperate(String operate) {
        this.operate = operate;
        return this;
    }

    public String getSupplierId() {
        return supplierId == null ? "" : supplierId;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public WebEntity setId(String id) {
        this.id = id;
        return this;
    }

    public String getLogisticId() {
        return logisticId == null ? "" : logisticId;
    }

    public WebEntity setLogisticId(String logisticId) {
        this.logisticId = logisticId;
        return this;
    }

    /**
     * Treats null and "" alike as missing. Example: logisticsCarId "" with logisticCarId "C1"
     * returns "C1"; if both are null or empty, the result is "".
     */
    public String getLogisticsCarId() {
        if (!StringUtils.isEmpty(logisticsCarId)) {
            return logisticsCarId;
        }
        if (!StringUtils.isEmpty(logisticCarId)) {
            return logisticCarId;
        }
        return "";
    }

    /**
     * Writes the fallback field that getLogisticsCarId reads only when logisticsCarId is empty.
     */
    public WebEntity setLogisticCarId(String logisticCarId) {
        this.logisticCarId = logisticCarId;
        return this;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getDisassemblyType() {
        return disassemblyType == null ? "" : disassemblyType;
    }

    /**
     * True only when disassemblyType is exactly "1"; null maps to "" and yields false.
     */
    public boolean isSelected() {
        return getDisassemblyType().equals("1");
    }
}
