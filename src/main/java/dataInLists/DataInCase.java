/*
 * Plain fields of one full case record: contact details, country, a main photo and four more, a
 * file, counts, an amount and four ...Checked ints. Text fields start as "" and numbers start at
 * 0.
 */
package dataInLists;

public class DataInCase {
	public int id;
	public String name = "";
	public String desc = "";
	public String address = "";
	public String mobile = "";
	public String phone = "";
	public String email = "";
	public int country_id;
	public String country_name = "";
	public byte lang;
	public int gender;
	public String photo = "";
	public String photo1 = "";
	public String photo2 = "";
	public String photo3 = "";
	public String photo4 = "";
	public String file = "";
	public String client_photo = "";
	public String adsImage = "";
	public String link = "";
	public String shareUrl = "";
	public int totalVotes;
	public int totalLikes;
	public int totalComments;
	/**
	 * donateAmount is the only fractional field, and a float keeps about seven significant digits.
	 */
	public float donateAmount;
	public int likeChecked;
	public int favoriteChecked;
	public int spamChecked;
	public int commentChecked;
}
