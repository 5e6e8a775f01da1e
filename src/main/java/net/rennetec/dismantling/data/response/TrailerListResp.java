package net.rennetec.dismantling.data.response;

import com.blankj.utilcode.util.ColorUtils;

import net.rennetec.dismantling.R;
import net.rennetec.dismantling.data.base.BasePageResponse;

import java.util.List;

/**
 * 挂车列表. Written in Java because Kotlin callers use Data both through properties (trailer.id =
 * …, item.carNumber) and through getId() and getCarNumber().
 */
public class TrailerListResp extends BasePageResponse<List<TrailerListResp.Data>> {

    public static class Data {
        private String id;

        /**
         * 挂车司机
         */
        private String driver;

        /**
         * 司机联系方式
         */
        private String contact;

        /**
         * 车牌号; the same placeholder as AddTrailerReq when there is none.
         */
        private String carNumber = "暂无车牌";

        /**
         * The status the list is filtered on:
         * 1. 可用
         * 2. 不可用
         * 3. 任务中
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDriver() {
            return driver;
        }

        public void setDriver(String driver) {
            this.driver = driver;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
        }

        /**
         * A null or unknown status gives "".
         */
        public String getStatusString() {
            if (status == null) return "";
            switch (status) {
                case "1":
                    return "可用";
                case "2":
                    return "不可用";
                case "3":
                    return "任务中";
                default:
                    return "";
            }
        }

        /**
         * Available trailers use the primary pair, trailers on a job white on orange, the rest the
         * muted pair. Keep in step with getStatusBackColor.
         */
        public int getStatusFrontColor() {
            if ("1".equals(status)) return ColorUtils.getColor(R.color.colorPrimary);
            if ("3".equals(status)) return ColorUtils.getColor(R.color.white);
            return ColorUtils.getColor(R.color.color_text_42);
        }

        public int getStatusBackColor() {
            if ("1".equals(status)) return ColorUtils.getColor(R.color.color_bg_ff_30);
            if ("3".equals(status)) return ColorUtils.getColor(R.color.color_bg_faff);
            return ColorUtils.getColor(R.color.color_text_42_30);
        }
    }
}
