package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * TODO
 */
public class AddFingerReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private int cur_valid_nbr;
    private long timestamp;
    private int cur_sum_nbr;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCur_valid_nbr() {
        return cur_valid_nbr;
    }

    public void setCur_valid_nbr(int cur_valid_nbr) {
        this.cur_valid_nbr = cur_valid_nbr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCur_sum_nbr() {
        return cur_sum_nbr;
    }

    public void setCur_sum_nbr(int cur_sum_nbr) {
        this.cur_sum_nbr = cur_sum_nbr;
    }

    @Override
    public String toString() {
        return "AddFingerReport{" +
                "status=" + status +
                ", cur_valid_nbr=" + cur_valid_nbr +
                ", timestamp=" + timestamp +
                ", cur_sum_nbr=" + cur_sum_nbr +
                '}';
    }
}
