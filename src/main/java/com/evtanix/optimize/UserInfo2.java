package com.evtanix.optimize;

/**
 * A client's record as the service-product server gives it on login ({@link UserInfoManager}
 * builds it from the answer's fields: khxm client name, khh client number, zjzh fund account,
 * zjbh id number, yyb branch, fwcp service product, ksrq/jsrq start and end date, fl fee rate,
 * zc assets, ...), with the name and phone of the client's branch from the contact query.
 */
public class UserInfo2 {
    /** khlx: client type. */
    private String clientType;
    /** cpdj: product grade. */
    private String productGrade;
    /** dh: the client's fixed phone. */
    private String phone;
    /** tykh: trial card number, the account a trial card logs in with. */
    private String trialCardNo;
    /** mm: the trial card's password. */
    private String password;
    /** fwcp: the service product (package) the client has, a level code. */
    private String serviceProduct;
    /** ksrq: start date, yyyyMMdd. */
    private String startDate;
    /** jsrq: end date, yyyyMMdd (20500101 for a permanent account). */
    private String endDate;
    /** khxm: client name. */
    private String clientName;
    /** khh: client number. */
    private String clientNo;
    /** yyb: branch code. */
    private String branchCode;
    /** zjzh: fund account. */
    private String fundAccount;
    /** zjlb: id document type. */
    private String idType;
    /** zjbh: id document number. */
    private String idNumber;
    /** sj: mobile number. */
    private String mobile;
    private String email;
    /** xb: gender. */
    private String gender;
    /** zc: assets. */
    private String assets;
    /** fl: commission fee rate. */
    private String feeRate;
    private String state;
    private boolean expired;
    /** The branch's name, from the contact query. */
    private String name;
    /** The branch's phone, from the contact query. */
    private String telephone;
    /** How the record came: 1 by id login, 2 by password (trial card) login. */
    private int source;
    /** khqb: not among the login answer's fields, so it stays null. */
    private String khqb;

    public void setKhlx(String khlx) {
        clientType = khlx;
    }

    public void setCpdj(String cpdj) {
        productGrade = cpdj;
    }

    public void setDh(String dh) {
        phone = dh;
    }

    public void setTykh(String tykh) {
        trialCardNo = tykh;
    }

    public void setMm(String mm) {
        password = mm;
    }

    public void setFwcp(String fwcp) {
        serviceProduct = fwcp;
    }

    public void setKsrq(String ksrq) {
        startDate = ksrq;
    }

    public void setJsrq(String jsrq) {
        endDate = jsrq;
    }

    public void setKhxm(String khxm) {
        clientName = khxm;
    }

    public void setKhh(String khh) {
        clientNo = khh;
    }

    public void setYyb(String yyb) {
        branchCode = yyb;
    }

    public void setZjzh(String zjzh) {
        fundAccount = zjzh;
    }

    public void setZjlb(String zjlb) {
        idType = zjlb;
    }

    public void setZjbh(String zjbh) {
        idNumber = zjbh;
    }

    public void setSj(String sj) {
        mobile = sj;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setXb(String xb) {
        gender = xb;
    }

    public void setZc(String zc) {
        assets = zc;
    }

    public void setFl(String fl) {
        feeRate = fl;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientNo() {
        return clientNo;
    }

    public String getClientId() {
        return getClientNo();
    }

    /** The client number as the account that the product query goes by. */
    public String getAccountId() {
        return getClientNo();
    }

    public String getAccount() {
        return getClientNo();
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public String getFunds() {
        return getFundAccount();
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getAccountCheck() {
        return getIdNumber();
    }

    public String getBranchCode() {
        return branchCode;
    }

    /** The branch code, which the branch's contact and its products are looked up by. */
    public String getSaleId() {
        return getBranchCode();
    }

    public String getDictSale() {
        return getSaleId();
    }

    public String getBranchName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getBranchPhone() {
        return getTelephone();
    }

    public String getServicePhone() {
        return getTelephone();
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getLoginAccount() {
        return trialCardNo;
    }

    /** The service product's level code. */
    public String getPackageId() {
        return serviceProduct;
    }

    public String getLevel() {
        return getPackageId();
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAssets() {
        return assets;
    }

    public String getBalance() {
        return getAssets();
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getCurrentRate() {
        return getFeeRate();
    }

    public String getKhqb() {
        return khqb;
    }
}
