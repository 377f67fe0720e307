/*
 * Request body for a purchase report: the stored token, a nested device object and a nested
 * purchase object. It is filled only through setters and serialized by field name. The DeviceData
 * subclass adds nothing, giving this request its own type for the same five identifiers.
 */
package app.model;

import java.util.List;

/**
 * Body of an OnPurchase post: the stored token, device identifiers and the purchase.
 */
public class PurchaseRequest {

    private String token;
    private DeviceData device;
    private PurchaseData purchase;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    public void setPurchase(PurchaseData purchase) {
        this.purchase = purchase;
    }

    /**
     * Device identifiers of this request.
     */
    public static class DeviceData extends app.model.DeviceData {
    }

    /**
     * Purchase details serialized under the purchase key. All values are strings except the raw
     * item list.
     */
    public static class PurchaseData {

        private String source;
        private String name;
        /**
         * The order id is passed through unchanged; nothing here checks it for duplicates.
         */
        private String orderId;
        private String category;
        private String price;
        /**
         * Raw List: any objects may be added, and each is serialized as whatever Gson makes of it.
         */
        private List items;

        public void setSource(String source) {
            this.source = source;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setItems(List items) {
            this.items = items;
        }
    }
}
