/*
 * Holds the event-name strings that analytics calls send verbatim as custom event names.
 * FirebaseTracker passes several of them to logEventWithUser, which reports the same string to
 * both Firebase Analytics and the Facebook logger. The fields are public static and not final, so
 * any code that assigns one changes the name reported from then on.
 */
package app.analytics;

/**
 * 【触及模块：A n a l y t i c s】
 * 【意义：事件统计根据此类静态字段】
 */
public class EventNames {


    // 用户点击deposit按钮
    public static String clickDepositAll = "Click_deposit_all";

    // 实盘点击交易
    public static String realTradeClick = "Real_trade_click";

    // 提现成功
    public static String withdrawSuccess = "Withdraw_success";

    // 进入基础教程
    public static String startTutorial = "Start_tutorial";

    /**
     * Each value below is sent exactly as written, mixed case included, so editing a string starts
     * a new event series in the dashboards rather than renaming the old one.
     */
    public static String btnClickHelp = "Btn_ClickHelp";

    public static String givePermission = "give_permission";

    public static String homeGuideOpen = "home_guide_open";

    public static String homeGuideVideo = "home_guide_video";

    public static String homeGuideTutorial = "home_guide_tutorial";

    public static String practiceFirstClick = "practice_first_click";

    public static String regsPageOpen = "regs_page_open";

    public static String regsFbClick = "regs_fb_click";

    public static String regsGoogleClick = "regs_google_click";

    public static String practiceDepositClick = "practice_deposit_click";

    public static String practiceTradeClick = "practice_trade_click";

    public static String accPracticeClick = "acc_practice_click";

    public static String accRealClick = "acc_real_click";

    public static String depositFailed = "deposit_failed";

    public static String depositRetry = "deposit_retry";

    public static String depositUserStart = "Deposit_User_Start";

    public static String depositUserSuccess = "Deposit_User_Success";

    public static String viewInDeposit = "View_in_deposit";

    public static String viewInWithdraw = "View_in_widthdraw";

    public static String viewInWithdrawInfo = "View_in_windthdraw_info";

    public static String viewInKycInfo = "View_in_kyc_info";

    public static String bindOtpSuccess = "Bind_otp_success";

    public static String finishRegs = "Finish_regs";

    /**
     * FirebaseTracker.logTutorialCompletion reports this name before its standard
     * completed-tutorial event.
     */
    public static String finishTutorial = "Finish_tutorial";

    /**
     * Sent by FirebaseTracker.logContact ahead of the standard contact event.
     */
    public static String openOneclick = "Open_oneclick";

    /**
     * Sent by FirebaseTracker.logCustomizeProduct ahead of the standard customize-product event.
     */
    public static String changeAsset = "Change_asset";

    public static String SELECT_DEMO_ACCOUNT = "Select_demo_account";

    public static String SELECT_REAL_ACCOUNT = "Select_real_account";

    public static String btnClickContactUs = "Btn_click_contact_us";

    public static String guideDialogShown = "Guide_dialog_shown";

    public static String guidePictureClicked = "Guide_picture_clicked";

    public static String guideVideoClicked = "Guide_video_clicked";



}
