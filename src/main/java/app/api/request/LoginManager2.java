/*
 * Drives a login attempt and reports its numeric outcome, either straight to an IntCallback or, in
 * broadcast mode, through a registered receiver that passes the same code and message on to that
 * callback. create builds the single shared instance after reset tears down the previous one, so
 * callers need create before loginWithPassword or loginWithParams. Both login paths call
 * AccountSessionApi, then on success start notifications and re-save the push bind token, and they
 * report outcomes through finish. finish normalizes the code and clears the static loginInProgress
 * flag. clearSession is the shared teardown that ApiRequest also uses when the server rejects the
 * session.
 */
package app.api.request;

import app.account.session.AccountSessionApi;
import app.base.runtime.ActivityStackBase;
import app.config.AppConfig;
import app.data.dao.AccountDao;
import app.data.dao.ExtraTable;
import app.events.IntCallback;
import app.events.Job;
import app.events.dispatch.EventBus;
import app.model.payment.Marker;
import app.model.payment.SignInRequest;
import app.push.PushTokenStore;
import app.request.RequestFactory;
import app.request.RequestManager2;
import app.response.SingletonGuard;
import app.state.AppState;
import app.task.queue.TaskDispatcher;
import app.task.queue.TaskQueue;
import app.text.tag.AppLinks;
import app.trade.queue.OrderQueue;
import app.ui.system.notify.NotifyManager;
import app.util.storage.CacheManager;
import app.util.storage.StringUtils;
import app.websocket.WebSocketManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.dorrinia.core.platform.BRExt;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.platform.tools.AppLogs;

public class LoginManager2 {
    /**
     * Single shared instance, replaced by create and nulled by reset, so getInstance returns null
     * between a reset and the next create.
     */
    public static LoginManager2 instance=null;
    /**
     * Set true when a login starts and by clearSession, and set false only in finish; a failed
     * loginWithPassword with retry goes through clearSession without finish, so the flag stays
     * true.
     */
    public static boolean loginInProgress=false;
    public static boolean sessionFlag;
    public boolean broadcastMode=false;
    public LoginResultReceiver resultReceiver=null;
    public IntCallback callback=null;
    public String username=null;
    public String password=null;

    /**
     * reset runs first so a receiver left registered by the previous instance is unregistered
     * before the new one exists. The resultReceiver null check always passes on the fresh object,
     * so registration depends only on broadcast.
     */
    public static LoginManager2 create(boolean broadcast,IntCallback payload){
        reset();
        instance=new LoginManager2();
        instance.broadcastMode=broadcast;
        instance.callback=payload;
        if(broadcast && instance.resultReceiver==null){
            instance.resultReceiver=new LoginResultReceiver();
            IntentFilter intentFilter = new IntentFilter(BRExt.LOGIN_RECEIVER_NAME);
            intentFilter.setPriority(100);
            AppState.getApplication().registerReceiver(instance.resultReceiver, intentFilter);
        }
        return LoginManager2.getInstance();
    }
    /**
     * Clears credentials, callback and request state and unregisters the receiver; any exception
     * on the way is logged, and the instance is still dropped afterwards.
     */
    public static void reset(){
        if(instance!=null) {
            try {
                instance.username = null;
                instance.password = null;
                instance.callback = null;
                instance.loginRequest = null;
                instance.loginListener = null;
                if(instance.resultReceiver!=null){
                    AppState.getApplication().unregisterReceiver(instance.resultReceiver);
                    instance.resultReceiver=null;
                }
            }catch (Exception ex){
                AppLogs.logException(ex);
            }
            instance = null;
        }
    }

    public static LoginManager2 getInstance(){
        return instance;
    }
    public SignInRequest loginRequest;
    public Marker loginListener;

    /**
     * Runs the sign-in through AccountSessionApi.loginInternal and always returns false, so the
     * outcome reaches the caller only through finish. The retry flag is used here, while
     * loginInternal always receives true in that position.
     */
    public boolean loginWithPassword(String username, String password, boolean synced, boolean retry, boolean easyLogin, boolean cacheable, boolean encrypt){
        loginInProgress = true;
        this.username=username;
        this.password=password;
        onLoginStart();

        Job job= AccountSessionApi.loginInternal(this, this.username, this.password, synced, true, easyLogin,cacheable, encrypt);

        // On success, code 1 is reported through finish before notifyLoginSuccess, so the callback
        // hears of success before the event-bus announcement.
        if((Boolean) job.getOutput()){
            RequestManager2.getInstance().addRequest(RequestFactory.newLoadRequest());

            Intent intent=new Intent();
            intent.putExtra("nofince", 170);
            EventBus.getDefault().postEventById(174, intent);

            finishWithCode(1);
            TaskDispatcher.sendLoginIntent();
            // Notifications start only when ExtraTable has no tag; an existing bind token is
            // written back as it is.
            if(StringUtils.isEmpty(ExtraTable.getTag())){
                NotifyManager.getInstance().start(AppState.getApplication());
            }
            String token= PushTokenStore.getBindToken(true);
            if(!StringUtils.isEmpty(token)){
                PushTokenStore.saveBindToken(true, token);
            }
            notifyLoginSuccess();
        }else{
            // With retry, the session is wiped and the login screen is opened through the server
            // tag after a 100 ms pause instead of calling finish, so no result code reaches the
            // callback on this path.
            if(retry){
                clearSession();
                SystemClock.sleep(100);
                AppLinks.dispatchTag((Context) AppState.getInstance().payload, ServerTag.open_login, null);
            }else{
                WebSocketManager.getInstance().heartbeat();
                // Without retry, the job target's text becomes the failure message, so the target
                // is expected to be non-null.
                finish(2, job.getTarget().toString());
            }
        }
        return false;
    }
    public boolean loginWithParams(boolean withListener, SignInRequest request){
        loginInProgress = true;
        onLoginStart();

        Job job= AccountSessionApi.finishSignIn(request);

        if((Boolean) job.getOutput()){
            if(StringUtils.isEmpty(ExtraTable.getTag())){
                NotifyManager.getInstance().start(AppState.getApplication());
            }
            String token= PushTokenStore.getBindToken(true);
            if(!StringUtils.isEmpty(token)){
                PushTokenStore.saveBindToken(true, token);
            }
            // The job extra selects the outcome: Integer 3 reports 6 when the target Boolean is
            // true and 1 otherwise, Integer 1 reports 5 plus an extra event, any other Integer
            // reports nothing, and a non-Integer extra reports 2 with an empty message.
            if(job.getExtra() instanceof Integer){

                RequestManager2.getInstance().addRequest(RequestFactory.newLoadRequest());

                Intent intent=new Intent();
                intent.putExtra("nofince", 170);
                EventBus.getDefault().postEventById(174, intent);

                int type=(Integer) job.getExtra();
                if(type== 3){
                    finishWithCode(((Boolean) job.getTarget()).booleanValue() ? 6 : 1);

                    notifyLoginSuccess();
                    TaskDispatcher.sendLoginIntent();
                }else if(type== 1){
                    finishWithCode(5);

                    notifyLoginSuccess();

                    TaskDispatcher.sendLoginIntent();

                    Intent _intent=new Intent();
                    _intent.putExtra("nofince", 171);
                    EventBus.getDefault().postEventById(169, _intent);

                }

            }else{
                finish(2,"");
            }
        }else{
            // On failure, a Boolean extra of true maps to code 10; false, null or any other extra
            // maps to 2, each with the target's text as message.
            if(job.getExtra()!=null && job.getExtra() instanceof  Boolean){
                if(((Boolean)job.getExtra()).booleanValue()){
                    finish(10,job.getTarget().toString());
                }else{
                    finish(2, job.getTarget().toString());
                }
            }else {
                finish(2, job.getTarget().toString());
            }
        }
        return false;
    }

    /**
     * Tears down the signed-in state: it resets the task and order queues, marks the account and
     * config login state with 2, releases caches, finishes the activity stack, posts event 170 and
     * pings the websocket.
     */
    public static void clearSession(){loginInProgress=true;
        SingletonGuard.ensureInstance();
        TaskQueue.reset();
        AccountDao.updateStatus(2);
        CacheManager.releaseCaches();
        AppConfig.setLoginState(2);
        AppConfig.setSessionActive(true);
        ActivityStackBase.getInstance().finishAll(false);

        OrderQueue.reset();

        Intent intent=new Intent();
        intent.putExtra("nofince", 170);
        EventBus.getDefault().postEventById(170, intent);

        WebSocketManager.getInstance().heartbeat();
    }

    /**
     * Posts on the same event id as clearSession but with a different code and login=true, so
     * listeners on that id tell the two apart by the extras.
     */
    public static void notifyLoginSuccess(){
        Intent intent=new Intent();
        intent.putExtra("nofince", 168);
        intent.putExtra("login", true);
        EventBus.getDefault().postEventById(170, intent);
    }

    /**
     * Forwards broadcast results to the callback of whichever instance is current when the
     * broadcast arrives; -1 marks a missing code and is dropped.
     */
    public static class LoginResultReceiver extends BRExt {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(LOGIN_RECEIVER_NAME.equals(action)){
                int result=intent.getIntExtra("nofince", -1);
                if(result!=-1 && LoginManager2.getInstance()!=null&&LoginManager2.getInstance().callback!=null){
                    LoginManager2.getInstance().callback.onInt(result, intent.getStringExtra("msg"));
                }
            }
        }
    }
    /**
     * Empty hook, called when a login starts and again when finish reports code 1.
     */
    public void onLoginStart(){}


    public void finishWithCode(int result){
        finish(result, null);
    }

    /**
     * After normalizing, for example 0, -5, 3 or 4 become 2 while 1, 5, 6 and 10 pass through, the
     * code is delivered once: by broadcast in broadcast mode, otherwise directly to the callback
     * if one is set.
     */
    public void finish(int ret, String msg){
        // non-positive codes and codes 3 and 4 are reported as a plain failure
        if (ret <= 0 || ret == 3 || ret == 4) {
            ret = 2;
        }
        LoginManager2.loginInProgress = false;
        if (ret == 1){
            onLoginStart();
        }

        if (broadcastMode) {
            Intent intent=new Intent(BRExt.LOGIN_RECEIVER_NAME);
            intent.putExtra("nofince", ret);
            // A null message is left off the intent, so the receiver reads it back as null too.
            if(msg!=null){
                intent.putExtra("msg", msg);
            }
            BRExt.sendAuthBroadcast(AppState.getApplication(),intent);
        } else if (callback != null) {
            callback.onInt(ret, msg);
        }
    }

}
