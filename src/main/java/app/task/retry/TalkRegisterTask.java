package app.task.retry;

import app.account.session.AccountSessionApi;
import app.account.session.AccountVerifier;
import app.events.Job;
import app.events.dispatch.EventBus;
import app.image.file.ImageCompressor;
import app.model.payment.PaymentStatus;
import app.request.KeyedRequest;

import android.content.Intent;

public class TalkRegisterTask extends KeyedRequest {
    public PaymentStatus request = new PaymentStatus();
    public int state = 1;
    public String imagePath;

    public TalkRegisterTask(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        if (!request.isValid()) {
            request.setStatusCode(1);
            Job cnoFetch = AccountSessionApi.setAvatar(request);
            if (cnoFetch.getOutput() != null && cnoFetch.getOutput().equals(false)) {
                return;
            }
        }
        if (state != 1) return;
        if (state != 1) return;

        if (!request.isUploaded()) {
            request.setImagePath(imagePath);
            request.reset();
            ImageCompressor compressor = new ImageCompressor();
            if (compressor.setSource(request.path) && compressor.process() == 1) {
                request.setResultPath(compressor.getPath());
            }
            Job noticeData = AccountVerifier.uploadFile(request, null);
            if (request.isTemporary()) {
                compressor.deleteFile();
            }
            if (!(Boolean) noticeData.getOutput()) return;
        }

        if (state != 1) return;
        request.setStatusCode(2);
        Job statusFetch = AccountSessionApi.setAvatar(request);
        if (state != 1) return;

        if (statusFetch.getOutput() != null) {
            if (statusFetch.getOutput().equals(false)) {
                return;
            } else if(statusFetch.getOutput().equals(true)){
                Intent noticeIntent = new Intent();
                noticeIntent.putExtra("nofince", 171);
                EventBus.getDefault().postEventById(170, noticeIntent);
            }
        }
    }

    @Override
    public String getPrefix() {
        return "talkRegUH" + request.hashCode();
    }
}
