package com.zenlavex.homemate.bo.infopush;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * A pushed hub upgrade message (info type 16). It is routed as any other message.
 */
public class InfoPushHubUpdateMsg extends InfoPushMsg {
    private static final long serialVersionUID = 1L;
}
