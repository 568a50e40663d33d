package com.obretro.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

/**
 * Payments: the stand-in's webhook for Ping++ (PaymentActivity tells it of a charge paid, which
 * only a test's own PaymentActivity.setNextResult("success") makes happen). A paid recharge
 * (SharedEndpoints' /api/edu/Recharge) credits its package's coins to the payer's coin account,
 * once; a paid expert order (/api/expert/CreateOrder, CreateCharge) is marked paid. Unpaid
 * charges change nothing.
 */
public class PayEndpoints implements Endpoints {

    @Override
    public void register(final StandInServer server) {
        PaymentActivity.setWebhook(charge -> paid(server.store(), charge));
    }

    static synchronized void paid(Store store, String charge) {
        String orderNo = new JsonParser().parse(charge).getAsJsonObject().get("order_no").getAsString();
        StandInServer.log("charge paid: " + orderNo);
        JsonObject recharge = store.find("recharges", "orderid", orderNo);
        if (recharge != null && !recharge.has("paid")) {
            recharge.addProperty("paid", true);
            JsonObject pack = store.find("coinpackages", "cointype", recharge.get("cointype").getAsString());
            JsonObject account = store.find("coinaccounts", "huid", recharge.get("uid").getAsString());
            if (account == null) {
                account = new JsonObject();
                account.addProperty("huid", recharge.get("uid").getAsString());
                account.addProperty("bobocoin", 0.0);
                store.table("coinaccounts").add(account);
            }
            account.addProperty("bobocoin", account.get("bobocoin").getAsDouble() + pack.get("coins").getAsDouble());
        }
        JsonObject order = store.find("expertorders", "orderid", orderNo);
        if (order != null) {
            order.addProperty("paid", true);
        }
    }
}
