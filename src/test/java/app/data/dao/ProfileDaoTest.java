package app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppConfig;
import app.json.parse.UserParser;
import app.model.account.KycStatus;
import app.state.AppState;
import app.util.storage.CacheManager;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The KYC state read from safe/getUserSafeAuth is kept in dtable1_6 and read back under the same names. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDaoTest {

    @Before
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        CacheManager.releaseCaches();
        AppConfig.userId = 7001;
    }

    @Test
    public void kycFromTheServerIsSavedAndLoadedBack() {
        KycStatus kyc = UserParser.parseUserAuthInfo(JSON.parseObject("{\"userPhone\":\"9876543210\",\"bindPhone\":\"9876543210\","
                + "\"fullName\":\"Asha Rao\",\"idCard1\":\"ABCDE1234F\",\"idCardStatus1\":1,\"idCard2\":\"123412341234\",\"idCardStatus2\":2,"
                + "\"phoneStatus\":1,\"paytmAuthCode\":\"asha@paytm\",\"paytmAuthStatus\":1,\"upiServerCode\":\"asha@upi\","
                + "\"bankCode\":\"0012345678\",\"bankSwift\":\"SBIN0000001\",\"bankName\":\"SBI\"}"), false);
        assertTrue(ProfileDao.saveProfile(AppConfig.userId, kyc));

        KycStatus loaded = ProfileDao.loadProfile(AppConfig.userId);
        assertEquals("9876543210", loaded.userPhone);
        assertEquals("Asha Rao", loaded.fullName);
        assertEquals("ABCDE1234F", loaded.panNumber);
        assertEquals(1, loaded.idCardStatus);
        assertEquals("123412341234", loaded.aadhaarNumber);
        assertEquals(2, loaded.idCardStatus2);
        assertTrue(loaded.isPhoneBound());
        assertEquals("asha@paytm", loaded.paytmAuthCode);
        assertEquals(1, loaded.paytmAuthStatus);
        assertEquals("asha@upi", loaded.upiAccount);
        assertEquals("0012345678", loaded.bankAccount);
        assertEquals("SBIN0000001", loaded.ifsc);
        assertEquals("SBI", loaded.bankName);
    }
}
