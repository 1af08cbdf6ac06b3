// Stand-in for the Alibaba Baichuan (Taobao) trade SDK (com.alibaba.baichuan, not served by Maven Central).
// Affiliate (Taoke) parameters of a page request.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
}
