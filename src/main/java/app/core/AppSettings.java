package app.core;

import app.base.AppBaseConfig;

public class AppSettings extends AppBaseConfig {

    public AppSettings() {
            
        AppBaseConfig.debugMode = false;
        
        AppBaseConfig.appType = 1016;
        
        AppBaseConfig.flavor = 0;        
    }
}
