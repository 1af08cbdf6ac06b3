// Stand-in for the Alibaba Baichuan (Taobao) trade SDK (com.alibaba.baichuan, not served by Maven Central).
// The result of a trade; never produced here.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
