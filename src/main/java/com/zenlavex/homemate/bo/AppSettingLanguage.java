/*
 * Holds one language's set of app texts and links as a serializable bean on BaseBo: company
 * contact details, start text, shop, advice, agreement, privacy, source and update history URLs,
 * app name, and SMS and email content. Every own field is a string with a plain getter and setter,
 * and none is checked or transformed when set or read. The language field tells which language a
 * record holds; nothing in this class picks a record by language. toString joins all own fields
 * and then BaseBo's text.
 */
package com.zenlavex.homemate.bo;

/**
 * Neither this class nor BaseBo overrides equals or hashCode, so two instances holding the same
 * texts are still unequal.
 */
public class AppSettingLanguage extends BaseBo {

    /**
     * Each of the eighteen constants holds the exact name of the private field it matches, for
     * example ID is "id" and PRIVACY_URL is "privacyUrl".
     */
    public final static transient String ID = "id";

    public final static transient String FACTORY_ID = "factoryId";

    public final static transient String LANGUAGE = "language";

    public final static transient String COMPANY_NAME = "companyName";

    public final static transient String COMPANY_CONTACT = "companyContact";

    public final static transient String COMPANY_TEL = "companyTel";

    public final static transient String COMPANY_MAIL = "companyMail";

    public final static transient String START_TXT = "startTxt";

    public final static transient String AGREEMENT_URL = "agreementUrl";

    public final static transient String SHOP_NAME = "shopName";

    public final static transient String SHOP_URL = "shopUrl";

    public final static transient String ADVICE_URL = "adviceUrl";

    public final static transient String APP_NAME = "appName";

    public final static transient String SMS_CTX = "smsCtx";

    public final static transient String EMAIL_CTX = "emailCtx";

    public final static transient String SOURCE_URL = "sourceUrl";

    public final static transient String UPDATE_HISTORY_URL = "updateHistoryUrl";

    public final static transient String PRIVACY_URL = "privacyUrl";

    /**
     * All fields start null; getters return null until a setter runs, and setters keep null or
     * empty values as given.
     */
    private String id;

    private String factoryId;

    /**
     * Any text is accepted; no language code format is checked here.
     */
    private String language;

    private String companyName;

    private String companyContact;

    private String companyTel;

    private String companyMail;

    private String startTxt;

    private String agreementUrl;

    private String shopName;

    private String shopUrl;

    private String adviceUrl;

    private String appName;

    private String smsCtx;

    private String emailCtx;

    private String sourceUrl;

    private String updateHistoryUrl;

    private String privacyUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyContact() {
        return companyContact;
    }

    public void setCompanyContact(String companyContact) {
        this.companyContact = companyContact;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getCompanyMail() {
        return companyMail;
    }

    public void setCompanyMail(String companyMail) {
        this.companyMail = companyMail;
    }

    public String getStartTxt() {
        return startTxt;
    }

    public void setStartTxt(String startTxt) {
        this.startTxt = startTxt;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getAdviceUrl() {
        return adviceUrl;
    }

    public void setAdviceUrl(String adviceUrl) {
        this.adviceUrl = adviceUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSmsCtx() {
        return smsCtx;
    }

    public void setSmsCtx(String smsCtx) {
        this.smsCtx = smsCtx;
    }

    public String getEmailCtx() {
        return emailCtx;
    }

    public void setEmailCtx(String emailCtx) {
        this.emailCtx = emailCtx;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getUpdateHistoryUrl() {
        return updateHistoryUrl;
    }

    public void setUpdateHistoryUrl(String updateHistoryUrl) {
        this.updateHistoryUrl = updateHistoryUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * Each value prints in single quotes, so a null field shows as 'null' and an empty one as ''.
     * The trailing BaseBo part parses the stored times and throws for a time text that is neither
     * numeric nor holds ':' or '-'.
     */
    @Override
    public String toString() {
        return "AppSettingLanguage{" +
                "id='" + id + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", language='" + language + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyContact='" + companyContact + '\'' +
                ", companyTel='" + companyTel + '\'' +
                ", companyMail='" + companyMail + '\'' +
                ", startTxt='" + startTxt + '\'' +
                ", agreementUrl='" + agreementUrl + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopUrl='" + shopUrl + '\'' +
                ", adviceUrl='" + adviceUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", smsCtx='" + smsCtx + '\'' +
                ", emailCtx='" + emailCtx + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", updateHistoryUrl='" + updateHistoryUrl + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                "} " + super.toString();
    }

    /**
     * Explicit serial version keeps serialized instances readable after compatible field changes;
     * changing it breaks reading earlier data.
     */
    private final static long serialVersionUID = 1213750199572014260L;

}
