/*
 * Robolectric tests that drive the game's in-app billing end to end against
 * MarketBillingServiceStandIn, which is bound for the BIND intent. Each test launches the game and
 * buys or restores through InAppBilling. It then lets the main looper run and checks the
 * onInAppBilling lines the game was told, in the form code then item.
 */
package com.talbedor.engine;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.MarketBillingServiceStandIn;
import com.talbedor.engine.inAppBilling.Consts;
import com.talbedor.engine.inAppBilling.InAppBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.talbedor.engine.GameHost.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final Intent BIND = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION)
            .setPackage("com.android.vending");
    private MarketBillingServiceStandIn store;
    private ShadowApplication application;

    @Before
    public void storeStandIn() {
        application = shadowOf(RuntimeEnvironment.getApplication());
        store = new MarketBillingServiceStandIn(RuntimeEnvironment.getApplication());
        application.setComponentNameAndServiceForBindServiceForIntent(BIND,
                new ComponentName("com.android.vending", "MarketBillingService"), store);
    }

    /** What the game was told of billing after the store's answers arrived. */
    private static List<String> billingCodes() {
        // Runs queued main-looper work first, since answers reach the game through Handler posts.
        // told() then empties the log, so each call sees only new lines.
        GameHost.idle();
        return told().stream().filter(line -> line.startsWith("onInAppBilling")).toList();
    }

    private static void buyAndRestore() {
        InAppBilling.getInstance().purchaseItem("gem", null);
        InAppBilling.getInstance().purchaseRestore();
    }

    @Test
    public void unpaidPurchaseIsCancelledAndRestoreCompletes() {
        GameHost.launch();
        // With the default store, launch tells the game nothing; in the unbindable case below,
        // launch yields code 0 instead.
        assertEquals(Collections.emptyList(), billingCodes());
        buyAndRestore();
        assertEquals(Arrays.asList("onInAppBilling 8 gem", "onInAppBilling 64 null"), billingCodes());
        // Launching the buy page shows up as an activity started for result.
        assertNotNull(shadowOf(App.activity).getNextStartedActivityForResult());
    }

    @Test
    public void noStoreToBindGivesZeroThenAnErrorAndTwoOnPurchase() {
        // Makes binding to the billing action fail, so the game gets 0 at launch, 2 for a
        // purchase, and an error dialog.
        application.declareActionUnbindable(Consts.MARKET_BILLING_SERVICE_ACTION);
        GameHost.launch();
        assertEquals(Arrays.asList("onInAppBilling 0 null"), billingCodes());
        InAppBilling.getInstance().purchaseItem("gem", null);
        assertEquals(Arrays.asList("onInAppBilling 2 gem"), billingCodes());
        assertEquals("Error with requestPurchase",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void billingUnavailableGivesTwo() {
        // 3 is RESULT_BILLING_UNAVAILABLE in Consts, and the launch reports it to the game as 2.
        store.setCodes(3, 1, 0);
        GameHost.launch();
        assertEquals(Arrays.asList("onInAppBilling 2 null"), billingCodes());
    }

    @Test
    public void failedPurchaseGivesFourAndFailedRestoreSixteen() {
        // 4 is RESULT_ITEM_UNAVAILABLE and 6 is RESULT_ERROR; the purchase and the restore reach
        // the game as 4 and 16.
        store.setCodes(0, 4, 6);
        GameHost.launch();
        buyAndRestore();
        assertEquals(Arrays.asList("onInAppBilling 4 gem", "onInAppBilling 16 null"), billingCodes());
    }

    @Test
    public void paidOrderReachesTheGameOnlyWhenItVerifiesAgainstThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        KeyPair keys = generator.generateKeyPair();
        store.setPaid(keys.getPrivate());
        GameHost.launch();
        // Three rounds: no key set, an unrelated key, then the matching key. Only the last tells
        // the game 32 for gem; the others tell it nothing.
        for (KeyPair publicKey : new KeyPair[] {null, generator.generateKeyPair(), keys}) {
            if (publicKey != null)
                InAppBilling.getInstance().setPublicKey(Base64.encodeToString(
                        publicKey.getPublic().getEncoded(), Base64.DEFAULT));
            InAppBilling.getInstance().purchaseItem("gem", "payload");
            assertEquals(publicKey == keys ? Arrays.asList("onInAppBilling 32 gem")
                    : Collections.emptyList(), billingCodes());
        }
    }
}
