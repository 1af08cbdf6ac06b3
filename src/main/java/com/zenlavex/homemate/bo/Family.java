/*
 * Holds one family record as a serializable bean and adds getAddressWithoutCity, which reads the
 * position field as JSON, maps it to an HMAddress with Gson and cuts the city off the front of the
 * street address. The accessors read or write one field each with no checks. The static helper is
 * the only place in this class that gives position a format; the setter accepts any string.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A family (home) that an account belongs to (table "family").
 */
public class Family extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int showIndex;
    private String userId;
    private String familyId;
    private String phone;
    private String email;
    /**
     * Parsed anew on each getAddressWithoutCity call with no cached result; text that is not valid
     * JSON makes that call throw a Gson exception.
     */
    private String geofence;
    private String creator;
    private int userType;
    private int isAdmin;
    private String pic;
    private String familyName;
    private int sequence;
    private String nicknameInFamily;
    private String position;
    private String longitude;
    private String latitide;
    private String longitudeN;
    private String latitideN;
    private int familyType;

    /**
     * The family's address (its position, JSON of an HMAddress) with the city left off the front;
     * "" when the family or its address is missing.
     */
    public static String getAddressWithoutCity(Family family) {
        // TextUtils.isEmpty is true for both null and "", so an unset or blank position returns ""
        // without running Gson.
        if (family == null || TextUtils.isEmpty(family.getPosition())) {
            return "";
        }
        // A new Gson is built per call; a position holding the JSON literal null yields a null
        // hmAddress, which the next check turns into "".
        HMAddress hmAddress = new Gson().fromJson(family.getPosition(), HMAddress.class);
        if (hmAddress == null || TextUtils.isEmpty(hmAddress.getAddress())) {
            return "";
        }
        String address = hmAddress.getAddress();
        String city = hmAddress.getCity();
        // startsWith is a plain prefix test: with city "Springfield" and address "Springfield 12
        // Main St", the city is cut and trim leaves "12 Main St"; with no city, or an address that
        // does not begin with it, the address comes back unchanged.
        if (!TextUtils.isEmpty(city) && address.startsWith(city)) {
            // trim also drops the space left between the city and the rest; an address equal to
            // the city becomes "".
            address = address.substring(city.length()).trim();
        }
        return address;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * The accessor names getUserid/setUserid and getNickname_in_family/setNickname_in_family do
     * not follow the field names userId and nicknameInFamily, so renaming either side does not
     * rename the other.
     */
    public String getUserid() {
        return userId;
    }

    public void setUserid(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGeofence() {
        return geofence;
    }

    public void setGeofence(String geofence) {
        this.geofence = geofence;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getNickname_in_family() {
        return nicknameInFamily;
    }

    public void setNickname_in_family(String nicknameInFamily) {
        this.nicknameInFamily = nicknameInFamily;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitide() {
        return latitide;
    }

    public void setLatitide(String latitide) {
        this.latitide = latitide;
    }

    public String getLongitudeN() {
        return longitudeN;
    }

    public void setLongitudeN(String longitudeN) {
        this.longitudeN = longitudeN;
    }

    public String getLatitideN() {
        return latitideN;
    }

    public void setLatitideN(String latitideN) {
        this.latitideN = latitideN;
    }

    public int getFamilyType() {
        return familyType;
    }

    public void setFamilyType(int familyType) {
        this.familyType = familyType;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null'; the BaseBo
        // string follows after a space.
        return "Family{" +
                "showIndex=" + showIndex +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", geofence='" + geofence + '\'' +
                ", creator='" + creator + '\'' +
                ", userType=" + userType +
                ", isAdmin=" + isAdmin +
                ", pic='" + pic + '\'' +
                ", familyName='" + familyName + '\'' +
                ", sequence=" + sequence +
                ", nicknameInFamily='" + nicknameInFamily + '\'' +
                ", position='" + position + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitide='" + latitide + '\'' +
                ", longitudeN='" + longitudeN + '\'' +
                ", latitideN='" + latitideN + '\'' +
                ", familyType=" + familyType +
                '}' + " " + super.toString();
    }
}
