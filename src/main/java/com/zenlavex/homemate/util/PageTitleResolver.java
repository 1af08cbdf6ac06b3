/*
 * Maps the simple class name of a screen to a fixed Chinese page title, and uses the Device only
 * for screens whose title depends on which device is open. getPageTitle compares tabName with each
 * screen class's getSimpleName() in one if-else chain, so the first branch that matches decides
 * the result. Device-dependent branches look at the company code, the DeviceTypeHelper checks or
 * the numeric device type. They leave the title null when device is null or when no listed case
 * matches. An unrecognised name also yields null, so callers must accept a null title.
 */
package com.zenlavex.homemate.util;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.HopeMusic.SongPlayFragment;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseActivity;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity;
import com.zenlavex.homemate.device.danale.DanaleDeviceVideoActivity;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.device.light.MultipleLightActivity;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ACSimpleControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.FanControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ProjectorControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.STBControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.SpeakerBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TVControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TvBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.irlearn.CustomRemoteFragment;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.device.music.HMSongPlayFragment;
import com.zenlavex.homemate.device.smartlock.AuthLockResultActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.timing.ModeTimingListActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.PersonalFragment;

/**
 * Holds only a static method and no state, so it is used without creating an instance.
 */
public class PageTitleResolver {
	/**
	 * 根据类名返回当前Tab Title
	 */
	public static String getPageTitle(String tabName, Device device){
		// Starting at null means an unmatched name, or a device-dependent branch reached with a
		// null device, falls through to return null.
		String title= null;
		// tabName must be non-null because equals is called on it. Only simple names are compared,
		// so classes with the same simple name in different packages would get the same title.
		if (tabName.equals(HomeFragment.class.getSimpleName())) {
            title = "首页";
        } else if (tabName.equals(CaptureActivity.class.getSimpleName())) {
            title = "添加设备-新-扫码";
        } else if (tabName.equals(DeviceAddListActivity.class.getSimpleName())) {
            title = "添加设备-新-设备列表";
        } else if (tabName.equals(SmartSceneFragment.class.getSimpleName())) {
            title = "场景";
        } else if (tabName.equals(SecurityFragment.class.getSimpleName())) {
            title = "安防";
        } else if (tabName.equals(PersonalFragment.class.getSimpleName())) {
            title = "我的";
        } else if (tabName.equals(CommonMessageActivity.class.getSimpleName())) {
            title = "消息";
        } else if (tabName.equals(ACSimpleControlFragment.class.getSimpleName())) {
            title = "小方-空调（简单）";
        } else if (tabName.equals(ACComplexControlFragment.class.getSimpleName())) {
            title = "小方-空调";
        } else if (tabName.equals(FanControlFragment.class.getSimpleName())) {
            title = "小方-风扇";
        } else if (tabName.equals(SpeakerBoxControlFragment.class.getSimpleName())) {
            title = "小方-音响";
        } else if (tabName.equals(ProjectorControlFragment.class.getSimpleName())) {
            title = "小方-投影";
        } else if (tabName.equals(TVControlFragment.class.getSimpleName())) {
        	// With a null device this branch leaves the title null rather than falling back to the
        	// plain TV title.
        	if (device != null) {
	    		// The company code "-1" selects the copied-remote variant; for example "-1" gives
	    		// 小方-电视机【复制遥控器】 and "12" gives 小方-电视机. getCompany() must not return null here,
	    		// since equals is called on its result.
	    		if(device.getCompany().equals("-1")){
	            	title = "小方-电视机【复制遥控器】";
	            }else{
	            	title = "小方-电视机";
	            }
        	}
        } else if (tabName.equals(TvBoxControlFragment.class.getSimpleName())) {
            title = "小方-电视盒子";
        } else if (tabName.equals(STBControlFragment.class.getSimpleName())) {
        	if (device != null) {
	        	// Same rule as the TV branch: company "-1" picks the copied-remote title, and any
	        	// other non-null company picks the plain set-top-box title.
	        	if(device.getCompany().equals("-1")){
	        		title = "小方-机顶盒-遥控器【复制遥控器】";
	            }else{
	            	title = "小方-机顶盒-遥控器";
	            }
        	}
        } else if (tabName.equals(CustomRemoteFragment.class.getSimpleName())) {
            title = "小方-自定义遥控";
        } else if (tabName.equals(SocketStatusActivity.class.getSimpleName())) {
        	if (device != null) {
				// The helper checks run in order, so a device that passes isType43Device gets
				// COCO-新 even if a later check would also pass. Device type 1 is tested only after
				// all three checks fail.
				if (DeviceTypeHelper.getInstance().isType43Device(device)) {
					title = "COCO-新";
				} else if (DeviceTypeHelper.getInstance().isSpecialModelF(device)) {
					title = "S31";
				} else if (DeviceTypeHelper.getInstance().isSpecialModelD(device)) {
					title = "S20c";
				} else if (device.getDeviceType() == 1) {
					title = "开关";
				} else {
					title = null;
				}
        	}
        } else if (tabName.equals(EnergyStatisticActivity.class.getSimpleName())) {
            title = "S31-电量统计";
        } else if (tabName.equals(ModeTimingListActivity.class.getSimpleName())) {
        	if (device != null) {
				// Same check order as the socket branch, but with no device-type fallback, so a
				// device that passes none of the three checks gets null.
				if (DeviceTypeHelper.getInstance().isType43Device(device)) {
					title = "COCO-新-模式";
				} else if (DeviceTypeHelper.getInstance().isSpecialModelF(device)) {
					title = "S31-模式";
				} else if (DeviceTypeHelper.getInstance().isSpecialModelD(device)) {
					title = "S20c-模式";
				} else {
					title = null;
				}
        	}
        } else if (tabName.equals(DanaleDeviceVideoActivity.class.getSimpleName())) {
            title = "小欧摄像头";
        } else if (tabName.equals(YsCameraActivity.class.getSimpleName())) {
            title = "萤石摄像头";
        } else if (tabName.equals(CameraActivity.class.getSimpleName())) {
            title = "P2P摄像头";
        } else if (tabName.equals(SingleLightActivity.class.getSimpleName())) {
        	if (device != null) {
				// The title depends only on getDeviceType(): for example type 38 gives 色温灯, while
				// type 5 reaches the else and gives null.
				if (device.getDeviceType() == 0) {
					title = "调光灯";
				} else if (device.getDeviceType() == 38) {
					title = "色温灯";
				} else if (device.getDeviceType() == 19) {
					title = "RGB灯";
				} else {
					title = null;
				}
        	}
        } else if (tabName.equals(MultipleLightActivity.class.getSimpleName())) {
            title = "RGBW灯";
        } else if (tabName.equals(CurtainCommonActivity.class.getSimpleName())) {
            title = "窗帘【控制盒】";
        } else if (tabName.equals(CurtainCommonActivity.class.getSimpleName())) {
            title = "窗帘【百分比】";
        } else if (tabName.equals(CurtainCommonActivity.class.getSimpleName())) {
            title = "窗帘【百叶窗】";
        } else if (tabName.equals(AuthLockResultActivity.class.getSimpleName())) {
            title = "智能门锁-授权开锁";
        } else if (tabName.equals(LockRecordActivity.class.getSimpleName())) {
            title = "开锁记录";
        } else if (tabName.equals(TemperatureAndHumidityActivity.class.getSimpleName())) {
        	if (device != null) {
        		// Only types 22 and 23 get a title here; any other type, or a null device, leaves
        		// null.
        		if (device.getDeviceType() == 22) {
        			title = "温度探测器";
        		} else if (device.getDeviceType() == 23) {
        			title = "湿度探测器";
        		} else {
        			title = null;
        		}
        	}
        } else if (tabName.equals(SensorStatusRecordActivity.class.getSimpleName())) {
        	if (device != null) {
        		// Unlike the other device branches, the final else catches every unlisted type, so
        		// any non-null device gets a title here. For example type 99 gives 门窗传感器-查看记录.
        		if (device.getDeviceType() == 55) {
        			title = "一氧化碳报警器-查看记录";
        		} else if (device.getDeviceType() == 25) {
        			title = "可燃气体报警器-查看记录";
        		} else if (device.getDeviceType() == 54) {
        			title = "水浸探测器-查看记录";
        		} else if (device.getDeviceType() == 27) {
        			title = "烟雾报警器-查看记录";
        		} else if (device.getDeviceType() == 56) {
        			title = "紧急按钮-查看记录";
        		} else if (device.getDeviceType() == 26) {
        			title = "人体传感器-查看记录";
        		} else {
        			// 门窗传感器
        			title = "门窗传感器-查看记录";
        		}
        	}
        } else if (tabName.equals(ClotheShorseActivity.class.getSimpleName())) {
            title = "晾衣架";
        } else if (tabName.equals(MusicActivity.class.getSimpleName())) {
            title = "智能音响-我的音乐";
        } else if (tabName.equals(SongPlayFragment.class.getSimpleName())) {
            title = "智能音响-播放详情";
        } else if (tabName.equals(HMMusicActivity.class.getSimpleName())) {
            title = "声必可智能音响-我的音乐";
        } else if (tabName.equals(HMSongPlayFragment.class.getSimpleName())) {
            title = "声必可智能音响-播放详情";
        } 
        // May be null, both for unrecognised names and for device-dependent screens without a
        // matching device.
        return title;
	}
}
