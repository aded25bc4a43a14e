/*
 * One user account: contact details, photo, gender, country and language.
 */
package dataInLists;

public class DataInUser {
	public int id;
	public String name = "";
	public String mobile = "";
	public String email = "";
	public String photo = "";
	public int gender;
	public int country_id;
	public byte lang;
}
