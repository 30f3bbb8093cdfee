package app.dialog.share;

import static app.ui.kline.QuoteTestSupport.assertShown;
import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.dao.DemoRecordDao;
import app.data.dao.SessionManager;
import app.events.IntCallback;
import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;
import app.http.model.ResourceInfo;
import app.market.chart.kline.entity.KlineItem;
import app.model.PopupInfo;
import app.model.filter.FilterConfig;
import app.model.share.ShareInfo;
import app.pages.PageDispatcher;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.SelectDialog;
import app.ui.system.DialogUtils;
import app.util.storage.CacheManager;

import com.app.client.R;
import com.app.client.ui.MainTabUI;
import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.enums.DialogPick;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        PageDispatcher.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080x1920
    public void upgradeButtonsCallBackWithTheOffer() {
        final List<Object[]> calls = new ArrayList<>();
        ClientUpgrateInfo info = new ClientUpgrateInfo();
        UpgradeDialog dialog = new UpgradeDialog(activity).setListener(new IntCallback() {
            @Override
            public void onInt(int which, Object data) {
                calls.add(new Object[]{which, data});
            }
        });
        dialog.setInfo(info);
        dialog.show();

        assertShown(dialog.laterButton, dialog.detailButton, dialog.closeButton);
        assertOnWhiteCard(dialog.rootLayout);
        tap(dialog.laterButton);
        tap(dialog.detailButton);
        tap(dialog.closeButton);

        assertEquals(3, calls.size());
        assertEquals(1, calls.get(0)[0]);
        assertEquals(3, calls.get(1)[0]);
        assertEquals(2, calls.get(2)[0]);
        for (Object[] call : calls) assertEquals(info, call[1]);
    }

    private PopupInfo popup(String button, String link) {
        PopupInfo info = new PopupInfo();
        info.type = 1;
        info.msg = "Server notice";
        info.btnName = button;
        info.btnTag = link;
        return info;
    }

    @Test
    public void noticeButtonOpensTheLinkTheServerSentAndCloses() {
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.showInfo(popup("Tell us", "open_freeback?type=2&source=popup&key=k1&content=hello"));
        dialog.show();
        assertEquals(View.VISIBLE, dialog.actionText.getVisibility());
        assertEquals("Server notice", dialog.titleText.getText().toString());
        assertOnWhiteCard(dialog.contentLayout);

        tap(dialog.contentLayout.findViewById(R.id.promote_confirm));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewType.VFreeBack.name(), started.getStringExtra("ViewType"));
        assertEquals("2", started.getStringExtra("m_type"));
        assertEquals("popup", started.getStringExtra("m_source"));
        assertEquals("k1", started.getStringExtra("m_key"));
        assertEquals("hello", started.getStringExtra("m_content"));
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void noticeWithoutLinkHasNoButtonAndClosesOnTheCross() {
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.showInfo(popup("Open", ""));
        dialog.show();
        assertEquals(View.GONE, dialog.actionText.getVisibility());

        assertShown(dialog.closeIcon);
        tap(dialog.closeIcon);
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withdrawResultBannerClosesByItself() {
        WithdrawStatusDialog dialog = new WithdrawStatusDialog(activity);
        dialog.showStatus(1);
        dialog.show();
        assertEquals("Withdrawal Successful", dialog.titleText.getText().toString());
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aClosedWithdrawalSaysTheMoneyWasNotTransferred() {
        WithdrawStatusDialog dialog = new WithdrawStatusDialog(activity);
        dialog.showStatus(0);
        assertEquals("Money has not been transferred to your paytm Wallet.", dialog.messageText.getText().toString());
    }

    /** The no-network dialog's OK opens the settings and calls back once: no second, cancel, callback after it. */
    @Test
    public void networkDialogsOkCallsBackOnce() {
        List<DialogPick> picks = new ArrayList<>();
        SelectDialog dialog = DialogUtils.showNetworkDialogWithCallback(activity, new IntCallback() {
            @Override
            public void onInt(int requestCode, Object pick) {
                picks.add((DialogPick) pick);
            }
        }, 1);
        tap(dialog.okLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(DialogPick.ok), picks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoDismissNoticeClosesAfterItsWait() {
        AutoDismissNoticeDialog dialog = new AutoDismissNoticeDialog(activity);
        PopupInfo info = popup("", "");
        info.type = 2;
        info.waitSeconds = 2;
        dialog.showInfo(info);
        dialog.show();
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promotionWithNoneLeftClosesAtOnce() {
        PromotionDialog dialog = new PromotionDialog(activity);
        dialog.setPromoteType("BTC");
        dialog.show();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpMenuCallsBackAndOpensTheSupportCard() {
        final List<Integer> calls = new ArrayList<>();
        HelpDialog help = new HelpDialog(activity);
        help.callback = new IntCallback() {
            @Override
            public void onInt(int which, Object data) {
                calls.add(which);
            }
        };
        help.show();
        tap(help.callbackLabel);
        assertEquals(1, calls.size());
        assertEquals(Integer.valueOf(1), calls.get(0));
        assertFalse(help.isShowing());

        HelpDialog again = new HelpDialog(activity);
        again.show();
        tap(again.helpButton);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isShowing());
    }

    @Test
    public void messageCardShowsTheServerCardAndItsButtonOpensTheLink() {
        ShareInfo card = new ShareInfo();
        card.title = "New";
        card.content = "Read our FAQ";
        card.btnName = "Open";
        card.link = "open_freeback?type=3&source=card&key=k&content=faq";
        MessageDialog dialog = new MessageDialog(activity);
        dialog.bindData(card);
        dialog.show();
        assertEquals("Read our FAQ", dialog.subtitleText.getText().toString());
        assertEquals("Open", dialog.actionText.getText().toString());
        assertOnWhiteCard(dialog.rootLayout);

        tap(dialog.linkButton);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewType.VFreeBack.name(), started.getStringExtra("ViewType"));
        assertEquals("faq", started.getStringExtra("m_content"));
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tradeConfirmCallsBackWithTheQuoteAndDirectionThenReportsWhetherItWasConfirmed() {
        final List<List<Object>> calls = new ArrayList<>();
        FilterConfig product = new FilterConfig();
        product.name = "BTC/USD";
        KlineItem quote = new KlineItem();
        quote.setPrice(43000);
        TradeConfirmDialog dialog = new TradeConfirmDialog(activity);
        dialog.setMode(2);
        dialog.showTrade(100, 80, product, quote, 0.5);
        dialog.setListener((what, o1, o2, o3) -> calls.add(Arrays.asList(what, o1, o2)));
        dialog.show();
        assertEquals("₹180.00", dialog.titleText.getText().toString());

        assertShown(dialog.confirmText, dialog.toggle, dialog.closeIcon);
        assertOnWhiteCard((View) dialog.confirmText.getParent()); // the white card at the bottom of the see-through card_container
        tap(dialog.confirmText);
        assertEquals(List.of(Arrays.asList(1, quote, 2), Arrays.asList(2, true, null)), calls);
        assertFalse(dialog.isShowing());

        calls.clear();
        dialog.show();
        tap(dialog.closeIcon);
        assertEquals(List.of(Arrays.asList(2, false, null)), calls);
    }

    @Test
    public void amountKeypadCallsBackWithTheTypedAmountOnlyWithinItsLimits() {
        final List<Object> amounts = new ArrayList<>();
        AmountKeypadDialog dialog = new AmountKeypadDialog(activity);
        dialog.setLimits(100, 5000);
        dialog.setAmountText("₹1");
        dialog.setResultListener((what, data) -> amounts.add(data));
        dialog.show();

        tap(dialog.keyDigit5);
        tap(dialog.keyDigit0);
        tap(dialog.keyBackspace);
        assertEquals("₹15", dialog.amountText.getText().toString());
        tap(dialog.confirmButton);
        assertEquals(List.of(), amounts);
        assertEquals(View.VISIBLE, dialog.errorPanel.getVisibility());
        assertEquals("Please try again: Minimum amount 100", dialog.errorText.getText().toString());
        assertTrue(dialog.isShowing());

        tap(dialog.keyDigit0);
        tap(dialog.keyDigit0);
        tap(dialog.keyDigit0);
        assertEquals("₹5000", dialog.amountText.getText().toString()); // 15000 is above the most allowed
        tap(dialog.confirmButton);
        assertEquals(List.of(5000), amounts);
        assertFalse(dialog.isShowing());
    }

    private static FilterConfig product(String name, int open) {
        FilterConfig product = new FilterConfig();
        product.name = name;
        product.isOpen = open;
        product.scales = List.of(80);
        return product;
    }

    @Test
    public void productListCallsBackWithTheTappedProductWhenItIsOpen() {
        final List<Object> picked = new ArrayList<>();
        FilterConfig closed = product("Gold", 0), open = product("BTC/USD", 1);
        AssetListDialog dialog = new AssetListDialog(activity);
        dialog.setResultListener((what, data) -> picked.add(data));
        dialog.showAssets(List.of(closed, open));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's window lays out its list
        View closedRow = dialog.assetList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Close", ((TextView) closedRow.findViewById(R.id.tv_profit)).getText().toString());

        tap(closedRow);
        assertEquals(List.of(), picked);
        assertTrue(dialog.isShowing());

        tap(dialog.assetList.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(List.of(open), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twoButtonConfirmCallsBackOnlyFromItsSecondButton() {
        final List<Integer> calls = new ArrayList<>();
        ThreeTextDialog dialog = new ThreeTextDialog(activity);
        dialog.setTexts("", "Quit", "Confirm to give up recharge？");
        dialog.setResultListener((what, data) -> calls.add(what));
        dialog.show();
        tap(dialog.firstButton);
        assertEquals(List.of(), calls);
        assertFalse(dialog.isShowing());

        dialog.show();
        tap(dialog.secondButton);
        assertEquals(List.of(1), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rechargeResultCallsBackOnCloseAndASuccessReturnsToTheTradeTab() {
        final List<Integer> calls = new ArrayList<>();
        RechargeResultDialog failed = new RechargeResultDialog(activity);
        failed.showResult(0, "Declined");
        failed.setResultListener((what, data) -> calls.add(what));
        failed.show();
        tap(failed.actionButton);
        assertEquals(List.of(1), calls);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        RechargeResultDialog paid = new RechargeResultDialog(activity);
        paid.showResult(1, "");
        paid.setResultListener((what, data) -> calls.add(what));
        paid.show();
        tap(paid.closeButton);
        assertEquals(List.of(1, 1), calls);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabUI.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index", -1));
    }

    @Test
    public void demoRefillStartsThePracticeAccountAfreshAndTellsTheTradeScreen() {
        CacheManager.releaseCaches();
        SessionManager.addToBalance("demo", -9900);
        ResourceInfo trade = new ResourceInfo();
        trade.title = "D1";
        trade.summary = "EURUSD";
        DemoRecordDao.saveDemo(trade);
        final List<Integer> events = new ArrayList<>();
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(175, (key, o1, o2) -> events.add(((Intent) o1).getIntExtra("nofince", -1)));
        EventBus.getDefault().registerSubscribers(registry);
        try {
            DemoBalanceDialog dialog = new DemoBalanceDialog(activity);
            dialog.setBalanceState(2);
            dialog.show();
            tap(dialog.actionButton);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(SessionManager.DEMO_BALANCE, SessionManager.getAccountView("demo").scaleX, 0);
            assertFalse(DemoRecordDao.hasDemo());
            assertEquals(List.of(173), events);
            assertFalse(dialog.isShowing());

            // the same refill from the account picker's link
            DemoRecordDao.saveDemo(trade);
            FundsSelectDialog funds = new FundsSelectDialog(activity);
            funds.show();
            tap(funds.withdrawLink);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(DemoRecordDao.hasDemo());
            assertEquals(List.of(173, 173), events);
        } finally {
            EventBus.getDefault().unregisterSubscribers(registry);
            EventBus.defaultInstance = null; // the bus keeps this test's looper state; later tests make their own
        }
    }

    /** Dialog windows are transparent: the card behind a dialog's texts is white, and every text on it is dark. */
    public static void assertOnWhiteCard(View card) {
        assertTrue(card + " has no white card", card.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) card.getBackground()).getColor() == Color.WHITE);
        assertDark(card);
    }

    private static void assertDark(View view) {
        if (view instanceof TextView) assertTrue(view + " is light", Color.luminance(((TextView) view).getCurrentTextColor()) < 0.5f);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertDark(((ViewGroup) view).getChildAt(i));
    }

    /** Laid out on a 1080x1920 screen, each dialog the app opens shows every control it listens on with a size and a label. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theDialogsShowTheirControlsInTheirFirstState() {
        AssetListDialog assets = new AssetListDialog(activity);
        RechargeResultDialog paid = new RechargeResultDialog(activity);
        paid.showResult(1, "");
        ThreeTextDialog quit = new ThreeTextDialog(activity);
        quit.setTexts("", "Quit", "Confirm to give up recharge？");
        DemoBalanceDialog deposit = new DemoBalanceDialog(activity);
        deposit.setBalanceState(1);
        HelpDialog help = new HelpDialog(activity);
        ShareDialog2 support = new ShareDialog2(activity);
        AmountKeypadDialog keypad = new AmountKeypadDialog(activity);
        keypad.setAmountText("₹100");
        View[][] controls = {{assets.closeButton}, {paid.closeButton, paid.statusIcon, paid.actionButton},
                {quit.firstButton, quit.secondButton}, {deposit.iconView, deposit.titleText, deposit.actionButton},
                {help.callbackIcon, help.callbackLabel, help.helpButton, help.clearButton},
                {support.closeIcon, support.shareIcon, support.actionText},
                {keypad.keyDigit0, keypad.keyDigit1, keypad.keyDigit2, keypad.keyDigit3, keypad.keyDigit4, keypad.keyDigit5,
                        keypad.keyDigit6, keypad.keyDigit7, keypad.keyDigit8, keypad.keyDigit9, keypad.keyDot,
                        keypad.keyBackspace, keypad.confirmButton}};
        BaseDialog[] dialogs = {assets, paid, quit, deposit, help, support, keypad};
        View[] cards = {assets.rootLayout, paid.rootLayout, quit.rootLayout, deposit.rootLayout, help.rootLayout, support.card,
                (View) keypad.amountText.getParent()};
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].show();
            assertShown(controls[i]);
            assertOnWhiteCard(cards[i]);
            dialogs[i].dismiss();
        }
    }
}
