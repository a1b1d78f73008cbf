/*
 * Parses a product object into fields. Absent keys become "", and isMonth is true only when
 * "isMonth" reads as the integer 1.
 */
package com.games.gp.sdks.pay;

import org.json.JSONObject;

/**
 * A product as Unity describes it: {"type","code","name","price","isMonth","ext"}.
 */
public class BuyInfo {
    public String chargeId = "";
    public String chargeName = "";
    public String chargePrice = "";
    public String ext = "";
    public String type = "";
    public boolean isMonth;

    public static BuyInfo parse(JSONObject json) {
        BuyInfo info = new BuyInfo();
        // The product id comes from "code"; Payment uses it as chargeId in order keys and results.
        info.chargeId = json.optString("code");
        info.chargeName = json.optString("name");
        info.chargePrice = json.optString("price");
        info.ext = json.optString("ext");
        info.type = json.optString("type");
        info.isMonth = json.optInt("isMonth", 0) == 1;
        return info;
    }
}
