/*
 * Single shared StringHolder instance, got through getInstance, null until set.
 */
package helpers;

public class Photo2Holder extends StringHolder {

	private static final Photo2Holder holder = new Photo2Holder();

	public static Photo2Holder getInstance() {
		return holder;
	}
}
