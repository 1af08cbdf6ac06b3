package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class LinkageResult extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String command;
    private int sceneOnOffFlag;
    private String pic;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getSceneOnOffFlag() {
        return sceneOnOffFlag;
    }

    public void setSceneOnOffFlag(int sceneOnOffFlag) {
        this.sceneOnOffFlag = sceneOnOffFlag;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String toString() {
        return "LinkageResult{" +
                "command='" + command + '\'' +
                ", sceneOnOffFlag=" + sceneOnOffFlag +
                ", pic='" + pic + '\'' +
                '}' + " " + super.toString();
    }
}
