/*
 * Caches remote-control keys in two forms, IrData.IrKey entries and KKIr records, each as a list
 * plus an Integer-keyed HashMap, with a ready flag. Setters store the given references as they
 * are, and nothing here keeps a list and its map in step.
 */
package com.zenlavex.homemate.data;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.KKIr;

import java.util.HashMap;
import java.util.List;

/**
 * Description:红外按键缓存
 **/
public class IrKeyCache {

    /**
     * 遥控指令list
     */
    private List<IrData.IrKey> irKeys;
    /**
     * 遥控指令hash表
     */
    private HashMap<Integer, IrData.IrKey> irKeyMap;

    /**
     * KKIr records, kept apart from the IrData.IrKey list and map above.
     */
    private List<KKIr> kkIrs;
    private HashMap<Integer, KKIr> kkIrMap;

    /**
     * Starts false and changes only through setReady.
     */
    private boolean ready = false;

    public List<IrData.IrKey> getIrKeys() {
        return irKeys;
    }

    public void setIrKeys(List<IrData.IrKey> irKeys) {
        this.irKeys = irKeys;
    }

    public HashMap<Integer, IrData.IrKey> getIrKeyMap() {
        return irKeyMap;
    }

    public void setIrKeyMap(HashMap<Integer, IrData.IrKey> irKeyMap) {
        this.irKeyMap = irKeyMap;
    }

    public List<KKIr> getKkIrs() {
        return kkIrs;
    }

    public void setKkIrs(List<KKIr> kkIrs) {
        this.kkIrs = kkIrs;
    }

    public HashMap<Integer, KKIr> getKkIrMap() {
        return kkIrMap;
    }

    public void setKkIrMap(HashMap<Integer, KKIr> kkIrMap) {
        this.kkIrMap = kkIrMap;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
