/*
 * Writes data files into the external files folder with a chosen modification time, starts the app
 * and checks what it loaded. One test shows that newer downloads replace the bundled data, that
 * lines starting with # are left out, and that rows which fail to parse are dropped while the
 * others still load. The other shows that downloads modified before the cutoff are deleted and the
 * bundled files read in their place.
 */
package de.beltano.bachadvent;

import de.beltano.bachadvent.data.Artist;
import de.beltano.bachadvent.data.Stage;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Which data file is read, and how. */
public class DataTest extends AppTestBase {
    /**
     * One second before the cutoff instant, so files stamped with it count as older.
     */
    private static final long BEFORE_CUTOFF = 1546214400000L - 1000;

    private File download(String name, String content, long lastModified) throws IOException {
        File file = new File(app.getExternalFilesDir(null), name);
        FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
        // The stamp decides which side of the cutoff the file falls on.
        file.setLastModified(lastModified);
        return file;
    }

    private List<String> artistNames() {
        List<String> names = new ArrayList<>();
        for (Artist artist : app.getArtistsList()) {
            names.add(artist.name);
        }
        return names;
    }

    @Test
    public void newerDownloadedFilesWinAndTheirCommentLinesAndBadRowsAreSkipped() throws Exception {
        long now = System.currentTimeMillis();
        // "not;a row" fails Integer.parseInt on "not", so only two artists load.
        download("artists.csv", "# id;name;genre;imageName;description\n3;zither trio;4;z.png;Z\nnot;a row\n1;Alphorn;4;a.png;A\n", now);
        // "thirty" fails the date parse, leaving one event.
        download("events.csv", "# events\n1;1;2;29;18:00;19:00\n2;3;2;thirty;18:00;19:00\n", now);
        // The second row splits into three fields, so reading parts[3] throws; the first keeps its
        // trailing empty fields and gives nine.
        download("stages.csv", "# stages\n2;Rathaus;Markt 1;r.png;50.83;10.94;;;\n1;Kirche;Platz 2\n", now);
        // The id "x" fails to parse, leaving news 1 and 3.
        download("news.csv", "# news\n1;Eins;E;01.11.2019;00:00\nx;Zwei;Z;02.11.2019;00:00\n3;Drei;D;03.11.2019;00:00\n", now);
        start();
        assertEquals(Arrays.asList("Alphorn", "zither trio"), artistNames());
        assertEquals(1, app.getEvents().size());
        assertEquals(1, app.getStagesList().size());
        Stage stage = app.getStagesMap().get(2);
        assertEquals("Rathaus", stage.title);
        // News are ordered by id with the highest first, so 3 comes before 1.
        assertEquals(3, app.getNewsList().get(0).id);
        assertEquals(2, app.getNewsList().size());
    }

    @Test
    public void aDownloadedFileOlderThanTheCutoffIsDeletedAndTheBundledOneRead() throws Exception {
        File artists = download("artists.csv", "1;Alphorn;4;a.png;A\n", BEFORE_CUTOFF);
        File news = download("news.csv", "1;Eins;E;01.11.2019;00:00\n", BEFORE_CUTOFF);
        start();
        assertFalse(artists.exists());
        assertFalse(news.exists());
        assertEquals(18, app.getArtistsList().size());
        assertEquals("Adventsandacht St. Georg", app.getArtistsList().get(0).name);
        assertEquals(4, app.getNewsList().size());
    }
}
