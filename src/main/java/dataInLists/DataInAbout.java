/*
 * Plain holder of one about entry: a name and its text.
 */
package dataInLists;

public class DataInAbout {
	public String name = "";
	public String text = "";
}
