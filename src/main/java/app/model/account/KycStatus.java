/*
 * Holds a user's verification state: statuses for two ID card sides, an authorization status and
 * code, document URLs, contact details and bank details. parseKyc fills only the three status ints
 * from a fastjson object and leaves every other field as it was. isIdCardVerified reads the KYC
 * mode from ConfigManager, so its answer can change with configuration.
 */
package app.model.account;

import app.data.dao.ConfigManager;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * KYC (Know Your Customer) status
 * Contains user verification information including ID card status and Paytm authentication status
 */
public class KycStatus {
    public long userId;
    public int idCardStatus;
    public int idCardStatus2;
    public int paytmAuthStatus;
    public String paytmAuthCode;
    public String idCardUrl;
    public String selfieUrl;
    public String addressUrl;
    public String upiAccount;
    public String userPhone;
    public String bindPhone;
    public String userEmail;
    public int docType;
    public int phoneStatus;
    public int emailStatus;
    public int addressStatus;
    public int facebookBindStatus;
    public int moneyCipherStatus;
    public String facebookCode;
    public String fullName;
    public String fatherName;
    public String aadhaarNumber;
    public String panNumber;
    public String address;
    public String bankAccount;
    public String ifsc;
    public String bankName;
    public String bankBillAdd;

    public KycStatus() {

    }

    /**
     * Returns false only for null input, leaving every field unchanged; otherwise it returns true.
     */
    public boolean parseKyc(JSONObject json) {
        if(json != null) {
            // a single "idCardStatus" applies to both sides
            int status = JsonUtils.getIntegerOrDefault(json, "idCardStatus", -2);
            // A default of -2 marks the key as absent, so any present value, including -1, is
            // copied to both sides; for example idCardStatus 1 gives 1 and 1. When the key is
            // absent, each side reads its own key and defaults to -1.
            if(status > -2) {
                this.idCardStatus = status;
                this.idCardStatus2 = status;
            }
            else {
                this.idCardStatus = JsonUtils.getIntegerOrDefault(json, "idCardStatus1", -1);
                this.idCardStatus2 = JsonUtils.getIntegerOrDefault(json, "idCardStatus2", -1);
            }
            // A missing key gives -1.
            this.paytmAuthStatus = JsonUtils.getIntegerOrDefault(json, "paytmAuthStatus", -1);
            return true;
        }

        return false;
    }

    public boolean isPhoneBound() {
        // Only a status of 1 counts as bound.
        return phoneStatus == 1;
    }

    public boolean isIdCardVerified() {
        // In mode 1, verification needs both an ID card status of 1 and a non-empty PAN number.
        // Any other mode reports verified without checking either field.
        if(ConfigManager.getKycMode() == 1) {
            return idCardStatus == 1 && !StringUtils.isEmpty(panNumber);
        }
        else {
            return true;
        }

    }
}
