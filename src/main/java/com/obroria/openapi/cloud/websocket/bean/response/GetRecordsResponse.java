/*
 * Response bean for a paged fetch of records. It holds a did, the records as a list of strings,
 * and a nested PaginationBean that describes the page. Every field is read and written only
 * through the accessors, whose underscored names follow the field _pagination.
 */
package com.obroria.openapi.cloud.websocket.bean.response;

import java.util.List;

public class GetRecordsResponse {

    private PaginationBean _pagination;
    private String did;
    private List<String> records;

    public String getDid() {
        return did;
    }

    public List<String> getRecords() {
        return records;
    }

    public PaginationBean get_pagination() {
        return _pagination;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setRecords(List<String> records) {
        this.records = records;
    }

    public void set_pagination(PaginationBean bean) {
        this._pagination = bean;
    }

    /**
     * Holds three ints: start, limit and total. The no-arg constructor leaves all three at 0, and
     * the three-arg constructor sets them in that order, so new PaginationBean(20, 10, 57) gives
     * start 20, limit 10 and total 57.
     */
    public static class PaginationBean {
        private int start;
        private int limit;
        private int total;

        public PaginationBean() {
        }

        public PaginationBean(int start, int limit, int total) {
            this.start = start;
            this.limit = limit;
            this.total = total;
        }

        public int getLimit() {
            return limit;
        }

        public int getStart() {
            return start;
        }

        public int getTotal() {
            return total;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
