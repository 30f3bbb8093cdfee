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
    public String idCardUrl;
    public String selfieUrl;
    public String addressUrl;
    public String upiId;
    public String mobile;
    public String email;
    public int docType;
    public int faceStatus;
    public int addressStatus;
    public int verifyStatus;
    public String fullName;
    public String fatherName;
    public String aadhaarNumber;
    public String panNumber;
    public String address;
    public String bankAccount;
    public String ifsc;

    public KycStatus() {

    }

    public boolean parseKyc(JSONObject json) {
        if(json != null) {
            // a single "idCardStatus" applies to both sides
            int status = JsonUtils.getIntegerOrDefault(json, "idCardStatus", -2);
            if(status > -2) {
                this.idCardStatus = status;
                this.idCardStatus2 = status;
            }
            else {
                this.idCardStatus = JsonUtils.getIntegerOrDefault(json, "idCardStatus1", -1);
                this.idCardStatus2 = JsonUtils.getIntegerOrDefault(json, "idCardStatus2", -1);
            }
            this.paytmAuthStatus = JsonUtils.getIntegerOrDefault(json, "paytmAuthStatus", -1);
            return true;
        }

        return false;
    }

    public boolean isIdCardVerified() {
        if(ConfigManager.getKycMode() == 1) {
            return verifyStatus == 1 && !StringUtils.isEmpty(panNumber);
        }
        else {
            return true;
        }

    }
}
