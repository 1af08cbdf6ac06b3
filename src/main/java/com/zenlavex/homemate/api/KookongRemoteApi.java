/*
 * Wraps the Kookong infrared SDK in static calls. init registers with the SDK, and each other
 * method starts one SDK request and delivers its outcome through an IRequestResult. Most wrappers
 * install an anonymous callback that forwards either the SDK's message string and payload or its
 * error code and message to the caller's callback unchanged. The air-conditioner methods pass the
 * caller's callback straight to the SDK. Results of earlier calls feed later ones: getAreaId
 * yields the area id that getOperators and getIptvStbs take, and brand and remote ids feed the
 * remote and IR data lookups.
 */
package com.zenlavex.homemate.api;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.AcIr;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.CountryInfo;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;

import java.util.List;

/**
 * 万能红外 ，Kookong SDK 接口
 */
public class KookongRemoteApi extends AppBootstrap {

    /**
     * Fixed SDK name that init hands to KookongSDK.init on every call.
     */
    private static final String sdkName = "sdk_android";

    /**
     * 初始化Kookong SDK
     *
     * @param deviceId  设备号
     * @param transCode 接入码
     * @return 初始化是否成功
     */
    public static boolean init(String deviceId, String transCode) {
        // Uses the context inherited from AppBootstrap together with the fixed sdkName, and
        // returns the SDK's boolean unchanged.
        return KookongSDK.init(context, sdkName, deviceId, transCode);
    }

    /**
     * 获取国家列表
     *
     * @param languageCode 语言编码
     * @param requestResult 请求结果回调，可为null
     */
    public static void getCountryList(String languageCode, final IRequestResult<List<CountryInfo>> requestResult) {
        // Both branches of this wrapper check for a null requestResult, so a null callback is
        // tolerated and the SDK result is then dropped.
        KookongSDK.getCountry(languageCode, new IRequestResult<List<CountryInfo>>() {
            @Override
            public void onSuccess(String s, List<CountryInfo> countryInfos) {
                if (requestResult != null) {
                    requestResult.onSuccess(s, countryInfos);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (requestResult != null) {
                    requestResult.onFail(integer, s);
                }
            }
        });
    }

    /**
     * 获取地区ID
     *
     * @param countryEN 国家
     * @param stateEN   省份
     * @param cityEN    城市
     * @param requestResult 请求结果回调
     */
    public static void getAreaId(String countryEN, String stateEN, String cityEN, final IRequestResult<Integer> requestResult) {
        // Unlike getCountryList, this wrapper and the later wrapping methods call requestResult
        // without a null check, so the callback must be non-null when the SDK answers.
        KookongSDK.getAreaId(countryEN, stateEN, cityEN, new IRequestResult<Integer>() {
            @Override
            public void onSuccess(String s, Integer integer) {
                requestResult.onSuccess(s, integer);
            }

            @Override
            public void onFail(Integer integer, String s) {
                requestResult.onFail(integer, s);
            }
        });
    }

    /**
     * 获取机顶盒运营商接口
     *
     * @param areaId 地区id
     * @param requestResult 请求结果回调
     */
    public static void getOperators(int areaId, final IRequestResult<SpList> requestResult) {
        // Takes the area id that getAreaId delivers and forwards the SpList exactly as received.
        KookongSDK.getOperaters(areaId, new IRequestResult<SpList>() {
            @Override
            public void onSuccess(String s, SpList spList) {
                requestResult.onSuccess(s, spList);
            }

            @Override
            public void onFail(Integer integer, String s) {
                requestResult.onFail(integer, s);
            }
        });
    }

    /**
     * 获取IPTV机顶盒列表
     *
     * @param areaId    地区id
     * @param requestResult 请求结果回调
     */
    public static void getIptvStbs(int areaId, final IRequestResult<StbList> requestResult) {
        // Follows the same forwarding pattern as getOperators, with a StbList payload.
        KookongSDK.getIPTV(areaId, new IRequestResult<StbList>() {
            @Override
            public void onSuccess(String s, StbList sList) {
                requestResult.onSuccess(s, sList);
            }

            @Override
            public void onFail(Integer integer, String s) {
                requestResult.onFail(integer, s);
            }
        });
    }

    /**
     * 获取品牌列表
     *
     * @param typeId        遥控器类型id
     * @param languageCode  语言编码
     * @param requestResult 请求结果回调
     */
    public static void getBrandList(int typeId, String languageCode, final IRequestResult<BrandList> requestResult) {
        // Calls the network variant getBrandListFromNet, with typeId selecting the remote type and
        // the language code passed through.
        KookongSDK.getBrandListFromNet(typeId, languageCode, new IRequestResult<BrandList>() {
            @Override
            public void onSuccess(String s, BrandList brandList) {
                requestResult.onSuccess(s, brandList);
            }

            @Override
            public void onFail(Integer integer, String s) {
                requestResult.onFail(integer, s);
            }
        });
    }

    /**
     * 获取遥控器ID
     *
     * @param typeId 遥控器类型id
     * @param brandId    品牌id
     * @param languageCode  语言编码
     * @param requestResult 请求结果回调
     */
    public static void getRemoteIds(int typeId, int brandId, String languageCode,
                                    final IRequestResult<RemoteList> requestResult) {
        KookongSDK.getAllRemoteIds(typeId, brandId, languageCode, new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String s, RemoteList remoteList) {
                requestResult.onSuccess(s, remoteList);
            }

            @Override
            public void onFail(Integer integer, String s) {
                requestResult.onFail(integer, s);
            }
        });
    }

    /**
     * 分页获取遥控器ID
     *
     * @param typeId         遥控器类型id
     * @param brandId         品牌id
     * @param startIndex     起始位置
     * @param pageSize       拉取的大小
     * @param requestResult 请求结果回调
     */
    public static void getRemoteIdsByRange(int typeId, int brandId, int startIndex, int pageSize,
                                           final IRequestResult<RemoteList> requestResult) {
        // Uses the paged SDK overload, which takes no language code. startIndex and pageSize
        // select the slice, so startIndex 20 with pageSize 10 asks for 10 entries starting at
        // index 20.
        KookongSDK.getAllRemoteIds(typeId, brandId, startIndex, pageSize, new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String s, RemoteList remoteList) {
                requestResult.onSuccess(s, remoteList);
            }

            @Override
            public void onFail(Integer integer, String s) {
                requestResult.onFail(integer, s);
            }
        });
    }

    /**
     * 获取遥控器的按键信息，语言码为空字符串
     *
     * @param remoteId     遥控器id
     * @param matchCount   按键匹配数
     * @param result 请求结果回调
     */
    public static void getIrData(String remoteId, int matchCount,
                                 final IRequestResult<IrDataList> result) {
        // Delegates to getIrDataById with an empty language code, so both paths reach the same SDK
        // call.
        getIrDataById(remoteId, matchCount, "", result);
    }

    /**
     * 获取遥控器的按键信息
     *
     * @param remoteId     遥控器id
     * @param matchCount   按键匹配数
     * @param languageCode 语言码
     * @param requestResult 请求结果回调
     */
    public static void getIrDataById(String remoteId, int matchCount, String languageCode,
                                     final IRequestResult<IrDataList> requestResult) {
        KookongSDK.getIRDataById(remoteId, matchCount, languageCode, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String s, IrDataList irDataList) {
                requestResult.onSuccess(s, irDataList);
            }

            @Override
            public void onFail(Integer integer, String s) {
                requestResult.onFail(integer, s);
            }
        });
    }

    /**
     * 获取空调的默认状态
     *
     * @param cacheKey 缓存key
     * @param result 请求结果回调
     */
    public static void getDefaultAcStatus(String cacheKey, final IRequestResult<ACStateV2> result) {
        // The caller's callback goes to the SDK directly, with no forwarding layer in between.
        KookongSDK.getDefaultACStatus(cacheKey, result);
    }

    public static void getAcStatus(String cacheKey, String remoteId,
                                   IRequestResult<ACStateV2> result) {
        KookongSDK.getACStatus(cacheKey, remoteId, result);
    }

    public static void saveAcStatus(String sAcStatus, String cacheKey,
                                    IRequestResult<String> result) {
        // The argument order differs from getAcStatus: the status string comes first and the cache
        // key second.
        KookongSDK.saveACStatus(sAcStatus, cacheKey, result);
    }

    /**
     * 根据空调状态获取红外码
     *
     * @param remoteId 遥控器id
     * @param matchCount 匹配数
     * @param msg 空调状态
     * @param sence 码类型
     * @param cacheKey 缓存key
     * @param result 请求结果回调
     */
    public static void getAcIr(String remoteId, String matchCount, String msg, int sence,
                               String cacheKey, IRequestResult<AcIr> result) {
        // matchCount is a String here, unlike the int that getIrDataById takes, and is passed
        // through unchanged.
        KookongSDK.getACIrByCmd(remoteId, matchCount, msg, sence, cacheKey, result);

    }
}
