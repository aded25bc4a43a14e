/*
 * Single shared StringHolder instance, got through getInstance, null until set.
 */
package helpers;

public class Photo1Holder extends StringHolder {

	private static final Photo1Holder holder = new Photo1Holder();

	public static Photo1Holder getInstance() {
		return holder;
	}
}
