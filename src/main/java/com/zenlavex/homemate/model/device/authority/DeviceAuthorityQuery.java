/*
 * Gathers the authority entries for one device by running two device queries against the current
 * family, one after the other, and reports the merged list once through onAuthorityResult.
 * queryAuthority clears the shared list and starts the first query. Only if that query succeeds
 * does the second one run, and both append into the same list. Both listeners are created lazily
 * and reused on later calls, and stopQuery cancels their requests.
 */
package com.zenlavex.homemate.model.device.authority;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.model.family.AuthorityDeviceListModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备权限查询类
 */
public class DeviceAuthorityQuery {

    /**
     * Both listeners fill this list, and the same instance is handed to onAuthorityResult. A
     * caller that keeps it will see it cleared by the next queryAuthority.
     */
    private List<HomeMateAuthority> authorityList = new ArrayList<>();
    private Device device;

    public DeviceAuthorityQuery(Device device) {
        this.device = device;
    }

    private AuthorityDeviceListModel familyDeviceListener;
    private AuthorityDeviceListModel sharedAuthorityListener;

    public void queryAuthority() {
        authorityList.clear();
        if (familyDeviceListener == null) {
            familyDeviceListener = new AuthorityDeviceListModel() {
                @Override
                public void handleResult(BaseEvent event) {
                    // Each listener stops its own request as soon as any result arrives, before
                    // looking at it.
                    BaseRequest.stopRequests(familyDeviceListener);
                    if (event.isSuccess()) {
                        handleAuthorityEvent(event);
                        // 第一次查询成功后再进行第二次查询
                        if (sharedAuthorityListener == null) {
                            sharedAuthorityListener = new AuthorityDeviceListModel() {
                                @Override
                                public void handleResult(BaseEvent event) {
                                    BaseRequest.stopRequests(sharedAuthorityListener);
                                    if (event.isSuccess()) {
                                        handleAuthorityEvent(event);
                                    }
                                    // Reported with result 0 whether or not the second query
                                    // succeeded. On failure the list holds only the first query's
                                    // entries.
                                    onAuthorityResult(authorityList, 0);
                                }
                            };
                        }
                        // Same arguments as the first query except the last, 6 instead of 1. It is
                        // issued only from the first query's success branch.
                        sharedAuthorityListener.queryDevices(null, FamilyManager.getCurrentFamilyId(), device.getUid(), 2, 6);
                    } else {
                        //直接返回结果
                        onAuthorityResult(authorityList, event.getResult());
                    }
                }
            };
        }
        familyDeviceListener.queryDevices(null, FamilyManager.getCurrentFamilyId(), device.getUid(), 2, 1);
    }

    /**
     * Adds the list carried by a QueryFamilyDeviceAuthroityEvent. Events of any other type, and
     * empty lists, add nothing.
     */
    private void handleAuthorityEvent(BaseEvent event) {
        if (event instanceof QueryFamilyDeviceAuthroityEvent) {
            QueryFamilyDeviceAuthroityEvent familyDeviceAuthroityEvent = (QueryFamilyDeviceAuthroityEvent) event;
            if (CollectionUtils.isNotEmpty(familyDeviceAuthroityEvent.getHomeMateAuthorityList())) {
                authorityList.addAll(familyDeviceAuthroityEvent.getHomeMateAuthorityList());
            }
        }
    }

    public void stopQuery() {
        BaseRequest.stopRequests(familyDeviceListener, sharedAuthorityListener);
    }

    /**
     * Empty hook for subclasses. result is the failing event's code when the first query fails,
     * otherwise 0.
     */
    public void onAuthorityResult(List<HomeMateAuthority> authorityList, int result) {

    }
}
