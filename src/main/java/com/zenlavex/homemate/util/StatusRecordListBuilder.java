package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.security.adapters.DateItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatusRecordListBuilder {

    /**
     * 生成日期和StatusRecord的combo list
     */
    public static List<Object> buildStatusList(LinkedHashMap<String, List<StatusRecord>> statusRecordMap) {
        List<Object> comboList = new ArrayList<Object>();

        if (statusRecordMap != null && statusRecordMap.size() > 0) {
            // Entries keep the map's insertion order, with each date header right before its
            // records. A key blank by StringUtil's test adds its records without a header.
            for (Map.Entry<String, List<StatusRecord>> itemEntry : statusRecordMap.entrySet()) {
                // 添加日期的item
                if (!StringUtil.isSameOrEmpty(itemEntry.getKey(), "")) {
                    DateItem dateItem = new DateItem();
                    dateItem.setLabel(itemEntry.getKey());
                    comboList.add(dateItem);
                }
                // 添加List<StatusRecord>
                comboList.addAll(itemEntry.getValue());
            }
        }
        // Never null; empty when the map is null or empty.
        return comboList;
    }
}
