/*
 * Holds a list of store rows, each an id and a name. StoreListAdapter turns the rows into the
 * names shown in a popup, keeping row order.
 */
package com.obtenia.service.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The stores the order list can be filtered by.
 */
public class ChooseStoreEntity implements Serializable {
    /**
     * Null until set; StoreListAdapter treats null as no stores.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        /**
         * A boxed Double, so it can be null, and unboxing a null id throws NullPointerException. A
         * whole id such as 12 reads as 12.0.
         */
        private Double id;
        private String name;

        public Double getId() {
            return id;
        }

        public void setId(Double id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
