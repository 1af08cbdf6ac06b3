package com.zenlavex.homemate.event;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Posted when local tables were reloaded or changed, so that the screens showing them refresh.
 * tableNames lists the tables (an empty list stands for a full load); loadDataType says what kind
 * of load it was; uid is the family or hub the load was for.
 */
public class ViewEvent {
    public String uid;
    public int loadDataType;
    public List<String> tableNames = new ArrayList<>();
    public int result;

    public ViewEvent() {
    }

    public ViewEvent(int loadDataType) {
        this.loadDataType = loadDataType;
    }

    public ViewEvent(String uid, int loadDataType, String tableName, int result) {
        this.uid = uid;
        this.loadDataType = loadDataType;
        if (tableName != null) {
            this.tableNames.add(tableName);
        }
        this.result = result;
    }

    public ViewEvent(String uid, int loadDataType, List<String> tableNames, int result) {
        this.uid = uid;
        this.loadDataType = loadDataType;
        if (tableNames != null) {
            this.tableNames = tableNames;
        }
        this.result = result;
    }

    /**
     * Posts a refresh of one table that the app changed itself.
     */
    public static void postViewEvent(String tableName) {
        EventBus.getDefault().post(new ViewEvent(null, 0, tableName, 0));
    }

    @Override
    public String toString() {
        return "ViewEvent{" +
                "uid='" + uid + '\'' +
                ", loadDataType=" + loadDataType +
                ", tableNames=" + tableNames +
                ", result=" + result +
                '}';
    }
}
