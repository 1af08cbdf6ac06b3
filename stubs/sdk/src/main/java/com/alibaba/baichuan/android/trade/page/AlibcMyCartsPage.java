// Stand-in for the Alibaba Baichuan (Taobao) trade SDK (com.alibaba.baichuan, not served by Maven Central).
// The shopping cart page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
