/*
 * One country entry with its numeric id and name; name starts empty.
 */
package dataInLists;

public class DataInCountry {
	public int id;
	public String name = "";
}
