package com.zenlavex.homemate.camera.danale;

import com.danale.entity.DeviceInfoEntity;

import java.util.List;

/**
 * Each batch of cameras that XiaoOuSearchBiz's search reports.
 */
public interface OnXiaoOuSearchCallBack {
    void searchSuccess(List<DeviceInfoEntity> devices);
}
