// Stand-in for ExoPlayer 2's ExtractorMediaSource (not served here): a progressive file. The
// stand-in understands MP4 headers: the movie header gives the duration, the track header the frame
// size; any other content fails as an unrecognized format.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ExtractorMediaSource implements MediaSource {

    public static final class Factory implements AdsMediaSource.MediaSourceFactory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public MediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    public static final class UnrecognizedInputFormatException extends IOException {
        public UnrecognizedInputFormatException(String message) {
            super(message);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Loaded load() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(new DataSpec(uri));
            // The whole file is read into memory before parsing, unlike ExoPlayer, which reads it
            // progressively while playing.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = dataSource.read(chunk, 0, chunk.length)) != -1) {
                out.write(chunk, 0, read);
            }
            ByteBuffer data = ByteBuffer.wrap(out.toByteArray());
            long[] header = new long[3];
            parseBoxes(data, 0, data.limit(), header);
            // Only MP4 with a positive duration passes here, while ExoPlayer's extractors also
            // read many other container formats.
            if (header[0] <= 0) {
                throw new UnrecognizedInputFormatException("None of the available extractors could read the stream.");
            }
            return new Loaded(header[0], (int) header[1], (int) header[2], dataSource);
        } catch (IOException | RuntimeException e) {
            dataSource.close();
            throw e instanceof IOException ? (IOException) e : new UnrecognizedInputFormatException(String.valueOf(e));
        }
    }

    /** Fills header with duration (ms), width and height from moov/mvhd and trak/tkhd. */
    private static void parseBoxes(ByteBuffer data, int start, int end, long[] header) {
        int position = start;
        while (position + 8 <= end) {
            int size = data.getInt(position);
            String type = new String(new byte[]{data.get(position + 4), data.get(position + 5), data.get(position + 6), data.get(position + 7)});
            if (size < 8 || position + size > end) {
                return;
            }
            if ("moov".equals(type) || "trak".equals(type)) {
                parseBoxes(data, position + 8, position + size, header);
            } else if ("mvhd".equals(type)) {
                // version 0: 4 flags, 4 creation, 4 modification, 4 timescale, 4 duration
                long timescale = data.getInt(position + 20) & 0xffffffffL;
                long duration = data.getInt(position + 24) & 0xffffffffL;
                header[0] = timescale == 0 ? 0 : duration * 1000 / timescale;
            } else if ("tkhd".equals(type) && size >= 92) {
                // version 0: width and height are 16.16 fixed point at the end of the box
                header[1] = data.getInt(position + 84) >>> 16;
                header[2] = data.getInt(position + 88) >>> 16;
            }
            position += size;
        }
    }
}
