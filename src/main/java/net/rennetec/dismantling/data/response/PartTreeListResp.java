package net.rennetec.dismantling.data.response;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import net.rennetec.dismantling.data.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 配件树 (and, from the distribute-parts call, the parts' disassembly statuses in the same shape).
 * Written in Java because Kotlin callers use the selection both as the property isSelected and
 * through setSelected().
 */
public class PartTreeListResp extends BaseResponse<List<PartTreeListResp.Data>> {

    public static class Data extends BaseExpandNode {
        private String id;
        private String name;

        /**
         * In the status list: the id of the tree part this status belongs to.
         */
        private String itemId;

        /**
         * 配件的拆解状态; "1" and "2" mean the part can no longer be picked.
         * 1. 待拆解 (already given out)
         * 2. 已拆解
         */
        private String status;

        /**
         * 是否核对发动机号 0,1 1-是
         */
        private String engineMark;

        /**
         * Depth in the tree, used for the row indent.
         */
        private int level;

        private boolean enable = true;

        /**
         * Ticked on screen.
         */
        private boolean selected;

        private List<Data> children = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getItemId() {
            return itemId;
        }

        public String getStatus() {
            return status;
        }

        public String getEngineMark() {
            return engineMark;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Parts that are not enabled keep their selection when a template is applied and can't be
         * ticked.
         */
        public boolean isEnable() {
            return enable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Never null: a missing list is replaced by an empty one.
         */
        public List<Data> getChildren() {
            if (children == null) {
                children = new ArrayList<>();
            }
            return children;
        }

        public void setChildren(List<Data> children) {
            this.children = children;
        }

        /**
         * The same list as getChildren(), seen as nodes by the tree adapter.
         */
        @SuppressWarnings("unchecked")
        @Override
        public List<BaseNode> getChildNode() {
            return (List<BaseNode>) (List<? extends BaseNode>) getChildren();
        }

        /**
         * A null or unknown status gives "".
         */
        public String getStatusString() {
            if (status == null) return "";
            switch (status) {
                case "1":
                    return "待拆解";
                case "2":
                    return "已拆解";
                default:
                    return "";
            }
        }
    }
}
