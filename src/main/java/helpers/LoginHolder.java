/*
 * Single shared login state: Login sets "login" and the drawer sets "logout".
 */
package helpers;

public class LoginHolder extends StringHolder {

	private static final LoginHolder holder = new LoginHolder();

	public static LoginHolder getInstance() {
		return holder;
	}
}
