package com.zenlavex.homemate.user.store;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * 回调定义
 */

public interface TaobaoActionCallback {

    /**
     * 请求打开商品详情页
     */
    void onDetailPageRequested(AlibcBasePage alibcBasePage, AlibcShowParams alibcShowParams, AlibcTaokeParams alibcTaokeParams, Map<String, String> trackParams);

    /**
     * 解析数据后通知回来的
     *
     * @param goodDesc 商品描述
     * @param imageUrl 主图链接
     */
    void onSourceParsed(String goodDesc, String imageUrl);

    /**
     * 请求打开购物车页
     */
    void onCartPageRequested(AlibcBasePage alibcBasePage, AlibcShowParams alibcShowParams, AlibcTaokeParams alibcTaokeParams, Map<String, String> trackParams);

    /**
     * 去个性设置语音
     */
    void onPersonalVoiceRequested();
}
