/*
 * Single callback that delivers an event, a linkage id and a light linkage id. It also passes
 * separate condition and output lists for the light and sensor linkages, plus event path and
 * gateway string lists.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

public interface LinkageResultListener {

    void onLinkageResult(BaseEvent event, String LinkageId, String lightLinkageId, List<LinkageCondition> lightLinkageConditions
            , List<LinkageOutput> lightLinkageOutputs, List<LinkageCondition> sensorLinkageConditions, List<LinkageOutput> sensorLinkageOutputs

            , List<String> evtPaths, List<String> gateways);
}
