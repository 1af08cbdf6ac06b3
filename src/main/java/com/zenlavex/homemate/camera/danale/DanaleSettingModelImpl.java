package com.zenlavex.homemate.camera.danale;

import com.danale.base.IBaseDanaleModel;

/**
 * The model handed to the Danale SDK's DanaleSettingPresenterImpl, which removes a camera from
 * the Danale account itself.
 */
public class DanaleSettingModelImpl implements IBaseDanaleModel {
}
