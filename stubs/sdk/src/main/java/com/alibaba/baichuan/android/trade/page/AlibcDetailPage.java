// Stand-in for the Alibaba Baichuan (Taobao) trade SDK (com.alibaba.baichuan, not served by Maven Central).
// A goods detail page, by URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    private final String url;

    public AlibcDetailPage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
