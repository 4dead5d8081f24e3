/*
 * Parses the order list answer: a helpline number, the rider's status and a list of orders, each
 * with customer, restaurant and item data. OrderDetail's item type extends OrderItem, so a field
 * added there shows up in both answers. Coordinates, amounts and quantities all stay Strings as
 * sent, and callers parse them.
 */
package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the newOrder response (new, accepted and past orders): the helpline number, the
 * rider's online status ("1"/"0") and the orders. Every value stays a String as sent.
 */
public class Orders {

    @SerializedName("helpline_number")
    @Expose
    private String helplineNumber;

    @SerializedName("boy_status")
    @Expose
    private String boyStatus;

    /**
     * Null, not an empty list, when a_order is absent, so check it before iterating.
     */
    @SerializedName("a_order")
    @Expose
    private List<AOrder> aOrder = null;

    public String gethelplinenumber() {
        return helplineNumber;
    }

    /**
     * Returns the raw String, "1" or "0", or null when the key is absent; it is not a boolean.
     */
    public String getBoyStatusBoolean() {
        return boyStatus;
    }

    public List<AOrder> getAOrder() {
        return aOrder;
    }

    public static class AOrder {

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("delivery")
        @Expose
        private String delivery;

        @SerializedName("delivery_type")
        @Expose
        private String deliveryType;

        /**
         * Kept as sent, with no date parsing here.
         */
        @SerializedName("created_at")
        @Expose
        private String createdAt;

        @SerializedName("grand_total")
        @Expose
        private String grandTotal;

        @SerializedName("username")
        @Expose
        private String username;

        @SerializedName("address")
        @Expose
        private String address;

        /**
         * The coordinates come as text under the keys lat and lang. A caller must parse them and
         * handle null before using them as a position.
         */
        @SerializedName("lat")
        @Expose
        private String lat;

        @SerializedName("lang")
        @Expose
        private String lang;

        @SerializedName("phone_number")
        @Expose
        private String phoneNumber;

        @SerializedName("cust_id")
        @Expose
        private String custId;

        @SerializedName("restaurant_info")
        @Expose
        private RestaurantInfo restaurantInfo;

        @SerializedName("order_items")
        @Expose
        private List<OrderItem> orderItems = null;

        /**
         * A no-arg constructor that Gson can use to create the object before filling its fields.
         */
        public AOrder() {
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getDelivery() {
            return delivery;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getGrandTotal() {
            return grandTotal;
        }

        public String getUsername() {
            return username;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLang() {
            return lang;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCustId() {
            return custId;
        }

        public RestaurantInfo getRestaurantInfo() {
            return restaurantInfo;
        }

        public List<OrderItem> getOrderItems() {
            return orderItems;
        }

        /**
         * One line of an order. Quantity and price are both text, so a line total needs both
         * parsed first; for example "2" and "3.50" give 7.00.
         */
        public static class OrderItem {

            @SerializedName("food_item")
            @Expose
            private String foodItem;

            @SerializedName("quantity")
            @Expose
            private String quantity;

            @SerializedName("price")
            @Expose
            private String price;

            @SerializedName("item_note")
            @Expose
            private String itemNote;

            /**
             * A single text value kept apart from the structured addon list below.
             */
            @SerializedName("adon_detail")
            @Expose
            private String adonDetail;

            /**
             * Null when the item has no addon key.
             */
            @SerializedName("addon")
            @Expose
            private List<Addon> addon = null;

            public String getFoodItem() {
                return foodItem;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getPrice() {
                return price;
            }

            public String getItemNote() {
                return itemNote;
            }

            public String getAdonDetail() {
                return adonDetail;
            }

            public List<Addon> getAddon() {
                return addon;
            }

            /**
             * An add-on of an item, with its own quantity and price as text.
             */
            public static class Addon {

                @SerializedName("name")
                @Expose
                private String name;

                @SerializedName("quantity")
                @Expose
                private String quantity;

                @SerializedName("price")
                @Expose
                private String price;

                public String getName() {
                    return name;
                }

                public String getQuantity() {
                    return quantity;
                }

                public String getPrice() {
                    return price;
                }
            }
        }

        /**
         * Restaurant data for an order in the list. Unlike OrderDetail's restaurant object, it
         * carries coordinates but no phone number.
         */
        public static class RestaurantInfo {

            @SerializedName("name")
            @Expose
            private String name;

            @SerializedName("location")
            @Expose
            private String location;

            /**
             * Both coordinates stay strings; getlatitude and getlongitude return them unparsed.
             */
            @SerializedName("latitude")
            @Expose
            private String latitude;

            @SerializedName("longitude")
            @Expose
            private String longitude;

            public String getName() {
                return name;
            }

            public String getLocation() {
                return location;
            }

            public String getlatitude() {
                return latitude;
            }

            public String getlongitude() {
                return longitude;
            }
        }
    }
}
