/*
 * Parses one order in full. The outer object only wraps a_order, which nests an item list and
 * restaurant and customer objects next to the price fields. Amounts and times stay text, so any
 * sum or formatting happens in the caller. Items extend the item type of the list model, so both
 * answers parse items the same way.
 */
package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the orderdetails response: one order with its items, charges, totals, customer
 * and restaurant. Every value stays a String as sent.
 */
public class OrderDetail {

    /**
     * Null when the key is missing; every other getter sits behind this one.
     */
    @SerializedName("a_order")
    @Expose
    private AOrder aOrder;

    public AOrder getAOrder() {
        return aOrder;
    }

    public static class AOrder {

        /**
         * Stays null, not an empty list, when the answer has no order_items.
         */
        @SerializedName("order_items")
        @Expose
        private List<OrderItem> orderItems = null;

        @SerializedName("restaurant_detail")
        @Expose
        private RestaurantDetail restaurantDetail;

        @SerializedName("customer_detail")
        @Expose
        private CustomerDetail customerDetail;

        /**
         * Amounts arrive as strings and are not parsed. A caller adding del_charge, tips_amount
         * and tax must convert each one and handle null or non-numeric text.
         */
        @SerializedName("del_charge")
        @Expose
        private String delCharge;

        @SerializedName("tips_amount")
        @Expose
        private String tipsAmount;

        @SerializedName("total_price")
        @Expose
        private String totalPrice;

        @SerializedName("tax")
        @Expose
        private String tax;

        /**
         * A time kept as sent, with no date parsing.
         */
        @SerializedName("completed_time")
        @Expose
        private String completedTime;

        @SerializedName("grand_total")
        @Expose
        private String grandTotal;

        public List<OrderItem> getOrderItems() {
            return orderItems;
        }

        public RestaurantDetail getRestaurantDetail() {
            return restaurantDetail;
        }

        public CustomerDetail getCustomerDetail() {
            return customerDetail;
        }

        public String getDelCharge() {
            return delCharge;
        }

        public String getTipsAmount() {
            return tipsAmount;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getTax() {
            return tax;
        }

        public String getCompleted_time() {
            return completedTime;
        }

        public String getGrandTotal() {
            return grandTotal;
        }

        /**
         * An item of the order, with its add-ons: the same fields as an item of the order lists.
         */
        public static class OrderItem extends Orders.AOrder.OrderItem {
        }

        /**
         * Restaurant data from restaurant_detail. Commission and both service taxes are raw
         * strings, and this class has no rule for how they affect the totals.
         */
        public static class RestaurantDetail {

            @SerializedName("name")
            @Expose
            private String name;

            @SerializedName("phone")
            @Expose
            private String phone;

            @SerializedName("location")
            @Expose
            private String location;

            @SerializedName("commission")
            @Expose
            private String commission;

            @SerializedName("service_tax1")
            @Expose
            private String serviceTax1;

            @SerializedName("service_tax2")
            @Expose
            private String serviceTax2;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getLocation() {
                return location;
            }

            public String getCommission() {
                return commission;
            }

            public String getServiceTax1() {
                return serviceTax1;
            }

            public String getServiceTax2() {
                return serviceTax2;
            }
        }

        /**
         * Customer data from customer_detail. The address is one string, and unlike the list model
         * there are no coordinates here.
         */
        public static class CustomerDetail {

            @SerializedName("name")
            @Expose
            private String name;

            @SerializedName("phone_number")
            @Expose
            private String phoneNumber;

            @SerializedName("address")
            @Expose
            private String address;

            public String getName() {
                return name;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
