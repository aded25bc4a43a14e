/*
 * Single shared holder of the account id; it is "0" after logout.
 */
package helpers;

public class FaceIdHolder extends StringHolder {

	private static final FaceIdHolder holder = new FaceIdHolder();

	public static FaceIdHolder getInstance() {
		return holder;
	}
}
