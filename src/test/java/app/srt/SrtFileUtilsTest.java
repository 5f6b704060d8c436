/*
 * Unit tests of SrtFileUtils's static helpers: readSrtFile on text written to a temporary file,
 * parseTimeToMillis and formatTime on single values, and the two combined as a round trip. The
 * read tests expect one SrtBitsDataFormat per block, with its index, time line and caption text
 * split into separate fields.
 */
package app.srt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.norverix.subtitlecreator.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** SrtFileUtils's rules: reading an SRT file, parsing and formatting its times, and their round trip. */
public class SrtFileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call writes the text as UTF-8 to a new file in the rule's folder, which JUnit deletes
     * after the test, and returns what readSrtFile parses from it.
     */
    private List<MainActivity.SrtBitsDataFormat> read(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return SrtFileUtils.readSrtFile(file);
    }

    private static void assertEntry(MainActivity.SrtBitsDataFormat entry, String index, String timeRange, String srtBit) {
        assertEquals(index, entry.index);
        assertEquals(timeRange, entry.timeRange);
        assertEquals(srtBit, entry.srtBit);
    }

    @Test
    public void readJoinsCaptionLinesAndKeepsALastBlockWithoutBlankLine() throws Exception {
        // The input uses CRLF line endings, yet the joined caption must hold a bare newline
        // between its lines. The second block ends at end of file with no blank line after it and
        // must still be read.
        List<MainActivity.SrtBitsDataFormat> entries = read(
                "1\r\n00:00:01,000 --> 00:00:02,500\r\nHi\r\nthere\r\n\r\n2\r\n00:00:03,000 --> 00:00:04,000\r\nBye");
        assertEquals(2, entries.size());
        assertEntry(entries.get(0), "1", "00:00:01,000 --> 00:00:02,500", "Hi\nthere");
        assertEntry(entries.get(1), "2", "00:00:03,000 --> 00:00:04,000", "Bye");
    }

    @Test
    public void readAddsABlockEndedByABlankLineOnce() throws Exception {
        // A block followed by a blank line and then end of file must give one entry, not an extra
        // empty one. The index is kept as the text "7".
        List<MainActivity.SrtBitsDataFormat> entries = read("7\n00:00:01,000 --> 00:00:02,000\nOne\n\n");
        assertEquals(1, entries.size());
        assertEntry(entries.get(0), "7", "00:00:01,000 --> 00:00:02,000", "One");
    }

    @Test
    public void readOfAMissingFileThrowsItsIoError() {
        assertThrows(FileNotFoundException.class, () -> SrtFileUtils.readSrtFile(new File(folder.getRoot(), "none.srt")));
    }

    @Test
    public void parseReadsTheFirstTwelveCharacters() {
        // 01:02:03,456 is 1×3,600,000 + 2×60,000 + 3×1,000 + 456 = 3,723,456 ms. The second case
        // shows text past twelve characters is ignored, and the shorter string throws instead of
        // giving a value.
        assertEquals(3_723_456L, SrtFileUtils.parseTimeToMillis("01:02:03,456"));
        assertEquals(1_500L, SrtFileUtils.parseTimeToMillis("00:00:01,500 --> 00:00:02,000"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> SrtFileUtils.parseTimeToMillis("00:01,500"));
    }

    @Test
    public void formatPadsEachFieldAndDoesNotWrapHours() {
        // 360,000,000 ms is 100 hours, which formats with three hour digits instead of wrapping to
        // 00, and 7 ms pads to 007.
        assertEquals("01:02:03,456", SrtFileUtils.formatTime(3_723_456L));
        assertEquals("00:00:00,007", SrtFileUtils.formatTime(7L));
        assertEquals("100:00:00,000", SrtFileUtils.formatTime(360_000_000L));
    }

    @Test
    public void formatThenParseGivesTheSameTime() {
        // The values cover zero and the last millisecond of a minute, an hour and a day; each must
        // survive format followed by parse.
        for (long millis : new long[]{0L, 59_999L, 3_599_999L, 86_399_999L}) {
            assertEquals(millis, SrtFileUtils.parseTimeToMillis(SrtFileUtils.formatTime(millis)));
        }
        assertEquals("23:59:59,999", SrtFileUtils.formatTime(SrtFileUtils.parseTimeToMillis("23:59:59,999")));
    }
}
