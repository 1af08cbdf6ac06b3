/*
 * Holds four int identifiers and a country code and converts them to and from one comma-separated
 * string. toString writes that string and setData parses it back, so both must keep the same field
 * order. The class is Serializable, and DEFAULT_COUNTRY is a plain instance field rather than a
 * static one, so it is part of each serialized object.
 */
package com.zenlavex.homemate.data;

import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.IdValidator;

import java.io.Serializable;

public class AlloneSaveData implements Serializable {
    private int spType;
    private int spId;
    private int areaId;
    private int brandId;
    private String countryCode;
    private String DEFAULT_COUNTRY = "CN";

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getSpId() {
        return spId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    public int getSpType() {
        return spType;
    }

    public void setSpType(int spType) {
        this.spType = spType;
    }

    /**
     * A null code reads as DEFAULT_COUNTRY; an empty string is returned unchanged.
     */
    public String getCountryCode() {
        return countryCode == null ? DEFAULT_COUNTRY : countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        // Writes fields in the order setData reads them; countryCode is written as getCountryCode
        // returns it, with the CN default when unset.
        return spType + ","
                + spId + ","
                + areaId + ","
                + brandId + ","
                + getCountryCode();
    }

    /**
     * Parses in place: null data or fewer than four parts leave every field unchanged. Each of the
     * first four parts becomes an int only when IdValidator.isNumeric accepts it, else 0, so
     * "2,x,3,7" gives spId 0. String.split drops trailing empty parts, so "2,15,3,7," counts as
     * four parts and takes the stored country. "2,15,3,7,US" sets US. Six or more parts set the
     * ints but leave countryCode as it was.
     */
    public void setData(String userName, String data) {
        if (data != null) {
            String[] splitdata = data.split(",");
            if (splitdata.length >= 4) {
                spType = IdValidator.isNumeric(splitdata[0]) ? Integer.parseInt(splitdata[0]) : 0;
                spId = IdValidator.isNumeric(splitdata[1]) ? Integer.parseInt(splitdata[1]) : 0;
                areaId = IdValidator.isNumeric(splitdata[2]) ? Integer.parseInt(splitdata[2]) : 0;
                brandId = IdValidator.isNumeric(splitdata[3]) ? Integer.parseInt(splitdata[3]) : 0;
                if (splitdata.length == 4) {// 没有存国家码,默认读取当前保存的用户对应国家码,如果获取不到则默认为CN
                    countryCode = AllOneStore.getCountryCodeOrDefault(userName) == null ? DEFAULT_COUNTRY :
                            AllOneStore.getCountryCodeOrDefault(userName);
                }
                if (splitdata.length == 5) {// 存储了国家码,取该值
                    countryCode = splitdata[4];
                }
            }
        }
    }
}
