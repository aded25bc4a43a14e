package helpers;

import java.util.Calendar;

public class GetDay {

	// Today's day of the week: 1 Sunday ... 7 Saturday
	public static int Current() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}
}
