package app.net.http;

import static org.junit.Assert.assertTrue;

import app.login.http.ApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestTest {

    @Test
    public void multipartBodyCarriesTheFileAndTheFieldsAndEndsWithTheClosingBoundary() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        RequestParams params = new RequestParams();
        params.addParam(new FormParam("upFile", file.getPath(), true));
        params.putParam("token", "slot-token");
        ApiRequest request = new ApiRequest();
        request.params = params;
        request.boundary = "------42";

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request.writeParams(body);
        String text = body.toString("UTF-8");

        assertTrue(text.contains("name=\"upFile\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nJPEGDATA\r\n"));
        assertTrue(text.contains("--------42\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\nslot-token\r\n"));
        assertTrue(text.endsWith("\r\n--------42--\r\n"));
    }
}
