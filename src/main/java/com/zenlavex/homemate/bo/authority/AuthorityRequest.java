/*
 * Sends grant and revoke authority commands asynchronously and routes each reply to the subclass's
 * onAuthorityResult. Both request methods build the command through ServerRequestBuilder, store
 * its cmd, and remember the authority list under the command's serial. The success callback hands
 * back the list stored for the reply's serial, while the failure callback drops it and passes
 * null.
 */
package com.zenlavex.homemate.bo.authority;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权或撤回授权
 */
public abstract class AuthorityRequest extends BaseRequest {

    private List<BaseAuthority> authorities;
    // 存储请求serial与authorities的映射关系
    private Map<Long, List<BaseAuthority>> pendingAuthorities = new HashMap<>();
    private int authorityType;

    /**
     * 申请授权
     *
     * @param authorityType 权限类型
     * @param authorities   {@link BaseAuthority}
     */
    public void requestAuthority(String uid, String familyId, int authorityType, List<BaseAuthority>
            authorities) {
        // These fields keep only the latest call's values, so a later request overwrites them
        // before an earlier reply arrives.
        this.authorityType = authorityType;
        this.authorities = authorities;
        CommandRequest commandRequest = ServerRequestBuilder.createAuthorityListRequest(uid, familyId, null, authorityType,
                authorities);
        cmd = commandRequest.getCmd();
        pendingAuthorities.put(commandRequest.getSerial(), authorities);
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 撤回授权
     *
     * @param authorityType 权限类型
     * @param authorities   {@link BaseAuthority}
     */
    public void requestRevoke(String uid, String familyId, int authorityType, List<BaseAuthority>
            authorities) {
        this.authorityType = authorityType;
        this.authorities = authorities;
        // Here uid goes in the third argument and the first is null, the reverse of
        // requestAuthority.
        CommandRequest commandRequest = ServerRequestBuilder.createAuthorityListRequest(null, familyId, uid, authorityType,
                authorities);
        cmd = commandRequest.getCmd();
        pendingAuthorities.put(commandRequest.getSerial(), authorities);
        doRequestAsync(mContext, this, commandRequest);
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public List<BaseAuthority> getAuthorities() {
        return authorities;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        // remove yields null if no list was stored for this serial.
        onAuthorityResult(baseEvent, pendingAuthorities.remove(baseEvent.getSerial()));
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        // On result code 30 with a non-empty uid, that uid is removed through DeviceUtils2 for the
        // current family and a "device" view event is posted before the callback runs.
        if (baseEvent.getResult() == 30 && !TextUtils.isEmpty(baseEvent.getUid())) {
            DeviceUtils2.removeUid(mContext, FamilyManager.getCurrentFamilyId(), baseEvent.getUid());
            ViewEvent.postViewEvent("device");
        }
        pendingAuthorities.remove(baseEvent.getSerial());
        onAuthorityResult(baseEvent, null);
    }

    public abstract void onAuthorityResult(BaseEvent baseEvent, List<BaseAuthority> authorities);
}
