/*
 * Single shared holder of the user's name; it starts null.
 */
package helpers;

public class NameHolder extends StringHolder {

	private static final NameHolder holder = new NameHolder();

	public static NameHolder getInstance() {
		return holder;
	}
}
