/*
 * Wraps the book order bean: the outer class has no fields, and BookOrderBean holds the book name,
 * the order state, the logistics number and the tracking data.
 */
package com.tellenix.bean;

/**
 * 资料(教材)订单.
 */
public class StuffOrderBean extends God {

    /**
     * 一个订书订单与它的物流
     */
    public static class BookOrderBean extends God {
        private String bookName;
        /**
         * 订单状态，见OrderRouteStatus
         */
        private int state;
        private String logisticNo;
        /**
         * The nested tracking reply, returned as it is and possibly null.
         */
        private EbusinessOrderHandleBean ebusinessOrderHandleBean;

        public String getBookName() {
            return bookName;
        }

        public int getState() {
            return state;
        }

        public String getLogisticNo() {
            return logisticNo;
        }

        public EbusinessOrderHandleBean getEbusinessOrderHandleBean() {
            return ebusinessOrderHandleBean;
        }
    }
}
