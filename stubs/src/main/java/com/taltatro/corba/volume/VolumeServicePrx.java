package com.taltatro.corba.volume;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface VolumeServicePrx {

    long getCurrrentTimeMillions() throws PLException;

    long getFileSize(String path) throws PLException;

    byte[] sendFile(String path, long offset) throws PLException;

    boolean receiveFile(String path, byte[] data, long offset, long currentTime, long fileSize) throws PLException;

    boolean deleteFile(String path) throws PLException;

    boolean deleteAllFiles(String[] paths) throws PLException;
}
