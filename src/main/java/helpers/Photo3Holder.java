/*
 * Single shared StringHolder instance, got through getInstance, null until set.
 */
package helpers;

public class Photo3Holder extends StringHolder {

	private static final Photo3Holder holder = new Photo3Holder();

	public static Photo3Holder getInstance() {
		return holder;
	}
}
