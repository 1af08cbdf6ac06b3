/*
 * Stores a family crypt key that arrives in an event payload, then acknowledges it to the server.
 * One lazily created instance registers itself for events in its constructor. For each event,
 * onEventMainThread reads serial, familyId and cryptKey, saves the key pair through UdpKeyStore,
 * and sendKeyRequest sends the same serial back through ServerRequestBuilder and doRequestAsync.
 */
package com.zenlavex.homemate.model.lan;

import android.content.Context;

import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UdpKeyStore;

import org.json.JSONObject;

/**
 * 接收下发的家庭密钥，保存后回复服务端
 */
public class LanCryptKeyQuery extends BaseRequest {
    private static final String TAG = "a";
    private static LanCryptKeyQuery instance;

    private LanCryptKeyQuery(Context mContext) {
        // Unless the inherited mContext is already set, the first call must pass a context; if
        // both are null, construction throws a NullPointerException.
        if (mContext == null && this.mContext == null)
            throw new NullPointerException("Context is null."
                    + "Please call resetContext(Context context) first.");
        if (mContext != null)
            this.mContext = mContext;
        cmd = 281;
        registerEvent(this);
    }

    public static LanCryptKeyQuery getInstance(Context context) {
        return ensureInstance(context);
    }

    /**
     * Gets the instance of this class and ensures that the state is ready to
     * use
     *
     */
    private static LanCryptKeyQuery ensureInstance(Context context) {
        // Once the instance exists, the context given to later calls is ignored.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * Creates the instance of this class.
     */
    private static synchronized void createInstance(Context context) {
        // The null check is repeated under the class lock, so two threads that both saw null above
        // still create only one instance.
        if (instance == null) {
            instance = new LanCryptKeyQuery(context);
        }
    }


    private void sendKeyRequest(int serial) {
        CommandRequest commandRequest = ServerRequestBuilder.buildKeyRequest(
                mContext, serial, 0);
        doRequestAsync(mContext, LanCryptKeyQuery.this,
                commandRequest);
    }

    /**
     * 保存收到的familyId和cryptKey，并用收到的serial回复
     * @param e
     */
    public final void onEventMainThread(BaseEvent e) {
        synchronized (this) {
            JSONObject json = e.getPayloadJson();
            json.optInt("cryptMethod");
            // Missing keys get the org.json defaults: serial becomes 0, and familyId and cryptKey
            // become empty strings, which are still saved.
            int serial = json.optInt("serial");
            String familyId = json.optString("familyId");
            String secureKey = json.optString("cryptKey");
            UdpKeyStore.saveSecureValue(familyId, secureKey);
            sendKeyRequest(serial);
        }
    }


}
