/*
 * Asks the server to add a channel to the collection and, on success, stores the channel returned
 * in the reply locally. The outcome is reported first through the abstract onCollectResult, which
 * subclasses supply, and then to the optional eventDataListener. cancel unregisters from the bus
 * and stops the pending request, so a later reply is not handled.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.event.CollectChannelEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectChannelRequest extends BaseRequest {

    public void collectChannel(Context context,ChannelCollection channelCollection) {
        CommandRequest commandRequest = ServerRequestBuilder.buildCollectChannel(context, channelCollection);
        commandRequest.getConfig().state = 2;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(CollectChannelEvent event) {
        long reSerial = event.getSerial();
        // Command 139 marks a collect reply; events with an untracked serial or another command
        // are only logged.
        if (needProcess(reSerial) && event.getCmd() == 139) {
            unregisterEvent(this);
            boolean isUpdate = isUpdateData(reSerial, event.getResult());
            if (isUpdate) {
                return;
            }
            stopRequest(reSerial);
            if (event.getResult()== 0){
               List<ChannelCollection> collections = new ArrayList<>();
               collections.add(event.getChannelCollection());
               // The single returned channel is wrapped in a list because saveAll takes a list; an
               // empty string array is passed as the second argument.
               new ChannelCollectionDao().saveAll(collections, new String[0]);
            }
            onCollectResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int state) {
        // Failures are posted as a reply with command 139, the same serial and no channel.
        // onEventMainThread therefore handles them, and a nonzero state skips the save.
        EventBus.getDefault().post(new CollectChannelEvent(139, serial, state, null));
    }

    public abstract  void onCollectResult(int result);
}
