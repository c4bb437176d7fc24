/*
 * Holds the couriers an order could be given to: each row pairs a courier's user record with a
 * region text and two counts. The counts are primitive ints, so a missing count reads as 0.
 * UserBean here is its own nested class with only a real name and an int id, separate from
 * CourierInfoEntity.UserBean, so values must be copied field by field between the two.
 */
package com.obtenia.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The couriers an order can be allotted to, with their order counts.
 */
public class OrderAllotEntity implements Serializable {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        private String coRegion;
        /**
         * Adding deliveringCount and doneCount gives a row's combined count, for example 3 + 5 =
         * 8. Being ints, neither can be null, so no check is needed.
         */
        private int deliveringCount;
        private int doneCount;
        /**
         * May be null when never set; calling user.getRealname() would then throw
         * NullPointerException.
         */
        private UserBean user;

        public String getCoRegion() {
            return coRegion;
        }

        public void setCoRegion(String coRegion) {
            this.coRegion = coRegion;
        }

        public int getDeliveringCount() {
            return deliveringCount;
        }

        public void setDeliveringCount(int deliveringCount) {
            this.deliveringCount = deliveringCount;
        }

        public int getDoneCount() {
            return doneCount;
        }

        public void setDoneCount(int doneCount) {
            this.doneCount = doneCount;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean implements Serializable {
            private String realname;
            private int userId;

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            /**
             * A primitive int: a missing id reads as 0, whereas CourierInfoEntity's Integer userId
             * reads as null.
             */
            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
