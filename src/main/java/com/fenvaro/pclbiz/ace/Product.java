package com.fenvaro.pclbiz.ace;

/**
 * One product of the ACE pre-order list, as read from the product reply in PreOrderActivity
 * (ProductID, Name, Price, ProductImage and the comma-separated ProductImages).
 */
public class Product {

	private int product_id;
	private String product_name;
	private int product_price;
	private String product_url;
	private String[] product_imgs;

	/**
	 * @param productId the server's ProductID, sent back with the order
	 * @param name the product name shown in the list
	 * @param price the unit price in whole rupees
	 * @param imageUrl the list thumbnail, loaded with Picasso
	 * @param images the full-size images paged by FullScreenViewActivity
	 */
	public Product(int productId, String name, int price, String imageUrl,
			String[] images) {
		this.product_id = productId;
		this.product_name = name;
		this.product_price = price;
		this.product_url = imageUrl;
		this.product_imgs = images;
	}

	public int getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public int getProduct_price() {
		return product_price;
	}

	public String getProduct_url() {
		return product_url;
	}

	public String[] getProduct_imgs() {
		return product_imgs;
	}
}
