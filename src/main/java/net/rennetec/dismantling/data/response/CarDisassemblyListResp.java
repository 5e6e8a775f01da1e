package net.rennetec.dismantling.data.response;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;

import net.rennetec.dismantling.R;
import net.rennetec.dismantling.data.base.BasePageResponse;

import java.util.List;

/**
 * 整车拆解列表. Written in Java because Kotlin callers read vinCodeString, licenseString and
 * brandString both as properties and through getVinCodeString() and the like.
 */
public class CarDisassemblyListResp extends BasePageResponse<List<CarDisassemblyListResp.Data>> {

    public static class Data {
        private String id;

        /**
         * 整车编码
         */
        private String code;

        /**
         * 0. 待分配 (can be picked for distribution)
         * 1. 拆解中
         * 2. 已拆解完成
         */
        private String status;

        private String vinCode;
        private String license;
        private String brand;

        /**
         * 车系; compared with a template's carSeries.
         */
        private String carType;
        private String model;
        private String vehicleId;
        private String fuelType;

        /**
         * Whether the row is ticked for a batch distribution.
         */
        private boolean selected;

        /**
         * Never null; "" when the server sent no id.
         */
        public String getId() {
            return id == null ? "" : id;
        }

        public String getCode() {
            return code;
        }

        public String getStatus() {
            return status;
        }

        public String getBrand() {
            return brand;
        }

        public String getCarType() {
            return carType;
        }

        public String getModel() {
            return model;
        }

        public String getVehicleId() {
            return vehicleId == null ? "" : vehicleId;
        }

        public String getFuelType() {
            return fuelType == null ? "" : fuelType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * A null or unknown status gives "".
         */
        public String getStatusString() {
            if (status == null) return "";
            switch (status) {
                case "0":
                    return "待分配";
                case "1":
                    return "拆解中";
                case "2":
                    return "已拆解完成";
                default:
                    return "";
            }
        }

        /**
         * Waiting rows are red and rows in progress blue; finished and unknown rows share
         * color_text_39. Keep in step with getStatusString.
         */
        public int getStatusColor() {
            if ("0".equals(status)) return ColorUtils.getColor(R.color.red);
            if ("1".equals(status)) return ColorUtils.getColor(R.color.text_color_blue);
            return ColorUtils.getColor(R.color.color_text_39);
        }

        public String getVinCodeString() {
            return StringUtils.isEmpty(vinCode) ? "" : vinCode;
        }

        public String getLicenseString() {
            return StringUtils.isEmpty(license) ? "暂无车牌" : license;
        }

        /**
         * Brand, series and model joined with " / ", skipping the empty ones, e.g. "大众 / 朗逸 /
         * 1.6L 自动舒适版".
         */
        public String getBrandString() {
            StringBuilder builder = new StringBuilder();
            for (String part : new String[]{brand, carType, model}) {
                if (StringUtils.isEmpty(part)) continue;
                if (builder.length() > 0) builder.append(" / ");
                builder.append(part);
            }
            return builder.toString();
        }
    }
}
