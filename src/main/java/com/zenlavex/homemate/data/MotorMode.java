package com.zenlavex.homemate.data;

/**
 * Description:晾衣架电机类型。How a clothes horse's motor moves, from its device description:
 * STANDARD (flag 1), SPECIAL (flag 3 or 4) and REVERSED (the rest), whose up and down are swapped.
 **/
public class MotorMode {

    public static final int STANDARD = 0;
    public static final int SPECIAL = 1;
    public static final int REVERSED = 2;
}
