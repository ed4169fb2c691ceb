package com.evtanix.optimize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One product of the Xinan chosen finance products list ({@link ApiConfig#PRODUCT_LIST_URL}): its
 * id (the code of its {@link ProductType}), name, code, risk level, last month's rise (funds) or
 * expected annual yield (the others), the recommendation, its category and what else the buy
 * pages take.
 */
public class FinanceProduct {
    private String productId;
    private String name;
    private String code;
    private String level;
    private String recentRise;
    private String expectedRate;
    private String recommend;
    private String category;
    private String extra;

    /** The products of the list's "result" array; a field the service leaves out is empty. */
    public static List<FinanceProduct> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<FinanceProduct> products = new ArrayList<FinanceProduct>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            FinanceProduct product = new FinanceProduct();
            product.productId = item.optString("productId");
            product.name = item.optString("name");
            product.code = item.optString("code");
            product.level = item.optString("level");
            product.recentRise = item.optString("recentRise");
            product.expectedRate = item.optString("expectedRate");
            product.recommend = item.optString("recommend");
            product.category = item.optString("category");
            product.extra = item.optString("extra");
            products.add(product);
        }
        return products;
    }

    public String getProductId() {
        return productId;
    }

    /** The kind that decides which rise the row shows: the kind of the id, null for an unknown id. */
    public ProductType getRiseType() {
        try {
            return ProductType.fromCode(Integer.parseInt(productId.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getLevel() {
        return level;
    }

    public String getRecentRise() {
        return recentRise;
    }

    public String getExpectedRate() {
        return expectedRate;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getCategory() {
        return category;
    }

    public String getExtra() {
        return extra;
    }
}
