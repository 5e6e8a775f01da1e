package net.rennetec.dismantling.data.entity;

/**
 * One extra good (accessory) that can be attached to a car or an order line. Kotlin callers use
 * both {@code selected} and {@code isSelected}, so the flag has a getSelected() as well as the
 * usual isSelected()/setSelected(boolean) pair; both read and write the same field.
 */
public class GoodMapEntity {

    private Integer goodsId;
    private String goodsName;
    private boolean selected;

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
