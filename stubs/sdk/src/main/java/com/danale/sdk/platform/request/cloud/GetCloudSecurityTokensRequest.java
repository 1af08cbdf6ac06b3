// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the request for cloud play tokens.
package com.danale.sdk.platform.request.cloud;

public class GetCloudSecurityTokensRequest {

    public static class Request {
        private int num;
        private long cur_time;
        private int chan_no;
        private String device_id;

        public void setNum(int num) {
            this.num = num;
        }

        public void setCur_time(long cur_time) {
            this.cur_time = cur_time;
        }

        public void setChan_no(int chan_no) {
            this.chan_no = chan_no;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }
}
