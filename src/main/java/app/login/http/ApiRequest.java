/*
 * Adapts the shared HTTP base request to the app API: it stamps each request with identity
 * headers, picks the API host by TLS mode, turns okhttp responses into HttpResult objects and
 * reacts to session-expiry codes. requestWithRetry ties these together: it sends once and lets
 * handleResultCode inspect the result. When that method manages a silent re-login with the stored
 * credentials, requestWithRetry sends exactly one more time. Expired sessions go through
 * LoginManager2.clearSession and open the login screen, and 503/504 responses drop a host from
 * TokenCache's list.
 */
package app.login.http;

import app.account.session.AccountSessionApi;
import app.api.request.HttpResult;
import app.api.request.LoginManager2;
import app.config.AppConfig;
import app.config.AppHostHolder;
import app.config.FeatureFlags;
import app.events.Job;
import app.login.token.TokenCache;
import app.net.http.BaseHttpRequest;
import app.net.http.BaseHttpResult;
import app.net.http.NetworkUtils;
import app.net.http.RequestParams;
import app.state.AppState;
import app.image.file.FileUtils;
import app.resources.ResourceUtils;
import app.text.tag.AppLinks;
import app.ui.system.DialogUtils;
import app.util.storage.CodecUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.app.client.R;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.tools.MediaManager;

import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ApiRequest extends BaseHttpRequest {
    /**
     * When non-empty, sent as the Authorization header after CodecUtils.encode; when null or empty
     * the header is omitted.
     */
    public String authorization=null;

    /**
     * Built fresh for each request from SDK level, brand, version name, channel, app name and
     * device model, so it follows whatever AppConfig and FeatureFlags hold at send time.
     */
    public static String buildUserAgent() {
        return "Mozilla/5.0 (Android; "
                + "OS/" + android.os.Build.VERSION.SDK_INT
                + "; Brand/" + FeatureFlags.getBrand()
                + "; Version/" + AppState.getVersionName()
                + "; Channel/" + AppConfig.getChannel()
                + "; " + AppHostHolder.getAppName()
                + "; Branchs " + android.os.Build.MODEL
                + ")";
    }

    @Override
    public void configureRequest(Request.Builder builder) {
        // Any failure while swapping the User-Agent is swallowed, so the remaining headers are
        // still added.
        try {
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", buildUserAgent());
        }catch(Exception ex){}

        builder.addHeader("TZONE", AppState.getTimeZoneOffset());
        // UID and TOKEN are read from AppConfig at send time; a null token is sent as an empty
        // header value rather than left out.
        builder.addHeader("UID",String.valueOf(AppConfig.userId));
        String token=AppConfig.token;
        builder.addHeader("TOKEN",token==null?"":token);

        if(!StringUtils.isEmpty(authorization)){
            builder.addHeader("Authorization",CodecUtils.encode(authorization,0));
        }
    }



    @Override
    public void prepareSession(boolean tls) {
        // Both host slots get the same API host, chosen by the tls flag.
        setHosts(AppHostHolder.getApiHost(tls),AppHostHolder.getApiHost(tls));
    }


    /**
     * Sends at most twice, and the second send happens only when handleResultCode returns 1,
     * meaning re-login succeeded. The second check's return value is ignored, but with hasRetry
     * true it can rewrite a repeated expiry into code 888 with a user message, and that result is
     * what the caller receives.
     */
    public HttpResult requestWithRetry(String method, String url, RequestParams param){
        HttpResult result=sendRequest(method, url, param);
        int resultCode=handleResultCode(result, false);
        if(resultCode==1){
            result=sendRequest(method, url,param);
            handleResultCode(result,true);
        }
        return result;
    }

    /**
     * Returns 0 when nothing more is needed (including the forced-logout cases), 1 when a silent
     * re-login succeeded and the request should be resent, 2 when re-login is not attempted or
     * reports 888, and 3 when re-login failed otherwise.
     */
    public int handleResultCode(BaseHttpResult response, boolean hasRetry){
        int res=0;
        switch(response.code){
            case 200:
                JSONObject json=response.getJson();
                if(json!=null){
                    // A missing code becomes -1, which matches no case and leaves the result at 0.
                    Object code=JsonUtils.getIntegerOrDefault(json,"code", -1);
                    String resultMsg=JsonUtils.getString(json, "msg");
                    int resultCode=(Integer)code;
                    switch(resultCode){
                        // Body code 50887 forces logout: the server message, or a fixed text when
                        // it is empty, is toasted on the UI thread, which needs AppState's payload
                        // to be an Activity. Then the session is cleared and the login screen
                        // opened.
                        case  50887:
                            if (StringUtils.isEmpty(resultMsg)) {
                            ((Activity) (AppState.getInstance().payload)).runOnUiThread(new Runnable() {
                                public void run() {
                                    DialogUtils.showToast(AppState.getApplication(), "Login info expired");
                                }
                            });
                        } else {
                            ((Activity) (AppState.getInstance().payload)).runOnUiThread(new Runnable() {
                                public void run() {
                                    DialogUtils.showToast(AppState.getApplication(), resultMsg);
                                }
                            });
                        }
                            LoginManager2.clearSession();
                            AppLinks.dispatchTag((Context)AppState.getInstance().payload, ServerTag.open_login, null);
                            break;
                        // Body code 50888 follows the same re-login rules as HTTP 888 below.
                        case 50888:
                            if(hasRetry){
                                response.code=888;
                                response.msg= ResourceUtils.getString(R.string.http_network_userlogin);
                                res=2;
                                break;
                            }
                            // Re-login uses the user name and password stored in AppConfig; the
                            // job's Boolean output decides success.
                            Job job=AccountSessionApi.loginWithPassword(AppConfig.userName, AppConfig.password);
                            if((Boolean) job.getOutput()){
                                res=1;
                            }else{
                                LoginManager2.clearSession();
                                DialogUtils.showToast(AppState.getApplication(), "Login info expired");
                                // equals(888) is true only for an Integer extra of 888, so any
                                // other type or value yields 3.
                                res=job.getExtra()!=null&&job.getExtra().equals(888)?2:3;
                            }
                            break;
                    }
                }
                break;
            // HTTP 887 mirrors body code 50887 but shows the toast from the current thread and
            // takes its text from response.detail.
            case 887:
                if(StringUtils.isEmpty(response.detail)){
                    DialogUtils.showToast(AppState.getApplication(), "Login info expired");
                }else {
                    DialogUtils.showToast(AppState.getApplication(), response.detail);
                }
                LoginManager2.clearSession();
                AppLinks.dispatchTag((Context)AppState.getInstance().payload, ServerTag.open_login, null);
                break;
            case 888:
                // On the second pass a repeated 888 is not retried; the result gets a user-facing
                // message and 2 is returned, which limits each request to one re-login.
                if(hasRetry){
                    response.code=888;
                    response.msg= ResourceUtils.getString(R.string.http_network_userlogin);
                    res=2;
                    break;
                }
                Job job=AccountSessionApi.loginWithPassword(AppConfig.userName, AppConfig.password);
                if((Boolean) job.getOutput()){
                    res=1;
                }else{
                    LoginManager2.clearSession();
                    DialogUtils.showToast(AppState.getApplication(), "Login info expired");
                    res=job.getExtra()!=null&&job.getExtra().equals(888)?2:3;
                }
                break;
        }
        return res;
    }

    @Override
    public HttpResult handleResponse(String method, Response response, String resourcePath) {
        HttpResult result=new HttpResult();
        // A null response or lost connectivity sets only the message; code and ok are not touched
        // here.
        if(response==null || !NetworkUtils.isConnected()){
            result.msg= ResourceUtils.getString(R.string.http_network_start_response);
        }else{
            try{
                int status=response.code();
                // On 503 or 504 the method argument is handed to TokenCache.removeHost, which
                // treats it as a host URL and removes it from the stored host list.
                if((status==504 ||status==503) && !StringUtils.isEmpty(method)){
                    TokenCache.removeHost(method);
                }
                result.code=status;
                // With a non-zero authMode the result url is the resource path with authToken
                // appended as the app_temp_cache query value.
                if(authMode!=0){
                    String fileName=resourcePath+"?app_temp_cache="+authToken;
                    result.url=new URL(fileName);
                }
                // Status 888 returns before ok or msg are set, leaving the raw code for
                // handleResultCode's re-login branch.
                if(result.code==888){
                    return result;
                }

                result.code=status;
                // Without useDeflate the body is never read, and ok depends on the status alone.
                if(!useDeflate){
                    if(status==200){
                        result.code=200;
                        result.ok=true;
                    }else{
                        result.ok=false;
                        result.msg= ResourceUtils.getString(R.string.http_network_response);
                    }
                }else{
                    result.ok=false;
                    if(status==200){
                        // A null stream on a 200 is reported as an empty entity with ok false.
                        InputStream input=openResponseStream(response);
                        if(input != null){
                            result.code=200;
                            // With useCompression the body is streamed in 1 KB chunks to a temp
                            // file and its path goes into result.result; a failure to create or
                            // write the file turns the result into a 500.
                            if(useCompression){
                                result.contentType=response.header("Content-Type");
                                try{
                                    String tempPath=MediaManager.getTempFilePath();
                                    File targetFile=new File(tempPath);
                                    boolean fileCreated=FileUtils.createFile(targetFile, true);
                                    if(fileCreated){
                                        FileOutputStream fos=new FileOutputStream(tempPath,true);
                                        byte[] buffer=new byte[1024];
                                        int len;
                                        while( (len=input.read(buffer)) != -1){
                                            fos.write(buffer,0,len);
                                        }
                                        fos.close();
                                        result.result=tempPath;
                                    }else{
                                        result.code=500;
                                        result.msg= ResourceUtils.getString(R.string.http_network_downfile);
                                        result.detail="Http Error Code is :"+result.code;
                                        AppLogs.logMessage("http", "save file IOException");
                                    }
                                }catch(Exception ex){
                                    result.code=500;
                                    result.msg= ResourceUtils.getString(R.string.http_network_downfile);
                                    result.detail="Http Error Code is :"+result.code;
                                    AppLogs.logMessage("http", "IOException");
                                }
                            }else{
                                // Otherwise the whole body becomes result.msg as text, with break
                                // tags stripped when autoRetry is set.
                                String content=FileUtils.readStream(input);
                                result.msg=content;
                                if(result.msg!=null){
                                    if(autoRetry){
                                        result.msg = stripBreakTags(result.msg);
                                    }

                                }
                            }
                            // lastModified comes from the response headers; results fetched with a
                            // non-zero authMode are marked non-cacheable.
                            result.lastModified=BaseHttpRequest.getLastModified(response);
                            if(authMode!=0){
                                result.setCacheable(false);
                            }
                            try{
                                input.close();
                            }catch(IOException ex){}
                            // ok is recomputed from the final code, so a temp-file failure that
                            // set 500 ends with ok false.
                            result.ok=result.code==200;
                        }else{
                            result.ok=false;
                            result.msg= ResourceUtils.getString(R.string.http_network_response);
                            result.detail = "Request Entity is empty!";
                        }

                    }else{
                        result.ok=false;
                        result.msg= ResourceUtils.getString(R.string.http_network_response);
                        // For example, a 404 gives the detail "Http Error Code is :404".
                        result.detail = "Http Error Code is :"+result.code;
                    }
                }
            }catch(Exception ex){
                return handleError2(ex);
            }
        }
        return result;
    }

    @Override
    public HttpResult handleError(Exception e){
        HttpResult result=new HttpResult();
        result.code=500;
        result.ok=false;
        if(e == null){
            result.msg= ResourceUtils.getString(R.string.http_network_response);
            result.detail = "unknow error";
        }else{
            result.detail=e.getMessage();
            // The class is compared exactly, so a subclass of SocketTimeoutException takes the
            // generic branch.
            if(e.getClass().equals(SocketTimeoutException.class) ){
                result.msg = ResourceUtils.getString(R.string.http_network_timerout);
                if(result.detail==null){
                    result.detail = "timer out";
                }
            }else{
                result.msg = ResourceUtils.getString(R.string.http_network_response);
                if(result.detail==null){
                    result.detail = "unknow error";
                }
            }
        }
        AppLogs.logException(e);
        return result;
    }

    /**
     * Goes through the overridable handleError, so a subclass override also changes what
     * handleResponse returns on an exception.
     */
    public HttpResult handleError2(Exception e){
        return handleError(e);
    }
}
