/*
 * Single shared StringHolder instance, kept in memory only and null until set.
 */
package helpers;

public class LangHolder extends StringHolder {

	private static final LangHolder holder = new LangHolder();

	public static LangHolder getInstance() {
		return holder;
	}
}
