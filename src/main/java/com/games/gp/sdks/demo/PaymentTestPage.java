/*
 * Builds a payment test page that starts with a single initialization button and adds the query
 * and purchase buttons only after that button has run Payment.InitPay. The AtomicBoolean field is
 * the page's only state and keeps a repeat tap from initializing again or adding the buttons
 * twice. The purchase and status buttons describe their product as a JSON object and pass it to
 * Payment as a string.
 */
package com.games.gp.sdks.demo;

import android.util.Log;
import android.view.View;

import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentTestPage implements ITestPage {
    private AtomicBoolean isInitialized = new AtomicBoolean(false);

    @Override
    public void createViews(ICreateButton creator) {
        creator.createButton("初始化支付模块", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked and set before InitPay, so every tap after the first returns
                // here without initializing again or creating more buttons.
                if (isInitialized.get()) return;
                isInitialized.set(true);
                Payment.InitPay(GlobalHelper.getmCurrentActivity());
                // Runs after InitPay, so the payment buttons only exist once the module is
                // initialized; reusing the same creator adds them to this page.
                createButtons(creator);
            }
        });
    }

    private void createButtons(ICreateButton creator) {
        creator.createButton("获取计费点返回信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the details of code fs1, the product the next button buys, and logs the
                // returned string under the Unity tag.
                String info = Payment.getChargeDetailImmediate("fs1");
                Log.i("Unity", "返回的计费点信息 "+info);

            }
        });
        creator.createButton("调用普通消耗性计费2", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // put declares the checked JSONException, so each block must catch it; with these
                // literal keys and values nothing is thrown and Buy receives the full object.
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "samsung");
                    json.put("code", "fs1");
                    json.put("name", "16800 diamonds");
                    json.put("price", "15.00");
                    json.put("isMonth", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // isMonth is 0 here and the second Buy argument is false; the subscription button
                // below sets them to 1 and true.
                Payment.Buy(json.toString(), false, "");

            }
        });

        creator.createButton("调用订阅计费点", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                JSONObject json = new JSONObject();
                try {
                    json.put("type", "gp");
                    json.put("code", "a10");
                    json.put("name", "16800 diamonds");
                    json.put("price", "99.99");
                    json.put("isMonth", 1);
                    json.put("ext", "test");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Payment.Buy(json.toString(), true, "");

            }
        });

        creator.createButton("查询包月计费点状态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("type", "gp");
                    json.put("code", "a10");
                    json.put("name", "16800 diamonds");
                    json.put("price", "99.99");
                    json.put("isMonth", 1);
                    jsonArray.put(json);
                    Logger.i(jsonArray.toString());
                    // Sends a one-element array holding the same a10 product as the subscription
                    // button, without its ext field; the array is logged first so the exact
                    // payload can be compared.
                    Payment.CheckMulMonthValidate(jsonArray.toString(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
