/*
 * Single shared StringHolder instance, got through getInstance, null until set.
 */
package helpers;

public class Photo4Holder extends StringHolder {

	private static final Photo4Holder holder = new Photo4Holder();

	public static Photo4Holder getInstance() {
		return holder;
	}
}
