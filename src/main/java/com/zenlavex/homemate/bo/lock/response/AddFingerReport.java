/*
 * Adds the lock's current valid and total counts to the base property report. The counts have
 * getters only and are printed ahead of the parent's fields.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * Report of a fingerprint being added (cmd 0xa1).
 */
public class AddFingerReport extends PropertyReport {

    private int cur_valid_nbr;
    private int cur_sum_nbr;

    public int getCur_valid_nbr() {
        return cur_valid_nbr;
    }

    public int getCur_sum_nbr() {
        return cur_sum_nbr;
    }

    @Override
    public String toString() {
        return "AddFingerReport{" +
                "cur_valid_nbr=" + cur_valid_nbr +
                ", cur_sum_nbr=" + cur_sum_nbr +
                "} " + super.toString();
    }
}
