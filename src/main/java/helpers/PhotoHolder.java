/*
 * Single shared StringHolder instance, got through getInstance, null until set.
 */
package helpers;

public class PhotoHolder extends StringHolder {

	private static final PhotoHolder holder = new PhotoHolder();

	public static PhotoHolder getInstance() {
		return holder;
	}
}
