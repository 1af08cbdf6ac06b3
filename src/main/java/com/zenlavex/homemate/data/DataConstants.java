/*
 * Holds nothing but public int constants: no methods, no instance state and no required order of
 * use. Most fields come in blocks that open with a small value, followed by numbers five apart
 * listed as a higher run of 26 before the lower run it continues. Neighbouring blocks dovetail:
 * the 47 block ends at 7202 and the 48 block's lower run starts at 7207. Each field is a static
 * final int set from a literal, so the Java compiler copies its value into every class that reads
 * it, and an edit reaches those classes only when they are recompiled.
 */
package com.zenlavex.homemate.data;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static,
 * so none of them needs an instance.
 */
public class DataConstants {

    /**
     * Opens the block whose listed values span 6947 to 7202. The higher run 7077 to 7202 is listed
     * first, 26 values five apart (7077 + 25 × 5 = 7202). The lower run 6947 to 7072 follows it,
     * and 6947 sits five above 6942, where the 46 block ends.
     */
    public static final int VALUE_47 = 47;
    /**
     * The declarations here use the order 'public final static' and others use 'public static
     * final'. Java accepts modifiers in any order, so both spellings declare the same kind of
     * constant.
     */
    public final static int VALUE_7077 = 7077;
    public final static int VALUE_7082 = 7082;
    public final static int VALUE_7087 = 7087;
    public final static int VALUE_7092 = 7092;
    public final static int VALUE_7097 = 7097;
    public final static int VALUE_7102 = 7102;
    public final static int VALUE_7107 = 7107;
    public final static int VALUE_7112 = 7112;
    public final static int VALUE_7117 = 7117;
    public final static int VALUE_7122 = 7122;
    public final static int VALUE_7127 = 7127;
    public final static int VALUE_7132 = 7132;
    public final static int VALUE_7137 = 7137;
    public final static int VALUE_7142 = 7142;
    public final static int VALUE_7147 = 7147;
    public final static int VALUE_7152 = 7152;
    public final static int VALUE_7157 = 7157;
    public final static int VALUE_7162 = 7162;
    public final static int VALUE_7167 = 7167;
    public final static int VALUE_7172 = 7172;
    public final static int VALUE_7177 = 7177;
    public final static int VALUE_7182 = 7182;
    public final static int VALUE_7187 = 7187;
    public final static int VALUE_7192 = 7192;
    public final static int VALUE_7197 = 7197;
    public final static int VALUE_7202 = 7202;
    /**
     * Lower run of the 47 block: 6947 to 7072 in steps of five. It ends five below 7077, where the
     * higher run starts, so the block covers 6947 to 7202 without a break.
     */
    public final static int VALUE_6947 = 6947;
    public final static int VALUE_6952 = 6952;
    public final static int VALUE_6957 = 6957;
    public final static int VALUE_6962 = 6962;
    public final static int VALUE_6967 = 6967;
    public final static int VALUE_6972 = 6972;
    public final static int VALUE_6977 = 6977;
    public final static int VALUE_6982 = 6982;
    public final static int VALUE_6987 = 6987;
    public final static int VALUE_6992 = 6992;
    public final static int VALUE_6997 = 6997;
    public final static int VALUE_7002 = 7002;
    public final static int VALUE_7007 = 7007;
    public final static int VALUE_7012 = 7012;
    public final static int VALUE_7017 = 7017;
    public final static int VALUE_7022 = 7022;
    public final static int VALUE_7027 = 7027;
    public final static int VALUE_7032 = 7032;
    public final static int VALUE_7037 = 7037;
    public final static int VALUE_7042 = 7042;
    public final static int VALUE_7047 = 7047;
    public final static int VALUE_7052 = 7052;
    public final static int VALUE_7057 = 7057;
    public final static int VALUE_7062 = 7062;
    public final static int VALUE_7067 = 7067;
    public final static int VALUE_7072 = 7072;

    /**
     * Opens the 48 block. Its higher run goes from 7337 to 7462 (7337 + 25 × 5) and its lower run
     * from 7207 to 7332. The lower run picks up five after the 47 block's top value, 7202.
     */
    public static final int VALUE_48 = 48;
    public final static int VALUE_7337 = 7337;
    public final static int VALUE_7342 = 7342;
    public final static int VALUE_7347 = 7347;
    public final static int VALUE_7352 = 7352;
    public final static int VALUE_7357 = 7357;
    public final static int VALUE_7362 = 7362;
    public final static int VALUE_7367 = 7367;
    public final static int VALUE_7372 = 7372;
    public final static int VALUE_7377 = 7377;
    public final static int VALUE_7382 = 7382;
    public final static int VALUE_7387 = 7387;
    public final static int VALUE_7392 = 7392;
    public final static int VALUE_7397 = 7397;
    public final static int VALUE_7402 = 7402;
    public final static int VALUE_7407 = 7407;
    public final static int VALUE_7412 = 7412;
    public final static int VALUE_7417 = 7417;
    public final static int VALUE_7422 = 7422;
    public final static int VALUE_7427 = 7427;
    public final static int VALUE_7432 = 7432;
    public final static int VALUE_7437 = 7437;
    public final static int VALUE_7442 = 7442;
    public final static int VALUE_7447 = 7447;
    public final static int VALUE_7452 = 7452;
    public final static int VALUE_7457 = 7457;
    public final static int VALUE_7462 = 7462;
    /**
     * Lower run of the 48 block, 7207 to 7332, 26 values. It stops five short of 7337, where the
     * higher run listed above begins.
     */
    public final static int VALUE_7207 = 7207;
    public final static int VALUE_7212 = 7212;
    public final static int VALUE_7217 = 7217;
    public final static int VALUE_7222 = 7222;
    public final static int VALUE_7227 = 7227;
    public final static int VALUE_7232 = 7232;
    public final static int VALUE_7237 = 7237;
    public final static int VALUE_7242 = 7242;
    public final static int VALUE_7247 = 7247;
    public final static int VALUE_7252 = 7252;
    public final static int VALUE_7257 = 7257;
    public final static int VALUE_7262 = 7262;
    public final static int VALUE_7267 = 7267;
    public final static int VALUE_7272 = 7272;
    public final static int VALUE_7277 = 7277;
    public final static int VALUE_7282 = 7282;
    public final static int VALUE_7287 = 7287;
    public final static int VALUE_7292 = 7292;
    public final static int VALUE_7297 = 7297;
    public final static int VALUE_7302 = 7302;
    public final static int VALUE_7307 = 7307;
    public final static int VALUE_7312 = 7312;
    public final static int VALUE_7317 = 7317;
    public final static int VALUE_7322 = 7322;
    public final static int VALUE_7327 = 7327;
    public final static int VALUE_7332 = 7332;

    /**
     * Opens the 49 block. The higher run is 7597 to 7722 and the lower run is 7467 to 7592, which
     * continues five after 7462, the top of the 48 block.
     */
    public static final int VALUE_49 = 49;
    public final static int VALUE_7597 = 7597;
    public final static int VALUE_7602 = 7602;
    public final static int VALUE_7607 = 7607;
    public final static int VALUE_7612 = 7612;
    public final static int VALUE_7617 = 7617;
    public final static int VALUE_7622 = 7622;
    public final static int VALUE_7627 = 7627;
    public final static int VALUE_7632 = 7632;
    public final static int VALUE_7637 = 7637;
    public final static int VALUE_7642 = 7642;
    public final static int VALUE_7647 = 7647;
    public final static int VALUE_7652 = 7652;
    public final static int VALUE_7657 = 7657;
    public final static int VALUE_7662 = 7662;
    public final static int VALUE_7667 = 7667;
    public final static int VALUE_7672 = 7672;
    public final static int VALUE_7677 = 7677;
    public final static int VALUE_7682 = 7682;
    public final static int VALUE_7687 = 7687;
    public final static int VALUE_7692 = 7692;
    public final static int VALUE_7697 = 7697;
    public final static int VALUE_7702 = 7702;
    public final static int VALUE_7707 = 7707;
    public final static int VALUE_7712 = 7712;
    public final static int VALUE_7717 = 7717;
    public final static int VALUE_7722 = 7722;
    /**
     * Lower run of the 49 block: 7467 + 25 × 5 = 7592, just under the higher run's first value,
     * 7597.
     */
    public final static int VALUE_7467 = 7467;
    public final static int VALUE_7472 = 7472;
    public final static int VALUE_7477 = 7477;
    public final static int VALUE_7482 = 7482;
    public final static int VALUE_7487 = 7487;
    public final static int VALUE_7492 = 7492;
    public final static int VALUE_7497 = 7497;
    public final static int VALUE_7502 = 7502;
    public final static int VALUE_7507 = 7507;
    public final static int VALUE_7512 = 7512;
    public final static int VALUE_7517 = 7517;
    public final static int VALUE_7522 = 7522;
    public final static int VALUE_7527 = 7527;
    public final static int VALUE_7532 = 7532;
    public final static int VALUE_7537 = 7537;
    public final static int VALUE_7542 = 7542;
    public final static int VALUE_7547 = 7547;
    public final static int VALUE_7552 = 7552;
    public final static int VALUE_7557 = 7557;
    public final static int VALUE_7562 = 7562;
    public final static int VALUE_7567 = 7567;
    public final static int VALUE_7572 = 7572;
    public final static int VALUE_7577 = 7577;
    public final static int VALUE_7582 = 7582;
    public final static int VALUE_7587 = 7587;
    public final static int VALUE_7592 = 7592;

    /**
     * Opens the 50 block. The higher run is 7857 to 7982 and the lower run is 7727 to 7852. The
     * lower run starts five above 7722, the last value of the 49 block.
     */
    public final static int VALUE_50 = 50;
    public final static int VALUE_7857 = 7857;
    public final static int VALUE_7862 = 7862;
    public final static int VALUE_7867 = 7867;
    public final static int VALUE_7872 = 7872;
    public final static int VALUE_7877 = 7877;
    public final static int VALUE_7882 = 7882;
    public final static int VALUE_7887 = 7887;
    public final static int VALUE_7892 = 7892;
    public final static int VALUE_7897 = 7897;
    public final static int VALUE_7902 = 7902;
    public final static int VALUE_7907 = 7907;
    public final static int VALUE_7912 = 7912;
    public final static int VALUE_7917 = 7917;
    public final static int VALUE_7922 = 7922;
    public final static int VALUE_7927 = 7927;
    public final static int VALUE_7932 = 7932;
    public final static int VALUE_7937 = 7937;
    public final static int VALUE_7942 = 7942;
    public final static int VALUE_7947 = 7947;
    public final static int VALUE_7952 = 7952;
    public final static int VALUE_7957 = 7957;
    public final static int VALUE_7962 = 7962;
    public final static int VALUE_7967 = 7967;
    public final static int VALUE_7972 = 7972;
    public final static int VALUE_7977 = 7977;
    public final static int VALUE_7982 = 7982;
    /**
     * Lower run of the 50 block, 7727 to 7852 in steps of five. It meets the higher run at 7857
     * with the same spacing.
     */
    public final static int VALUE_7727 = 7727;
    public final static int VALUE_7732 = 7732;
    public final static int VALUE_7737 = 7737;
    public final static int VALUE_7742 = 7742;
    public final static int VALUE_7747 = 7747;
    public final static int VALUE_7752 = 7752;
    public final static int VALUE_7757 = 7757;
    public final static int VALUE_7762 = 7762;
    public final static int VALUE_7767 = 7767;
    public final static int VALUE_7772 = 7772;
    public final static int VALUE_7777 = 7777;
    public final static int VALUE_7782 = 7782;
    public final static int VALUE_7787 = 7787;
    public final static int VALUE_7792 = 7792;
    public final static int VALUE_7797 = 7797;
    public final static int VALUE_7802 = 7802;
    public final static int VALUE_7807 = 7807;
    public final static int VALUE_7812 = 7812;
    public final static int VALUE_7817 = 7817;
    public final static int VALUE_7822 = 7822;
    public final static int VALUE_7827 = 7827;
    public final static int VALUE_7832 = 7832;
    public final static int VALUE_7837 = 7837;
    public final static int VALUE_7842 = 7842;
    public final static int VALUE_7847 = 7847;
    public final static int VALUE_7852 = 7852;

    /**
     * Opens the 51 block. The higher run is 8117 to 8242 (8117 + 125) and the lower run is 7987 to
     * 8112. The lower run follows the 50 block's 7982 by five.
     */
    public final static int VALUE_51 = 51;
    public final static int VALUE_8117 = 8117;
    public final static int VALUE_8122 = 8122;
    public final static int VALUE_8127 = 8127;
    public final static int VALUE_8132 = 8132;
    public final static int VALUE_8137 = 8137;
    public final static int VALUE_8142 = 8142;
    public final static int VALUE_8147 = 8147;
    public final static int VALUE_8152 = 8152;
    public final static int VALUE_8157 = 8157;
    public final static int VALUE_8162 = 8162;
    public final static int VALUE_8167 = 8167;
    public final static int VALUE_8172 = 8172;
    public final static int VALUE_8177 = 8177;
    public final static int VALUE_8182 = 8182;
    public final static int VALUE_8187 = 8187;
    public final static int VALUE_8192 = 8192;
    public final static int VALUE_8197 = 8197;
    public final static int VALUE_8202 = 8202;
    public final static int VALUE_8207 = 8207;
    public final static int VALUE_8212 = 8212;
    public final static int VALUE_8217 = 8217;
    public final static int VALUE_8222 = 8222;
    public final static int VALUE_8227 = 8227;
    public final static int VALUE_8232 = 8232;
    public final static int VALUE_8237 = 8237;
    public final static int VALUE_8242 = 8242;
    /**
     * Lower run of the 51 block, 7987 to 8112. Its 26th value, 8112, is five below the higher
     * run's 8117.
     */
    public final static int VALUE_7987 = 7987;
    public final static int VALUE_7992 = 7992;
    public final static int VALUE_7997 = 7997;
    public final static int VALUE_8002 = 8002;
    public final static int VALUE_8007 = 8007;
    public final static int VALUE_8012 = 8012;
    public final static int VALUE_8017 = 8017;
    public final static int VALUE_8022 = 8022;
    public final static int VALUE_8027 = 8027;
    public final static int VALUE_8032 = 8032;
    public final static int VALUE_8037 = 8037;
    public final static int VALUE_8042 = 8042;
    public final static int VALUE_8047 = 8047;
    public final static int VALUE_8052 = 8052;
    public final static int VALUE_8057 = 8057;
    public final static int VALUE_8062 = 8062;
    public final static int VALUE_8067 = 8067;
    public final static int VALUE_8072 = 8072;
    public final static int VALUE_8077 = 8077;
    public final static int VALUE_8082 = 8082;
    public final static int VALUE_8087 = 8087;
    public final static int VALUE_8092 = 8092;
    public final static int VALUE_8097 = 8097;
    public final static int VALUE_8102 = 8102;
    public final static int VALUE_8107 = 8107;
    public final static int VALUE_8112 = 8112;


    /**
     * Opens the 56 block, although the opening value jumps from 51 to 56. The numbered runs still
     * continue directly: the higher run is 8377 to 8502, and the lower run 8247 to 8372 starts
     * five above 8242, the top of the 51 block.
     */
    public final static int VALUE_56 = 56;
    public final static int VALUE_8377 = 8377;
    public final static int VALUE_8382 = 8382;
    public final static int VALUE_8387 = 8387;
    public final static int VALUE_8392 = 8392;
    public final static int VALUE_8397 = 8397;
    public final static int VALUE_8402 = 8402;
    public final static int VALUE_8407 = 8407;
    public final static int VALUE_8412 = 8412;
    public final static int VALUE_8417 = 8417;
    public final static int VALUE_8422 = 8422;
    public final static int VALUE_8427 = 8427;
    public final static int VALUE_8432 = 8432;
    public final static int VALUE_8437 = 8437;
    public final static int VALUE_8442 = 8442;
    public final static int VALUE_8447 = 8447;
    public final static int VALUE_8452 = 8452;
    public final static int VALUE_8457 = 8457;
    public final static int VALUE_8462 = 8462;
    public final static int VALUE_8467 = 8467;
    public final static int VALUE_8472 = 8472;
    public final static int VALUE_8477 = 8477;
    public final static int VALUE_8482 = 8482;
    public final static int VALUE_8487 = 8487;
    public final static int VALUE_8492 = 8492;
    public final static int VALUE_8497 = 8497;
    public final static int VALUE_8502 = 8502;
    /**
     * Lower run of the 56 block, 8247 to 8372 (8247 + 25 × 5). It ends five below 8377.
     */
    public final static int VALUE_8247 = 8247;
    public final static int VALUE_8252 = 8252;
    public final static int VALUE_8257 = 8257;
    public final static int VALUE_8262 = 8262;
    public final static int VALUE_8267 = 8267;
    public final static int VALUE_8272 = 8272;
    public final static int VALUE_8277 = 8277;
    public final static int VALUE_8282 = 8282;
    public final static int VALUE_8287 = 8287;
    public final static int VALUE_8292 = 8292;
    public final static int VALUE_8297 = 8297;
    public final static int VALUE_8302 = 8302;
    public final static int VALUE_8307 = 8307;
    public final static int VALUE_8312 = 8312;
    public final static int VALUE_8317 = 8317;
    public final static int VALUE_8322 = 8322;
    public final static int VALUE_8327 = 8327;
    public final static int VALUE_8332 = 8332;
    public final static int VALUE_8337 = 8337;
    public final static int VALUE_8342 = 8342;
    public final static int VALUE_8347 = 8347;
    public final static int VALUE_8352 = 8352;
    public final static int VALUE_8357 = 8357;
    public final static int VALUE_8362 = 8362;
    public final static int VALUE_8367 = 8367;
    public final static int VALUE_8372 = 8372;

    /**
     * Opens the 61 block. The higher run is 8637 to 8762 and the lower run is 8507 to 8632, which
     * begins five after 8502, the top of the 56 block.
     */
    public final static int VALUE_61 = 61;
    public final static int VALUE_8637 = 8637;
    public final static int VALUE_8642 = 8642;
    public final static int VALUE_8647 = 8647;
    public final static int VALUE_8652 = 8652;
    public final static int VALUE_8657 = 8657;
    public final static int VALUE_8662 = 8662;
    public final static int VALUE_8667 = 8667;
    public final static int VALUE_8672 = 8672;
    public final static int VALUE_8677 = 8677;
    public final static int VALUE_8682 = 8682;
    public final static int VALUE_8687 = 8687;
    public final static int VALUE_8692 = 8692;
    public final static int VALUE_8697 = 8697;
    public final static int VALUE_8702 = 8702;
    public final static int VALUE_8707 = 8707;
    public final static int VALUE_8712 = 8712;
    public final static int VALUE_8717 = 8717;
    public final static int VALUE_8722 = 8722;
    public final static int VALUE_8727 = 8727;
    public final static int VALUE_8732 = 8732;
    public final static int VALUE_8737 = 8737;
    public final static int VALUE_8742 = 8742;
    public final static int VALUE_8747 = 8747;
    public final static int VALUE_8752 = 8752;
    public final static int VALUE_8757 = 8757;
    public final static int VALUE_8762 = 8762;
    /**
     * Lower run of the 61 block: 8507 to 8632, 26 values five apart, ending just under the higher
     * run's 8637.
     */
    public final static int VALUE_8507 = 8507;
    public final static int VALUE_8512 = 8512;
    public final static int VALUE_8517 = 8517;
    public final static int VALUE_8522 = 8522;
    public final static int VALUE_8527 = 8527;
    public final static int VALUE_8532 = 8532;
    public final static int VALUE_8537 = 8537;
    public final static int VALUE_8542 = 8542;
    public final static int VALUE_8547 = 8547;
    public final static int VALUE_8552 = 8552;
    public final static int VALUE_8557 = 8557;
    public final static int VALUE_8562 = 8562;
    public final static int VALUE_8567 = 8567;
    public final static int VALUE_8572 = 8572;
    public final static int VALUE_8577 = 8577;
    public final static int VALUE_8582 = 8582;
    public final static int VALUE_8587 = 8587;
    public final static int VALUE_8592 = 8592;
    public final static int VALUE_8597 = 8597;
    public final static int VALUE_8602 = 8602;
    public final static int VALUE_8607 = 8607;
    public final static int VALUE_8612 = 8612;
    public final static int VALUE_8617 = 8617;
    public final static int VALUE_8622 = 8622;
    public final static int VALUE_8627 = 8627;
    public final static int VALUE_8632 = 8632;

    /**
     * Opens the 66 block. The higher run is 8897 to 9022 and the lower run is 8767 to 8892. The
     * lower run continues five above 8762, the last value of the 61 block.
     */
    public final static int VALUE_66 = 66;
    public final static int VALUE_8897 = 8897;
    public final static int VALUE_8902 = 8902;
    public final static int VALUE_8907 = 8907;
    public final static int VALUE_8912 = 8912;
    public final static int VALUE_8917 = 8917;
    public final static int VALUE_8922 = 8922;
    public final static int VALUE_8927 = 8927;
    public final static int VALUE_8932 = 8932;
    public final static int VALUE_8937 = 8937;
    public final static int VALUE_8942 = 8942;
    public final static int VALUE_8947 = 8947;
    public final static int VALUE_8952 = 8952;
    public final static int VALUE_8957 = 8957;
    public final static int VALUE_8962 = 8962;
    public final static int VALUE_8967 = 8967;
    public final static int VALUE_8972 = 8972;
    public final static int VALUE_8977 = 8977;
    public final static int VALUE_8982 = 8982;
    public final static int VALUE_8987 = 8987;
    public final static int VALUE_8992 = 8992;
    public final static int VALUE_8997 = 8997;
    public final static int VALUE_9002 = 9002;
    public final static int VALUE_9007 = 9007;
    public final static int VALUE_9012 = 9012;
    public final static int VALUE_9017 = 9017;
    public final static int VALUE_9022 = 9022;
    /**
     * Lower run of the 66 block, 8767 + 125 = 8892. It is followed in value order by the higher
     * run's 8897.
     */
    public final static int VALUE_8767 = 8767;
    public final static int VALUE_8772 = 8772;
    public final static int VALUE_8777 = 8777;
    public final static int VALUE_8782 = 8782;
    public final static int VALUE_8787 = 8787;
    public final static int VALUE_8792 = 8792;
    public final static int VALUE_8797 = 8797;
    public final static int VALUE_8802 = 8802;
    public final static int VALUE_8807 = 8807;
    public final static int VALUE_8812 = 8812;
    public final static int VALUE_8817 = 8817;
    public final static int VALUE_8822 = 8822;
    public final static int VALUE_8827 = 8827;
    public final static int VALUE_8832 = 8832;
    public final static int VALUE_8837 = 8837;
    public final static int VALUE_8842 = 8842;
    public final static int VALUE_8847 = 8847;
    public final static int VALUE_8852 = 8852;
    public final static int VALUE_8857 = 8857;
    public final static int VALUE_8862 = 8862;
    public final static int VALUE_8867 = 8867;
    public final static int VALUE_8872 = 8872;
    public final static int VALUE_8877 = 8877;
    public final static int VALUE_8882 = 8882;
    public final static int VALUE_8887 = 8887;
    public final static int VALUE_8892 = 8892;


    /**
     * Opens the 71 block. The higher run is 9157 to 9282 and the lower run is 9027 to 9152, which
     * resumes five after 9022, the top of the 66 block.
     */
    public final static int VALUE_71 = 71;
    public final static int VALUE_9157 = 9157;
    public final static int VALUE_9162 = 9162;
    public final static int VALUE_9167 = 9167;
    public final static int VALUE_9172 = 9172;
    public final static int VALUE_9177 = 9177;
    public final static int VALUE_9182 = 9182;
    public final static int VALUE_9187 = 9187;
    public final static int VALUE_9192 = 9192;
    public final static int VALUE_9197 = 9197;
    public final static int VALUE_9202 = 9202;
    public final static int VALUE_9207 = 9207;
    public final static int VALUE_9212 = 9212;
    public final static int VALUE_9217 = 9217;
    public final static int VALUE_9222 = 9222;
    public final static int VALUE_9227 = 9227;
    public final static int VALUE_9232 = 9232;
    public final static int VALUE_9237 = 9237;
    public final static int VALUE_9242 = 9242;
    public final static int VALUE_9247 = 9247;
    public final static int VALUE_9252 = 9252;
    public final static int VALUE_9257 = 9257;
    public final static int VALUE_9262 = 9262;
    public final static int VALUE_9267 = 9267;
    public final static int VALUE_9272 = 9272;
    public final static int VALUE_9277 = 9277;
    public final static int VALUE_9282 = 9282;
    /**
     * Lower run of the 71 block, 9027 to 9152 in steps of five. It ends five below 9157.
     */
    public final static int VALUE_9027 = 9027;
    public final static int VALUE_9032 = 9032;
    public final static int VALUE_9037 = 9037;
    public final static int VALUE_9042 = 9042;
    public final static int VALUE_9047 = 9047;
    public final static int VALUE_9052 = 9052;
    public final static int VALUE_9057 = 9057;
    public final static int VALUE_9062 = 9062;
    public final static int VALUE_9067 = 9067;
    public final static int VALUE_9072 = 9072;
    public final static int VALUE_9077 = 9077;
    public final static int VALUE_9082 = 9082;
    public final static int VALUE_9087 = 9087;
    public final static int VALUE_9092 = 9092;
    public final static int VALUE_9097 = 9097;
    public final static int VALUE_9102 = 9102;
    public final static int VALUE_9107 = 9107;
    public final static int VALUE_9112 = 9112;
    public final static int VALUE_9117 = 9117;
    public final static int VALUE_9122 = 9122;
    public final static int VALUE_9127 = 9127;
    public final static int VALUE_9132 = 9132;
    public final static int VALUE_9137 = 9137;
    public final static int VALUE_9142 = 9142;
    public final static int VALUE_9147 = 9147;
    public final static int VALUE_9152 = 9152;


    /**
     * Opens the 76 block. The higher run is 9417 to 9542 and the lower run is 9287 to 9412. The
     * lower run starts five above 9282, the last value of the 71 block.
     */
    public final static int VALUE_76 = 76;
    public final static int VALUE_9417 = 9417;
    public final static int VALUE_9422 = 9422;
    public final static int VALUE_9427 = 9427;
    public final static int VALUE_9432 = 9432;
    public final static int VALUE_9437 = 9437;
    public final static int VALUE_9442 = 9442;
    public final static int VALUE_9447 = 9447;
    public final static int VALUE_9452 = 9452;
    public final static int VALUE_9457 = 9457;
    public final static int VALUE_9462 = 9462;
    public final static int VALUE_9467 = 9467;
    public final static int VALUE_9472 = 9472;
    public final static int VALUE_9477 = 9477;
    public final static int VALUE_9482 = 9482;
    public final static int VALUE_9487 = 9487;
    public final static int VALUE_9492 = 9492;
    public final static int VALUE_9497 = 9497;
    public final static int VALUE_9502 = 9502;
    public final static int VALUE_9507 = 9507;
    public final static int VALUE_9512 = 9512;
    public final static int VALUE_9517 = 9517;
    public final static int VALUE_9522 = 9522;
    public final static int VALUE_9527 = 9527;
    public final static int VALUE_9532 = 9532;
    public final static int VALUE_9537 = 9537;
    public final static int VALUE_9542 = 9542;
    /**
     * Lower run of the 76 block, 9287 + 25 × 5 = 9412. It is just under the higher run's first
     * value, 9417.
     */
    public final static int VALUE_9287 = 9287;
    public final static int VALUE_9292 = 9292;
    public final static int VALUE_9297 = 9297;
    public final static int VALUE_9302 = 9302;
    public final static int VALUE_9307 = 9307;
    public final static int VALUE_9312 = 9312;
    public final static int VALUE_9317 = 9317;
    public final static int VALUE_9322 = 9322;
    public final static int VALUE_9327 = 9327;
    public final static int VALUE_9332 = 9332;
    public final static int VALUE_9337 = 9337;
    public final static int VALUE_9342 = 9342;
    public final static int VALUE_9347 = 9347;
    public final static int VALUE_9352 = 9352;
    public final static int VALUE_9357 = 9357;
    public final static int VALUE_9362 = 9362;
    public final static int VALUE_9367 = 9367;
    public final static int VALUE_9372 = 9372;
    public final static int VALUE_9377 = 9377;
    public final static int VALUE_9382 = 9382;
    public final static int VALUE_9387 = 9387;
    public final static int VALUE_9392 = 9392;
    public final static int VALUE_9397 = 9397;
    public final static int VALUE_9402 = 9402;
    public final static int VALUE_9407 = 9407;
    public final static int VALUE_9412 = 9412;


    /**
     * Opens the 81 block. Its higher run starts at 9677 and reaches 9800. Its lower run is 9547 to
     * 9672, which begins five above 9542, the top of the 76 block.
     */
    public final static int VALUE_81 = 81;
    public final static int VALUE_9677 = 9677;
    public final static int VALUE_9682 = 9682;
    public final static int VALUE_9687 = 9687;
    public final static int VALUE_9692 = 9692;
    public final static int VALUE_9695 = 9695;
    public final static int VALUE_9700 = 9700;
    public final static int VALUE_9705 = 9705;
    public final static int VALUE_9710 = 9710;
    public final static int VALUE_9715 = 9715;
    public final static int VALUE_9720 = 9720;
    public final static int VALUE_9725 = 9725;
    public final static int VALUE_9730 = 9730;
    public final static int VALUE_9735 = 9735;
    public final static int VALUE_9740 = 9740;
    public final static int VALUE_9745 = 9745;
    public final static int VALUE_9750 = 9750;
    public final static int VALUE_9755 = 9755;
    public final static int VALUE_9760 = 9760;
    public final static int VALUE_9765 = 9765;
    public final static int VALUE_9770 = 9770;
    public final static int VALUE_9775 = 9775;
    public final static int VALUE_9780 = 9780;
    public final static int VALUE_9785 = 9785;
    public final static int VALUE_9790 = 9790;
    public final static int VALUE_9795 = 9795;
    public final static int VALUE_9800 = 9800;
    /**
     * Lower run of the 81 block, 9547 to 9672 (9547 + 125), sitting just beneath the higher run's
     * 9677.
     */
    public final static int VALUE_9547 = 9547;
    public final static int VALUE_9552 = 9552;
    public final static int VALUE_9557 = 9557;
    public final static int VALUE_9562 = 9562;
    public final static int VALUE_9567 = 9567;
    public final static int VALUE_9572 = 9572;
    public final static int VALUE_9577 = 9577;
    public final static int VALUE_9582 = 9582;
    public final static int VALUE_9587 = 9587;
    public final static int VALUE_9592 = 9592;
    public final static int VALUE_9597 = 9597;
    public final static int VALUE_9602 = 9602;
    public final static int VALUE_9607 = 9607;
    public final static int VALUE_9612 = 9612;
    public final static int VALUE_9617 = 9617;
    public final static int VALUE_9622 = 9622;
    public final static int VALUE_9627 = 9627;
    public final static int VALUE_9632 = 9632;
    public final static int VALUE_9637 = 9637;
    public final static int VALUE_9642 = 9642;
    public final static int VALUE_9647 = 9647;
    public final static int VALUE_9652 = 9652;
    public final static int VALUE_9657 = 9657;
    public final static int VALUE_9662 = 9662;
    public final static int VALUE_9667 = 9667;
    public final static int VALUE_9672 = 9672;



    /**
     * Opens the shortest stepped block. Four values, 9805 to 9820, continue five apart from the 81
     * block's top of 9800. The block then ends with 10195, which is 375 above 9820.
     */
    public final static int VALUE_86 = 86;
    public final static int VALUE_9805 = 9805;
    public final static int VALUE_9810 = 9810;
    public final static int VALUE_9815 = 9815;
    public final static int VALUE_9820 = 9820;
    public final static int VALUE_10195 = 10195;

    /**
     * Stands on its own between blocks. No run or opening value in this class is tied to it.
     */
    public static final int VALUE_379 = 379;

    public static final int VALUE_288 = 288;

    /**
     * These two adjacent values differ by one, unlike the five-step runs around them.
     */
    public final static int VALUE_1980 = 1980;
    public final static int VALUE_1981 = 1981;

    /**
     * Begins a group with no opening small value. It starts with four standalone numbers before
     * the stepped runs that follow.
     */
    public final static int VALUE_1128 = 1128;
    public final static int VALUE_477 = 477;
    public final static int VALUE_297 = 297;
    public final static int VALUE_318 = 318;
    /**
     * Starts a run of fourteen values five apart, 91 to 156 (91 + 13 × 5 = 156).
     */
    public final static int VALUE_91 = 91;
    public final static int VALUE_96 = 96;
    public final static int VALUE_101 = 101;
    public final static int VALUE_106 = 106;
    public final static int VALUE_111 = 111;
    public final static int VALUE_116 = 116;
    public final static int VALUE_121 = 121;
    public final static int VALUE_126 = 126;
    public final static int VALUE_131 = 131;
    public final static int VALUE_136 = 136;
    public final static int VALUE_141 = 141;
    public final static int VALUE_146 = 146;
    public final static int VALUE_151 = 151;
    public final static int VALUE_156 = 156;
    /**
     * A single value of 1 placed between two stepped runs. It belongs to neither run's
     * progression.
     */
    public final static int VALUE_1 = 1;
    /**
     * Run of 26 values from 306 to 431 in steps of five (306 + 25 × 5 = 431).
     */
    public final static int VALUE_306 = 306;
    public final static int VALUE_311 = 311;
    public final static int VALUE_316 = 316;
    public final static int VALUE_321 = 321;
    public final static int VALUE_326 = 326;
    public final static int VALUE_331 = 331;
    public final static int VALUE_336 = 336;
    public final static int VALUE_341 = 341;
    public final static int VALUE_346 = 346;
    public final static int VALUE_351 = 351;
    public final static int VALUE_356 = 356;
    public final static int VALUE_361 = 361;
    public final static int VALUE_366 = 366;
    public final static int VALUE_371 = 371;
    public final static int VALUE_376 = 376;
    public final static int VALUE_381 = 381;
    public final static int VALUE_386 = 386;
    public final static int VALUE_391 = 391;
    public final static int VALUE_396 = 396;
    public final static int VALUE_401 = 401;
    public final static int VALUE_406 = 406;
    public final static int VALUE_411 = 411;
    public final static int VALUE_416 = 416;
    public final static int VALUE_421 = 421;
    public final static int VALUE_426 = 426;
    public final static int VALUE_431 = 431;
    /**
     * Run that climbs from 161 to 296, with every value ending in 1 or 6.
     */
    public final static int VALUE_161 = 161;
    public final static int VALUE_166 = 166;
    public final static int VALUE_171 = 171;
    public final static int VALUE_176 = 176;
    public final static int VALUE_181 = 181;
    public final static int VALUE_186 = 186;
    public final static int VALUE_191 = 191;
    public final static int VALUE_196 = 196;
    public final static int VALUE_201 = 201;
    public final static int VALUE_206 = 206;
    public final static int VALUE_211 = 211;
    public final static int VALUE_221 = 221;
    public final static int VALUE_226 = 226;
    public final static int VALUE_231 = 231;
    public final static int VALUE_236 = 236;
    public final static int VALUE_241 = 241;
    public final static int VALUE_246 = 246;
    public final static int VALUE_251 = 251;
    public final static int VALUE_256 = 256;
    public final static int VALUE_261 = 261;
    public final static int VALUE_266 = 266;
    public final static int VALUE_271 = 271;
    public final static int VALUE_276 = 276;
    public final static int VALUE_281 = 281;
    public final static int VALUE_291 = 291;
    public final static int VALUE_296 = 296;
    /**
     * The only negative constant in the class. Every other field holds a value of one or more.
     */
    public final static int VALUE_NEG_100 = -100;

    /**
     * Higher run of an unlabelled block: 567 to 692, 26 values five apart (567 + 125). The 2
     * block's lower run starts at 697, five above its end.
     */
    public final static int VALUE_567 = 567;
    public final static int VALUE_572 = 572;
    public final static int VALUE_577 = 577;
    public final static int VALUE_582 = 582;
    public final static int VALUE_587 = 587;
    public final static int VALUE_592 = 592;
    public final static int VALUE_597 = 597;
    public final static int VALUE_602 = 602;
    public final static int VALUE_607 = 607;
    public final static int VALUE_612 = 612;
    public final static int VALUE_617 = 617;
    public final static int VALUE_622 = 622;
    public final static int VALUE_627 = 627;
    public final static int VALUE_632 = 632;
    public final static int VALUE_637 = 637;
    public final static int VALUE_642 = 642;
    public final static int VALUE_647 = 647;
    public final static int VALUE_652 = 652;
    public final static int VALUE_657 = 657;
    public final static int VALUE_662 = 662;
    public final static int VALUE_667 = 667;
    public final static int VALUE_672 = 672;
    public final static int VALUE_677 = 677;
    public final static int VALUE_682 = 682;
    public final static int VALUE_687 = 687;
    public final static int VALUE_692 = 692;
    /**
     * Lower part of the unlabelled block. It begins at 432 and rises toward 562, which is five
     * below 567, where the higher part starts.
     */
    public final static int VALUE_432 = 432;
    public final static int VALUE_437 = 437;
    public final static int VALUE_442 = 442;
    public final static int VALUE_447 = 447;
    public final static int VALUE_457 = 457;
    public final static int VALUE_462 = 462;
    public final static int VALUE_467 = 467;
    public final static int VALUE_472 = 472;
    public final static int VALUE_4772 = 477;
    public final static int VALUE_482 = 482;
    public final static int VALUE_487 = 487;
    public final static int VALUE_492 = 492;
    public final static int VALUE_497 = 497;
    public final static int VALUE_502 = 502;
    public final static int VALUE_507 = 507;
    public final static int VALUE_512 = 512;
    public final static int VALUE_517 = 517;
    public final static int VALUE_522 = 522;
    public final static int VALUE_527 = 527;
    public final static int VALUE_532 = 532;
    public final static int VALUE_537 = 537;
    public final static int VALUE_542 = 542;
    public final static int VALUE_547 = 547;
    public final static int VALUE_552 = 552;
    public final static int VALUE_557 = 557;
    public final static int VALUE_562 = 562;

    /**
     * Opens the 2 block. The higher run is 827 to 952 and the lower run is 697 to 822. The lower
     * run continues five after 692, the top of the unlabelled block above.
     */
    public static final int VALUE_2 = 2;
    public final static int VALUE_827 = 827;
    public final static int VALUE_832 = 832;
    public final static int VALUE_837 = 837;
    public final static int VALUE_842 = 842;
    public final static int VALUE_847 = 847;
    public final static int VALUE_852 = 852;
    public final static int VALUE_857 = 857;
    public final static int VALUE_862 = 862;
    public final static int VALUE_867 = 867;
    public final static int VALUE_872 = 872;
    public final static int VALUE_877 = 877;
    public final static int VALUE_882 = 882;
    public final static int VALUE_887 = 887;
    public final static int VALUE_892 = 892;
    public final static int VALUE_897 = 897;
    public final static int VALUE_902 = 902;
    public final static int VALUE_907 = 907;
    public final static int VALUE_912 = 912;
    public final static int VALUE_917 = 917;
    public final static int VALUE_922 = 922;
    public final static int VALUE_927 = 927;
    public final static int VALUE_932 = 932;
    public final static int VALUE_937 = 937;
    public final static int VALUE_942 = 942;
    public final static int VALUE_947 = 947;
    public final static int VALUE_952 = 952;
    /**
     * Lower run of the 2 block, 697 + 25 × 5 = 822. It ends five below 827.
     */
    public final static int VALUE_697 = 697;
    public final static int VALUE_702 = 702;
    public final static int VALUE_707 = 707;
    public final static int VALUE_712 = 712;
    public final static int VALUE_717 = 717;
    public final static int VALUE_722 = 722;
    public final static int VALUE_727 = 727;
    public final static int VALUE_732 = 732;
    public final static int VALUE_737 = 737;
    public final static int VALUE_742 = 742;
    public final static int VALUE_747 = 747;
    public final static int VALUE_752 = 752;
    public final static int VALUE_757 = 757;
    public final static int VALUE_762 = 762;
    public final static int VALUE_767 = 767;
    public final static int VALUE_772 = 772;
    public final static int VALUE_777 = 777;
    public final static int VALUE_782 = 782;
    public final static int VALUE_787 = 787;
    public final static int VALUE_792 = 792;
    public final static int VALUE_797 = 797;
    public final static int VALUE_802 = 802;
    public final static int VALUE_807 = 807;
    public final static int VALUE_812 = 812;
    public final static int VALUE_817 = 817;
    public final static int VALUE_822 = 822;

    /**
     * Opens the 3 block. The higher run is 957 + 130 = 1087 up to 1212, and the lower run is 957
     * to 1082. The lower run follows the 2 block's 952 by five.
     */
    public static final int VALUE_3 = 3;
    public final static int VALUE_1087 = 1087;
    public final static int VALUE_1092 = 1092;
    public final static int VALUE_1097 = 1097;
    public final static int VALUE_1102 = 1102;
    public final static int VALUE_1107 = 1107;
    public final static int VALUE_1112 = 1112;
    public final static int VALUE_1117 = 1117;
    public final static int VALUE_1122 = 1122;
    public final static int VALUE_1127 = 1127;
    public final static int VALUE_1132 = 1132;
    public final static int VALUE_1137 = 1137;
    public final static int VALUE_1142 = 1142;
    public final static int VALUE_1147 = 1147;
    public final static int VALUE_1152 = 1152;
    public final static int VALUE_1157 = 1157;
    public final static int VALUE_1162 = 1162;
    public final static int VALUE_1167 = 1167;
    public final static int VALUE_1172 = 1172;
    public final static int VALUE_1177 = 1177;
    public final static int VALUE_1182 = 1182;
    public final static int VALUE_1187 = 1187;
    public final static int VALUE_1192 = 1192;
    public final static int VALUE_1197 = 1197;
    public final static int VALUE_1202 = 1202;
    public final static int VALUE_1207 = 1207;
    public final static int VALUE_1212 = 1212;
    /**
     * Lower run of the 3 block, 957 to 1082 in steps of five. It meets the higher run at 1087.
     */
    public final static int VALUE_957 = 957;
    public final static int VALUE_962 = 962;
    public final static int VALUE_967 = 967;
    public final static int VALUE_972 = 972;
    public final static int VALUE_977 = 977;
    public final static int VALUE_982 = 982;
    public final static int VALUE_987 = 987;
    public final static int VALUE_992 = 992;
    public final static int VALUE_997 = 997;
    public final static int VALUE_1002 = 1002;
    public final static int VALUE_1007 = 1007;
    public final static int VALUE_1012 = 1012;
    public final static int VALUE_1017 = 1017;
    public final static int VALUE_1022 = 1022;
    public final static int VALUE_1027 = 1027;
    public final static int VALUE_1032 = 1032;
    public final static int VALUE_1037 = 1037;
    public final static int VALUE_1042 = 1042;
    public final static int VALUE_1047 = 1047;
    public final static int VALUE_1052 = 1052;
    public final static int VALUE_1057 = 1057;
    public final static int VALUE_1062 = 1062;
    public final static int VALUE_1067 = 1067;
    public final static int VALUE_1072 = 1072;
    public final static int VALUE_1077 = 1077;
    public final static int VALUE_1082 = 1082;

    /**
     * Opens the 4 block. The higher run is 1347 to 1472 and the lower run is 1217 to 1342, which
     * begins five above 1212, the top of the 3 block.
     */
    public static final int VALUE_4 = 4;
    public final static int VALUE_1347 = 1347;
    public final static int VALUE_1352 = 1352;
    public final static int VALUE_1357 = 1357;
    public final static int VALUE_1362 = 1362;
    public final static int VALUE_1367 = 1367;
    public final static int VALUE_1372 = 1372;
    public final static int VALUE_1377 = 1377;
    public final static int VALUE_1382 = 1382;
    public final static int VALUE_1387 = 1387;
    public final static int VALUE_1392 = 1392;
    public final static int VALUE_1397 = 1397;
    public final static int VALUE_1402 = 1402;
    public final static int VALUE_1407 = 1407;
    public final static int VALUE_1412 = 1412;
    public final static int VALUE_1417 = 1417;
    public final static int VALUE_1422 = 1422;
    public final static int VALUE_1427 = 1427;
    public final static int VALUE_1432 = 1432;
    public final static int VALUE_1437 = 1437;
    public final static int VALUE_1442 = 1442;
    public final static int VALUE_1447 = 1447;
    public final static int VALUE_1452 = 1452;
    public final static int VALUE_1457 = 1457;
    public final static int VALUE_1462 = 1462;
    public final static int VALUE_1467 = 1467;
    public final static int VALUE_1472 = 1472;
    /**
     * Lower run of the 4 block: 26 values from 1217 to 1342, ending just under 1347.
     */
    public final static int VALUE_1217 = 1217;
    public final static int VALUE_1222 = 1222;
    public final static int VALUE_1227 = 1227;
    public final static int VALUE_1232 = 1232;
    public final static int VALUE_1237 = 1237;
    public final static int VALUE_1242 = 1242;
    public final static int VALUE_1247 = 1247;
    public final static int VALUE_1252 = 1252;
    public final static int VALUE_1257 = 1257;
    public final static int VALUE_1262 = 1262;
    public final static int VALUE_1267 = 1267;
    public final static int VALUE_1272 = 1272;
    public final static int VALUE_1277 = 1277;
    public final static int VALUE_1282 = 1282;
    public final static int VALUE_1287 = 1287;
    public final static int VALUE_1292 = 1292;
    public final static int VALUE_1297 = 1297;
    public final static int VALUE_1302 = 1302;
    public final static int VALUE_1307 = 1307;
    public final static int VALUE_1312 = 1312;
    public final static int VALUE_1317 = 1317;
    public final static int VALUE_1322 = 1322;
    public final static int VALUE_1327 = 1327;
    public final static int VALUE_1332 = 1332;
    public final static int VALUE_1337 = 1337;
    public final static int VALUE_1342 = 1342;

    /**
     * Opens the 5 block. The higher run is 1607 to 1732 (1607 + 125). The lower run starts at
     * 1477, five after 1472, the top of the 4 block, and is split by a blank line further down.
     */
    public static final int VALUE_5 = 5;
    public final static int VALUE_1607 = 1607;
    public final static int VALUE_1612 = 1612;
    public final static int VALUE_1617 = 1617;
    public final static int VALUE_1622 = 1622;
    public final static int VALUE_1627 = 1627;
    public final static int VALUE_1632 = 1632;
    public final static int VALUE_1637 = 1637;
    public final static int VALUE_1642 = 1642;
    public final static int VALUE_1647 = 1647;
    public final static int VALUE_1652 = 1652;
    public final static int VALUE_1657 = 1657;
    public final static int VALUE_1662 = 1662;
    public final static int VALUE_1667 = 1667;
    public final static int VALUE_1672 = 1672;
    public final static int VALUE_1677 = 1677;
    public final static int VALUE_1682 = 1682;
    public final static int VALUE_1687 = 1687;
    public final static int VALUE_1692 = 1692;
    public final static int VALUE_1697 = 1697;
    public final static int VALUE_1702 = 1702;
    public final static int VALUE_1707 = 1707;
    public final static int VALUE_1712 = 1712;
    public final static int VALUE_1717 = 1717;
    public final static int VALUE_1722 = 1722;
    public final static int VALUE_1727 = 1727;
    public final static int VALUE_1732 = 1732;
    /**
     * First part of the 5 block's lower run: 1477 to 1577, 21 values (1477 + 20 × 5).
     */
    public final static int VALUE_1477 = 1477;
    public final static int VALUE_1482 = 1482;
    public final static int VALUE_1487 = 1487;
    public final static int VALUE_1492 = 1492;
    public final static int VALUE_1497 = 1497;
    public final static int VALUE_1502 = 1502;
    public final static int VALUE_1507 = 1507;
    public final static int VALUE_1512 = 1512;
    public final static int VALUE_1517 = 1517;
    public final static int VALUE_1522 = 1522;
    public final static int VALUE_1527 = 1527;
    public final static int VALUE_1532 = 1532;
    public final static int VALUE_1537 = 1537;
    public final static int VALUE_1542 = 1542;
    public final static int VALUE_1547 = 1547;
    public final static int VALUE_1552 = 1552;
    public final static int VALUE_1557 = 1557;
    public final static int VALUE_1562 = 1562;
    public final static int VALUE_1567 = 1567;
    public final static int VALUE_1572 = 1572;
    public final static int VALUE_1577 = 1577;

    /**
     * The lower run resumes after the blank line. It picks up at 1582, five after 1577, and
     * reaches 1602, five below the higher run's 1607.
     */
    public final static int VALUE_1582 = 1582;
    public final static int VALUE_1587 = 1587;
    public final static int VALUE_1592 = 1592;
    public final static int VALUE_1597 = 1597;
    public final static int VALUE_1602 = 1602;

    /**
     * Opens the 6 block. The higher run is 1867 to 1992 and the lower run is 1737 to 1862. The
     * lower run continues five after 1732, the top of the 5 block.
     */
    public static final int VALUE_6 = 6;
    public final static int VALUE_1867 = 1867;
    public final static int VALUE_1872 = 1872;
    public final static int VALUE_1877 = 1877;
    public final static int VALUE_1882 = 1882;
    public final static int VALUE_1887 = 1887;
    public final static int VALUE_1892 = 1892;
    public final static int VALUE_1897 = 1897;
    public final static int VALUE_1902 = 1902;
    public final static int VALUE_1907 = 1907;
    public final static int VALUE_1912 = 1912;
    public final static int VALUE_1917 = 1917;
    public final static int VALUE_1922 = 1922;
    public final static int VALUE_1927 = 1927;
    public final static int VALUE_1932 = 1932;
    public final static int VALUE_1937 = 1937;
    public final static int VALUE_1942 = 1942;
    public final static int VALUE_1947 = 1947;
    public final static int VALUE_1952 = 1952;
    public final static int VALUE_1957 = 1957;
    public final static int VALUE_1962 = 1962;
    public final static int VALUE_1967 = 1967;
    public final static int VALUE_1972 = 1972;
    public final static int VALUE_1977 = 1977;
    public final static int VALUE_1982 = 1982;
    public final static int VALUE_1987 = 1987;
    public final static int VALUE_1992 = 1992;
    /**
     * Lower run of the 6 block, 1737 + 25 × 5 = 1862. It is followed in value order by 1867.
     */
    public final static int VALUE_1737 = 1737;
    public final static int VALUE_1742 = 1742;
    public final static int VALUE_1747 = 1747;
    public final static int VALUE_1752 = 1752;
    public final static int VALUE_1757 = 1757;
    public final static int VALUE_1762 = 1762;
    public final static int VALUE_1767 = 1767;
    public final static int VALUE_1772 = 1772;
    public final static int VALUE_1777 = 1777;
    public final static int VALUE_1782 = 1782;
    public final static int VALUE_1787 = 1787;
    public final static int VALUE_1792 = 1792;
    public final static int VALUE_1797 = 1797;
    public final static int VALUE_1802 = 1802;
    public final static int VALUE_1807 = 1807;
    public final static int VALUE_1812 = 1812;
    public final static int VALUE_1817 = 1817;
    public final static int VALUE_1822 = 1822;
    public final static int VALUE_1827 = 1827;
    public final static int VALUE_1832 = 1832;
    public final static int VALUE_1837 = 1837;
    public final static int VALUE_1842 = 1842;
    public final static int VALUE_1847 = 1847;
    public final static int VALUE_1852 = 1852;
    public final static int VALUE_1857 = 1857;
    public final static int VALUE_1862 = 1862;

    /**
     * Opens the 7 block. The higher run is 2127 to 2252 and the lower run is 1997 to 2122, which
     * starts five above 1992, the top of the 6 block.
     */
    public static final int VALUE_7 = 7;
    public final static int VALUE_2127 = 2127;
    public final static int VALUE_2132 = 2132;
    public final static int VALUE_2137 = 2137;
    public final static int VALUE_2142 = 2142;
    public final static int VALUE_2147 = 2147;
    public final static int VALUE_2152 = 2152;
    public final static int VALUE_2157 = 2157;
    public final static int VALUE_2162 = 2162;
    public final static int VALUE_2167 = 2167;
    public final static int VALUE_2172 = 2172;
    public final static int VALUE_2177 = 2177;
    public final static int VALUE_2182 = 2182;
    public final static int VALUE_2187 = 2187;
    public final static int VALUE_2192 = 2192;
    public final static int VALUE_2197 = 2197;
    public final static int VALUE_2202 = 2202;
    public final static int VALUE_2207 = 2207;
    public final static int VALUE_2212 = 2212;
    public final static int VALUE_2217 = 2217;
    public final static int VALUE_2222 = 2222;
    public final static int VALUE_2227 = 2227;
    public final static int VALUE_2232 = 2232;
    public final static int VALUE_2237 = 2237;
    public final static int VALUE_2242 = 2242;
    public final static int VALUE_2247 = 2247;
    public final static int VALUE_2252 = 2252;
    /**
     * Lower run of the 7 block, 1997 to 2122 in steps of five, ending five below 2127.
     */
    public final static int VALUE_1997 = 1997;
    public final static int VALUE_2002 = 2002;
    public final static int VALUE_2007 = 2007;
    public final static int VALUE_2012 = 2012;
    public final static int VALUE_2017 = 2017;
    public final static int VALUE_2022 = 2022;
    public final static int VALUE_2027 = 2027;
    public final static int VALUE_2032 = 2032;
    public final static int VALUE_2037 = 2037;
    public final static int VALUE_2042 = 2042;
    public final static int VALUE_2047 = 2047;
    public final static int VALUE_2052 = 2052;
    public final static int VALUE_2057 = 2057;
    public final static int VALUE_2062 = 2062;
    public final static int VALUE_2067 = 2067;
    public final static int VALUE_2072 = 2072;
    public final static int VALUE_2077 = 2077;
    public final static int VALUE_2082 = 2082;
    public final static int VALUE_2087 = 2087;
    public final static int VALUE_2092 = 2092;
    public final static int VALUE_2097 = 2097;
    public final static int VALUE_2102 = 2102;
    public final static int VALUE_2107 = 2107;
    public final static int VALUE_2112 = 2112;
    public final static int VALUE_2117 = 2117;
    public final static int VALUE_2122 = 2122;

    /**
     * Opens the 8 block. The higher run is 2387 to 2512 and the lower run is 2257 to 2382. The
     * lower run resumes five after 2252, the top of the 7 block.
     */
    public static final int VALUE_8 = 8;
    public final static int VALUE_2387 = 2387;
    public final static int VALUE_2392 = 2392;
    public final static int VALUE_2397 = 2397;
    public final static int VALUE_2402 = 2402;
    public final static int VALUE_2407 = 2407;
    public final static int VALUE_2412 = 2412;
    public final static int VALUE_2417 = 2417;
    public final static int VALUE_2422 = 2422;
    public final static int VALUE_2427 = 2427;
    public final static int VALUE_2432 = 2432;
    public final static int VALUE_2437 = 2437;
    public final static int VALUE_2442 = 2442;
    public final static int VALUE_2447 = 2447;
    public final static int VALUE_2452 = 2452;
    public final static int VALUE_2457 = 2457;
    public final static int VALUE_2462 = 2462;
    public final static int VALUE_2467 = 2467;
    public final static int VALUE_2472 = 2472;
    public final static int VALUE_2477 = 2477;
    public final static int VALUE_2482 = 2482;
    public final static int VALUE_2487 = 2487;
    public final static int VALUE_2492 = 2492;
    public final static int VALUE_2497 = 2497;
    public final static int VALUE_2502 = 2502;
    public final static int VALUE_2507 = 2507;
    public final static int VALUE_2512 = 2512;
    /**
     * Lower run of the 8 block, 2257 + 125 = 2382, just beneath the higher run's 2387.
     */
    public final static int VALUE_2257 = 2257;
    public final static int VALUE_2262 = 2262;
    public final static int VALUE_2267 = 2267;
    public final static int VALUE_2272 = 2272;
    public final static int VALUE_2277 = 2277;
    public final static int VALUE_2282 = 2282;
    public final static int VALUE_2287 = 2287;
    public final static int VALUE_2292 = 2292;
    public final static int VALUE_2297 = 2297;
    public final static int VALUE_2302 = 2302;
    public final static int VALUE_2307 = 2307;
    public final static int VALUE_2312 = 2312;
    public final static int VALUE_2317 = 2317;
    public final static int VALUE_2322 = 2322;
    public final static int VALUE_2327 = 2327;
    public final static int VALUE_2332 = 2332;
    public final static int VALUE_2337 = 2337;
    public final static int VALUE_2342 = 2342;
    public final static int VALUE_2347 = 2347;
    public final static int VALUE_2352 = 2352;
    public final static int VALUE_2357 = 2357;
    public final static int VALUE_2362 = 2362;
    public final static int VALUE_2367 = 2367;
    public final static int VALUE_2372 = 2372;
    public final static int VALUE_2377 = 2377;
    public final static int VALUE_2382 = 2382;

    /**
     * Opens the 9 block. Its higher run is 2652 to 2777 (2652 + 25 × 5). The top value, 2777, sits
     * five below 2782, where the 10 block's lower run begins.
     */
    public static final int VALUE_9 = 9;
    public final static int VALUE_2652 = 2652;
    public final static int VALUE_2657 = 2657;
    public final static int VALUE_2662 = 2662;
    public final static int VALUE_2667 = 2667;
    public final static int VALUE_2672 = 2672;
    public final static int VALUE_2677 = 2677;
    public final static int VALUE_2682 = 2682;
    public final static int VALUE_2687 = 2687;
    public final static int VALUE_2692 = 2692;
    public final static int VALUE_2697 = 2697;
    public final static int VALUE_2702 = 2702;
    public final static int VALUE_2707 = 2707;
    public final static int VALUE_2712 = 2712;
    public final static int VALUE_2717 = 2717;
    public final static int VALUE_2722 = 2722;
    public final static int VALUE_2727 = 2727;
    public final static int VALUE_2732 = 2732;
    public final static int VALUE_2737 = 2737;
    public final static int VALUE_2742 = 2742;
    public final static int VALUE_2747 = 2747;
    public final static int VALUE_2752 = 2752;
    public final static int VALUE_2757 = 2757;
    public final static int VALUE_2762 = 2762;
    public final static int VALUE_2767 = 2767;
    public final static int VALUE_2772 = 2772;
    public final static int VALUE_2777 = 2777;
    /**
     * Lower run of the 9 block. It begins at 2517, five above the 8 block's 2512, and rises to
     * 2647, just under the higher run's 2652.
     */
    public final static int VALUE_2517 = 2517;
    public final static int VALUE_2522 = 2522;
    public final static int VALUE_2527 = 2527;
    public final static int VALUE_2532 = 2532;
    public final static int VALUE_2537 = 2537;
    public final static int VALUE_2542 = 2542;
    public final static int VALUE_2547 = 2547;
    public final static int VALUE_2552 = 2552;
    public final static int VALUE_2557 = 2557;
    public final static int VALUE_2562 = 2562;
    public final static int VALUE_2567 = 2567;
    public final static int VALUE_2572 = 2572;
    public final static int VALUE_2577 = 2577;
    public final static int VALUE_2582 = 2582;
    public final static int VALUE_2587 = 2587;
    public final static int VALUE_2592 = 2592;
    public final static int VALUE_2597 = 2597;
    public final static int VALUE_2602 = 2602;
    public final static int VALUE_2607 = 2607;
    public final static int VALUE_2612 = 2612;
    public final static int VALUE_2617 = 2617;
    public final static int VALUE_2627 = 2627;
    public final static int VALUE_2632 = 2632;
    public final static int VALUE_2637 = 2637;
    public final static int VALUE_2642 = 2642;
    public final static int VALUE_2647 = 2647;

    /**
     * Opens the 10 block. The higher run is 2912 to 3037 and the lower run is 2782 to 2907. The
     * lower run continues five after 2777, the top of the 9 block.
     */
    public static final int VALUE_10 = 10;
    public final static int VALUE_2912 = 2912;
    public final static int VALUE_2917 = 2917;
    public final static int VALUE_2922 = 2922;
    public final static int VALUE_2927 = 2927;
    public final static int VALUE_2932 = 2932;
    public final static int VALUE_2937 = 2937;
    public final static int VALUE_2942 = 2942;
    public final static int VALUE_2947 = 2947;
    public final static int VALUE_2952 = 2952;
    public final static int VALUE_2957 = 2957;
    public final static int VALUE_2962 = 2962;
    public final static int VALUE_2967 = 2967;
    public final static int VALUE_2972 = 2972;
    public final static int VALUE_2977 = 2977;
    public final static int VALUE_2982 = 2982;
    public final static int VALUE_2987 = 2987;
    public final static int VALUE_2992 = 2992;
    public final static int VALUE_2997 = 2997;
    public final static int VALUE_3002 = 3002;
    public final static int VALUE_3007 = 3007;
    public final static int VALUE_3012 = 3012;
    public final static int VALUE_3017 = 3017;
    public final static int VALUE_3022 = 3022;
    public final static int VALUE_3027 = 3027;
    public final static int VALUE_3032 = 3032;
    public final static int VALUE_3037 = 3037;
    /**
     * Lower run of the 10 block: 26 values from 2782, ending at 2907, five below 2912.
     */
    public final static int VALUE_2782 = 2782;
    public final static int VALUE_2787 = 2787;
    public final static int VALUE_2792 = 2792;
    public final static int VALUE_2797 = 2797;
    public final static int VALUE_2802 = 2802;
    public final static int VALUE_2807 = 2807;
    public final static int VALUE_2812 = 2812;
    public final static int VALUE_2817 = 2817;
    public final static int VALUE_2822 = 2822;
    public final static int VALUE_2827 = 2827;
    public final static int VALUE_2832 = 2832;
    public final static int VALUE_2837 = 2837;
    public final static int VALUE_2842 = 2842;
    public final static int VALUE_2847 = 2847;
    public final static int VALUE_2852 = 2852;
    public final static int VALUE_2857 = 2857;
    public final static int VALUE_2862 = 2862;
    public final static int VALUE_2867 = 2867;
    public final static int VALUE_2872 = 2872;
    public final static int VALUE_2877 = 2877;
    public final static int VALUE_2882 = 2882;
    public final static int VALUE_2887 = 2887;
    public final static int VALUE_2892 = 2892;
    public final static int VALUE_2897 = 2897;
    public final static int VALUE_2902 = 2902;
    public final static int VALUE_2907 = 2907;

    /**
     * Opens the 11 block. The higher run is 3172 to 3297 and the lower run is 3042 to 3167, which
     * starts five above 3037, the top of the 10 block.
     */
    public static final int VALUE_11 = 11;
    public final static int VALUE_3172 = 3172;
    public final static int VALUE_3177 = 3177;
    public final static int VALUE_3182 = 3182;
    public final static int VALUE_3187 = 3187;
    public final static int VALUE_3192 = 3192;
    public final static int VALUE_3197 = 3197;
    public final static int VALUE_3202 = 3202;
    public final static int VALUE_3207 = 3207;
    public final static int VALUE_3212 = 3212;
    public final static int VALUE_3217 = 3217;
    public final static int VALUE_3222 = 3222;
    public final static int VALUE_3227 = 3227;
    public final static int VALUE_3232 = 3232;
    public final static int VALUE_3237 = 3237;
    public final static int VALUE_3242 = 3242;
    public final static int VALUE_3247 = 3247;
    public final static int VALUE_3252 = 3252;
    public final static int VALUE_3257 = 3257;
    public final static int VALUE_3262 = 3262;
    public final static int VALUE_3267 = 3267;
    public final static int VALUE_3272 = 3272;
    public final static int VALUE_3277 = 3277;
    public final static int VALUE_3282 = 3282;
    public final static int VALUE_3287 = 3287;
    public final static int VALUE_3292 = 3292;
    public final static int VALUE_3297 = 3297;
    /**
     * Lower run of the 11 block, 3042 + 25 × 5 = 3167. It is followed by the higher run's 3172.
     */
    public final static int VALUE_3042 = 3042;
    public final static int VALUE_3047 = 3047;
    public final static int VALUE_3052 = 3052;
    public final static int VALUE_3057 = 3057;
    public final static int VALUE_3062 = 3062;
    public final static int VALUE_3067 = 3067;
    public final static int VALUE_3072 = 3072;
    public final static int VALUE_3077 = 3077;
    public final static int VALUE_3082 = 3082;
    public final static int VALUE_3087 = 3087;
    public final static int VALUE_3092 = 3092;
    public final static int VALUE_3097 = 3097;
    public final static int VALUE_3102 = 3102;
    public final static int VALUE_3107 = 3107;
    public final static int VALUE_3112 = 3112;
    public final static int VALUE_3117 = 3117;
    public final static int VALUE_3122 = 3122;
    public final static int VALUE_3127 = 3127;
    public final static int VALUE_3132 = 3132;
    public final static int VALUE_3137 = 3137;
    public final static int VALUE_3142 = 3142;
    public final static int VALUE_3147 = 3147;
    public final static int VALUE_3152 = 3152;
    public final static int VALUE_3157 = 3157;
    public final static int VALUE_3162 = 3162;
    public final static int VALUE_3167 = 3167;


    /**
     * Opens the 12 block. The higher run is 3432 to 3557 and the lower run is 3302 to 3427. The
     * lower run picks up five after 3297, the top of the 11 block.
     */
    public static final int VALUE_12 = 12;
    public final static int VALUE_3432 = 3432;
    public final static int VALUE_3437 = 3437;
    public final static int VALUE_3442 = 3442;
    public final static int VALUE_3447 = 3447;
    public final static int VALUE_3452 = 3452;
    public final static int VALUE_3457 = 3457;
    public final static int VALUE_3462 = 3462;
    public final static int VALUE_3467 = 3467;
    public final static int VALUE_3472 = 3472;
    public final static int VALUE_3477 = 3477;
    public final static int VALUE_3482 = 3482;
    public final static int VALUE_3487 = 3487;
    public final static int VALUE_3492 = 3492;
    public final static int VALUE_3497 = 3497;
    public final static int VALUE_3502 = 3502;
    public final static int VALUE_3507 = 3507;
    public final static int VALUE_3512 = 3512;
    public final static int VALUE_3517 = 3517;
    public final static int VALUE_3522 = 3522;
    public final static int VALUE_3527 = 3527;
    public final static int VALUE_3532 = 3532;
    public final static int VALUE_3537 = 3537;
    public final static int VALUE_3542 = 3542;
    public final static int VALUE_3547 = 3547;
    public final static int VALUE_3552 = 3552;
    public final static int VALUE_3557 = 3557;
    /**
     * Lower run of the 12 block, 3302 to 3427 in steps of five, ending just under 3432.
     */
    public final static int VALUE_3302 = 3302;
    public final static int VALUE_3307 = 3307;
    public final static int VALUE_3312 = 3312;
    public final static int VALUE_3317 = 3317;
    public final static int VALUE_3322 = 3322;
    public final static int VALUE_3327 = 3327;
    public final static int VALUE_3332 = 3332;
    public final static int VALUE_3337 = 3337;
    public final static int VALUE_3342 = 3342;
    public final static int VALUE_3347 = 3347;
    public final static int VALUE_3352 = 3352;
    public final static int VALUE_3357 = 3357;
    public final static int VALUE_3362 = 3362;
    public final static int VALUE_3367 = 3367;
    public final static int VALUE_3372 = 3372;
    public final static int VALUE_3377 = 3377;
    public final static int VALUE_3382 = 3382;
    public final static int VALUE_3387 = 3387;
    public final static int VALUE_3392 = 3392;
    public final static int VALUE_3397 = 3397;
    public final static int VALUE_3402 = 3402;
    public final static int VALUE_3407 = 3407;
    public final static int VALUE_3412 = 3412;
    public final static int VALUE_3417 = 3417;
    public final static int VALUE_3422 = 3422;
    public final static int VALUE_3427 = 3427;


    /**
     * Opens the 13 block. The higher run is 3692 to 3817 and the lower run is 3562 to 3687, which
     * begins five above 3557, the top of the 12 block.
     */
    public static final int VALUE_13 = 13;
    public final static int VALUE_3692 = 3692;
    public final static int VALUE_3697 = 3697;
    public final static int VALUE_3702 = 3702;
    public final static int VALUE_3707 = 3707;
    public final static int VALUE_3712 = 3712;
    public final static int VALUE_3717 = 3717;
    public final static int VALUE_3722 = 3722;
    public final static int VALUE_3727 = 3727;
    public final static int VALUE_3732 = 3732;
    public final static int VALUE_3737 = 3737;
    public final static int VALUE_3742 = 3742;
    public final static int VALUE_3747 = 3747;
    public final static int VALUE_3752 = 3752;
    public final static int VALUE_3757 = 3757;
    public final static int VALUE_3762 = 3762;
    public final static int VALUE_3767 = 3767;
    public final static int VALUE_3772 = 3772;
    public final static int VALUE_3777 = 3777;
    public final static int VALUE_3782 = 3782;
    public final static int VALUE_3787 = 3787;
    public final static int VALUE_3792 = 3792;
    public final static int VALUE_3797 = 3797;
    public final static int VALUE_3802 = 3802;
    public final static int VALUE_3807 = 3807;
    public final static int VALUE_3812 = 3812;
    public final static int VALUE_3817 = 3817;
    /**
     * Lower run of the 13 block: 3562 + 125 = 3687, five below the higher run's 3692.
     */
    public final static int VALUE_3562 = 3562;
    public final static int VALUE_3567 = 3567;
    public final static int VALUE_3572 = 3572;
    public final static int VALUE_3577 = 3577;
    public final static int VALUE_3582 = 3582;
    public final static int VALUE_3587 = 3587;
    public final static int VALUE_3592 = 3592;
    public final static int VALUE_3597 = 3597;
    public final static int VALUE_3602 = 3602;
    public final static int VALUE_3607 = 3607;
    public final static int VALUE_3612 = 3612;
    public final static int VALUE_3617 = 3617;
    public final static int VALUE_3622 = 3622;
    public final static int VALUE_3627 = 3627;
    public final static int VALUE_3632 = 3632;
    public final static int VALUE_3637 = 3637;
    public final static int VALUE_3642 = 3642;
    public final static int VALUE_3647 = 3647;
    public final static int VALUE_3652 = 3652;
    public final static int VALUE_3657 = 3657;
    public final static int VALUE_3662 = 3662;
    public final static int VALUE_3667 = 3667;
    public final static int VALUE_3672 = 3672;
    public final static int VALUE_3677 = 3677;
    public final static int VALUE_3682 = 3682;
    public final static int VALUE_3687 = 3687;

    /**
     * Opens the 14 block. The higher run is 3952 to 4077 and the lower run is 3822 to 3947. The
     * lower run follows 3817, the top of the 13 block, by five.
     */
    public static final int VALUE_14 = 14;
    public final static int VALUE_3952 = 3952;
    public final static int VALUE_3957 = 3957;
    public final static int VALUE_3962 = 3962;
    public final static int VALUE_3967 = 3967;
    public final static int VALUE_3972 = 3972;
    public final static int VALUE_3977 = 3977;
    public final static int VALUE_3982 = 3982;
    public final static int VALUE_3987 = 3987;
    public final static int VALUE_3992 = 3992;
    public final static int VALUE_3997 = 3997;
    public final static int VALUE_4002 = 4002;
    public final static int VALUE_4007 = 4007;
    public final static int VALUE_4012 = 4012;
    public final static int VALUE_4017 = 4017;
    public final static int VALUE_4022 = 4022;
    public final static int VALUE_4027 = 4027;
    public final static int VALUE_4032 = 4032;
    public final static int VALUE_4037 = 4037;
    public final static int VALUE_4042 = 4042;
    public final static int VALUE_4047 = 4047;
    public final static int VALUE_4052 = 4052;
    public final static int VALUE_4057 = 4057;
    public final static int VALUE_4062 = 4062;
    public final static int VALUE_4067 = 4067;
    public final static int VALUE_4072 = 4072;
    public final static int VALUE_4077 = 4077;
    /**
     * Lower run of the 14 block, 26 values from 3822 to 3947, meeting the higher run at 3952.
     */
    public final static int VALUE_3822 = 3822;
    public final static int VALUE_3827 = 3827;
    public final static int VALUE_3832 = 3832;
    public final static int VALUE_3837 = 3837;
    public final static int VALUE_3842 = 3842;
    public final static int VALUE_3847 = 3847;
    public final static int VALUE_3852 = 3852;
    public final static int VALUE_3857 = 3857;
    public final static int VALUE_3862 = 3862;
    public final static int VALUE_3867 = 3867;
    public final static int VALUE_3872 = 3872;
    public final static int VALUE_3877 = 3877;
    public final static int VALUE_3882 = 3882;
    public final static int VALUE_3887 = 3887;
    public final static int VALUE_3892 = 3892;
    public final static int VALUE_3897 = 3897;
    public final static int VALUE_3902 = 3902;
    public final static int VALUE_3907 = 3907;
    public final static int VALUE_3912 = 3912;
    public final static int VALUE_3917 = 3917;
    public final static int VALUE_3922 = 3922;
    public final static int VALUE_3927 = 3927;
    public final static int VALUE_3932 = 3932;
    public final static int VALUE_3937 = 3937;
    public final static int VALUE_3942 = 3942;
    public final static int VALUE_3947 = 3947;

    /**
     * Opens the 15 block. Its values lie between 4082 and 4337. The lowest, 4082, is five above
     * 4077, the top of the 14 block. The highest, 4337, is five below 4342, where the 16 block's
     * lower run starts.
     */
    public static final int VALUE_15 = 15;
    public final static int VALUE_4212 = 4212;
    public final static int VALUE_4217 = 4217;
    public final static int VALUE_4222 = 4222;
    public final static int VALUE_4227 = 4227;
    public final static int VALUE_4232 = 4232;
    public final static int VALUE_4237 = 4237;
    public final static int VALUE_4242 = 4242;
    public final static int VALUE_4247 = 4247;
    public final static int VALUE_4082 = 4082;
    public final static int VALUE_4252 = 4252;
    public final static int VALUE_4257 = 4257;
    public final static int VALUE_4262 = 4262;
    public final static int VALUE_4267 = 4267;
    public final static int VALUE_4272 = 4272;
    public final static int VALUE_4277 = 4277;
    public final static int VALUE_4282 = 4282;
    public final static int VALUE_4287 = 4287;
    public final static int VALUE_4292 = 4292;
    public final static int VALUE_4297 = 4297;
    public final static int VALUE_4302 = 4302;
    public final static int VALUE_4307 = 4307;
    public final static int VALUE_4312 = 4312;
    public final static int VALUE_4317 = 4317;
    public final static int VALUE_4322 = 4322;
    public final static int VALUE_4327 = 4327;
    public final static int VALUE_4332 = 4332;
    public final static int VALUE_4337 = 4337;
    /**
     * Lower run of the 15 block, 4087 to 4207 in steps of five (4087 + 24 × 5 = 4207). It ends
     * five below 4212, the first value of the higher run.
     */
    public final static int VALUE_4087 = 4087;
    public final static int VALUE_4092 = 4092;
    public final static int VALUE_4097 = 4097;
    public final static int VALUE_4102 = 4102;
    public final static int VALUE_4107 = 4107;
    public final static int VALUE_4112 = 4112;
    public final static int VALUE_4117 = 4117;
    public final static int VALUE_4122 = 4122;
    public final static int VALUE_4127 = 4127;
    public final static int VALUE_4132 = 4132;
    public final static int VALUE_4137 = 4137;
    public final static int VALUE_4142 = 4142;
    public final static int VALUE_4147 = 4147;
    public final static int VALUE_4152 = 4152;
    public final static int VALUE_4157 = 4157;
    public final static int VALUE_4162 = 4162;
    public final static int VALUE_4167 = 4167;
    public final static int VALUE_4172 = 4172;
    public final static int VALUE_4177 = 4177;
    public final static int VALUE_4182 = 4182;
    public final static int VALUE_4187 = 4187;
    public final static int VALUE_4192 = 4192;
    public final static int VALUE_4197 = 4197;
    public final static int VALUE_4202 = 4202;
    public final static int VALUE_4207 = 4207;

    /**
     * Opens the 16 block. The higher run is 4472 to 4597 and the lower run is 4342 to 4467. The
     * lower run continues five after 4337, the top of the 15 block.
     */
    public static final int VALUE_16 = 16;
    public final static int VALUE_4472 = 4472;
    public final static int VALUE_4477 = 4477;
    public final static int VALUE_4482 = 4482;
    public final static int VALUE_4487 = 4487;
    public final static int VALUE_4492 = 4492;
    public final static int VALUE_4497 = 4497;
    public final static int VALUE_4502 = 4502;
    public final static int VALUE_4507 = 4507;
    public final static int VALUE_4512 = 4512;
    public final static int VALUE_4517 = 4517;
    public final static int VALUE_4522 = 4522;
    public final static int VALUE_4527 = 4527;
    public final static int VALUE_4532 = 4532;
    public final static int VALUE_4537 = 4537;
    public final static int VALUE_4542 = 4542;
    public final static int VALUE_4547 = 4547;
    public final static int VALUE_4552 = 4552;
    public final static int VALUE_4557 = 4557;
    public final static int VALUE_4562 = 4562;
    public final static int VALUE_4567 = 4567;
    public final static int VALUE_4572 = 4572;
    public final static int VALUE_4577 = 4577;
    public final static int VALUE_4582 = 4582;
    public final static int VALUE_4587 = 4587;
    public final static int VALUE_4592 = 4592;
    public final static int VALUE_4597 = 4597;
    /**
     * Lower run of the 16 block, 4342 + 25 × 5 = 4467, just beneath 4472.
     */
    public final static int VALUE_4342 = 4342;
    public final static int VALUE_4347 = 4347;
    public final static int VALUE_4352 = 4352;
    public final static int VALUE_4357 = 4357;
    public final static int VALUE_4362 = 4362;
    public final static int VALUE_4367 = 4367;
    public final static int VALUE_4372 = 4372;
    public final static int VALUE_4377 = 4377;
    public final static int VALUE_4382 = 4382;
    public final static int VALUE_4387 = 4387;
    public final static int VALUE_4392 = 4392;
    public final static int VALUE_4397 = 4397;
    public final static int VALUE_4402 = 4402;
    public final static int VALUE_4407 = 4407;
    public final static int VALUE_4412 = 4412;
    public final static int VALUE_4417 = 4417;
    public final static int VALUE_4422 = 4422;
    public final static int VALUE_4427 = 4427;
    public final static int VALUE_4432 = 4432;
    public final static int VALUE_4437 = 4437;
    public final static int VALUE_4442 = 4442;
    public final static int VALUE_4447 = 4447;
    public final static int VALUE_4452 = 4452;
    public final static int VALUE_4457 = 4457;
    public final static int VALUE_4462 = 4462;
    public final static int VALUE_4467 = 4467;

    /**
     * Opens the 20 block. The higher run is 4732 to 4857 and the lower run is 4602 to 4727. The
     * lower run starts five above 4597, the top of the 16 block, though the opening value jumps
     * from 16 to 20.
     */
    public static final int VALUE_20 = 20;
    public final static int VALUE_4732 = 4732;
    public final static int VALUE_4737 = 4737;
    public final static int VALUE_4742 = 4742;
    public final static int VALUE_4747 = 4747;
    public final static int VALUE_4752 = 4752;
    public final static int VALUE_4757 = 4757;
    public final static int VALUE_4762 = 4762;
    public final static int VALUE_4767 = 4767;
    public final static int VALUE_47722 = 4772;
    public final static int VALUE_4777 = 4777;
    public final static int VALUE_4782 = 4782;
    public final static int VALUE_4787 = 4787;
    public final static int VALUE_4792 = 4792;
    public final static int VALUE_4797 = 4797;
    public final static int VALUE_4802 = 4802;
    public final static int VALUE_4807 = 4807;
    public final static int VALUE_4812 = 4812;
    public final static int VALUE_4817 = 4817;
    public final static int VALUE_4822 = 4822;
    public final static int VALUE_4827 = 4827;
    public final static int VALUE_4832 = 4832;
    public final static int VALUE_4837 = 4837;
    public final static int VALUE_4842 = 4842;
    public final static int VALUE_4847 = 4847;
    public final static int VALUE_4852 = 4852;
    public final static int VALUE_4857 = 4857;
    /**
     * Lower run of the 20 block, 4602 to 4727 in steps of five, ending five below 4732.
     */
    public final static int VALUE_4602 = 4602;
    public final static int VALUE_4607 = 4607;
    public final static int VALUE_4612 = 4612;
    public final static int VALUE_4617 = 4617;
    public final static int VALUE_4622 = 4622;
    public final static int VALUE_4627 = 4627;
    public final static int VALUE_4632 = 4632;
    public final static int VALUE_4637 = 4637;
    public final static int VALUE_4642 = 4642;
    public final static int VALUE_4647 = 4647;
    public final static int VALUE_4652 = 4652;
    public final static int VALUE_4657 = 4657;
    public final static int VALUE_4662 = 4662;
    public final static int VALUE_4667 = 4667;
    public final static int VALUE_4672 = 4672;
    public final static int VALUE_4677 = 4677;
    public final static int VALUE_4682 = 4682;
    public final static int VALUE_4687 = 4687;
    public final static int VALUE_4692 = 4692;
    public final static int VALUE_4697 = 4697;
    public final static int VALUE_4702 = 4702;
    public final static int VALUE_4707 = 4707;
    public final static int VALUE_4712 = 4712;
    public final static int VALUE_4717 = 4717;
    public final static int VALUE_4722 = 4722;
    public final static int VALUE_4727 = 4727;


    /**
     * Opens the 21 block. The higher run is 4992 to 5117 and the lower run is 4862 to 4987, which
     * resumes five after 4857, the top of the 20 block.
     */
    public static final int VALUE_21 = 21;
    public final static int VALUE_4992 = 4992;
    public final static int VALUE_4997 = 4997;
    public final static int VALUE_5002 = 5002;
    public final static int VALUE_5007 = 5007;
    public final static int VALUE_5012 = 5012;
    public final static int VALUE_5017 = 5017;
    public final static int VALUE_5022 = 5022;
    public final static int VALUE_5027 = 5027;
    public final static int VALUE_5032 = 5032;
    public final static int VALUE_5037 = 5037;
    public final static int VALUE_5042 = 5042;
    public final static int VALUE_5047 = 5047;
    public final static int VALUE_5052 = 5052;
    public final static int VALUE_5057 = 5057;
    public final static int VALUE_5062 = 5062;
    public final static int VALUE_5067 = 5067;
    public final static int VALUE_5072 = 5072;
    public final static int VALUE_5077 = 5077;
    public final static int VALUE_5082 = 5082;
    public final static int VALUE_5087 = 5087;
    public final static int VALUE_5092 = 5092;
    public final static int VALUE_5097 = 5097;
    public final static int VALUE_5102 = 5102;
    public final static int VALUE_5107 = 5107;
    public final static int VALUE_5112 = 5112;
    public final static int VALUE_5117 = 5117;
    /**
     * Lower run of the 21 block: 4862 + 125 = 4987, followed in value order by 4992.
     */
    public final static int VALUE_4862 = 4862;
    public final static int VALUE_4867 = 4867;
    public final static int VALUE_4872 = 4872;
    public final static int VALUE_4877 = 4877;
    public final static int VALUE_4882 = 4882;
    public final static int VALUE_4887 = 4887;
    public final static int VALUE_4892 = 4892;
    public final static int VALUE_4897 = 4897;
    public final static int VALUE_4902 = 4902;
    public final static int VALUE_4907 = 4907;
    public final static int VALUE_4912 = 4912;
    public final static int VALUE_4917 = 4917;
    public final static int VALUE_4922 = 4922;
    public final static int VALUE_4927 = 4927;
    public final static int VALUE_4932 = 4932;
    public final static int VALUE_4937 = 4937;
    public final static int VALUE_4942 = 4942;
    public final static int VALUE_4947 = 4947;
    public final static int VALUE_4952 = 4952;
    public final static int VALUE_4957 = 4957;
    public final static int VALUE_4962 = 4962;
    public final static int VALUE_4967 = 4967;
    public final static int VALUE_4972 = 4972;
    public final static int VALUE_4977 = 4977;
    public final static int VALUE_4982 = 4982;
    public final static int VALUE_4987 = 4987;


    /**
     * Opens the 22 block. The higher run is 5252 to 5377 and the lower run is 5122 to 5247. The
     * lower run begins five above 5117, the top of the 21 block.
     */
    public static final int VALUE_22 = 22;
    public final static int VALUE_5252 = 5252;
    public final static int VALUE_5257 = 5257;
    public final static int VALUE_5262 = 5262;
    public final static int VALUE_5267 = 5267;
    public final static int VALUE_5272 = 5272;
    public final static int VALUE_5277 = 5277;
    public final static int VALUE_5282 = 5282;
    public final static int VALUE_5287 = 5287;
    public final static int VALUE_5292 = 5292;
    public final static int VALUE_5297 = 5297;
    public final static int VALUE_5302 = 5302;
    public final static int VALUE_5307 = 5307;
    public final static int VALUE_5312 = 5312;
    public final static int VALUE_5317 = 5317;
    public final static int VALUE_5322 = 5322;
    public final static int VALUE_5327 = 5327;
    public final static int VALUE_5332 = 5332;
    public final static int VALUE_5337 = 5337;
    public final static int VALUE_5342 = 5342;
    public final static int VALUE_5347 = 5347;
    public final static int VALUE_5352 = 5352;
    public final static int VALUE_5357 = 5357;
    public final static int VALUE_5362 = 5362;
    public final static int VALUE_5367 = 5367;
    public final static int VALUE_5372 = 5372;
    public final static int VALUE_5377 = 5377;
    /**
     * Lower run of the 22 block, 26 values from 5122 to 5247, just under the higher run's 5252.
     */
    public final static int VALUE_5122 = 5122;
    public final static int VALUE_5127 = 5127;
    public final static int VALUE_5132 = 5132;
    public final static int VALUE_5137 = 5137;
    public final static int VALUE_5142 = 5142;
    public final static int VALUE_5147 = 5147;
    public final static int VALUE_5152 = 5152;
    public final static int VALUE_5157 = 5157;
    public final static int VALUE_5162 = 5162;
    public final static int VALUE_5167 = 5167;
    public final static int VALUE_5172 = 5172;
    public final static int VALUE_5177 = 5177;
    public final static int VALUE_5182 = 5182;
    public final static int VALUE_5187 = 5187;
    public final static int VALUE_5192 = 5192;
    public final static int VALUE_5197 = 5197;
    public final static int VALUE_5202 = 5202;
    public final static int VALUE_5207 = 5207;
    public final static int VALUE_5212 = 5212;
    public final static int VALUE_5217 = 5217;
    public final static int VALUE_5222 = 5222;
    public final static int VALUE_5227 = 5227;
    public final static int VALUE_5232 = 5232;
    public final static int VALUE_5237 = 5237;
    public final static int VALUE_5242 = 5242;
    public final static int VALUE_5247 = 5247;

    /**
     * Opens the 23 block. The higher run is 5512 to 5637 and the lower run is 5382 to 5507, which
     * continues five after 5377, the top of the 22 block.
     */
    public static final int VALUE_23 = 23;
    public final static int VALUE_5512 = 5512;
    public final static int VALUE_5517 = 5517;
    public final static int VALUE_5522 = 5522;
    public final static int VALUE_5527 = 5527;
    public final static int VALUE_5532 = 5532;
    public final static int VALUE_5537 = 5537;
    public final static int VALUE_5542 = 5542;
    public final static int VALUE_5547 = 5547;
    public final static int VALUE_5552 = 5552;
    public final static int VALUE_5557 = 5557;
    public final static int VALUE_5562 = 5562;
    public final static int VALUE_5567 = 5567;
    public final static int VALUE_5572 = 5572;
    public final static int VALUE_5577 = 5577;
    public final static int VALUE_5582 = 5582;
    public final static int VALUE_5587 = 5587;
    public final static int VALUE_5592 = 5592;
    public final static int VALUE_5597 = 5597;
    public final static int VALUE_5602 = 5602;
    public final static int VALUE_5607 = 5607;
    public final static int VALUE_5612 = 5612;
    public final static int VALUE_5617 = 5617;
    public final static int VALUE_5622 = 5622;
    public final static int VALUE_5627 = 5627;
    public final static int VALUE_5632 = 5632;
    public final static int VALUE_5637 = 5637;
    /**
     * Lower run of the 23 block, 5382 + 25 × 5 = 5507, five below 5512.
     */
    public final static int VALUE_5382 = 5382;
    public final static int VALUE_5387 = 5387;
    public final static int VALUE_5392 = 5392;
    public final static int VALUE_5397 = 5397;
    public final static int VALUE_5402 = 5402;
    public final static int VALUE_5407 = 5407;
    public final static int VALUE_5412 = 5412;
    public final static int VALUE_5417 = 5417;
    public final static int VALUE_5422 = 5422;
    public final static int VALUE_5427 = 5427;
    public final static int VALUE_5432 = 5432;
    public final static int VALUE_5437 = 5437;
    public final static int VALUE_5442 = 5442;
    public final static int VALUE_5447 = 5447;
    public final static int VALUE_5452 = 5452;
    public final static int VALUE_5457 = 5457;
    public final static int VALUE_5462 = 5462;
    public final static int VALUE_5467 = 5467;
    public final static int VALUE_5472 = 5472;
    public final static int VALUE_5477 = 5477;
    public final static int VALUE_5482 = 5482;
    public final static int VALUE_5487 = 5487;
    public final static int VALUE_5492 = 5492;
    public final static int VALUE_5497 = 5497;
    public final static int VALUE_5502 = 5502;
    public final static int VALUE_5507 = 5507;

    /**
     * Opens the 42 block. The opening value jumps from 23 to 42, but the runs continue: the higher
     * run is 5772 to 5897, and the lower run 5642 to 5767 starts five above 5637, the top of the
     * 23 block.
     */
    public static final int VALUE_42 = 42;
    public final static int VALUE_5772 = 5772;
    public final static int VALUE_5777 = 5777;
    public final static int VALUE_5782 = 5782;
    public final static int VALUE_5787 = 5787;
    public final static int VALUE_5792 = 5792;
    public final static int VALUE_5797 = 5797;
    public final static int VALUE_5802 = 5802;
    public final static int VALUE_5807 = 5807;
    public final static int VALUE_5812 = 5812;
    public final static int VALUE_5817 = 5817;
    public final static int VALUE_5822 = 5822;
    public final static int VALUE_5827 = 5827;
    public final static int VALUE_5832 = 5832;
    public final static int VALUE_5837 = 5837;
    public final static int VALUE_5842 = 5842;
    public final static int VALUE_5847 = 5847;
    public final static int VALUE_5852 = 5852;
    public final static int VALUE_5857 = 5857;
    public final static int VALUE_5862 = 5862;
    public final static int VALUE_5867 = 5867;
    public final static int VALUE_5872 = 5872;
    public final static int VALUE_5877 = 5877;
    public final static int VALUE_5882 = 5882;
    public final static int VALUE_5887 = 5887;
    public final static int VALUE_5892 = 5892;
    public final static int VALUE_5897 = 5897;
    /**
     * Lower run of the 42 block, 5642 to 5767 in steps of five, ending just below 5772.
     */
    public final static int VALUE_5642 = 5642;
    public final static int VALUE_5647 = 5647;
    public final static int VALUE_5652 = 5652;
    public final static int VALUE_5657 = 5657;
    public final static int VALUE_5662 = 5662;
    public final static int VALUE_5667 = 5667;
    public final static int VALUE_5672 = 5672;
    public final static int VALUE_5677 = 5677;
    public final static int VALUE_5682 = 5682;
    public final static int VALUE_5687 = 5687;
    public final static int VALUE_5692 = 5692;
    public final static int VALUE_5697 = 5697;
    public final static int VALUE_5702 = 5702;
    public final static int VALUE_5707 = 5707;
    public final static int VALUE_5712 = 5712;
    public final static int VALUE_5717 = 5717;
    public final static int VALUE_5722 = 5722;
    public final static int VALUE_5727 = 5727;
    public final static int VALUE_5732 = 5732;
    public final static int VALUE_5737 = 5737;
    public final static int VALUE_5742 = 5742;
    public final static int VALUE_5747 = 5747;
    public final static int VALUE_5752 = 5752;
    public final static int VALUE_5757 = 5757;
    public final static int VALUE_5762 = 5762;
    public final static int VALUE_5767 = 5767;

    /**
     * Opens the 43 block. Its values begin after the blank line. The higher run is 6032 to 6157
     * and the lower run is 5902 to 6027, which picks up five after 5897, the top of the 42 block.
     */
    public static final int VALUE_43 = 43;

    public final static int VALUE_6032 = 6032;
    public final static int VALUE_6037 = 6037;
    public final static int VALUE_6042 = 6042;
    public final static int VALUE_6047 = 6047;
    public final static int VALUE_6052 = 6052;
    public final static int VALUE_6057 = 6057;
    public final static int VALUE_6062 = 6062;
    public final static int VALUE_6067 = 6067;
    public final static int VALUE_6072 = 6072;
    public final static int VALUE_6077 = 6077;
    public final static int VALUE_6082 = 6082;
    public final static int VALUE_6087 = 6087;
    public final static int VALUE_6092 = 6092;
    public final static int VALUE_6097 = 6097;
    public final static int VALUE_6102 = 6102;
    public final static int VALUE_6107 = 6107;
    public final static int VALUE_6112 = 6112;
    public final static int VALUE_6117 = 6117;
    public final static int VALUE_6122 = 6122;
    public final static int VALUE_6127 = 6127;
    public final static int VALUE_6132 = 6132;
    public final static int VALUE_6137 = 6137;
    public final static int VALUE_6142 = 6142;
    public final static int VALUE_6147 = 6147;
    public final static int VALUE_6152 = 6152;
    public final static int VALUE_6157 = 6157;
    /**
     * Lower run of the 43 block: 5902 + 125 = 6027, followed in value order by the higher run's
     * 6032.
     */
    public final static int VALUE_5902 = 5902;
    public final static int VALUE_5907 = 5907;
    public final static int VALUE_5912 = 5912;
    public final static int VALUE_5917 = 5917;
    public final static int VALUE_5922 = 5922;
    public final static int VALUE_5927 = 5927;
    public final static int VALUE_5932 = 5932;
    public final static int VALUE_5937 = 5937;
    public final static int VALUE_5942 = 5942;
    public final static int VALUE_5947 = 5947;
    public final static int VALUE_5952 = 5952;
    public final static int VALUE_5957 = 5957;
    public final static int VALUE_5962 = 5962;
    public final static int VALUE_5967 = 5967;
    public final static int VALUE_5972 = 5972;
    public final static int VALUE_5977 = 5977;
    public final static int VALUE_5982 = 5982;
    public final static int VALUE_5987 = 5987;
    public final static int VALUE_5992 = 5992;
    public final static int VALUE_5997 = 5997;
    public final static int VALUE_6002 = 6002;
    public final static int VALUE_6007 = 6007;
    public final static int VALUE_6012 = 6012;
    public final static int VALUE_6017 = 6017;
    public final static int VALUE_6022 = 6022;
    public final static int VALUE_6027 = 6027;

    /**
     * Opens the 44 block. The higher run is 6292 to 6417 and the lower run is 6162 to 6287. The
     * lower run begins five above 6157, the top of the 43 block.
     */
    public static final int VALUE_44 = 44;
    public final static int VALUE_6292 = 6292;
    public final static int VALUE_6297 = 6297;
    public final static int VALUE_6302 = 6302;
    public final static int VALUE_6307 = 6307;
    public final static int VALUE_6312 = 6312;
    public final static int VALUE_6317 = 6317;
    public final static int VALUE_6322 = 6322;
    public final static int VALUE_6327 = 6327;
    public final static int VALUE_6332 = 6332;
    public final static int VALUE_6337 = 6337;
    public final static int VALUE_6342 = 6342;
    public final static int VALUE_6347 = 6347;
    public final static int VALUE_6352 = 6352;
    public final static int VALUE_6357 = 6357;
    public final static int VALUE_6362 = 6362;
    public final static int VALUE_6367 = 6367;
    public final static int VALUE_6372 = 6372;
    public final static int VALUE_6377 = 6377;
    public final static int VALUE_6382 = 6382;
    public final static int VALUE_6387 = 6387;
    public final static int VALUE_6392 = 6392;
    public final static int VALUE_6397 = 6397;
    public final static int VALUE_6402 = 6402;
    public final static int VALUE_6407 = 6407;
    public final static int VALUE_6412 = 6412;
    public final static int VALUE_6417 = 6417;
    /**
     * Lower run of the 44 block, 26 values from 6162 to 6287, five below 6292.
     */
    public final static int VALUE_6162 = 6162;
    public final static int VALUE_6167 = 6167;
    public final static int VALUE_6172 = 6172;
    public final static int VALUE_6177 = 6177;
    public final static int VALUE_6182 = 6182;
    public final static int VALUE_6187 = 6187;
    public final static int VALUE_6192 = 6192;
    public final static int VALUE_6197 = 6197;
    public final static int VALUE_6202 = 6202;
    public final static int VALUE_6207 = 6207;
    public final static int VALUE_6212 = 6212;
    public final static int VALUE_6217 = 6217;
    public final static int VALUE_6222 = 6222;
    public final static int VALUE_6227 = 6227;
    public final static int VALUE_6232 = 6232;
    public final static int VALUE_6237 = 6237;
    public final static int VALUE_6242 = 6242;
    public final static int VALUE_6247 = 6247;
    public final static int VALUE_6252 = 6252;
    public final static int VALUE_6257 = 6257;
    public final static int VALUE_6262 = 6262;
    public final static int VALUE_6267 = 6267;
    public final static int VALUE_6272 = 6272;
    public final static int VALUE_6277 = 6277;
    public final static int VALUE_6282 = 6282;
    public final static int VALUE_6287 = 6287;


    /**
     * Opens the 45 block. Its values span 6422 to 6682. The higher run starts at 6552 and ends at
     * 6682. The lower run continues five after 6417, the top of the 44 block.
     */
    public static final int VALUE_45 = 45;
    public final static int VALUE_6552 = 6552;
    public final static int VALUE_6557 = 6557;
    public final static int VALUE_6562 = 6562;
    public final static int VALUE_6567 = 6567;
    public final static int VALUE_6572 = 6572;
    public final static int VALUE_6577 = 6577;
    public final static int VALUE_6582 = 6582;
    public final static int VALUE_6587 = 6587;
    public final static int VALUE_6592 = 6592;
    public final static int VALUE_6597 = 6597;
    public final static int VALUE_6602 = 6602;
    public final static int VALUE_6607 = 6607;
    public final static int VALUE_6612 = 6612;
    public final static int VALUE_6617 = 6617;
    public final static int VALUE_6622 = 6622;
    public final static int VALUE_6627 = 6627;
    public final static int VALUE_6632 = 6632;
    public final static int VALUE_6637 = 6637;
    public final static int VALUE_6647 = 6647;
    public final static int VALUE_6652 = 6652;
    public final static int VALUE_6657 = 6657;
    public final static int VALUE_6662 = 6662;
    public final static int VALUE_6667 = 6667;
    public final static int VALUE_6672 = 6672;
    public final static int VALUE_6677 = 6677;
    public final static int VALUE_6682 = 6682;
    /**
     * Lower run of the 45 block, 6422 + 25 × 5 = 6547, just under the higher run's 6552.
     */
    public final static int VALUE_6422 = 6422;
    public final static int VALUE_6427 = 6427;
    public final static int VALUE_6432 = 6432;
    public final static int VALUE_6437 = 6437;
    public final static int VALUE_6442 = 6442;
    public final static int VALUE_6447 = 6447;
    public final static int VALUE_6452 = 6452;
    public final static int VALUE_6457 = 6457;
    public final static int VALUE_6462 = 6462;
    public final static int VALUE_6467 = 6467;
    public final static int VALUE_6472 = 6472;
    public final static int VALUE_6477 = 6477;
    public final static int VALUE_6482 = 6482;
    public final static int VALUE_6487 = 6487;
    public final static int VALUE_6492 = 6492;
    public final static int VALUE_6497 = 6497;
    public final static int VALUE_6502 = 6502;
    public final static int VALUE_6507 = 6507;
    public final static int VALUE_6512 = 6512;
    public final static int VALUE_6517 = 6517;
    public final static int VALUE_6522 = 6522;
    public final static int VALUE_6527 = 6527;
    public final static int VALUE_6532 = 6532;
    public final static int VALUE_6537 = 6537;
    public final static int VALUE_6542 = 6542;
    public final static int VALUE_6547 = 6547;


    /**
     * Opens the 46 block. The higher run is 6817 to 6942 and the lower run is 6687 to 6812, which
     * starts five above 6682, the top of the 45 block. The top value, 6942, sits five below 6947,
     * where the 47 block at the head of the class begins.
     */
    public static final int VALUE_46 = 46;
    public final static int VALUE_6817 = 6817;
    public final static int VALUE_6822 = 6822;
    public final static int VALUE_6827 = 6827;
    public final static int VALUE_6832 = 6832;
    public final static int VALUE_6837 = 6837;
    public final static int VALUE_6842 = 6842;
    public final static int VALUE_6847 = 6847;
    public final static int VALUE_6852 = 6852;
    public final static int VALUE_6857 = 6857;
    public final static int VALUE_6862 = 6862;
    public final static int VALUE_6867 = 6867;
    public final static int VALUE_6872 = 6872;
    public final static int VALUE_6877 = 6877;
    public final static int VALUE_6882 = 6882;
    public final static int VALUE_6887 = 6887;
    public final static int VALUE_6892 = 6892;
    public final static int VALUE_6897 = 6897;
    public final static int VALUE_6902 = 6902;
    public final static int VALUE_6907 = 6907;
    public final static int VALUE_6912 = 6912;
    public final static int VALUE_6917 = 6917;
    public final static int VALUE_6922 = 6922;
    public final static int VALUE_6927 = 6927;
    public final static int VALUE_6932 = 6932;
    public final static int VALUE_6937 = 6937;
    public final static int VALUE_6942 = 6942;
    /**
     * Lower run of the 46 block, 6687 to 6812 in steps of five (6687 + 125). It ends five below
     * 6817, closing the chain of blocks that resumes with the 47 block.
     */
    public final static int VALUE_6687 = 6687;
    public final static int VALUE_6692 = 6692;
    public final static int VALUE_6697 = 6697;
    public final static int VALUE_6702 = 6702;
    public final static int VALUE_6707 = 6707;
    public final static int VALUE_6712 = 6712;
    public final static int VALUE_6717 = 6717;
    public final static int VALUE_6722 = 6722;
    public final static int VALUE_6727 = 6727;
    public final static int VALUE_6732 = 6732;
    public final static int VALUE_6737 = 6737;
    public final static int VALUE_6742 = 6742;
    public final static int VALUE_6747 = 6747;
    public final static int VALUE_6752 = 6752;
    public final static int VALUE_6757 = 6757;
    public final static int VALUE_6762 = 6762;
    public final static int VALUE_6767 = 6767;
    public final static int VALUE_6772 = 6772;
    public final static int VALUE_6777 = 6777;
    public final static int VALUE_6782 = 6782;
    public final static int VALUE_6787 = 6787;
    public final static int VALUE_6792 = 6792;
    public final static int VALUE_6797 = 6797;
    public final static int VALUE_6802 = 6802;
    public final static int VALUE_6807 = 6807;
    public final static int VALUE_6812 = 6812;


}
