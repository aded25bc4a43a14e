package helpers;

// One shared String; each holder below keeps one static instance of it.
public class StringHolder {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
