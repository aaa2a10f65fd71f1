/*
 * Dispatches each incoming binder transaction to the FileService method for its code, 1 through 9
 * or 255, passing the request and reply parcels straight through. Nothing is read or written here;
 * the service methods do all unpacking and replying.
 */
package com.welmedex.fileservice.server;

import android.os.Binder;
import android.os.Parcel;

/**
 * Answers ClientFileService's transaction codes with FileService's methods.
 */
public class FileServiceBinder extends Binder {

	private final FileService _service;

	public FileServiceBinder(FileService service) {
		_service = service;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		switch (code) {
			case 1: _service.FileExists(data, reply); break;
			case 2: _service.FileOpen(data, reply); break;
			case 3: _service.FileCreate(data, reply); break;
			case 4: _service.FileDelete(data, reply); break;
			case 5: _service.DirectoryCreate(data, reply); break;
			case 6: _service.ListFiles(data, reply); break;
			case 7: _service.ListDirectories(data, reply); break;
			case 8: _service.MoveFile(data, reply); break;
			case 9: _service.LastModified(data, reply); break;
			case 255: _service.IsValid(data, reply); break;
			// Unknown codes return false, which the binder framework reports to the caller as an
			// unhandled transaction.
			default: return false;
		}
		return true;
	}
}
