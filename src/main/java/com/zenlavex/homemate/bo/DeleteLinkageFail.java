/*
 * Carries only an integer status; with no setter or constructor, nothing here assigns it, so it
 * reads 0 unless filled from outside.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A linkage that the server failed to delete.
 */
public class DeleteLinkageFail implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }


    @Override
    public String toString() {
        return "DeleteLinkageFail{" +
                "status=" + status +
                '}';
    }
}
