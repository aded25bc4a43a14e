/*
 * One case row: its id is opened on tap, its name is filtered, and its photo is shown.
 */
package dataInLists;

public class DataInCases {
	public int id;
	public String name = "";
	public String photo = "";
}
