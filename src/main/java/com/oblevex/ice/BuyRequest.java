/*
 * Runs an in-app purchase screen for the single product Splash.FULL through IabHelper. onCreate
 * shows the text from the "textFrom" extra and starts helper setup. Only a successful setup leads
 * to getPrice, whose inventory query records ownership in the "wallpaper" preference and shows the
 * price. The confirm button launches the purchase flow, whose result returns through
 * onActivityResult into the helper and then mPurchaseFinishedListener. An owned or newly bought
 * product ends the activity with RESULT_OK, and the cancel button ends it with RESULT_CANCELED.
 */
package com.oblevex.ice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevex.ice.util.IabHelper;
import com.oblevex.ice.util.IabResult;
import com.oblevex.ice.util.Inventory;
import com.oblevex.ice.util.Purchase;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class BuyRequest extends Activity {

    public IabHelper mHelper;
    public Purchase premiumPurchase;
    TextView intentText;
    SharedPreferences.Editor prefsEditor;
    public static String PRICE;
    TextView price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_request);

        SharedPreferences myPrefs = getSharedPreferences("HDLWPIceandSnow", Context.MODE_PRIVATE);
        // Both listeners use this editor to write the "wallpaper" flag, and each write is followed
        // by commit, so the flag is stored before the activity finishes.
        prefsEditor = myPrefs.edit();

        intentText = (TextView) findViewById(R.id.intentText);
		/* retrieve and set data passed in */
        String textFrom = getIntent().getStringExtra("textFrom");
        intentText.setText(textFrom);

        price = (TextView) findViewById(R.id.price);

        // The helper is released and set to null in onDestroy, and the inventory listener checks
        // for that null to notice a result arriving after destruction.
        mHelper = new IabHelper(this, Splash.base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    getPrice();
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Only results that the helper does not take as its own reach the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    public void uncheckClassic() {
        SharedPreferences myPrefs = getSharedPreferences("HDLWPIceandSnow",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();

        prefsEditor.putBoolean("advertisements", false);
        prefsEditor.commit();
    }

    public void onNoClick(View v) {
        setResult(RESULT_CANCELED);
        this.finish();
    }

    public void onSureClick(View v) {
        startProceed();
    }

    /**
     * Finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
     */
    public void onBackPressed() {
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    protected void returnWithOk() {
        setResult(RESULT_OK);
        this.finish();
    }

    public void getPrice() {
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(Splash.FULL);



        // The list holds only Splash.FULL, which is the one product whose purchase and details
        // mQueryFinishedListener reads when the results arrive.
        mHelper.queryInventoryAsync(true, skuList, mQueryFinishedListener);

    }

    public void startProceed() {
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }

        // The payload is 36 characters, each taken from the 36-entry symbols table, and a new one
        // is made for every purchase attempt and handed only to the helper.
        RandomString randomString = new RandomString(36);
        String payload = randomString.nextString();
        if (mHelper != null) {
            try {
                // 10001 is the request code of the purchase activity, so its result returns
                // through onActivityResult. An IllegalStateException only shows a connection-error
                // toast.
                mHelper.launchPurchaseFlow(this, Splash.FULL, 10001, mPurchaseFinishedListener, payload);
            } catch (IllegalStateException e) {
                Toast.makeText(this, getString(R.string.connectionError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class SessionIdentifierGenerator {
        private SecureRandom random = new SecureRandom();

        public String nextSessionId() {
            return new BigInteger(130, random).toString(32);
        }

    }

    public class RandomString {

        private final char[] buf;

        public RandomString(int length) {
            if (length < 1) throw new IllegalArgumentException("length < 1: " + length);
            buf = new char[length];
        }


        /**
         * The same buffer is reused and every slot is overwritten on each call, so each call
         * returns a new string of buf.length characters.
         */
        public String nextString() {
            for (int idx = 0; idx < buf.length; ++idx)
                buf[idx] = symbols[random.nextInt(symbols.length)];
            return new String(buf);
        }

        private final Random random = new SecureRandom();

    }

    /**
     * Lookup table for RandomString: indexes 0-9 hold '0'-'9' and 10-35 hold 'a'-'z'. For example,
     * index 10 gives 'a' and index 35 gives 'z'.
     */
    private static final char[] symbols = new char[36];

    static {
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }


    //------------listeners:


    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {

            // Only a successful purchase of Splash.FULL unlocks: it sets "wallpaper" true, turns
            // "advertisements" off and closes with RESULT_OK. A failed or cancelled flow leaves
            // the activity open for another try.
            if (!result.isFailure() && info.getSku().equals(Splash.FULL)) {
                prefsEditor.putBoolean("wallpaper", true);
                prefsEditor.commit();
                uncheckClassic();
                returnWithOk();
            }


        }



    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };

    public IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {


            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Do we have the premium upgrade?
            if (inventory.hasPurchase(Splash.FULL)) {


                Purchase pur = inventory.getPurchase(Splash.FULL);
                int response = pur.getPurchaseState();


                // Purchase state 0 counts as owned, and the activity closes with RESULT_OK. finish
                // does not stop this method, so the price lines below still run.
                if (response == 0) {
                    prefsEditor.putBoolean("wallpaper", true);
                    prefsEditor.commit();
                    returnWithOk();
                } else {
                    prefsEditor.putBoolean("wallpaper", false);
                    prefsEditor.commit();
                }

            } else {
                prefsEditor.putBoolean("wallpaper", false);
                prefsEditor.commit();
            }

            premiumPurchase = inventory.getPurchase(Splash.FULL);

            // The price from the product details is published to the static PRICE and shown. A
            // null or empty price hides the price view instead.
            PRICE = inventory.getSkuDetails(Splash.FULL).getPrice();

            final String buyPrice = PRICE;

            if (buyPrice == null || buyPrice.isEmpty()) {

                price.setVisibility(View.GONE);
            } else {
                price.setText(buyPrice);

            }
        }
    };

}
