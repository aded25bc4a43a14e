/*
 * One ad: a photo that Picasso loads and a link opened on tap.
 */
package dataInLists;

public class DataInAds {
	public String photo = "";
	public String link = "";
}
