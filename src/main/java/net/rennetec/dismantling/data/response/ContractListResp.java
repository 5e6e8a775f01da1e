package net.rennetec.dismantling.data.response;

import com.blankj.utilcode.util.StringUtils;

import net.rennetec.dismantling.data.base.BasePageResponse;

import java.util.List;

/**
 * 销售合同列表. Written in Java because Kotlin callers read categoryString both as a property and
 * as getCategoryString().
 */
public class ContractListResp extends BasePageResponse<List<ContractListResp.Data>> {

    public static class Data {
        private String salesContractId;
        private String companyName;
        private String buyerName;
        private String buyerContact;

        /**
         * 预售品类: the product id the order good is created with, and its display name.
         */
        private String category;
        private String categoryName;

        /**
         * 单价单位: 1 吨, 2 台.
         */
        private String priceType;

        /**
         * 预售单价, in fen per ton or per car depending on priceType.
         */
        private String unitPrice;

        /**
         * 预售重量 (kg) or 预售台数, and the part already delivered, in the same unit.
         */
        private String weight;
        private String deliveryWeight;

        /**
         * 是否开票 true:开票 false:不开票
         */
        private boolean invoice;

        /**
         * 业务类型, the same codes as the charger's carTypeId: 1 拆解厂自营, 2 合作伙伴, 3 未知.
         */
        private String businessType;
        private String businessManager;
        private String businessManagerMobile;

        /**
         * 合同到期时间
         */
        private String endTime;

        public String getSalesContractId() {
            return salesContractId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public String getBuyerContact() {
            return buyerContact;
        }

        public String getCategory() {
            return category;
        }

        /**
         * The category's name, or "" when the contract carries none.
         */
        public String getCategoryString() {
            return categoryName == null ? "" : categoryName;
        }

        /**
         * Priced per ton (priceType "1"); anything else, null included, is priced per car.
         */
        public boolean isTon() {
            return "1".equals(priceType);
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getWeight() {
            return weight;
        }

        public String getDeliveryWeight() {
            return deliveryWeight;
        }

        public boolean hasInvoice() {
            return invoice;
        }

        /**
         * Null or an unknown code gives "".
         */
        public String getBusinessTypeString() {
            if (businessType == null) return "";
            switch (businessType) {
                case "1":
                    return "拆解厂自营";
                case "2":
                    return "合作伙伴";
                case "3":
                    return "未知";
                default:
                    return "";
            }
        }

        /**
         * The manager's name followed by the mobile when there is one; "" without a name.
         */
        public String getBusinessManagerString() {
            if (StringUtils.isEmpty(businessManager)) return "";
            if (StringUtils.isEmpty(businessManagerMobile)) return businessManager;
            return businessManager + "  " + businessManagerMobile;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
