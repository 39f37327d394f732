package de.beltano.bachadvent.data;

import de.beltano.bachadvent.Constants;
import de.beltano.bachadvent.utils.StringUtils;

import java.util.Calendar;

/**
 * One row of events.csv: id;artistId;stagesId;date;starttime;endtime. The date is the day of the
 * month: 29 and 30 are in November, 1 is in December. Times are "HH:mm". A row that does not
 * parse makes the constructor throw.
 */
public class Event {
    public int id;
    public int artistId;
    public int stagesId;
    public int date;
    public String starttime;
    public String endtime;
    /** the start as epoch milliseconds */
    public long eventmillisec;

    public Event(String line) {
        String[] parts = StringUtils.splitByWholeSeparatorPreserveAllTokens(line, ";");
        id = Integer.parseInt(parts[0].trim());
        artistId = Integer.parseInt(parts[1].trim());
        stagesId = Integer.parseInt(parts[2].trim());
        date = Integer.parseInt(parts[3].trim());
        starttime = parts[4].trim();
        endtime = parts[5].trim();
        String[] hourMin = starttime.split(":");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Constants.CURRENT_YEAR, date == 1 ? Calendar.DECEMBER : Calendar.NOVEMBER, date,
                Integer.parseInt(hourMin[0]), Integer.parseInt(hourMin[1]));
        eventmillisec = cal.getTimeInMillis();
    }
}
