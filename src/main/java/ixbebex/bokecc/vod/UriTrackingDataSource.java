/*
 * Wraps a data source and tells a UriListener the URI of each open, and on close the URI opened
 * last, while passing reads straight through. An IOException from the listener or from the
 * upstream open is rewrapped as a BokeccIOException of type 11.
 */
package ixbebex.bokecc.vod;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

import ixbebex.bokecc.BokeccIOException;

public class UriTrackingDataSource implements DataSource {
  public static class Factory implements DataSource.Factory {
    private final DataSource.Factory upstreamFactory;
    private final UriListener listener;

    public Factory(DataSource.Factory upstreamFactory, UriListener listener) {
      this.upstreamFactory = upstreamFactory;
      this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
      return new UriTrackingDataSource(upstreamFactory.createDataSource(), listener);
    }
  }

  private final DataSource upstream;
  private final UriListener listener;
  private Uri openedUri;

  public UriTrackingDataSource(DataSource upstream, UriListener listener) {
    this.upstream = upstream;
    this.listener = listener;
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    upstream.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    try {
      // The URI is recorded before the listener runs and is kept even if opening fails, so a later
      // close still reports it.
      openedUri = dataSpec.uri;
      listener.onOpen(openedUri);
      return upstream.open(dataSpec);
    } catch (IOException e) {
      throw new BokeccIOException(11, e);
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    return upstream.read(buffer, offset, readLength);
  }

  @Nullable
  @Override
  public Uri getUri() {
    return upstream.getUri();
  }

  @Override
  public void close() throws IOException {
    // The finally block closes upstream even when onClose throws.
    try {
      if (openedUri != null) {
        listener.onClose(openedUri);
      }
    } finally {
      upstream.close();
    }
  }
}
