/*
 * Reads SRT subtitle files into caption objects, builds their path under the app's external files
 * folder, and converts between SRT timestamps and milliseconds. It also holds playback and editing
 * state as public statics shared across the process: the caption list, a set of invalid row
 * indexes, and the player with its ready flag, position and window. Nothing in this file reads
 * those statics after their initial values are set.
 */
package app.srt;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.norverix.subtitlecreator.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SrtFileUtils {

    public static List<MainActivity.SrtBitsDataFormat> subtitleBits;
    /**
     * LinkedHashSet keeps indexes in the order they were added and drops duplicates.
     */
    public static Set<Integer> invalidRowIndexes;
    public static Boolean playWhenReady;
    public static SimpleExoPlayer player;
    public static Long playbackPosition = 0L;

    public static Integer currentWindow = 0;

    static {
        invalidRowIndexes = new LinkedHashSet<>();
        playWhenReady = Boolean.TRUE;
    }

    public static final List<MainActivity.SrtBitsDataFormat> readSrtFile(File srtFile) {
        try (FileInputStream fis = new FileInputStream(srtFile)) {
            List<MainActivity.SrtBitsDataFormat> linesList = new ArrayList<>();
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            MainActivity.SrtBitsDataFormat subtitle = new MainActivity.SrtBitsDataFormat();
            String line;
            int lineNumber = 0;
            int captionNumber = 1;

            // 0: index line, 1: time range line, 2: caption text until a blank line
            while (null != (line = br.readLine())) {
                switch (lineNumber) {
                    case 0:
                        subtitle.index = line;
                        ++lineNumber;
                        continue;
                    case 1:
                        subtitle.timeRange = line;
                        ++lineNumber;
                        continue;
                    case 2:
                        // A blank line resets to the index state and sets captionNumber to 0. That
                        // value falls into the last branch below, which stores the finished
                        // caption.
                        if (line.length() == 0) {
                            lineNumber = 0;
                            captionNumber = 0;
                        }
                        if (captionNumber == 1) {
                            subtitle.srtBit = line;
                        } else if (captionNumber > 1) {
                            subtitle.srtBit = subtitle.srtBit + '\n' + line;
                        } else {
                            if (captionNumber == 0) {
                                linesList.add(subtitle);
                                subtitle = new MainActivity.SrtBitsDataFormat();
                                captionNumber = 1;
                            }
                            continue;
                        }
                        ++captionNumber;
                        continue;
                    default:
                        continue;
                }
            }
            // Keeps a final caption whose block is not followed by a blank line.
            if (subtitle.srtBit.length() > 0) {
                linesList.add(subtitle);
            }

            return linesList;
        } catch (Throwable throwable) {
            // Read and parse errors, checked ones included, reach the caller unchanged.
            // try-with-resources closes the file stream first.
            throw sneakyThrow(throwable);
        }
    }

    public static final File getSrtFile(Context context, String fileName) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        } else {
            File srtFolder = context.getExternalFilesDir(null);
            // Example: fileName clip gives Subtitle Maker/clip.srt under the app-specific external
            // files directory.
            return new File(srtFolder, "Subtitle Maker/" + fileName + ".srt");
        }
    }


    public static final long parseTimeToMillis(String timeInHMSm) {
        if (timeInHMSm == null) {
            Intrinsics.checkNotNullParameter(timeInHMSm, "timeInHMSm");
            throw null;
        } else {
            // Only the first 12 characters are used, so a whole time range line works, but shorter
            // input throws. Example: 00:01:02,345 --> ... splits into 00, 01, 02 and 345, giving
            // 0*3600000 + 1*60000 + 2*1000 + 345 = 62345.
            String time = timeInHMSm.substring(0, 12);
            List<String> splitTime = StringsKt.split(time, new String[]{":", ","}, false, 0);
            long milli = Long.parseLong(splitTime.get(0)) * 3600000L;
            milli += Long.parseLong(splitTime.get(1)) * 60_000;
            milli += Long.parseLong(splitTime.get(2)) * 1000;
            milli += Long.parseLong(splitTime.get(3)) * 1;
            return milli;
        }
    }

    public static final String formatTime(long milliSec) {
        // Reverses parseTimeToMillis: 62345 gives 00:01:02,345. Hours are not wrapped, so 100
        // hours prints as 100.
        return String.format("%02d:%02d:%02d,%03d", milliSec / 3600000, milliSec / 60_000 % 60, milliSec / 1000 % 60, milliSec % 1000);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
