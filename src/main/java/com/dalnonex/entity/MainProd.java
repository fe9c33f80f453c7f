/*
 * Holds one product's listing, sale, shop, purchase and price values; text fields start empty,
 * counts at zero.
 */
package com.dalnonex.entity;

public class MainProd {

	String product_id = "";
	String product_url = "";
	String product_title = "";
	String product_area = "";
	String product_category = "";
	String sale_start = "";
	String sale_end = "";
	String shop_name = "";
	String shop_tel = "";
	int buy_count = 0;
	int buy_limit = 0;
	int buy_max = 0;
	/**
	 * Prices are kept as text, not numbers.
	 */
	String price_normal = "";
	String price_discount = "";
	String image_url1 = "";
	String image_url2 = "";
	String desc_image = "";
	int discount_rate;

}
