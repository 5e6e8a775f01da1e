package net.rennetec.dismantling.data.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * One node of the province → city → district tree read from address.json; the same class serves
 * all three levels, and a district has no children. Written in Java because Kotlin callers read
 * name and children both as properties and through getName() and getChildren().
 */
public class ProvinceEntity implements IPickerViewData {
    private String name;
    private List<ProvinceEntity> children;

    public String getName() {
        return name;
    }

    /**
     * Null when the file gives no children (a district).
     */
    public List<ProvinceEntity> getChildren() {
        return children;
    }

    /**
     * The picker shows the name; a missing name shows as "".
     */
    @Override
    public String getPickerViewText() {
        return name == null ? "" : name;
    }
}
