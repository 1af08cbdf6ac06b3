/*
 * Holds seven fixed product detail page URLs as public String constants, with no methods or state.
 * Each constant's name carries the number found in the id query parameter of its URL.
 */
package com.zenlavex.homemate.user.store;

/**
 * 天猫商品链接
 */
public class TmallProductUrls {

    /**
     * Five of the URLs also carry a skuId parameter; those for 575279727060 and 564882102305 carry
     * only spm and id.
     */
    public static final String ITEM_38735622810_URL = "https://detail.tmall.com/item.htm?spm=a1z10.5-b-s.w4011-18100723277.48.7f561b5fRz0B5Q&id=38735622810&skuId=3197442394459";
    public static final String ITEM_575279727060_URL = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.93.75505094apRJAw&id=575279727060";
    public static final String ITEM_570496151060_URL = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.96.4ef75094NdZmDo&id=570496151060&skuId=3843657475507";
    public static final String ITEM_573707615807_URL = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.78.75505094apRJAw&id=573707615807&skuId=3742396608497";
    public static final String ITEM_43185821657_URL = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.48.75505094apRJAw&id=43185821657&skuId=3219265532015";
    public static final String ITEM_549235407034_URL = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.63.75505094apRJAw&id=549235407034&skuId=3423686361308";
    public static final String ITEM_564882102305_URL = "https://detail.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18100727258.78.75505094apRJAw&id=564882102305";
}
