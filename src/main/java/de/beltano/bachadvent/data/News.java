package de.beltano.bachadvent.data;

import de.beltano.bachadvent.utils.StringUtils;

/**
 * One row of news.csv: id;title;description;date;time. A time of "00:00" means the news has no
 * time. A row that does not parse makes the constructor throw.
 */
public class News {
    public int id;
    public String title;
    public String description;
    public String date;
    public String time;

    public News(String line) {
        String[] parts = StringUtils.splitByWholeSeparatorPreserveAllTokens(line, ";");
        id = Integer.parseInt(parts[0].trim());
        title = parts[1];
        description = parts[2];
        date = parts[3];
        time = parts[4];
    }
}
