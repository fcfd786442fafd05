// Stand-in for ExoPlayer 2's HlsMediaSource (not served here): reads the playlist through the data
// source (a master playlist's first variant gives the frame size), sums the segment durations and
// opens the first segment, which stays open while it plays.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource implements MediaSource {

    public static final class Factory implements AdsMediaSource.MediaSourceFactory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public MediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }

    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:([\\d.]+)");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Loaded load() throws IOException {
        String[] playlist = readPlaylist(uri);
        int width = 0;
        int height = 0;
        if (playlist[1].contains("#EXT-X-STREAM-INF")) {
            String[] lines = playlist[1].split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher matcher = RESOLUTION.matcher(lines[i]);
                if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                    if (matcher.find()) {
                        width = Integer.parseInt(matcher.group(1));
                        height = Integer.parseInt(matcher.group(2));
                    }
                    // Only the first variant is followed, unlike ExoPlayer, which keeps every
                    // variant and switches between them.
                    playlist = readPlaylist(resolve(playlist[0], lines[i + 1].trim()));
                    break;
                }
            }
        }
        // The playlist is read once and treated as fixed, while ExoPlayer refreshes live playlists
        // during playback.
        double seconds = 0;
        List<String> segments = new ArrayList<>();
        String[] lines = playlist[1].split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = EXTINF.matcher(lines[i]);
            if (matcher.find() && i + 1 < lines.length) {
                seconds += Double.parseDouble(matcher.group(1));
                segments.add(lines[i + 1].trim());
            }
        }
        if (segments.isEmpty()) {
            throw new IOException("Playlist has no segments: " + uri);
        }
        DataSource segment = dataSourceFactory.createDataSource();
        try {
            segment.open(new DataSpec(resolve(playlist[0], segments.get(0))));
            // Only the first segment is opened and probed with one read, unlike ExoPlayer, which
            // loads each segment in turn as playback advances.
            segment.read(new byte[1024], 0, 1024);
        } catch (IOException e) {
            segment.close();
            throw e;
        }
        return new Loaded((long) (seconds * 1000), width, height, segment);
    }

    /** Returns the resolved playlist address and its text. */
    private String[] readPlaylist(Uri playlistUri) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(new DataSpec(playlistUri));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = dataSource.read(chunk, 0, chunk.length)) != -1) {
                out.write(chunk, 0, read);
            }
            Uri opened = dataSource.getUri();
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            if (!text.startsWith("#EXTM3U")) {
                throw new IOException("Input does not start with the #EXTM3U header.");
            }
            return new String[]{String.valueOf(opened != null ? opened : playlistUri), text};
        } finally {
            dataSource.close();
        }
    }

    private static Uri resolve(String base, String reference) {
        return Uri.parse(URI.create(base).resolve(reference).toString());
    }
}
