/*
 * Uploads a payment record's file through ApiRequests and reports the outcome as a Job. The output
 * turns true only when the transport succeeded, the server reported success, a result object came
 * back and ResponseParser.parseFileInfo accepted it against the record. A failed call carries the
 * server or transport message as the target.
 */
package app.account.session;

import android.os.Handler;

import app.api.request.ApiRequests;
import app.api.request.HttpResult;
import app.events.Job;
import app.json.parse.ResponseParser;
import app.model.payment.PaymentRecord;
import app.ui.system.SizedNames;

import com.alibaba.fastjson.JSONObject;
import com.dorrinia.platform.tools.AppLogs;

public class AccountVerifier extends SizedNames {
    public static Job uploadFile(PaymentRecord paymentRecord, Handler updater) {
        Job res = new Job();
        res.setOutput(false);
        HttpResult response = ApiRequests.uploadFile(paymentRecord);
        if (response.ok) {
            if (response.isSuccess()) {
                try {
                    JSONObject object = response.getResult();
                    if (object != null) {
                        boolean result = ResponseParser.parseFileInfo(paymentRecord, object);
                        if (result) {
                            res.setOutput(true);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are logged and leave the output false with no target set.
                    AppLogs.c(e);
                }

            } else {
                res.setTarget(response.getMsg());
            }
        } else {
            res.setTarget(response.msg);
        }

        return res;
    }

}
