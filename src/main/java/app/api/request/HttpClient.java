/*
 * Sends API requests through BaseHttpClient and turns each HttpURLConnection into an HttpResult.
 * addHeaders stamps every connection with the user agent, time zone, UID and TOKEN from AppConfig,
 * plus an optional encoded Authorization value. parseResponse reads the status and, in strict
 * mode, the body, the error text or a downloaded temp file. The requestRetry and fetchRetry
 * variants pass each result to handleLoginState. On code 888 it logs in again with the saved
 * credentials so the request can be repeated once, and on 887 it clears the session and opens the
 * login screen.
 */
package app.api.request;

import app.config.AppHostHolder;
import app.account.session.AccountSessionApi;
import app.config.AppConfig;
import app.config.FeatureFlags;
import app.events.Job;
import app.image.file.FileUtils;
import app.login.token.TokenCache;
import app.net.http.BaseHttpClient;
import app.net.http.BaseHttpResult;
import app.net.http.NetworkUtils;
import app.net.http.RequestParams;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.text.tag.AppLinks;
import app.ui.system.DialogUtils;
import app.util.storage.StringUtils;
import app.util.storage.CodecUtils;

import android.content.Context;
import android.os.Build;

import com.app.client.R;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.tools.MediaManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpClient extends BaseHttpClient {
    /**
     * When non-empty, addHeaders sends this value, encoded by CodecUtils.encode, as the
     * Authorization header; null or empty sends no such header.
     */
    public String authToken = null;

    public static HttpURLConnection addDefaultHeaders(HttpURLConnection httpURLConnection) {
        return setAuthHeaders(httpURLConnection, AppConfig.userId, AppConfig.token);
    }


    /**
     * A null user id is written as the text null by String.valueOf, while a null token is sent as
     * an empty TOKEN header.
     */
    public static HttpURLConnection setAuthHeaders(HttpURLConnection httpURLConnection, Long l, String str) {
        httpURLConnection.setRequestProperty("UID", String.valueOf(l));
        if (str == null) {
            str = "";
        }
        httpURLConnection.setRequestProperty("TOKEN", str);
        return httpURLConnection;
    }

    /**
     * Sends once, and if handleLoginState reports a successful re-login (1), sends the same params
     * a second time and checks again with retried true, so only one retry is made. Every state
     * returns the latest result, so callers must inspect its code and ok themselves.
     */
    public HttpResult requestRetry(String url, RequestParams requestParams) {
        HttpResult result = (HttpResult) requestWithParams(url, requestParams);
        int loginState = handleLoginState(result, false);
        if (loginState == 1) {
            result = (HttpResult) requestWithParams(url, requestParams);
            loginState = handleLoginState(result, true);
        }
        if (loginState == 0) {
            return result;
        }
        return result;
    }

    /**
     * Same single-retry pattern as requestRetry, but sends params as the request body through
     * requestWithBody.
     */
    public HttpResult fetchRetry(String url, String params) {
        HttpResult result = (HttpResult) requestWithBody(url, params);
        int loginState = handleLoginState(result, false);
        if (loginState == 1) {
            result = (HttpResult) requestWithBody(url, params);
            loginState = handleLoginState(result, true);
        }
        if (loginState == 0) {
            return result;
        }
        return result;
    }


    // Returns 1 when the request should be sent again after a fresh login.
    public int handleLoginState(BaseHttpResult result, boolean retried) {
        // Reads the HTTP status that parseResponse stored in result.code. The returns are 0 when
        // there is nothing to do or the session has already ended, 1 to retry, 2 when the login is
        // still rejected, and 3 when re-login failed for another reason.
        switch (result.code) {
            case 888:
                // On the second pass a repeated 888 means the fresh login did not help, so the
                // message is replaced with the login prompt string instead of logging in again.
                if (retried) {
                    result.code = 888;
                    result.message = ResourceUtils.getString(R.string.http_network_userlogin);
                    return 2;
                }
                // Blocks on a login with the stored user name and password; the Job output is read
                // as a Boolean success flag.
                Job loginJob = AccountSessionApi.loginWithPassword(AppConfig.userName, AppConfig.password);
                if ((Boolean) loginJob.getOutput()) {
                    return 1;
                }
                // A failed re-login drops the session and shows a toast; a job extra equal to 888
                // maps to 2, and anything else, including null, maps to 3.
                LoginManager2.clearSession();
                DialogUtils.showToast(AppState.getApplication(), "Login info expired");
                if (loginJob.getExtra() == null || !loginJob.getExtra().equals(888)) {
                    return 3;
                }
                return 2;
            // Session ended by the server: shows the server error text if present, else a default
            // toast, then clears the session and dispatches open_login on the context held in
            // AppState's payload.
            case 887:
                if (StringUtils.isEmpty(result.error)) {
                    DialogUtils.showToast(AppState.getApplication(), "Login info expired");
                } else {
                    DialogUtils.showToast(AppState.getApplication(), result.error);
                }
                LoginManager2.clearSession();
                AppLinks.dispatchTag((Context) AppState.getInstance().payload, ServerTag.open_login, null);
                return 0;
            default:
                return 0;
        }
    }


    /**
     * Same single-retry pattern, sending both a body string and RequestParams through
     * requestWithBodyAndParams.
     */
    public HttpResult fetchRetry(String url, String params, RequestParams postData) {
        HttpResult result = (HttpResult) requestWithBodyAndParams(url, params, postData);
        int loginState = handleLoginState(result, false);
        if (loginState == 1) {
            result = (HttpResult) requestWithBodyAndParams(url, params, postData);
            loginState = handleLoginState(result, true);
        }
        if (loginState == 0) {
            return result;
        }
        return result;
    }

    /**
     * Builds the User-Agent from the SDK level, brand, app version, channel, build tag and device
     * model inside a Mozilla-style wrapper.
     */
    public static String userAgent() {
        return "Mozilla/5.0 (Android; OS/" + Build.VERSION.SDK_INT + "; Brand/" + FeatureFlags.getBrand() + "; Version/" + AppState.getVersionName() + "; Channel/" + AppConfig.getChannel() + "; " + AppHostHolder.getBuildTag() + "; Branchs " + Build.MODEL + ")";
    }

    /**
     * Unknown-host errors get the same 500 result as other exceptions.
     */
    public HttpResult handleUnknownHost(Exception exc) {
        return handleException(exc);
    }

    /**
     * Takes either a connection or a String error description from BaseHttpClient. It disconnects
     * the connection in finally, which also runs when a catch block returns early.
     */
    @Override // app.net.http.BaseHttpClient
    public HttpResult parseResponse(String url, Object httpUrlConnection) {
        HttpResult result = new HttpResult();
        // A null input or no network sets only the start-response message, leaving ok and code
        // unset here.
        if (httpUrlConnection == null || !NetworkUtils.isConnected()) {
            result.msg = ResourceUtils.getString(R.string.http_network_start_response);
        }else if (httpUrlConnection.getClass() == String.class) {
            result.ok = false;
            result.msg = ResourceUtils.getString(R.string.http_network_start_response);
            result.detail = httpUrlConnection.toString();
        } else {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) httpUrlConnection;
                int responseCode = urlConnection.getResponseCode();
                // A 503 or 504 makes TokenCache drop the host for this url.
                if ((responseCode == 504 || responseCode == 503) && !StringUtils.isEmpty(url)) {
                    TokenCache.removeHost(url);
                }
                result.code = responseCode;

                if (this.cacheFlag != 0) {
                    String cachedUrl = urlConnection.getURL().toString() + "?" + "app_temp_cache" + "=" + this.cacheKey;
                    result.url = new URL(cachedUrl);
                }

                // result.code was just set to the status, so a status of 888 skips all body
                // handling here and is left for handleLoginState.
                if (result.code != 888) {
                    result.code = responseCode;
                    // Non-strict mode only checks the status: ok is true exactly for 200, and
                    // neither the body nor the error stream is read.
                    if (!this.strict) {
                        if (responseCode == 200) {
                            result.code = 200;
                            result.ok = true;
                        } else {
                            result.ok = false;
                            result.msg = ResourceUtils.getString(R.string.http_network_response);
                        }
                    } else {
                        result.ok = false;
                        InputStream errorStream = urlConnection.getErrorStream();

                        // The body is read only for a 200 with no error stream; a non-null error
                        // stream, even on 200, goes to the error branch.
                        if (errorStream == null && responseCode == 200) {
                            InputStream inputStream = BaseHttpClient.openInputStream(urlConnection);
                            if (inputStream == null) {
                                result.ok = false;
                                result.msg = ResourceUtils.getString(R.string.http_network_response);
                                result.detail = "Request Entity is empty!";
                            } else {
                                result.code = 200;
                                // The stream is appended to a freshly created temp file in
                                // 1024-byte chunks, and the file path is stored in result.result;
                                // the content type is kept for the caller.
                                if (this.binary) {
                                    result.contentType = urlConnection.getHeaderField("Content-Type");
                                    // Binary content is written to a temporary file.
                                    try {
                                        String filePath = MediaManager.getTempFilePath();
                                        if (FileUtils.createFile(new File(filePath), true)) {
                                            FileOutputStream outputStream = new FileOutputStream(filePath, true);
                                            byte[] buffer = new byte[1024];
                                            while (true) {
                                                int read = inputStream.read(buffer);
                                                if (read == -1) {
                                                    outputStream.close();
                                                    result.result = filePath;
                                                    break;
                                                }
                                                outputStream.write(buffer, 0, read);
                                            }
                                        } else {
                                            // createFile returning false, or any exception while
                                            // writing, sets code 500, so the final ok check below
                                            // becomes false.
                                            result.code = 500;
                                            result.msg = ResourceUtils.getString(R.string.http_network_downfile);
                                            result.detail = "Http Error Code is :" + result.code;
                                            AppLogs.log("http", "save file IOException");
                                        }
                                    } catch (Exception e) {
                                        result.code = 500;
                                        result.msg = ResourceUtils.getString(R.string.http_network_downfile);
                                        result.detail = "Http Error Code is :" + result.code;
                                        AppLogs.log("http", "IOException");
                                    }
                                } else {
                                    // Text bodies go to msg; when decrypt is set, decodeResponse
                                    // replaces it, but a null read is left as null.
                                    String streamStr = FileUtils.readStream(inputStream);
                                    result.msg = streamStr;
                                    if (streamStr != null && this.decrypt) {
                                        result.msg = decodeResponse(streamStr);
                                    }
                                }
                                result.lastModified = BaseHttpClient.getResponseBody(urlConnection);
                                // Results carrying the cache query are marked not cacheable.
                                if (this.cacheFlag != 0) {
                                    result.setCacheable(false);
                                }
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                }
                                // ok is recomputed from code, so a download error that set 500
                                // fails the result even though the status was 200.
                                result.ok = result.code == 200;
                            }
                        } else if (errorStream == null) {
                            result.msg = ResourceUtils.getString(R.string.http_network_response);
                            result.detail = "Http Error Code is :" + result.code;
                        } else {
                            result.msg = ResourceUtils.getString(R.string.http_network_response);
                            result.detail = FileUtils.readStream(errorStream);
                            try {
                                errorStream.close();
                            } catch (IOException e) {
                                AppLogs.log("http", "IOException");
                            }
                        }
                    }
                }
            } catch (UnknownHostException e2) {
                // This returns a new result, discarding any fields already set above.
                return handleUnknownHost(e2);
            } catch (Exception e4) {
                return handleException(e4);
            } finally {
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e6) {
                        AppLogs.logException(e6);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps any exception to code 500 with ok false; detail is the exception message or a fallback
     * text when that message is null.
     */
    @Override // app.net.http.BaseHttpClient
    public HttpResult handleException(Exception exc) {
        HttpResult httpResult = new HttpResult();
        httpResult.code = 500;
        httpResult.ok = false;
        httpResult.detail = exc.getMessage();
        // Uses class equality, not instanceof, so only SocketTimeoutException itself, not a
        // subclass, gets the timeout message.
        if (exc.getClass().equals(SocketTimeoutException.class)) {
            httpResult.msg = ResourceUtils.getString(R.string.http_network_timerout);
            if (httpResult.detail == null) {
                httpResult.detail = "timer out";
            }
        } else {
            httpResult.msg = ResourceUtils.getString(R.string.http_network_response);
            if (httpResult.detail == null) {
                httpResult.detail = "unknow error";
            }
        }
        AppLogs.logException(exc);
        return httpResult;
    }


    /**
     * Runs for every connection, setting User-Agent and TZONE before the UID, TOKEN and optional
     * Authorization headers.
     */
    @Override // app.net.http.BaseHttpClient
    public void addHeaders(HttpURLConnection connection) {
        // A failure while building the user agent skips that header without stopping the others.
        try {
            connection.setRequestProperty("User-Agent", userAgent());
        } catch (Exception ignored) {}
        connection.setRequestProperty("TZONE", AppState.getTimeZoneOffset());
        addDefaultHeaders(connection);
        if (!StringUtils.isEmpty(this.authToken)) {
            connection.setRequestProperty("Authorization", CodecUtils.encode(this.authToken, 0));
        }
    }


    /**
     * Passes the same API host twice to setHosts; force is handed through to
     * AppHostHolder.getApiHost.
     */
    @Override // app.net.http.BaseHttpClient
    public void initHosts(boolean force) {
        setHosts(AppHostHolder.getApiHost(force), AppHostHolder.getApiHost(force));
    }


}
