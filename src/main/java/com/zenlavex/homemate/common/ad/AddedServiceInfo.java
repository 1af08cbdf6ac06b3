package com.zenlavex.homemate.common.ad;

import java.util.List;

/**
 * A value-added service entry of the my-center list, parsed with Gson from its JSON param: the
 * page it opens (url, url_type "normal" for a plain page), the device models that hide it
 * (no_display) and its pictures by screen size (ad_pics).
 */
public class AddedServiceInfo {
    private String url_type;
    private String url;
    private List<NoDisplayModel> no_display;
    private List<AdPic> ad_pics;

    public String getUrl_type() {
        return url_type;
    }

    public String getUrl() {
        return url;
    }

    public List<NoDisplayModel> getNo_display() {
        return no_display;
    }

    public List<AdPic> getAd_pics() {
        return ad_pics;
    }

    /**
     * A device model; a family with such a device does not see the service.
     */
    public static class NoDisplayModel {
        private String model_id;

        public String getModel_id() {
            return model_id;
        }
    }

    /**
     * A picture for one screen size, e.g. dpi "1080x1920".
     */
    public static class AdPic {
        private String dpi;
        private String pic_url;

        public String getDpi() {
            return dpi;
        }

        public String getPic_url() {
            return pic_url;
        }
    }
}
