package app.sync;

import app.config.AppConfig;
import app.analytics.FirebaseTracker;
import app.data.dao.AccountDao;
import app.api.request.LoginManager2;
import app.events.IntCallback;
import app.events.dispatch.EventBus;
import app.lifecycle.AppInitializer;
import app.model.account.UserDetail;
import app.net.http.NetworkUtils;
import app.state.AppState;
import app.task.queue.TaskDispatcher;
import app.websocket.WebSocketManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.app.client.ApplicationBase;
import com.app.client.platform.GloadReceiver;
import com.dorrinia.core.platform.BRExt;
import com.dorrinia.platform.tools.AppLogs;

public class SyncManager {
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                Object obj = message.obj;
                if (obj != null) {
                    boolean isTalks = obj instanceof int[];
                }
                return;
            }
            super.handleMessage(message);
        }
    };
    public BsReceiver receiver = null;

    public boolean loaded = false;
    public Object busy = Boolean.FALSE;
    public Object pending = Boolean.FALSE;
    public int mode = 0;

    public static SyncManager instance;
    public static int state = 0;
    public UserDetail session = null;
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            switch (state) {
                case 1:
                    break;
                case 2:
                    handler.postDelayed(pollTask, 120000);
                    break;
                default:
                    break;
            }
        }
    };


    public class BsReceiver extends BRExt {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if (BRExt.APP_SERVICE_NAME.equals(act)) {
                if (!BRExt.isAuthentic(intent))
                    return;
                int no = intent.getIntExtra("nofince", -1);
                switch (no) {
                    case 168:
                        loaded = intent.getBooleanExtra("check", false);
                        break;
                    case 170:
                        if (!intent.getBooleanExtra("boot", false) && !NetworkUtils.isConnected()) {
                            WebSocketManager.getInstance().heartbeat();
                            return;
                        }
                        boolean start = intent.getBooleanExtra("start", false);
                        boolean main = intent.getBooleanExtra("main", false);
                        fetch(start, main);
                        break;
                    case 171:
                        int[] talks = null;
                        try {
                            talks = intent.getIntArrayExtra("talks");
                        } catch (Exception ex) {
                        }
                        int short_talk = intent.getIntExtra("talkId", 0);
                        if (short_talk > 0) {
                            if (talks == null)
                                talks = new int[]{short_talk};
                            else {
                                int[] xtalks = new int[ talks.length + 1];
                                for (int i=0; i < talks.length; i++)
                                    xtalks[i] = talks[i];
                                xtalks[ talks.length] = short_talk;
                                talks = xtalks;
                            }
                        }
                        if (talks != null && talks.length > 0) {
                            boolean wait = intent.getBooleanExtra("wait", true);
                            if (wait) {
                                try {
                                    long ut = intent.getLongExtra("timer", 0);
                                    if (ut <= 0)
                                        ut = 120000;
                                    Message msg = handler.obtainMessage(1, talks);
                                    handler.sendMessageDelayed(msg, ut);
                                } catch (Exception ex) {
                                    AppLogs.logException(ex);
                                }
                            } else {
                                TaskDispatcher.dispatchAll(talks);
                            }
                        }
                        break;
                    case 172:

                        LoginManager2.notifyLoginSuccess();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static synchronized SyncManager getInstance() {
        if (instance == null)
            instance = new SyncManager();
        return instance;
    }

    public static synchronized SyncManager start2() {
        if (instance == null) {
            getInstance().register(AppInitializer.app);
        }
        SyncManager bsm = instance;
        if (!(boolean) bsm.busy) {
            bsm.busy = Boolean.TRUE;
            bsm.handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    FirebaseTracker.onStart(AppState.getApplication());
                    FirebaseTracker.onStop(AppState.getApplication());
                }
            }, 700);
        }
        return instance;
    }

    public static synchronized void reset() {
        if (instance != null)
            instance.stop();
        instance = null;
    }

    public final void stop() {
        try {
            state = 3;
            if (handler != null)
                handler.removeCallbacks(pollTask);
            handler = null;
            if (this.receiver != null) {
                AppState.getApplication().unregisterReceiver(this.receiver);
            }
        } catch (Exception ex) {
        }
    }

    public void preload() {
        new Thread("BSLOK") {

            @Override
            public void run() {
                try {
                    loaded = true;

                    AccountDao.refreshToken();
                    AccountDao.updateStatus(0);

                    if(mode != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("nofince", 172);
                        EventBus.getDefault().postEventById(169, intent);
                    }
                    System.gc();

                } catch (Exception ex) {
                }
                LoginManager2.reset();
                pending = Boolean.FALSE;
            }
        }.start();
    }

    public void fetch(boolean start, boolean main) {

        if (LoginManager2.loginInProgress)
            return;

        synchronized (pending) {
            if ((boolean) pending)
                return;
            pending = Boolean.TRUE;
        }

        if (start) {
            if (main)
                mode = 2;
            else
                mode = 1;
        } else
            mode = 0;

        new Thread("BSL") {
            public void run() {
                try {
                    session = AccountDao.findByAccount(null);
                    if (session != null) {
                        AppConfig.setUserDetail(session);

                        if (!LoginManager2.create(true, callback).loginWithPassword(session.accountName
                                , session.password, true, true, session.authType, session.remember, true))
                            pending = Boolean.FALSE;
                    } else
                        pending = Boolean.FALSE;
                } catch (Exception ex) {
                    pending = Boolean.FALSE;
                    AppLogs.logException(ex);
                }
            }
        }.start();
    }

    public synchronized void register(ApplicationBase c) {
        if (receiver == null) {
            receiver = new BsReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BRExt.APP_SERVICE_NAME);
            c.registerReceiver(receiver, filter);
            loaded = false;
            state = 2;
        }
    }

    public IntCallback callback = (int argAction, Object argData) -> {
        switch (argAction) {
            case 1:
                preload();
                break;
            case 2:
            case 3:
            case 4:
                pending = Boolean.FALSE;
                GloadReceiver.receiverState = 3;
                if (argAction == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("nofince", 170);
                    EventBus.getDefault().postEventById(169, intent);
                }
                break;
            default:
                break;
        }
    };
}
