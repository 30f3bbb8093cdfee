package app.core;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import app.api.request.AppLogger;
import app.lifecycle.AppInitializer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  public static CrashHandler instance;
  
  public boolean restarting = false;
  
  public static CrashHandler getInstance() {
    if (CrashHandler.instance == null)
      CrashHandler.instance = new CrashHandler(); 
    return CrashHandler.instance;
  }
  
  public void register(Context context) {
    Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
    this.restarting = false;
  }
  
  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    if (this.restarting) {
      System.exit(0);
      Process.killProcess(Process.myPid());
    } else {
      
      AppLogger.logThrowable(0, throwable);
      SystemClock.sleep(3000);
      AppInitializer.app.shutdown(false);
    } 
  }
}
