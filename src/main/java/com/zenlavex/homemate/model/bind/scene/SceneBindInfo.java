/*
 * Plain mutable holder for a scene's name and code plus settings such as type, description, extra,
 * priority, repeat and delay time, with a getter and setter for each.
 */
package com.zenlavex.homemate.model.bind.scene;

public final class SceneBindInfo {
    private String sceneName;
    private String sceneCode;
    private int type;
    private String description;
    private String extra;
    private int priority;
    private int repeat;
    private int delayTime;

    /**
     * Only the name and code are set here; the int fields start at 0, and description and extra
     * start at null until their setters run.
     */
    public SceneBindInfo(String sceneName, String sceneCode) {
        this.sceneName = sceneName;
        this.sceneCode = sceneCode;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }


}
