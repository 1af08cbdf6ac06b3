package com.zenlavex.homemate.data;

/**
 * 地区常量，地区类型和地区代码常量对应
 */
public class RegionConstants {

    public static final int typeDefault = 0;
    public static final int typeCn = 1;
    public static final int typeUs = 2;
    public static final int typeDe = 3;
    public static final int typeKr = 4;
    public static final int typeEn = 5;
    public static final int typeUsAlt = 6;
    public static final int typeOther = 7;

    public static final int localTypeLimit = 500;
    public static final int type902 = 902;
    public static final int type901 = 901;

    /**
     * Not final, so callers read the current value at run time instead of inlining it.
     */
    public static String cnCode = "CN";
    public static String usCode = "US";
    public static String deCode = "DE";
    public static String krCode = "KR";
    public static String enCode = "EN";

    /**
     * get region code
     * 根据地区类型获取地区代码
     *
     * @param regionType region type.
     *                   地区类型
     * @return region code
     * 地区代码
     */
    public static String getRegionCode(int regionType) {
        // Unlisted types fall back to CN, so 0 and 500 both give "CN".
        switch (regionType) {
            case typeCn:
            case typeOther:
            case type901:
            case type902:
                return cnCode;
            case typeUs:
            case typeUsAlt:
                return usCode;
            case typeDe:
                return deCode;
            case typeKr:
                return krCode;
            case typeEn:
                return enCode;
        }

        return cnCode;
    }

    /**
     * is local region
     * 判断是否是本地区
     * 1、7、901、902，或小于500且不为2~6的类型
     *
     * @param regionType region type.
     *                   地区类型
     * @return <p>true if is local region</p>
     * <p>true，是本地区</p>
     * <p>false，否则</p>
     */
    public static boolean isLocalRegion(int regionType) {
        // Types 1, 7, 901 and 902 are always local. Otherwise a type is local only if it is below
        // 500 and not 2 to 6. So 0, 8 and -1 are local; 500 and 903 are not.
        boolean isLocal = regionType == typeCn
                || regionType == typeOther
                || regionType == type902
                || regionType == type901
                ? true : (regionType != typeUs
                && regionType != typeUsAlt
                && regionType != typeDe
                && regionType != typeKr
                && regionType != typeEn
                && regionType < localTypeLimit);

        return isLocal;
    }

    /**
     * is us region
     * 判断是否是US地区
     *
     * @param regionType region type.
     *                   地区类型
     * @return <p>true if is US region</p>
     * <p>true，是US地区</p>
     * <p>false，否则</p>
     */
    public static boolean isUsRegion(int regionType) {
        // Only type 2 counts. typeUsAlt (6) maps to the US code above but returns false here.
        return (regionType == typeUs);
    }
}
