/*
 * Single shared case id to open after login; "0" means none.
 */
package helpers;

public class ProductHolder extends StringHolder {

	private static final ProductHolder holder = new ProductHolder();

	public static ProductHolder getInstance() {
		return holder;
	}
}
