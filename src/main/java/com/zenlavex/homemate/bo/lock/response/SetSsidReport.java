package com.zenlavex.homemate.bo.lock.response;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * TODO
 */
public class SetSsidReport extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private String versionId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        return "SetSsidReport{" +
                "status=" + status +
                ", versionId='" + versionId + '\'' +
                '}' + " " + super.toString();
    }
}
