/*
 * Represents one lock user entry keyed by bindId. It holds the lock's extAddr, an authorizedId,
 * the owning userId and a name, plus the fp1 to fp4, pwd1, pwd2, rf1 and rf2 strings as separate
 * fields. Identity rests on bindId alone: equals and hashCode ignore every other field. Two
 * objects with the same bindId but different fp or pwd values therefore count as one element in a
 * HashSet and as one key in a HashMap. The other members are plain getters and setters, and
 * toString lists every field before the superclass text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A door lock user and the fingerprints, passwords and cards bound to it (table "doorUserBind").
 */
public class DoorUserBind extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String extAddr;
    /**
     * An int that takes no part in equals or hashCode.
     */
    private int authorizedId;
    private String userId;
    /**
     * fp1 to fp4, pwd1, pwd2, rf1 and rf2 are independent nullable strings; this class neither
     * counts, orders nor validates them.
     */
    private String fp1;
    private String fp2;
    private String fp3;
    private String fp4;
    private String pwd1;
    private String pwd2;
    private String rf1;
    private String rf2;
    private String name;
    private String bindId;
    /**
     * uniqueId and modifiedRecord are ints that default to 0 and play no part in equals or
     * hashCode.
     */
    private int uniqueId;
    private int modifiedRecord;

    /**
     * The same lock user: the same bindId.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once, without reading bindId.
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null, so equals(null) returns false.
        if (!(o instanceof DoorUserBind)) {
            return false;
        }
        DoorUserBind that = (DoorUserBind) o;
        // Two entries whose bindId are both null are equal to each other, so entries without an id
        // collapse to one in a set. For example, a.bindId = "x" and b.bindId = "x" gives true
        // whatever their names or fp values.
        return bindId != null ? bindId.equals(that.bindId) : that.bindId == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: both read only bindId, and a null bindId hashes to 0. If
        // bindId changes after the object is placed in a hash-based collection, its hash changes
        // too, and lookups for it miss.
        return bindId != null ? bindId.hashCode() : 0;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFp1() {
        return fp1;
    }

    public void setFp1(String fp1) {
        this.fp1 = fp1;
    }

    public String getFp2() {
        return fp2;
    }

    public void setFp2(String fp2) {
        this.fp2 = fp2;
    }

    public String getFp3() {
        return fp3;
    }

    public void setFp3(String fp3) {
        this.fp3 = fp3;
    }

    public String getFp4() {
        return fp4;
    }

    public void setFp4(String fp4) {
        this.fp4 = fp4;
    }

    public String getPwd1() {
        return pwd1;
    }

    public void setPwd1(String pwd1) {
        this.pwd1 = pwd1;
    }

    public String getPwd2() {
        return pwd2;
    }

    public void setPwd2(String pwd2) {
        this.pwd2 = pwd2;
    }

    public String getRf1() {
        return rf1;
    }

    public void setRf1(String rf1) {
        this.rf1 = rf1;
    }

    public String getRf2() {
        return rf2;
    }

    public void setRf2(String rf2) {
        this.rf2 = rf2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public void setModifiedRecord(int modifiedRecord) {
        this.modifiedRecord = modifiedRecord;
    }

    @Override
    public String toString() {
        return "DoorUserBind{" +
                "extAddr='" + extAddr + '\'' +
                ", authorizedId=" + authorizedId +
                ", userId='" + userId + '\'' +
                ", fp1='" + fp1 + '\'' +
                ", fp2='" + fp2 + '\'' +
                ", fp3='" + fp3 + '\'' +
                ", fp4='" + fp4 + '\'' +
                ", pwd1='" + pwd1 + '\'' +
                ", pwd2='" + pwd2 + '\'' +
                ", rf1='" + rf1 + '\'' +
                ", rf2='" + rf2 + '\'' +
                ", name='" + name + '\'' +
                ", bindId='" + bindId + '\'' +
                ", uniqueId=" + uniqueId +
                ", modifiedRecord=" + modifiedRecord +
                '}' + " " + super.toString();
    }
}
