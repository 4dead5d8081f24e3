/*
 * Gson data model for a new-orders response: a top-level id and message plus a list of OrderDetail
 * entries. Each entry is a flat set of string fields that @SerializedName maps to JSON keys. Every
 * value, prices, counts, dates and status flags included, is kept as a String, so callers must
 * parse numbers and times themselves. Each field carries @Expose, so Gson still maps it when built
 * to skip fields that lack that annotation. The accessors only read and write fields and do no
 * checking.
 */
package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewOrder {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * The list stays null when the JSON has no "order_details" key, so callers must check for null
     * before iterating. The same key inside OrderDetail holds a plain String instead.
     */
    @SerializedName("order_details")
    @Expose
    private List<OrderDetail> orderDetails = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     * Static, so Gson can build entries without an enclosing NewOrder instance.
     */
    public static class OrderDetail {
        /**
         * These three status flags are stored as raw strings and are never interpreted in this
         * class.
         */
        @SerializedName("ra_status")
        @Expose
        private String raStatus;
        @SerializedName("ba_status")
        @Expose
        private String baStatus;
        @SerializedName("rej_status")
        @Expose
        private String rejStatus;
        /**
         * "order_id" here and "orderid" further down are separate JSON keys with separate fields,
         * orderId and orderid. Their names differ only in case, so the matching getters are easy
         * to confuse.
         */
        @SerializedName("order_id")
        @Expose
        private String orderId;
        @SerializedName("cust_name")
        @Expose
        private String custName;
        @SerializedName("cust_address")
        @Expose
        private String custAddress;
        /**
         * totalPrice and grandTotal come from separate keys. No total is worked out from the
         * charge fields in this class.
         */
        @SerializedName("total_price")
        @Expose
        private String totalPrice;

        @SerializedName("cust_building")
        @Expose
        private String custBuilding;

        @SerializedName("cust_landmark")
        @Expose
        private String custLandmark;

        @SerializedName("time")
        @Expose
        private String time;

        @SerializedName("date")
        @Expose
        private String date;

        /**
         * The item count arrives as a string, for example "3", and must be parsed before any
         * arithmetic.
         */
        @SerializedName("items_count")
        @Expose
        private String itemsCount;

        @SerializedName("grand_total")
        @Expose
        private String grandTotal;

        @SerializedName("delivery_charge")
        @Expose
        private String deliveryCharge;

        @SerializedName("additional_km_charge")
        @Expose
        private String additionalKmCharge;

        @SerializedName("midnight_charge")
        @Expose
        private String midnightCharge;

        @SerializedName("total_commission")
        @Expose
        private String totalCommission;

        @SerializedName("res_name")
        @Expose
        private String resName;

        @SerializedName("res_location")
        @Expose
        private String resLocation;

        /**
         * The JSON key is "preparation_time", but the field and its accessors use the
         * all-lowercase form preparationtime.
         */
        @SerializedName("preparation_time")
        @Expose
        private String preparationtime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * This id belongs to a single order entry and is separate from NewOrder's top-level id.
         * Gson matches keys by name, so declaring it after its accessors changes nothing.
         */
        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("partner_id")
        @Expose
        private String partnerId;

        @SerializedName("orderid")
        @Expose
        private String orderid;

        @SerializedName("boy_id")
        @Expose
        private String boyId;

        @SerializedName("order_value")
        @Expose
        private String orderValue;

        /**
         * Here "order_details" is read as a String. A JSON array or object under this key inside
         * an entry would make Gson fail to parse it.
         */
        @SerializedName("order_details")
        @Expose
        private String orderDetails;

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getBoyId() {
            return boyId;
        }

        public void setBoyId(String boyId) {
            this.boyId = boyId;
        }

        public String getOrderValue() {
            return orderValue;
        }

        public void setOrderValue(String orderValue) {
            this.orderValue = orderValue;
        }

        public String getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(String orderDetails) {
            this.orderDetails = orderDetails;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderAcceptedTime() {
            return orderAcceptedTime;
        }

        public void setOrderAcceptedTime(String orderAcceptedTime) {
            this.orderAcceptedTime = orderAcceptedTime;
        }

        /**
         * Status and accepted time are plain strings. No format or allowed values are enforced
         * here.
         */
        @SerializedName("order_status")
        @Expose
        private String orderStatus;

        @SerializedName("order_accepted_time")
        @Expose
        private String orderAcceptedTime;


        public String getRaStatus() {
            return raStatus;
        }

        public void setRaStatus(String raStatus) {
            this.raStatus = raStatus;
        }

        public String getBaStatus() {
            return baStatus;
        }

        public void setBaStatus(String baStatus) {
            this.baStatus = baStatus;
        }

        public String getRejStatus() {
            return rejStatus;
        }

        public void setRejStatus(String rejStatus) {
            this.rejStatus = rejStatus;
        }


        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getCustAddress() {
            return custAddress;
        }

        public void setCustAddress(String custAddress) {
            this.custAddress = custAddress;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getCustBuilding() {
            return custBuilding;
        }

        public void setCustBuilding(String custBuilding) {
            this.custBuilding = custBuilding;
        }

        public String getCustLandmark() {
            return custLandmark;
        }

        public void setCustLandmark(String custLandmark) {
            this.custLandmark = custLandmark;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * The note is optional in practice, and it is left null when the key is missing.
         */
        @SerializedName("order_note")
        @Expose
        private String orderNote;

        public String getOrderNote() {
            return orderNote;
        }

        public void setOrderNote(String orderNote) {
            this.orderNote = orderNote;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getItemsCount() {
            return itemsCount;
        }

        public void setItemsCount(String itemsCount) {
            this.itemsCount = itemsCount;
        }

        public String getGrandTotal() {
            return grandTotal;
        }

        public void setGrandTotal(String grandTotal) {
            this.grandTotal = grandTotal;
        }

        public String getDeliveryCharge() {
            return deliveryCharge;
        }

        public void setDeliveryCharge(String deliveryCharge) {
            this.deliveryCharge = deliveryCharge;
        }

        public String getAdditionalKmCharge() {
            return additionalKmCharge;
        }

        public void setAdditionalKmCharge(String additionalKmCharge) {
            this.additionalKmCharge = additionalKmCharge;
        }

        public String getMidnightCharge() {
            return midnightCharge;
        }

        public void setMidnightCharge(String midnightCharge) {
            this.midnightCharge = midnightCharge;
        }

        public String getTotalCommission() {
            return totalCommission;
        }

        public void setTotalCommission(String totalCommission) {
            this.totalCommission = totalCommission;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public String getResLocation() {
            return resLocation;
        }

        public void setResLocation(String resLocation) {
            this.resLocation = resLocation;
        }

        public String getPreparationtime() {
            return preparationtime;
        }

        public void setPreparationtime(String preparationtime) {
            this.preparationtime = preparationtime;
        }


    }
}
