/*
 * Callbacks that receive the URI a data source opened and, later, the URI it closed.
 */
package ixbebex.bokecc.vod;

import android.net.Uri;

import java.io.IOException;

public interface UriListener {
  void onOpen(Uri uri) throws IOException;

  void onClose(Uri uri) throws IOException;
}
