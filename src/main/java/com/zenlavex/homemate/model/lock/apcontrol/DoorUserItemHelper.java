package com.zenlavex.homemate.model.lock.apcontrol;

/**
 * 门锁用户项(密码、指纹、射频卡)的本地更新与删除，即 {@link DoorUserBindHelper}；
 * 另起此名，供同时引用 ble.device.DoorUserBindHelper 的界面使用。
 */
public class DoorUserItemHelper extends DoorUserBindHelper {
}
