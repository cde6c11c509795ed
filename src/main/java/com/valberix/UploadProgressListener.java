/*
 * Callback that reports how much of an upload has been transferred.
 */
package com.valberix;

public interface UploadProgressListener
{
  void transferred( long num );
}
