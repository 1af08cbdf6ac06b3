package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class DeleteLinkageFail implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DeleteLinkageFail{" +
                "status=" + status +
                '}';
    }
}
