package com.zenlavex.homemate.device.smartlock;

import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.base.Marker;

public class SmartLockContract {

    interface AuthResultView extends GenericMarker {

        /**
         * 展示授权情况
         *
         * @param pwdUseType 开门类型1.1次性密码2.指定次数3.指定日期4.长期使用
         * @param number     使用次数
         * @param day        使用日期
         */
        void showAuthorization(int pwdUseType, int number, String day);

    }

    interface PwdLimitView extends Marker {

        /**
         * 长期有效
         */
        void setPermanent();

        /**
         * 使用次数
         *
         * @param number 使用次数
         */
        void setCountLimit(int number);

        /**
         * 使用日期
         *
         * @param date 日期
         */
        void setDayLimit(String date);


    }

}
