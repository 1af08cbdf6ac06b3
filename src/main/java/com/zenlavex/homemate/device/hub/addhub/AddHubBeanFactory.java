/*
 * Builds AddHubBean objects for hub uids. Each bean gets its uid, the IP from HubIpCache, port
 * 8088, the given state and its model, and then a display name. The name is chosen in this order:
 * the name stored in GatewayDao (for state 1 only), then the product name for the model, then the
 * default string resource. createHubBeans finds each uid's model in GatewayModelCache and falls
 * back to GatewayDao. It drops the models that isMixpadHostModel accepts and builds the rest with
 * state 1.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceProductNameUtil;
import com.zenlavex.searchgateway.cache.GatewayModelCache;
import com.zenlavex.searchgateway.cache.HubIpCache;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class AddHubBeanFactory {

    public static AddHubBean createHubBean(Context context, String uid, String model, int state) {
        AddHubBean hubBean = new AddHubBean();
        hubBean.setUid(uid);//uid
        String ip = HubIpCache.getHubIp(context, uid);
        hubBean.setIp(ip);//ip
        hubBean.setPort(8088);//port
        hubBean.setHubState(state);//主机状态
        hubBean.setModel(model);
        // The default name is set first, so it remains whenever no saved name or product name can
        // be found.
        String softName = context.getString(R.string.vicenter_default_name);
        hubBean.setHubName(softName);
        // For state 1 a saved name takes priority. For example, a uid with no stored home name and
        // a model with a known product name is shown under that product name.
        if (state == 1) {
            //优先使用已保存的主机名字，没有则使用产品名称
            String modelName = null;
            modelName = GatewayDao.getInstance().getHomeName(uid);
            if (TextUtils.isEmpty(modelName)) {
                modelName = DeviceProductNameUtil.getProductName(context, hubBean.getModel());
            }
            if (!TextUtils.isEmpty(modelName)) {
                hubBean.setHubName(modelName);
            }
        } else {
            // For any other state only the product name is tried. A missing model or an unknown
            // product name is logged and leaves the default name in place.
            if (!TextUtils.isEmpty(hubBean.getModel())) {
                String modelName = DeviceProductNameUtil.getProductName(context, hubBean.getModel());
                if (TextUtils.isEmpty(modelName)) {
                    Logger2.getCommLogger().logError("获取不到产品名称" + hubBean);
                } else {
                    softName = modelName;
                    hubBean.setHubName(softName);
                }
            } else {
                Logger2.getCommLogger().logError("获取不到" + uid + "的model");
            }
        }

        return hubBean;
    }

    /**
     * Returns an empty list when there are no uids. Every bean that is kept gets state 1.
     */
    public static ArrayList<AddHubBean> createHubBeans(Context context, List<String> uids) {
        ArrayList<AddHubBean> hubBeans = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(uids)) {
            for (int i = 0, size = uids.size(); i < size; i++) {
                String uid = uids.get(i);
                // The cache is checked first, and GatewayDao is read only when the cache has no
                // model for the uid.
                String model = GatewayModelCache.getModel(context, uid);
                if (TextUtils.isEmpty(model)) {
                    model = GatewayDao.getInstance().getModel(uid);
                }
                // A missing model is only logged, and the bean is still built with a null or empty
                // model.
                if (TextUtils.isEmpty(model)) {
                    Logger2.getCommLogger().logError(uid + "'s model is " + model);
                }
                if (DeviceTypeHelper.isMixpadHostModel(model)) {
                    //此类主机不显示在主机列表中
                    continue;
                }
                AddHubBean hubBean = createHubBean(context, uid, model, 1);
                // Only the bean built from the first uid gets the flag the adapter uses to show
                // its "already added" header.
                hubBean.setShowAlreadyAddTip(i == 0);
                hubBeans.add(hubBean);
            }
        }
        return hubBeans;
    }

}
