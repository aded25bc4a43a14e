/*
 * One comment: the commenter's name, a photo path, and the comment text.
 */
package dataInLists;

public class DataInComments {
	public String name = "";
	public String photo = "";
	public String comment = "";
}
